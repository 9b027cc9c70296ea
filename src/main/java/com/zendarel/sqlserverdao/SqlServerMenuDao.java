package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Menu queries for building a user's menu tree. Role ids and menu ids are each passed as a single
 * String. Note the argument order: getSonListMap takes roleIds before rootId, and getMenuIdList
 * takes roleIds before rootName.
 */
public interface SqlServerMenuDao {
	/**
	  * Description：获取父级子集
	  *
	  * @param menuIds 菜单id
	  *
	  * @return menu_id::菜单id
	  * @return menu_name::菜单名称
	  * @return menu_seq::菜单排序
	  * @return menu_page_url::页面路径
	  * @return id::权限id
	  * @return isparent::是否父级
	  */
	List<Map<String, Object>> getMenuJson(String menuIds);

	/**
	  * Description：获取子集
	  *
	  * @param rootId 菜单id
	  * @param roleIds 角色id
	  *
	  * @return menu_id::菜单id
	  * @return menu_name::菜单名字
	  * @return menu_parent_id::父级id
	  * @return menu_seq::菜单位置
	  * @return menu_page_url::页面路径
	  * @return id::权限id
	  */
	List<Map<String, Object>> getSonListMap(String roleIds, String rootId);
	
	/**
	  * Description：根据user_id查询role_id
	  *
	  * @param userId user_id
	  *
	  * @return role_id::role-id
	  */
	List<Map<String, Object>> getRoleIds(String userId);

	/**
	  * Description：根据role_id,menu_parent_id查询id,menu_id
	  *
	  * @param roleIds role_id
	  * @param rootName 根菜单名
	  *
	  * @return id::权限id
	  * @return menu_id::菜单id
	  */
	List<Map<String, Object>> getMenuIdList(String roleIds, String rootName);


}
