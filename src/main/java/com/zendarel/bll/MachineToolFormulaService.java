/*
 * Resolves a named rate formula to its divisor and dividend columns, runs the custom-rate query
 * with them, and stores new formula definitions. Each call uses the MySQL DAO when the MySQL flag
 * is set and the default DAO otherwise; this service has no SQL Server path. Query rows pass
 * through ResultMapMachineRate, and only its "resultTable" entry is returned.
 */
package com.zendarel.bll;

import com.zendarel.common.ResultMapMachineRate;
import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MachineToolFormulaDao;
import com.zendarel.mysqldao.MySqlMachineToolFormulaDao;
import com.zendarel.util.BaseDomain;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MachineToolFormulaService {

	@Autowired
	private MachineToolFormulaDao machineToolFormulaDao;
	
	@Autowired
    private MySqlMachineToolFormulaDao mySqlMachineToolFormulaDao;
	
	/**
	 * resourceId is a comma-separated list, so "a,b" becomes {"a","b"}; a blank value leaves the
	 * array null, and the DAO receives it unchanged. Returns null when no formula matches
	 * formulaEName or when the result map is null.
	 */
	public List<Map<String, Object>> selectMachineToolRateByFormula(String resourceId,String startDate,String endDate,String formulaEName) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}
		
		Map<String,Object> formula = null;
		if (DatasourceSign.getMySqlDatasourceSign()) {
			formula = mySqlMachineToolFormulaDao.getMachineToolRateByFormula(formulaEName);	
		}else{
			formula = machineToolFormulaDao.getMachineToolRateByFormula(formulaEName);
		}
		
		if (formula == null) {
			return null;
		}else {
			// The formula row must carry non-null DIVISOR and DIVIDEND values, because toString is
			// called on them directly.
			String Divisor = formula.get("DIVISOR").toString();
			String Dividend = formula.get("DIVIDEND").toString();
			List<Map<String, Object>> toolCustomRate = null;
			
			if (DatasourceSign.getMySqlDatasourceSign()) {
				toolCustomRate = mySqlMachineToolFormulaDao.selectMachineToolCustomRate(resourceIdsArray,startDate,endDate,Divisor,Dividend);	
			}else{
				toolCustomRate = machineToolFormulaDao.selectMachineToolCustomRate(resourceIdsArray,startDate,endDate,Divisor,Dividend);	
			}
			
			Map<String, Object> resultMap = ResultMapMachineRate.getResultMap(toolCustomRate);
			if (resultMap != null) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> table = (List<Map<String, Object>>) resultMap.get("resultTable");	
				return table;
			}
			return null;
		}
	}
	
	/**
	 * sort is not checked and may be blank. The method returns true only when the insert reports
	 * at least one affected row.
	 */
	public boolean addMachineToolRateFormula(String formulaCName,String formulaEName, String divisor,String dividend,String sort) {
		if (StringUtils.isBlank(formulaEName) 
				|| StringUtils.isBlank(formulaCName)
				|| StringUtils.isBlank(divisor)
				|| StringUtils.isBlank(dividend)) {
			return false;
		}
		int i = 0;
		
		if (DatasourceSign.getMySqlDatasourceSign()) {
			// A fresh id from BaseDomain.createId becomes the new row's key on either datasource.
			i =mySqlMachineToolFormulaDao.addMachineToolRateFormula(
					BaseDomain.createId().toString(),
					formulaCName, 
					formulaEName, 
					divisor, 
					dividend, 
					sort);
			
		}else {
			i =machineToolFormulaDao.addMachineToolRateFormula(
					BaseDomain.createId().toString(),
					formulaCName, 
					formulaEName, 
					divisor, 
					dividend, 
					sort);
		}
		
		if (i > 0) {
			return true;
		}else {
			return false;
		}
	}
	
}
