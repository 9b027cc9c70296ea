/*
 * Declares machine tool reads (real-time state, tools for a user, state definitions) and
 * makeup-state records, which are added with a duration, listed by tool, item and dates, and
 * deleted by ID.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolInfoDao{

	List<Map<String, Object>> getMachineToolRealTimeState(String matoId);

	List<Map<String, Object>> selectListMachineTool(String userId);

	int addMakeupState(Long id, String matoId, String itemId, String startDate, String endDate, String makeupState,
			Long duration);

	List<Map<String, Object>> selectListStateInfo();

	List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate);

	int deleteMakeupState(String stateId);

}
