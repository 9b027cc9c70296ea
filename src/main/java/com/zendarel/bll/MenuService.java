/*
 * Builds the menu tree a user may see. The user's role IDs select the permitted menu IDs under the
 * root menu, and those select the first-level menus; each first-level menu then gets its child
 * menus for the same roles. Every query goes to the MySQL, SQL Server or default DAO according to
 * DatasourceSign, checked in that order.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MenuDao;
import com.zendarel.mysqldao.MySqlMenuDao;
import com.zendarel.sqlserverdao.SqlServerMenuDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenuService {

	//根菜单的名称，其下级为一级菜单
	private static final String ROOT_MENU_NAME = "根菜单";

	@Autowired
	private MenuDao menuDao;
	@Autowired
	private MySqlMenuDao mySqlMenuDao;
	@Autowired
	private SqlServerMenuDao sqlserverMenuDao;

	/**
	 * 查询用户有权限的一级菜单及其子菜单
	 * @param userId
	 * @return
	 */
	public List<Map<String, Object>> getMenuJson(String userId) {
		List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		String roleIds = joinIds(getRoleIds(userId), "ROLE_ID");
		// An empty string means the user has no roles, so an empty list is returned without
		// querying menus with an empty ID string.
		if (roleIds.isEmpty()) {
			return menuList;
		}
		String menuIds = joinIds(getMenuIdList(roleIds), "PRIV_ID");
		if (menuIds.isEmpty()) {
			return menuList;
		}
		if (DatasourceSign.getMySqlDatasourceSign()) {
			menuList = mySqlMenuDao.getMenuJson(menuIds);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			menuList = sqlserverMenuDao.getMenuJson(menuIds);
		} else {
			menuList = menuDao.getMenuJson(menuIds);
		}
		for (Map<String, Object> menu : menuList) {
			// Each first-level row must carry PRIV_ID, since toString on a missing value throws a
			// NullPointerException.
			String privId = menu.get("PRIV_ID").toString();
			if (DatasourceSign.getMySqlDatasourceSign()) {
				// Children are fetched one menu at a time, so n first-level menus cost n further
				// queries, each limited by the same role string.
				menu.put("children", mySqlMenuDao.getSonListMap(roleIds, privId));
			} else if (DatasourceSign.getSqlServerDatasourceSign()) {
				menu.put("children", sqlserverMenuDao.getSonListMap(roleIds, privId));
			} else {
				menu.put("children", menuDao.getSonListMap(roleIds, privId));
			}
		}
		return menuList;
	}

	private List<Map<String, Object>> getRoleIds(String userId) {
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMenuDao.getRoleIds(userId);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMenuDao.getRoleIds(userId);
		}
		return menuDao.getRoleIds(userId);
	}

	private List<Map<String, Object>> getMenuIdList(String roleIds) {
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMenuDao.getMenuIdList(roleIds, ROOT_MENU_NAME);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMenuDao.getMenuIdList(roleIds, ROOT_MENU_NAME);
		}
		return menuDao.getMenuIdList(roleIds, ROOT_MENU_NAME);
	}

	/**
	 * 拼成 'a','b' 形式的id串
	 */
	private String joinIds(List<Map<String, Object>> rows, String key) {
		// For example, rows with ROLE_ID 3 and 7 give '3','7', and an empty row list gives an
		// empty string, which callers treat as nothing found. A missing key is appended as 'null'.
		StringBuffer ids = new StringBuffer();
		for (Map<String, Object> row : rows) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append("'").append(row.get(key)).append("'");
		}
		return ids.toString();
	}
}
