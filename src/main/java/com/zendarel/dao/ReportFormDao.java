/*
 * Declares the report, chart, board and machine-listing queries, most returning rows as lists of
 * column-name maps. The exceptions are getCurveDataChange, which returns a String, getMtType,
 * which returns one map, and setEfficiencyData, which returns an int. Only some methods declare
 * throws Exception, so each call site must follow the signature it uses. Machine ids arrive either
 * as a single mtid or as a list string named mtidList or mtIds.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface ReportFormDao {
	List<Map<String,Object>> getCurveData(String mtid, String type,String beginDate,String endDate) throws Exception;
	
	/**
	 * Unlike getCurveData, this returns a single String and declares no checked exception.
	 */
	String getCurveDataChange(String mtid, String itemtype,String beginDate,String endDate);
	
	List<Map<String,Object>> getProcessCurveData(String mtid, String type,String beginDate,String endDate) throws Exception;
	
	List<Map<String,Object>> getTrendChart(String mtid, String type1,String type2,String beginDate,String endDate, String dataType) throws Exception;
	
	List<Map<String,Object>> getEfficiencyForTable(String mtid, String beginDate,String endDate) throws Exception;
	
	List<Map<String,Object>> getOeeData(String mtid,String beginDate,String endDate) throws Exception;
	
	/**
	 * groupMode is a Long, the only non-string selector among the tree and group lookups.
	 */
	List<Map<String,Object>> getEquiAndGroupTree(Long groupMode,String userId) throws Exception;
	
	List<Map<String,Object>> getGroupData(String groupId) throws Exception;
	
	List<Map<String,Object>> getEBoardData(String mtid) throws Exception;
	
	List<Map<String,Object>> getEBoardStructureData(String mtidList) throws Exception;
	
	List<Map<String,Object>> getEBoardValue(String mtidList) throws Exception;
	
	/**
	 * The page size and page number come as the strings ps and pn, so no numeric type is checked
	 * here; getMachineForPage1 takes the same fid and userId without them.
	 */
	List<Map<String,Object>> getMachineForPage(String fid, String ps,String pn, String userId) throws Exception;
	
	List<Map<String,Object>> getMachineForPage1(String fid, String userId) throws Exception;
	
	List<Map<String,Object>> getStatusByGroup(String fid) throws Exception;
	
	/**
	 * Takes no arguments and returns an int rather than rows.
	 */
	int setEfficiencyData() throws Exception;
	
	List<Map<String,Object>> getStatusCount(String mtid) throws Exception;
	
	List<Map<String,Object>> getEfficiencyForhome(String mtid, String beginDate,String endDate) throws Exception;
	
	List<Map<String,Object>> getMachineGroupIdByUserId(String userId);
	
	List<Map<String,Object>> findMachineToolInfoById(String id);
	
	List<Map<String,Object>> getKanbanTableValue(String mtidList) throws Exception;
	
	List<Map<String,Object>> getKanbanDataItems() throws Exception;

	List<Map<String, Object>> getAliax(String machineId) throws Exception;
	
	/**
	 * Takes an array of names, while the other lookups take single strings.
	 */
	List<Map<String, Object>> selectCurveType(String[] names);

	List<Map<String,Object>> GetUserMachineList(String groupID, String Userid);

	List<Map<String,Object>> GetMachineListByIDs(String mtIds);

	Map<String, Object>  getMtType(String machineToolId);

	List<Map<String, Object>> getCurveType(String machineToolId);

	/**
	 * Takes nowTime before oldTime, which reverses the beginDate-then-endDate order of the other
	 * range queries; getDetailLastHoursGroupStatus below uses the same order.
	 */
	List<Map<String,Object>> getDetailLastHoursByTypeAndId(String mtid, String nowTime, String oldTime) throws Exception;

	List<Map<String,Object>> getDetailLastHoursGroupStatus(String mtid, String nowTime, String oldTime) throws Exception;

	List<Map<String, Object>> GetAllMachineBaseInfo();

	List<Map<String, Object>> selectBarData(String startLocalDateTime, String endLocalDateTime);

	/**
	 * The only method that takes an int, the year, instead of date strings.
	 */
	List<Map<String, Object>> selectTableData(int year);

	List<Map<String, Object>> getIndexGroupId();
}
