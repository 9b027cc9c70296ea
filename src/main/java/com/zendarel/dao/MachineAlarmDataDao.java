/*
 * Declares three alarm queries bounded by time strings. The list and bar variants take the times
 * before a string of ids, while the by-id variant takes the single id first and adds a type.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineAlarmDataDao {
	List<Map<String, Object>> getMachineAlarmData(String stime, String etime,String matoIds);
	List<Map<String, Object>> getMachineAlarmDataById(String matoId, String startTime,String endTime,String type);
	List<Map<String, Object>> getMachineAlarmBarData(String stime, String etime,String matoIds);
}
