/*
 * Runs an arbitrary query and returns its rows as column-name maps. Each Date value (including SQL
 * timestamps) is replaced by a "/Date(millis+0800)/" string. Named parameters are turned into
 * positional ones before the query runs.
 */
package com.zendarel.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.stereotype.Service;

@Service
public class OtherDao {

	public static final Logger logger = Logger.getLogger(OtherDao.class);

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	JdbcTemplate jdbcTemplate;

	public Object select(String sql, Object... args) {
		// Any colon in the SQL, even one inside a quoted literal, takes this path. Here each arg
		// must be an Object[] pair of {name, value}. For example, "where id = :id" with {"id", 5}
		// becomes "where id = ?" bound to [5].
		if (sql.indexOf(':') != -1) {
			String tempSql = NamedParameterUtils.parseSqlStatementIntoString(sql);
			Map<String, Object> map = new HashMap<String, Object>();
			if (args != null && args.length > 0) {
				for (int i = 0; i < args.length; i++) {
					Object[] v = (Object[]) args[i];
					map.put(v[0].toString(), v[1]);
				}
			}
			args = NamedParameterUtils.buildValueArray(sql, map);
			sql = tempSql;
		}
		List<Map<String, Object>> data = jdbcTemplate.queryForList(sql, args);
		// queryForList returns an empty list rather than null, so an empty result is returned
		// unchanged.
		if (data == null || data.size() < 1)
			return data;
		for (Map<String, Object> item : data)
			for (Map.Entry<String, Object> field : item.entrySet()) {
				if (field.getValue() != null && field.getValue() instanceof Date) {
					Date value = (Date) field.getValue();
					// The millisecond value is the epoch time; "+0800" is a fixed suffix appended
					// whatever the server's zone.
					String str = "/Date(" + value.getTime() + "+0800)/";
					field.setValue(str);
				}
			}
		return data;		
	}
}
