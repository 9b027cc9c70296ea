/*
 * Fetches idle-status reporting data: machine names for a comma-separated id list, the
 * status-detail settings, and per-machine status durations summed over a time window. Both
 * id-filtered queries use placeholders, which turns the id list into bind markers and values.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.LeisureStatusDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LeisureStatusDaoImpl implements LeisureStatusDao {

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<Map<String, Object>> getLeisureStatusInfo(String matoIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		sql.append(" select t.mato_id MATO_ID,t.mato_name MATO_NAME,t.mato_code MATO_CODE from t_equi_machinetool t\n");
		sql.append("where 1 = 1");
		if(!StringUtils.isBlank(matoIds)){
			// placeholders appends its values to args before any later filter, matching the order
			// of the markers in the SQL text. A blank list returns all machines.
			sql.append(" and t.mato_id in("+placeholders(matoIds, args)+")");
		}
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), args.toArray());
		return querryList;
	}

	private static String placeholders(String ids, List<Object> args) {
		StringBuilder marks = new StringBuilder();
		// Each token is trimmed and loses one pair of surrounding single quotes, so "'A1', B2"
		// yields "?,?" with binds A1 and B2. split drops trailing empty tokens but keeps inner
		// ones as empty-string binds.
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (marks.length() > 0) {
				marks.append(",");
			}
			marks.append("?");
			args.add(value);
		}
		return marks.toString();
	}

	@Override
	public List<Map<String, Object>> getStatusInfo() {
		StringBuffer sql = new StringBuffer();
		sql.append(" select mdc.* from mdc_setmtstatedetail mdc");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getOriginalDataMap(String matoIds, String startTime, String endTime) {
		StringBuffer sql = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		sql.append(" select t.resourceid RESOURCEID, t.value VALUE, sum(t.duration) DURATION \n");
		sql.append("  from mdc_status_duration t \n");
		sql.append("  where 1 = 1");
		if(!StringUtils.isBlank(matoIds)){
			sql.append(" and t.resourceid in("+placeholders(matoIds, args)+")");
		}
		if(!StringUtils.isBlank(startTime)){
			// A record counts only when it starts at or after startTime and ends at or before
			// endTime. Intervals crossing either bound are left out of the sum.
			sql.append(" and t.stime >= to_date(?,'yyyy-mm-dd hh24:mi:ss')");
			args.add(startTime);
		}
		if(!StringUtils.isBlank(endTime)){
			sql.append(" and t.etime <= to_date(?,'yyyy-mm-dd hh24:mi:ss')");
			args.add(endTime);
		}
		sql.append(" group by t.resourceid, t.value");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), args.toArray());
		return querryList;
	}

}
