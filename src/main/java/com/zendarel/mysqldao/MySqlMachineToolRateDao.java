/*
 * Declares rate queries that all take the same inputs, an array of resource IDs plus a start and
 * an end date, and return rows as column-name maps. They cover run data, custom run rate,
 * starting-up rate, utilization and fault rate, with separate total variants for starting-up rate
 * and utilization.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolRateDao{

	List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectUtilization(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray, String startDate, String endDate);
	
}
