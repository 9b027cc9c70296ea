package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolFormulaDao{


	List<Map<String, Object>> selectMachineToolCustomRate(String[] idsarray, String cycleStartTime, String cycleEndTime,
			String key, String machineResourceCode);

	Map<String, Object> getMachineToolRateByFormula(String formulaId);

	int addMachineToolRateFormula(String name, String expression, String unit, String description, String creater,
			String createTime);

	
}
