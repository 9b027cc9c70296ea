package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

public interface SqlServerMenuDao {
	/**
	  * Description：获取父级子集
	  *
	  * @param roleId 角色id
	  *
	  * @return menu_id::菜单id
	  * @return menu_name::菜单名称
	  * @return menu_seq::菜单排序
	  * @return menu_page_url::页面路径
	  * @return id::权限id
	  * @return isparent::是否父级
	  */
	List<Map<String, Object>> getMenuJson(String roleId);

	/**
	  * Description：获取子集
	  *
	  * @param rootId 菜单id
	  * @param roleId 角色id
	  *
	  * @return menu_id::菜单id
	  * @return menu_name::菜单名字
	  * @return menu_parent_id::父级id
	  * @return menu_seq::菜单位置
	  * @return menu_page_url::页面路径
	  * @return id::权限id
	  */
	List<Map<String, Object>> getSonListMap(String roleId, String rootId);
	
	/**
	  * Description：根据user_id查询role_id
	  *
	  * @param user_id user_id
	  *
	  * @return role_id::role-id
	  */
	List<Map<String, Object>> getRoleIds(String user_id);

	/**
	  * Description：根据role_id,menu_parent_id查询id,menu_id
	  *
	  * @param role_id role_id
	  * @param outlook parent_id
	  *
	  * @return id::权限id
	  * @return menu_id::菜单id
	  */
	List<Map<String, Object>> getMenuIdList(String role_id, String outlook);


}
