/*
 * Declares formula-based rate access: a custom rate per resource built from a divisor and
 * dividend, plus reading or adding a named formula.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMachineToolFormulaDao{


	List<Map<String, Object>> selectMachineToolCustomRate(String[] resourceIdsArray, String startDate, String endDate,
			String divisor, String dividend);

	Map<String, Object> getMachineToolRateByFormula(String formulaEName);

	int addMachineToolRateFormula(String id, String formulaCName, String formulaEName, String divisor, String dividend,
			String sort);

	
}
