package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MenuDao {
	List<Map<String,Object>> getMenuJson(String menuId);
	List<Map<String,Object>> getSonListMap(String id, String id2);
	List<Map<String,Object>> getRoleIds(String menuId);
	List<Map<String,Object>> getMenuIdList(String menuId, String id2);
}
