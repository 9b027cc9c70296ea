/*
 * Looks up menu privileges for roles and users on the secondary database. getRoleIds maps a party
 * to its role ids. getMenuIdList and getSonListMap take those role ids as ready-made SQL list text
 * and return the privileges granted under a parent. getMenuJson loads the display fields for a set
 * of privilege ids.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlMenuDao;
import com.zendarel.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlMenuDaoImpl implements MySqlMenuDao{
	
    @Autowired
    @Qualifier(value="secondaryJdbcTemplate")  
    private JdbcTemplate jdbcTemplate;

	/**
	 * The IN list text comes from ConvertUtil.inPlaceholders, which also receives params. params
	 * is then bound to the query, and rows are sorted by priv_order ascending.
	 */
	@Override
	public List<Map<String, Object>> getMenuJson(String menuIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sql.append("select t.PRIV_ID,t.PRIV_NAME,t.ICONS  from t_base_privilege t where t.priv_id in("+ConvertUtil.inPlaceholders(menuIds, params)+") order by t.priv_order asc");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * roleIds is placed into the SQL text unchanged, so it must already be a comma-separated list
	 * that is valid inside IN(...). Only privId is bound, as the parent id. DISTINCT collapses a
	 * privilege granted through several roles into one row.
	 */
	@Override
	public List<Map<String, Object>> getSonListMap(String roleIds, String privId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct tt.PRIV_ID,tt.PRIV_NAME,tt.PRIV_RESOURCECODE from t_base_role_privilege_rlt t left join\n" +
				   "t_base_privilege tt on t.priv_id = tt.priv_id\n" +
				   "where t.role_id in("+roleIds+") and tt.priv_pid = ?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), privId);
		return querryList;
	}
	
	/**
	 * Returns one row per role linked to the party whose paty_id equals userId, or an empty list
	 * if there is none.
	 */
	@Override
	public List<Map<String, Object>> getRoleIds(String userId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.role_id from T_BASE_PARTY_ROLE_RLT t where t.paty_id = ?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), userId);
		return querryList;
	}

	/**
	 * Returns the privileges granted to the given roles whose parent is the privilege named
	 * rootName. The scalar subquery requires at most one privilege with that name, or MySQL
	 * rejects the query. No match yields an empty list. roleIds is placed into the SQL text as in
	 * getSonListMap.
	 */
	@Override
	public List<Map<String, Object>> getMenuIdList(String roleIds, String rootName) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.priv_id\n" +
				"  from T_BASE_ROLE_PRIVILEGE_RLT m\n" +
				" where m.role_id in ("+roleIds+")\n" +
				"   and m.priv_id in\n" +
				"       (select tt.priv_id\n" +
				"          from t_base_privilege tt\n" +
				"         where tt.priv_pid = (select t.priv_id\n" +
				"                                from t_base_privilege t\n" +
				"                               where t.priv_name = ?))");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), rootName);
		return querryList;
	}

}
