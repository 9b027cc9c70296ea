/*
 * Reads machine-efficiency display data through the primary JdbcTemplate. selectTableColumns
 * returns the display-column configuration in SEQ order. selectTableData joins every machine tool
 * to its shift-efficiency rows, optionally narrowed by a date range and by machine ids, and builds
 * the SQL and its bind list in the same order.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.CustomTableDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CustomTableDataDaoImpl implements CustomTableDataDao {
    
	    @Autowired
	    @Qualifier("primaryJdbcTemplate")
	    private JdbcTemplate jdbcTemplate;
	    
	
		@Override
		public List<Map<String, Object>> selectTableColumns() {
			String sql = "SELECT * FROM MDC_SHIFT_EFFI_DSS_SHOW ORDER BY SEQ ";
			return jdbcTemplate.queryForList(sql);
		}


		@Override
		public List<Map<String, Object>> selectTableData(String [] resourceIdsArray,String startDate,String endDate) {
			StringBuffer strBuffer=new StringBuffer();
			List<Object> args=new ArrayList<Object>();
			strBuffer.append("SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,to_char(restmse.BLONGDATE,'yyyy-MM-dd') BLONGDATE,restmse.SHIFT,restmse.VALUE,restmse.DATATYPE "
					+ ",restmse.RESOURCEID   FROM T_EQUI_MACHINETOOL temt LEFT JOIN  ");
			// The date filters sit inside the joined subquery, so a machine with no rows in range
			// still comes back once, with null date, shift and value columns.
			strBuffer.append("( SELECT * FROM MDC_SHIFT_EFFICIENCY mse WHERE 1=1  ");
			if(!StringUtils.isBlank(startDate)){
				strBuffer.append("  AND  mse.BLONGDATE >= to_date(?,'yyyy-MM-dd')");
				args.add(startDate);
			}
			if(!StringUtils.isBlank(endDate)){
				strBuffer.append("  AND  mse.BLONGDATE <= to_date(?,'yyyy-MM-dd')");
				args.add(endDate);
			}
			strBuffer.append(")"+" restmse ON temt.MATO_ID = restmse.RESOURCEID "
					+ "WHERE 1 = 1 ");
			// Ids are bound after the dates, matching their place in the SQL text. For {"7","9"}
			// the loop writes "?,?," and deleteCharAt removes the trailing comma, giving IN(?,?).
			// A null or empty array leaves every machine in the result.
			if(resourceIdsArray != null && resourceIdsArray.length > 0){
				strBuffer.append(" AND  temt.MATO_ID IN(");
				for(String resourceId : resourceIdsArray){
					strBuffer.append("?,");
					args.add(resourceId);
				}
				strBuffer.deleteCharAt(strBuffer.length()-1);
				strBuffer.append(")");
			}
			return jdbcTemplate.queryForList(strBuffer.toString(), args.toArray());
		}


}
