package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineAlarmDataDao {
	List<Map<String, Object>> getMachineAlarmData(String startTime, String endTime,String pipe);
	List<Map<String, Object>> getMachineAlarmDataById(String startTime, String endTime,String status_id,String pipe);
	List<Map<String, Object>> getMachineAlarmBarData(String startTime, String endTime,String pipe);
}
