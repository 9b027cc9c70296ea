/*
 * Declares menu lookups: a user's role IDs, menu IDs under a root name, child menus of a parent,
 * and menu JSON rows.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMenuDao{


	List<Map<String, Object>> getMenuJson(String menuIds);

	List<Map<String, Object>> getSonListMap(String roleIds, String parentid);

	List<Map<String, Object>> getRoleIds(String userId);

	List<Map<String, Object>> getMenuIdList(String roleIds, String rootName);

	
}
