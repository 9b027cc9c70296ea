package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface EboardsDao {
	List<Map<String,Object>> getMachineParamInfo(String machineId);
	List<Map<String,Object>> getMachineRunParamMode(String machineId,String enddateTime);
	List<Map<String,Object>> getMachineRunParamProgram(String machineId,String enddateTime);
	List<Map<String,Object>> getMachineRunParamToolId(String machineId,String enddateTime); 
	List<Map<String,Object>> getMachineRunParamPathFeedrate(String machineId,String enddateTime); 
	List<Map<String,Object>> getMachineRunParamSspeedOvr(String machineId,String enddateTime);
	int SaveUpTime(String groupId);
	Map<String, Object>  getSanJiangKanTime();
}
