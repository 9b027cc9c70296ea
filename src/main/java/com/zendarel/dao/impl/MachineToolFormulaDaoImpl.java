/*
 * Reads, inserts and applies efficiency formulas through the primary JdbcTemplate. A formula row
 * in MDC_EFFICIENCY_FORMULA is looked up by ENAME or inserted as six positional values.
 * selectMachineToolCustomRate turns two given column names of MDC_EFFECTIVENESS_DATA into a
 * per-machine percentage and ranks machines by it.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.MachineToolFormulaDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MachineToolFormulaDaoImpl implements MachineToolFormulaDao {
	
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public Map<String, Object> getMachineToolRateByFormula(String formulaEName) {
		try {
			String sql = "SELECT * FROM MDC_EFFICIENCY_FORMULA WHERE ENAME=?";
			// queryForMap throws when no row or more than one row matches ENAME; the catch turns
			// that, and any other failure, into null, so callers must check for it.
			Map<String, Object> queryForMap = jdbcTemplate.queryForMap(sql, formulaEName);
			return queryForMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<Map<String, Object>> selectMachineToolCustomRate(String[] resourceIdsArray, String startDate, String endDate, String divisor, String dividend) {
		//列名无法绑定，只接受列名字符
		if (!divisor.matches("[A-Za-z_][A-Za-z0-9_]*") || !dividend.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			// The pattern accepts only identifier-shaped names, so X_1 passes while X-1, a quoted
			// name or an expression is rejected before any SQL is built.
			throw new IllegalArgumentException("Invalid column name: " + divisor + "/" + dividend);
		}
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// TOTAL is the divisor sum over the dividend sum as a percentage rounded to two places,
		// with decode giving 0 when the dividend sum is 0. For example, sums of 30 and 120 give
		// 25.00.
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed."+divisor+" ," +
				"mmed."+dividend+" ,mmed.TOTAL FROM (\n" + 
				"SELECT\n" + 
				"	med.RESOURCEID,\n" + 
				"SUM(med."+divisor+") "+divisor+",\n" + 
				"SUM(med."+dividend+") "+dividend+",\n" + 
				"	\tdecode((( SUM( med."+dividend+") ) * 100),0,0,ROUND( ( SUM( med."+divisor+" ) ) / ( SUM( med."+dividend+" ) ) * 100, 2 ))  TOTAL\n" + 
				"	\n" + 
				"FROM\n" + 
				"	MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
			
			if (resourceIdsArray!=null && resourceIdsArray.length>0) {
				strBuffer.append(" AND med.RESOURCEID IN(");
				for (String resourceId : resourceIdsArray) {
					strBuffer.append("?,");
					// Each id is trimmed and then stripped of surrounding single quotes, so "'12'"
					// and " 12 " both bind as 12. The trailing comma is removed after the loop.
					params.add(StringUtils.strip(resourceId.trim(), "'"));
				}
				strBuffer.deleteCharAt(strBuffer.length()-1);
				strBuffer.append(")");
			}
			
			if(!StringUtils.isBlank(startDate)) {
				strBuffer.append("  AND  med.BLONGDATE >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
				params.add(startDate);
			}
			
			if(!StringUtils.isBlank(endDate)) {
				strBuffer.append("  AND med.BLONGDATE <= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
				params.add(endDate);
			}
			
			strBuffer.append("GROUP BY\n" + 
				"	med.RESOURCEID\n" + 
				"	 \n" + 
				"	) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
			
			List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
		return forList;
	}

	@Override
	public int addMachineToolRateFormula(String id, String formulaCName, String formulaEName, String divisor,
			String dividend, String sort) {
		String sql = "INSERT into MDC_EFFICIENCY_FORMULA VALUES(?,?,?,?,?,?)";
		return jdbcTemplate.update(sql, id, formulaCName, formulaEName, divisor, dividend, sort);
	}

}
