package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolRateDao{

	List<Map<String, Object>> selectMachineRunData(String[] array, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectRunRateCustomData(String[] idsarray, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectStartingUpRate(String[] idsarray, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectTotalStartingUpRate(String[] idsarray, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectUtilization(String[] idsarray, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectTotalUtilization(String[] idsarray, String cycleStartTime, String cycleEndTime);

	List<Map<String, Object>> selectFaultRate(String[] idsarray, String cycleStartTime, String cycleEndTime);
	
}
