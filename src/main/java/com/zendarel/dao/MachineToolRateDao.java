/*
 * Declares rate and status queries over machine resources, each returning rows as column-name
 * maps. Most take an array of resource ids with start and end dates as strings.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolRateDao {

	/**
	 * Like the other queries with this shape, the dates are plain strings, so no date type is
	 * checked here and the format is left to the caller and the query.
	 */
	List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectRunRateCustomDataForRate(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectUtilization(String[] resourceIdsArray, String startDate, String endDate);

	List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray, String startDate, String endDate);

	/**
	 * The only method here without resource ids or dates; it is keyed by effiType alone.
	 */
	List<Map<String, Object>> selectEffiRangeByType(String effiType);
	
	/**
	 * Has the same signature as selectStatusDataByMany, so swapping one call for the other still
	 * compiles. Only the method name tells the two apart, and operator and whenLong arrive as
	 * strings.
	 */
	List<Map<String, Object>> selectStatusDataBySingle(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong);
	
	List<Map<String, Object>> selectStatusDataByMany(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong);
}
