package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolRateDao {

	List<Map<String, Object>> selectMachineRunData(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectRunRateCustomData(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectRunRateCustomDataForRate(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectStartingUpRate(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectTotalStartingUpRate(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectTotalUtilization(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectUtilization(String[] ids, String startTime, String endTime);

	List<Map<String, Object>> selectFaultRate(String[] id, String startTime, String endTime);

	List<Map<String, Object>> selectEffiRangeByType(String type);
	
	List<Map<String, Object>> selectStatusDataBySingle(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong);
	
	List<Map<String, Object>> selectStatusDataByMany(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong);
}
