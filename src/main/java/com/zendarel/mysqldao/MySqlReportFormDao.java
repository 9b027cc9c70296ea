package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlReportFormDao {


	List<Map<String, Object>> getCurveData(String startTime, String endTime, String id, String keyword) throws Exception;

	List<Map<String, Object>> getTrendChart(String startTime, String endTime, String groupId, String dataType, String machineId, String cycle) throws Exception;

	List<Map<String, Object>> getEfficiencyForTable(String startTime, String endTime, String machineId) throws Exception;

	List<Map<String, Object>> getOeeData(String startTime, String endTime, String machineId) throws Exception;

	List<Map<String, Object>> getEquiAndGroupTree(Long userId, String type) throws Exception;

	List<Map<String, Object>> getGroupData(String groupId) throws Exception;

	List<Map<String, Object>> getEBoardData(String groupId) throws Exception;

	List<Map<String, Object>> getEBoardStructureData(String groupId) throws Exception;

	List<Map<String, Object>> getEBoardValue(String groupId) throws Exception;

	List<Map<String, Object>> getMachineForPage(String groupId, String pageIndex, String pageSize) throws Exception;

	List<Map<String, Object>> getStatusByGroup(String groupId) throws Exception;

	int setEfficiencyData() throws Exception;

	List<Map<String, Object>> getStatusCount(String group) throws Exception;

	List<Map<String, Object>> getEfficiencyForhome(String startTime, String endTime, String machineId) throws Exception;

	List<Map<String, Object>> getMachineGroupIdByUserId(String equiAssetId);


	List<Map<String, Object>> selectCurveType(String[] mtIdsarray);

	List<Map<String, Object>> findMachineToolInfoById(String id);

}
