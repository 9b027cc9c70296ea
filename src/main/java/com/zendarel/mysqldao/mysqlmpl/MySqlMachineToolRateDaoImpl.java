/*
 * Builds and runs per-machine-tool rate reports against the secondary database. Each method starts
 * from a fixed SELECT, appends optional filters for a resource id list and for start and end
 * bounds, and binds the values in the same order as their placeholders. Six methods sum a pair of
 * time columns from MDC_EFFECTIVENESS_DATA per RESOURCEID and compute the first sum as a
 * percentage of the second, rounded to two decimals. They join the result to T_EQUI_MACHINETOOL by
 * MATO_ID and sort by that percentage, highest first. selectRunRateCustomData instead returns raw
 * status-duration rows without grouping. The methods share only the injected template; each call
 * builds its own SQL buffer and parameter list.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlMachineToolRateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlMachineToolRateDaoImpl implements MySqlMachineToolRateDao{
	
    /**
     * Injected with the bean qualified as secondaryJdbcTemplate; every query in this class runs
     * through it.
     */
    @Autowired
    @Qualifier(value="secondaryJdbcTemplate")  
    private JdbcTemplate jdbcTemplate;
	
	/**
	 * Gives the running-to-starting ratio per resource. For example, RUNNING_TIME summing to 45
	 * and STARTING_TIME to 60 gives TOTAL = 45 / 60 * 100 = 75.00. NULLIF turns a zero starting
	 * sum into NULL, so TOTAL becomes NULL instead of a division by zero, and MySQL sorts such
	 * rows last under DESC.
	 */
	@Override
	public List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		
		// The trailing WHERE 1=1 lets every optional filter below begin with AND, whichever of
		// them are present.
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_ID MATO_ID,tem.MATO_CODE MATO_CODE, mmed.RUNNINGTIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM ( \n" +
			    "                 SELECT \n"+
			    "                  med.RESOURCEID, \n"+
			            "                 SUM(med.RUNNING_TIME) RUNNINGTIME, \n"+
			            "                 SUM(med.STARTING_TIME) STARTINGTIME, \n"+
			            "                  ROUND((SUM( med.RUNNING_TIME )) / (NULLIF( SUM( med.STARTING_TIME ),0) )* 100,2)  TOTAL  \n"+
			            "        FROM \n"+
			            "        MDC_EFFECTIVENESS_DATA med WHERE 1=1       ");
			    	
		// A null or empty array adds no filter, so all resources are included. Otherwise one
		// placeholder is added per id, for example three ids give "?,?,?," and the last comma is
		// then removed to leave IN(?,?,?).
		if (null != resourceIdsArray && resourceIdsArray.length > 0) {
			strBuffer.append(" AND med.RESOURCEID IN(");
			for (String resourceId : resourceIdsArray) {
				strBuffer.append("?,");
				params.add(resourceId);
			}
			strBuffer.deleteCharAt(strBuffer.length() - 1);
			strBuffer.append(")");
		}
		
		// Null, empty or whitespace-only dates add no bound. Both bounds are inclusive and apply
		// to BLONGTIME in this method.
		if(!StringUtils.isBlank(startDate)){
			strBuffer.append("   AND  med.BLONGTIME >= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(startDate);
	    }
		
		if(!StringUtils.isBlank(endDate)){
			strBuffer.append("  AND med.BLONGTIME <= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(endDate);
	    }
		
		// Closes the grouped subquery as mmed. The comma join is an inner join, so resources with
		// no matching MATO_ID in the machine-tool table do not appear.
		strBuffer.append(" GROUP BY med.RESOURCEID ) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
			    	
		// Values are bound in the order they were added: the resource ids first, then the start
		// date, then the end date.
		List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
		return forList;
	}

	/**
	 * Returns one row per status-duration record with the machine name and code, with VALUE
	 * aliased as MTSTARTS and no grouping. The start bound applies to STIME and the end bound to
	 * ETIME, so with both given a record must lie wholly inside the range. There is no ORDER BY,
	 * so the database decides the row order.
	 */
	@Override
	public List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sql.append("SELECT  msd.VALUE MTSTARTS,msd.STIME STARTDATE,msd.ETIME ENDDATE,msd.DURATION,temt.MATO_NAME,temt.MATO_CODE,msd.ITEMID\n" +
				   "        FROM\n" +
				   "        MDC_STATUS_DURATION msd,\n" +
				   "        T_EQUI_MACHINETOOL temt\n" +
				   "        WHERE\n" +
				   "        msd.RESOURCEID = temt.MATO_ID");
			 if (null != resourceIdsArray && resourceIdsArray.length > 0) {
			        sql.append(" AND msd.RESOURCEID IN(");
			        for (String resourceId : resourceIdsArray) {
			        	sql.append("?,");
			        	params.add(resourceId);
			        }
			        sql.deleteCharAt(sql.length() - 1);
			        sql.append(")");
			    }
			 if(!StringUtils.isBlank(startDate)){
				 sql.append(" AND msd.STIME >= date_format(?,'%Y-%m-%d %H:%i:%s')");
				 params.add(startDate);
			    }
				
			 if(!StringUtils.isBlank(endDate)){
				 sql.append("  AND msd.ETIME <=date_format(?,'%Y-%m-%d %H:%i:%s')");
				 params.add(endDate);
		        }
			 List<Map<String, Object>> forList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
			 return forList;
	}

	@Override
	public List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM ( \n" +
            "                 SELECT \n"+
            "                 med.RESOURCEID, \n"+
            "                 SUM(med.STARTING_TIME) STARTINGTIME, \n"+
            "                 SUM(med.PLAN_TIME) PLANTIME, \n"+
            "                 ROUND((SUM( med.STARTING_TIME )) / (NULLIF( SUM( med.PLAN_TIME ),0) )* 100,2)  TOTAL   \n"+
            "                FROM \n"+
            "                  MDC_EFFECTIVENESS_DATA med WHERE 1=1    ");
				
			 if (null != resourceIdsArray && resourceIdsArray.length > 0) {
		        	strBuffer.append(" AND med.RESOURCEID IN(");
		        	for (String resourceId : resourceIdsArray) {
		        	strBuffer.append("?,");
		        	params.add(resourceId);
		        	}
		        	strBuffer.deleteCharAt(strBuffer.length() - 1);
		        	strBuffer.append(")");
		        	}
			
			 if(!StringUtils.isBlank(startDate)){
		         strBuffer.append("     AND  med.BLONGDATE >= date_format(?,'%Y-%m-%d %H:%i:%s')    ");
		         params.add(" " + startDate + " ");
			    }
					
			 if(!StringUtils.isBlank(endDate)){
				 strBuffer.append( "     AND med.BLONGDATE <= date_format(?,'%Y-%m-%d %H:%i:%s') ");
				 params.add(" " + endDate);
			    }
			 strBuffer.append( "     GROUP BY \n" + 
				    		"                  med.RESOURCEID )\n" + 
				    		"                  mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC ");
		        	List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
		        	return forList;
	}

	@Override
	public List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM ( \n" +
            "                 SELECT \n"+
            "                 med.RESOURCEID, \n"+
            "                 SUM(med.STARTING_TIME) STARTINGTIME, \n"+
            "                 SUM(med.NATURAL_TIME) NATURALTIME, \n"+
            "                 SUM( med.NATURAL_TIME ) * 100,\n"+
            "                 ROUND((SUM( med.STARTING_TIME )) / (NULLIF( SUM( med.NATURAL_TIME ),0) )* 100,2)  TOTAL \n"+
            "                FROM \n"+
            "                  MDC_EFFECTIVENESS_DATA med WHERE 1=1  ");
				
			 if (null != resourceIdsArray && resourceIdsArray.length > 0) {
			        strBuffer.append(" AND med.RESOURCEID IN(");
			        for (String resourceId : resourceIdsArray) {
			        strBuffer.append("?,");
			        params.add(resourceId);
			        }
			        strBuffer.deleteCharAt(strBuffer.length() - 1);
			        strBuffer.append(")");
			        }
				
			 if(!StringUtils.isBlank(startDate)){
					strBuffer.append("  AND  med.BLONGDATE >= date_format(?,'%Y-%m-%d %H:%i:%s')");
					params.add(startDate);
			    }
					
				 if(!StringUtils.isBlank(endDate)){
					strBuffer.append("  AND med.BLONGDATE <= date_format(?,'%Y-%m-%d %H:%i:%s')");
					params.add(endDate);
			    }
				 strBuffer.append("     GROUP BY med.RESOURCEID )  mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
			        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
			        return forList;
	}

	@Override
	public List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
	    
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM ( \n" +
	            "                 SELECT \n"+
	            "                 med.RESOURCEID, \n"+
	            "                 SUM(med.RUNNING_TIME) RUNNINGTIME, \n"+
	            "                 SUM(med.NATURAL_TIME) NATURALTIME, \n"+
	            "                  ROUND((SUM( med.RUNNING_TIME )) / (NULLIF( SUM( med.NATURAL_TIME ),0) )* 100,2)  TOTAL    \n"+
	            "                 FROM \n"+
	            "                   MDC_EFFECTIVENESS_DATA med WHERE 1=1    ");
					
		if (null != resourceIdsArray && resourceIdsArray.length > 0) {
					        strBuffer.append(" AND med.RESOURCEID IN(");
					        for (String resourceId : resourceIdsArray) {
					        strBuffer.append("?,");
					        params.add(resourceId);
					        }
					        strBuffer.deleteCharAt(strBuffer.length() - 1);
					        strBuffer.append(")");
					        }
					
		if(!StringUtils.isBlank(startDate)){
						strBuffer.append("  AND  med.BLONGDATE >= date_format(?,'%Y-%m-%d %H:%i:%s')");
						params.add(startDate);
				    }
						
			 if(!StringUtils.isBlank(endDate)){
						strBuffer.append("  AND  med.BLONGDATE <= date_format(?,'%Y-%m-%d %H:%i:%s')");
						params.add(endDate);
				    }
			 strBuffer.append("  GROUP BY  med.RESOURCEID ) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
						List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
						return forList;
	}

	@Override
	public List<Map<String, Object>> selectUtilization(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
	
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
			    "           SELECT \n"+
			    "                  med.RESOURCEID, \n"+
			    "                 SUM(med.RUNNING_TIME) RUNNINGTIME, \n"+
			    "                 SUM(med.PLAN_TIME) PLANTIME, \n"+
			    "                 SUM( med.PLAN_TIME )  * 100,\n"+
			    "           ROUND((SUM( med.RUNNING_TIME )) / (NULLIF( SUM( med.PLAN_TIME ),0) )* 100,2)  TOTAL \n"+
			    "           FROM                  MDC_EFFECTIVENESS_DATA med WHERE 1=1  ");
						
		if (null != resourceIdsArray && resourceIdsArray.length > 0) {
							        strBuffer.append(" AND med.RESOURCEID IN(");
							        for (String resourceId : resourceIdsArray) {
							        strBuffer.append("?,");
							        params.add(resourceId);
							        }
							        strBuffer.deleteCharAt(strBuffer.length() - 1);
							        strBuffer.append(")");
							        }
							
		if(!StringUtils.isBlank(startDate)){
							strBuffer.append("  AND  med.BLONGDATE >= date_format(?,'%Y-%m-%d %H:%i:%s')");
							params.add(startDate);
					    }
							
			 if(!StringUtils.isBlank(endDate)){
							strBuffer.append("  AND med.BLONGDATE <= date_format(?,'%Y-%m-%d %H:%i:%s')");
							params.add(endDate);
					    }
			 strBuffer.append("  GROUP BY med.RESOURCEID ) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");					        
	    	
		List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
			        
		return forList;
	}

	@Override
	public List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray, String startDate, String endDate) {
		StringBuffer strBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		
		strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.FAILURETIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM ( \n" +
			    "            SELECT \n"+
			    "                 med.RESOURCEID, \n"+
			    "                 SUM(med.FAILURE_TIME) FAILURETIME, \n"+
			    "                 SUM(med.STARTING_TIME) STARTINGTIME, \n"+
			    "                 SUM( med.STARTING_TIME )  * 100,\n"+
			    "                  ROUND((SUM( med.FAILURE_TIME )) / (NULLIF( SUM( med.STARTING_TIME ),0) )* 100,2)  TOTAL   \n"+
			    "            FROM \n"+
			    "                MDC_EFFECTIVENESS_DATA med WHERE 1=1");
						
		if (null != resourceIdsArray && resourceIdsArray.length > 0) {
							        strBuffer.append(" AND med.RESOURCEID IN(");
							        for (String resourceId : resourceIdsArray) {
							        strBuffer.append("?,");
							        params.add(resourceId);
							        }
							        strBuffer.deleteCharAt(strBuffer.length() - 1);
							        strBuffer.append(")");
							        }
							
		if(!StringUtils.isBlank(startDate)){
							strBuffer.append("  AND  med.BLONGDATE >= date_format(?,'%Y-%m-%d %H:%i:%s')");
							params.add(startDate);
					    }
							
		if(!StringUtils.isBlank(endDate)){
							strBuffer.append("  AND med.BLONGDATE <= date_format(?,'%Y-%m-%d %H:%i:%s')");
							params.add(endDate);
					    }
		strBuffer.append(" GROUP BY med.RESOURCEID ) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
						List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
						return forList;
	}
	

}
