package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface ReportFormDao {
	List<Map<String,Object>> getCurveData(String machineId, String startTime,String endTime,String typeId) throws Exception;
	
	String getCurveDataChange(String machineId, String startTime,String endTime,String typeId);
	
	List<Map<String,Object>> getProcessCurveData(String id, String startTime,String endTime,String typeId) throws Exception;
	
	List<Map<String,Object>> getTrendChart(String typeId, String startTime,String endTime,String statusId,String statusName, String machineToolIdArr) throws Exception;
	
	List<Map<String,Object>> getEfficiencyForTable(String typeId, String startTime,String endTime) throws Exception;
	
	List<Map<String,Object>> getOeeData(String startTime,String endTime,String type) throws Exception;
	
	List<Map<String,Object>> getEquiAndGroupTree(Long userId,String groupId) throws Exception;
	
	List<Map<String,Object>> getGroupData(String groupId) throws Exception;
	
	List<Map<String,Object>> getEBoardData(String typeId) throws Exception;
	
	List<Map<String,Object>> getEBoardStructureData(String eboardId) throws Exception;
	
	List<Map<String,Object>> getEBoardValue(String tableId) throws Exception;
	
	List<Map<String,Object>> getMachineForPage(String status, String startRow,String pageSize, String equiMsg) throws Exception;
	
	List<Map<String,Object>> getMachineForPage1(String type, String equiMsg) throws Exception;
	
	List<Map<String,Object>> getStatusByGroup(String typePid) throws Exception;
	
	int setEfficiencyData() throws Exception;
	
	List<Map<String,Object>> getStatusCount(String typeId) throws Exception;
	
	List<Map<String,Object>> getEfficiencyForhome(String typeId, String startTime,String endTime) throws Exception;
	
	List<Map<String,Object>> getMachineGroupIdByUserId(String userId);
	
	List<Map<String,Object>> findMachineToolInfoById(String id);
	
	List<Map<String,Object>> getKanbanTableValue(String tableId) throws Exception;
	
	List<Map<String,Object>> getKanbanDataItems() throws Exception;

	List<Map<String, Object>> getAlaix(String machineId) throws Exception;
	
	List<Map<String, Object>> selectCurveType(String[] machineId);

	List<Map<String,Object>> GetUserMachineList(String userId, String statusId);

	List<Map<String,Object>> GetMachineListByIDs(String mtIds);

	Map<String, Object>  getMtType(String machineToolId);

	List<Map<String, Object>> getCurveType(String machineToolId);

	List<Map<String,Object>> getDetailLastHoursByTypeAndId(String daqso, String typeId, String statusId) throws Exception;

	List<Map<String,Object>> getDetailLastHoursGroupStatus(String colserverid, String typeId, String statusId) throws Exception;

	List<Map<String, Object>> GetAllMachineBaseInfo();

	List<Map<String, Object>> selectBarData(String uid, String statusId);

	List<Map<String, Object>> selectTableData(int uid);

	List<Map<String, Object>> getIndexGroupId();
}
