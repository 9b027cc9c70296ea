/*
 * Declares alarm data reads over a date range: lists and bar data across matoIds, and detail for
 * one resource and type.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineAlarmDataDao{


	List<Map<String, Object>> getMachineAlarmData(String startDate, String endDate, String matoIds);

	List<Map<String, Object>> getMachineAlarmDataById(String resourceId, String startDate, String endDate, String type);

	List<Map<String, Object>> getMachineAlarmBarData(String startDate, String endDate, String matoIds);

}
