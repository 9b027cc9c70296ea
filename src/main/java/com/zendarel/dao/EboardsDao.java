/*
 * Declares machine-board lookups, each keyed by an mtid string, and all but getMachineParamInfo
 * take one more string filter; each returns rows as column-name maps. It also declares SaveUpTime,
 * which takes a time string and returns an int, and getSanJiangKanTime, which returns a single
 * map.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface EboardsDao {
	List<Map<String,Object>> getMachineParamInfo(String mtid);
	List<Map<String,Object>> getMachineRunParamMode(String mtid,String mode);
	List<Map<String,Object>> getMachineRunParamProgram(String mtid,String program);
	List<Map<String,Object>> getMachineRunParamToolId(String mtid,String toolId); 
	List<Map<String,Object>> getMachineRunParamPathFeedrate(String mtid,String pathFeedrate); 
	List<Map<String,Object>> getMachineRunParamSspeedOvr(String mtid,String sSpeedOvr);
	int SaveUpTime(String setime);
	Map<String, Object>  getSanJiangKanTime();
}
