/*
 * Declares formula storage and use: a lookup by formulaEName, an insert that takes every formula
 * field as a string, and a rate query over resource ids and dates.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MachineToolFormulaDao {
	Map<String, Object> getMachineToolRateByFormula(String formulaEName);

	/**
	 * The divisor and dividend are strings here, matching the divisor and dividend parameters of
	 * addMachineToolRateFormula.
	 */
	List<Map<String, Object>> selectMachineToolCustomRate(String[] resourceIdsArray, String startDate, String endDate, String  divisor, String dividend);

	int addMachineToolRateFormula(String id, String formulaCName, String formulaEName, String divisor, String  dividend, String sort);
}
