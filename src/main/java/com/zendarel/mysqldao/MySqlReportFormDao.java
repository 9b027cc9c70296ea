/*
 * Declares report reads, mostly keyed by mtid and a begin and end date: curves, trend charts,
 * efficiency and OEE rows, status counts, EBoard data, equipment and group trees, and machines per
 * page. Most methods declare throws Exception; getMachineGroupIdByUserId, selectCurveType and
 * findMachineToolInfoById do not.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlReportFormDao {


	List<Map<String, Object>> getCurveData(String mtid, String type, String beginDate, String endDate) throws Exception;

	List<Map<String, Object>> getTrendChart(String mtid, String type1, String type2, String beginDate, String endDate, String dataType) throws Exception;

	List<Map<String, Object>> getEfficiencyForTable(String mtid, String beginDate, String endDate) throws Exception;

	List<Map<String, Object>> getOeeData(String mtid, String beginDate, String endDate) throws Exception;

	List<Map<String, Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception;

	List<Map<String, Object>> getGroupData(String groupId) throws Exception;

	List<Map<String, Object>> getEBoardData(String mtid) throws Exception;

	/**
	 * mtidList is a single String rather than a collection, as it is in getEBoardValue.
	 */
	List<Map<String, Object>> getEBoardStructureData(String mtidList) throws Exception;

	List<Map<String, Object>> getEBoardValue(String mtidList) throws Exception;

	List<Map<String, Object>> getMachineForPage(String fid, String ps, String pn) throws Exception;

	List<Map<String, Object>> getStatusByGroup(String groupId) throws Exception;

	int setEfficiencyData() throws Exception;

	List<Map<String, Object>> getStatusCount(String mtid) throws Exception;

	List<Map<String, Object>> getEfficiencyForhome(String mtid, String beginDate, String endDate) throws Exception;

	List<Map<String, Object>> getMachineGroupIdByUserId(String userId);


	List<Map<String, Object>> selectCurveType(String[] names);

	List<Map<String, Object>> findMachineToolInfoById(String id);

}
