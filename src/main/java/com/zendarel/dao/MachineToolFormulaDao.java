package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolFormulaDao {
	Map<String, Object> getMachineToolRateByFormula(String formulaId);

	List<Map<String, Object>> selectMachineToolCustomRate(String[] id, String startTime, String endTime, String  rateType, String formulaId);

	int addMachineToolRateFormula(String name, String fomula, String type, String valid, String  startTime, String creator);
}
