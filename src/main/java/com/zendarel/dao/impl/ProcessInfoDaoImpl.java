/*
 * Reports CNC program run data from MDC_PROGRAM_DURATION joined to machine tools. getProcessInfo
 * totals run time per machine over optional machine and time filters. getProcessInfoById lists the
 * individual records for one machine. Both start from "where 1 = 1" so each optional filter can be
 * appended as " and ...". Each filter adds its parameter right after its placeholder, keeping SQL
 * and values in step.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.ProcessInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessInfoDaoImpl implements ProcessInfoDao{
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	@Override
	public List<Map<String,Object>> getProcessInfo(String stime,String etime,String matoIds){ 
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// The inner join drops program records whose resourceid has no machine tool, so those
		// machines never appear in the totals.
		sql.append(" select mdc.resourceid MATO_ID, t.mato_name MATO_NAME,t.mato_code MATO_CODE, sum(mdc.runtime) TOTAL\n"
				+ "  from MDC_PROGRAM_DURATION mdc \n"
				+ "  inner  join t_equi_machinetool t\n"
				+ "  on mdc.resourceid = t.mato_id\n"
				+ "  where 1 = 1");
		if(!StringUtils.isBlank(matoIds)) {
			// inPlaceholders is only reached for non-blank matoIds, since it has no null check of
			// its own.
			sql.append(" and mdc.resourceid in (" + inPlaceholders(matoIds, params) + ")");
		}
		
		if(!StringUtils.isBlank(stime)) {
			// Times are full date-time strings parsed by to_date. A record counts only if it
			// starts at or after stime and ends at or before etime, so runs crossing either bound
			// are excluded.
			sql.append(" and mdc.stime  >= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
			params.add(stime);
		}
		if(!StringUtils.isBlank(etime)) {
			sql.append(" and mdc.etime <= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
			params.add(etime);
		}
		// The grouping includes name and code so they can be selected beside the per-machine sum
		// of runtime.
		sql.append(" group by t.mato_name, mdc.resourceid,t.mato_code");

		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}
	
	@Override
	public List<Map<String,Object>> getProcessInfoById(String startTime,String endTime,String matoId){ 
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Start and end times come back as formatted strings, not dates. With no filters given,
		// every record of every machine is returned.
		sql.append(" select t.mato_name MATO_NAME,t.mato_code MATO_CODE,to_char(mdc.stime,'yyyy-mm-dd  hh24:mi:ss') STIME,to_char(mdc.etime,'yyyy-mm-dd  hh24:mi:ss') ETIME,mdc.duration DURATION,mdc.programname PROGRAMNAME,mdc.notes NOTES\n"
				+ " from MDC_PROGRAM_DURATION mdc \n"
				+ " inner  join t_equi_machinetool t\n"
				+ " on mdc.resourceid = t.mato_id\n"
				+ " where 1 = 1");
		if(!StringUtils.isBlank(matoId)) {
			sql.append(" and mdc.resourceid = ?");
			params.add(matoId);
		}
	
		if(!StringUtils.isBlank(startTime)) {
			sql.append(" and mdc.stime  >= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
			params.add(startTime);
		}
		if(!StringUtils.isBlank(endTime)) {
			sql.append(" and mdc.etime <= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
			params.add(endTime);
		}
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * Expands "a,'b'" into "?,?" and adds "a" and "b" to params. Quotes are stripped only when a
	 * trimmed part both starts and ends with one.
	 */
	private static String inPlaceholders(String ids, List<Object> params) {
		StringBuilder marks = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (marks.length() > 0) {
				marks.append(',');
			}
			marks.append('?');
			params.add(value);
		}
		return marks.toString();
	}
}
