package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolInfoDao {
	List<Map<String,Object>> getMachineToolRealTimeState(String machineToolIdArr);

	List<Map<String, Object>> selectListMachineTool(String groupId);

	int addMakeupState(Long id, String machineToolId, String type, String startTime, String endTime, String reason, Long userId);

	List<Map<String, Object>> selectListStateInfo();

	List<Map<String, Object>> selectListMakeupStateData(String id, String startTime, String endTime, String type);

	int deleteMakeupState(String id);

	List<Map<String, Object>> selectIsExistenceMakeupState(String machineToolId, String type, String startTime, String endTime, String reason, Long userId);

}
