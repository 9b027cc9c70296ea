/*
 * Loads the menu privileges that users may see, resolving user to roles, roles to privilege ids,
 * and ids to menu entries. Each method builds its SQL while filling a positional parameter list.
 * The shared helper inPlaceholders expands a comma-separated id string into one "?" per id and
 * appends each id to that list. Placeholders are positional, so values must be added to the list
 * in the same order their "?" marks appear in the SQL.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.MenuDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MenuDaoImpl implements MenuDao {
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getMenuJson(String menuIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Returns the privileges named in menuIds, sorted by priv_order ascending; duplicate ids
		// in the string add extra placeholders but do not duplicate rows.
		sql.append("select t.priv_id,t.priv_name,t.icons  from t_base_privilege t where t.priv_id in(" + inPlaceholders(menuIds, params) + ") order by t.priv_order asc");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
		
	}

	@Override
	public List<Map<String, Object>> getSonListMap(String roleIds, String privId) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// inPlaceholders runs while the string is built, so the role ids enter params before
		// privId. That matches the IN list coming before "tt.priv_pid = ?".
		sql.append("select distinct tt.priv_id,tt.priv_name,tt.priv_resourcecode from t_base_role_privilege_rlt t left join\n" + 
				"t_base_privilege tt on t.priv_id = tt.priv_id\n" + 
				"where t.role_id in("+inPlaceholders(roleIds, params)+") and tt.priv_pid = ?");
		params.add(privId);

				List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
			return querryList;
	}

	@Override
	public List<Map<String, Object>> getRoleIds(String userId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.role_id from T_BASE_PARTY_ROLE_RLT t where t.paty_id =?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), new Object[]{userId});
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMenuIdList(String roleIds, String rootName) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Returns privilege ids granted to any listed role whose parent is the privilege named
		// rootName. The subquery is compared with "=", so rootName must match at most one
		// privilege row.
		sql.append("select m.priv_id\n"
				+ "  from T_BASE_ROLE_PRIVILEGE_RLT m\n"
				+ " where m.role_id in ("+inPlaceholders(roleIds, params)+")\n"
				+ "   and m.priv_id in\n"
				+ "       (select tt.priv_id\n"
				+ "          from t_base_privilege tt\n"
				+ "         where tt.priv_pid = (select t.priv_id\n"
				+ "                                from t_base_privilege t\n"
				+ "                               where t.priv_name = ?))");
		params.add(rootName);
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * Splits ids on commas, trims each part and strips one pair of surrounding single quotes. For
	 * example, "'3', '7'" yields "?,?" and adds "3" and "7" to params. A null input returns the
	 * literal null, giving "in(null)", which matches no rows. An empty string still produces one
	 * "?" bound to "".
	 */
	private static String inPlaceholders(String ids, List<Object> params) {
		if (ids == null) {
			return "null";
		}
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
