/*
 * Looks up menu privileges for a user's roles. Role and menu ids arrive as comma-separated
 * strings. splitIds turns each string into bind values, and placeholders emits a matching number
 * of question marks. Every IN list is therefore fully parameterized, and the extra scalar
 * parameter is always appended after the ids.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerMenuDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerMenuDaoImpl implements SqlServerMenuDao {

	@Autowired
	@Qualifier(value = "sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Value("${sqlserver.schema}")
	private String schema;

	/**
	 * Returns id, name and icon for the listed privilege ids, ordered by priv_order ascending.
	 */
	@Override
	public List<Map<String, Object>> getMenuJson(final String menuIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = splitIds(menuIds);
		sql.append("select t.priv_id,t.priv_name,t.icons  from " + schema + ".t_base_privilege t where t.priv_id in(" + placeholders(params.size()) + ") order by t.priv_order asc");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getSonListMap(final String roleIds, final String privId) {
		StringBuffer sql = new StringBuffer();
		// The placeholder count and the bind list come from two separate splitIds calls on the
		// same string, so both always yield the same count; the ids bind first, then privId for
		// PRIV_PID.
		sql.append("select distinct tt.PRIV_ID,tt.PRIV_NAME,tt.PRIV_RESOURCECODE from " + schema + ".T_BASE_ROLE_PRIVILEGE_RLT t left join\n" +
				schema + ".T_BASE_PRIVILEGE tt on t.PRIV_ID = tt.PRIV_ID\n" +
				"where t.ROLE_ID in(" + placeholders(splitIds(roleIds).size()) + ") and tt.PRIV_PID = ?");
		List<Object> params = splitIds(roleIds);
		params.add(privId);
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * Returns one row per role assigned to the given party id; an unknown id gives an empty list.
	 */
	@Override
	public List<Map<String, Object>> getRoleIds(final String userId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.role_id from " + schema + ".T_BASE_PARTY_ROLE_RLT t where t.paty_id =?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), userId);
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMenuIdList(final String roleIds, final String rootName) {
		StringBuffer sql = new StringBuffer();
		// The inner subquery is compared with =, so at most one privilege may carry rootName or
		// SQL Server raises an error; if no privilege has that name, the comparison matches
		// nothing and the result is empty.
		sql.append("select m.priv_id\n" +
				"  from " + schema + ".T_BASE_ROLE_PRIVILEGE_RLT m\n" +
				" where m.role_id in (" + placeholders(splitIds(roleIds).size()) + ")\n" +
				"   and m.priv_id in\n" +
				"       (select tt.priv_id\n" +
				"          from " + schema + ".t_base_privilege tt\n" +
				"         where tt.priv_pid = (select t.priv_id\n" +
				"                                from " + schema + ".t_base_privilege t\n" +
				"                               where t.priv_name = ?))");
		List<Object> params = splitIds(roleIds);
		params.add(rootName);
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * Splits on commas, trims each part and strips one pair of surrounding single quotes, e.g.
	 * "'3', 5" gives ["3", "5"]. A null input yields a single null value, so the IN list gets one
	 * placeholder bound to null.
	 */
	private static List<Object> splitIds(final String ids) {
		List<Object> values = new ArrayList<Object>();
		if (ids == null) {
			values.add(null);
			return values;
		}
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * Produces count question marks joined by commas, e.g. 3 gives "?,?,?", and 0 gives an empty
	 * string.
	 */
	private static String placeholders(final int count) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.toString();
	}
}
