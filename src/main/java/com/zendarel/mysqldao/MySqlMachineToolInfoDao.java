package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolInfoDao{

	List<Map<String, Object>> getMachineToolRealTimeState(String tooltype);

	List<Map<String, Object>> selectListMachineTool(String mtid);

	int addMakeupState(Long id, String mtname, String mttypename, String state, String date_format, String date_format2,
			Long userId);

	List<Map<String, Object>> selectListStateInfo();

	List<Map<String, Object>> selectListMakeupStateData(String startDate, String endDate, String mtType, String stateid);

	int deleteMakeupState(String id);

}
