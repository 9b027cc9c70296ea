/*
 * Queries alarm records for machines: alarm counts per machine split by template name, alarm
 * totals per machine, and the alarm detail list for one machine. The count queries inner-join
 * alarms to the machine table and left-join through the per-machine alarm class table to the
 * template table. As a result, alarms with no class mapping still count under a null template
 * name. Every method adds a filter only for a non-blank input and appends bind values in
 * placeholder order before one queryForList call.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.util.ConvertUtil;
import com.zendarel.mysqldao.MySqlMachineAlarmDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
  * <p>
  *    查询mysql数据库接口实现类
  * </p>
  */
 @Repository
 public class MySqlMachineAlarmDataDaoImpl implements MySqlMachineAlarmDataDao {
	    @Autowired
	    @Qualifier("secondaryJdbcTemplate")
	    private JdbcTemplate jdbcTemplate;
        /**
     	* 查询报警次数
     	* @return
     	*/
	    @Override
     	 public List<Map<String, Object>> getMachineAlarmData(String stime,String etime,String matoIds){
	    	StringBuffer sql = new StringBuffer();
	    	List<Object> params = new ArrayList<Object>();
	    	// TOTAL is count(*) over joined rows, so if the class table holds two rows for one
	    	// resource and alarm code, that alarm counts twice.
	    	sql.append(" select  mt.mato_name MATO_NAME,mt.mato_code MATO_CODE,mt.mato_id MATO_ID,"
	    			+ "t3.name TYPE,count(*)TOTAL\n");
	    	sql.append("  from mdc_alarm_info t\n");
	    	sql.append("  inner join t_equi_machinetool mt on mt.mato_id=t.resourceid\n");
	    	sql.append("  left join mdc_alarm_class_with_machine t2\n");
	    	sql.append("  on t2.resourceid = t.resourceid\n");
	    	sql.append("  and t.alarmcode = t2.alarmcode\n");
	    	sql.append("  left join mdc_alarm_template t3 on t3.id =t2.templateid\n");
	    	sql.append("  where 1 = 1");
		 	// IN values come first in params, then stime, then etime, matching the order of the
		 	// appended filters. The method's own argument order is stime, etime, matoIds.
		 	if (!StringUtils.isBlank(matoIds)) {
		 		sql.append(" and t.resourceid in ("+ConvertUtil.inPlaceholders(matoIds, params)+")");
		 	}
		 	if (!StringUtils.isBlank(stime)) {
		 		// Only alarms that start at or after stime and end at or before etime count, so an
		 		// alarm beginning before stime is left out even if it ends inside the window.
		 		sql.append(" and t.stime  >= date_format(?,'%Y-%m-%d %H:%i:%s' )");
		 		params.add(stime);
		 	}
		 	if (!StringUtils.isBlank(etime)) {
		 		sql.append(" and t.etime <= date_format(?,'%Y-%m-%d %H:%i:%s' )");
		 		params.add(etime);
		 	}
		 	// Example: machine A with three alarms, two mapped to a template named X and one
		 	// unmapped, gives two rows: TYPE X with TOTAL 2, and TYPE null with TOTAL 1.
		 	sql.append(" group by  mt.mato_name,mt.mato_code,mt.mato_id, t3.name");
    		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
    		return querryList;	     	     
	    }
	    
	    
	    /**
	     	 * 获取告警明细信息
	     	 * @return
	     	 */
	    @Override
	    public List<Map<String, Object>> getMachineAlarmDataById(String matoId,String startTime,String endTime,String type){
	    	StringBuffer sql = new StringBuffer();
	    	List<Object> params = new ArrayList<Object>();
	    	// Start and end times come back as formatted text rather than date values, while
	    	// DURATION is returned as stored. With no ORDER BY, row order is left to the database.
	    	sql.append(" select t.alarmcode ALARMCODE,t.alarmcontents ALARMCONTENTS,t.alarmmsg ALARMMSG,"
	    			+ "date_format(t.stime,'%Y-%m-%d %H:%i:%s') STIME,date_format(t.etime,'%Y-%m-%d %H:%i:%s') ETIME,t.duration DURATION \n");
	    	// Left joins keep alarms whose resource has no machine row, unlike the count queries,
	    	// which inner-join the machine table.
	    	sql.append("  from MDC_ALARM_INFO t left join t_equi_machinetool  t1 on t.resourceid=t1.mato_id left join \n");
	    	sql.append("  mdc_alarm_class_with_machine t2 on t.resourceid=t2.resourceid and t.alarmcode = t2.alarmcode left join \n");
		 	sql.append("  mdc_alarm_template t3 on t2.templateid = t3.id where 1 = 1");		 	    			
		 	if (!StringUtils.isBlank(matoId)) {
		 		sql.append(" and t.resourceid=?");
		 		params.add(matoId);
		 	}
			 if (!StringUtils.isBlank(startTime)) {
			 	sql.append(" and t.stime >= date_format(?,'%Y-%m-%d %H:%i:%s' )");
			 	params.add(startTime);
			 }
			 if (!StringUtils.isBlank(endTime)) {
				 sql.append(" and t.etime <= date_format(?,'%Y-%m-%d %H:%i:%s' )");
				 params.add(endTime);
			 }
			 if (!StringUtils.isBlank(type)) {
				 // Comparing t3.name with a value makes the left join act as a filter. When type
				 // is given, alarms without a template mapping are excluded, so those counted
				 // under a null TYPE cannot be listed through this filter.
				 sql.append(" and t3.name = ?");
				 params.add(type);
			 }
    		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
    		return querryList;			 	 
	    }
	    
	    
	    /**
     	 * 查询报警次数
     	 * @return
     	 */
	    @Override
     	 public List<Map<String, Object>> getMachineAlarmBarData(String stime,String etime,String matoIds){
	    	StringBuffer sql = new StringBuffer();
	    	List<Object> params = new ArrayList<Object>();
	    	sql.append(" select  mt.mato_name MATO_NAME,mt.mato_code MATO_CODE,mt.mato_id MATO_ID,"
	    			+ "count(*)Total\n");
	    	sql.append("  from mdc_alarm_info t\n");
	    	sql.append("  inner join t_equi_machinetool mt on mt.mato_id=t.resourceid\n");
	    	sql.append("  left join mdc_alarm_class_with_machine t2\n");
	    	sql.append("  on t2.resourceid = t.resourceid\n");
	    	sql.append("  and t.alarmcode = t2.alarmcode\n");
	    	sql.append("  left join mdc_alarm_template t3 on t3.id =t2.templateid\n");
	    	sql.append("  where 1 = 1");
		 	if (!StringUtils.isBlank(matoIds)) {
		 		sql.append(" and t.resourceid in ("+ConvertUtil.inPlaceholders(matoIds, params)+")");
		 	}
		 	if (!StringUtils.isBlank(stime)) {
		 		sql.append(" and t.stime  >= date_format(?,'%Y-%m-%d %H:%i:%s' )");
		 		params.add(stime);
		 	}
		 	if (!StringUtils.isBlank(etime)) {
		 		sql.append(" and t.etime <= date_format(?,'%Y-%m-%d %H:%i:%s' )");
		 		params.add(etime);
		 	}
		 	// Grouped per machine only, the template joins no longer split rows. For the same
		 	// filters, each machine's Total equals the sum of its TOTAL values across types in
		 	// getMachineAlarmData.
		 	sql.append(" group by  mt.mato_name,mt.mato_code,mt.mato_id");
    		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
    		return querryList;	     	 	     
	    }
	
 }
