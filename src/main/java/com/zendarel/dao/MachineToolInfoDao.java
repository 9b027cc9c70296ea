/*
 * Declares machine-tool state reads, the list of machine tools for a user, and storage for
 * makeup-state records. These records are inserted with a Long id and duration and deleted by a
 * string state id.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolInfoDao {
	List<Map<String,Object>> getMachineToolRealTimeState(String matoId);

	List<Map<String, Object>> selectListMachineTool(String userId);

	int addMakeupState(Long id, String matoId, String itemId, String startDate, String endDate, String makeupState, Long duration);

	List<Map<String, Object>> selectListStateInfo();

	List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate);

	int deleteMakeupState(String stateId);

	/**
	 * Takes the same fields as addMakeupState except the id, so it can look for an existing
	 * matching record before an insert.
	 */
	List<Map<String, Object>> selectIsExistenceMakeupState(String matoId, String itemId, String startDate, String endDate, String makeupState, Long duration);

}
