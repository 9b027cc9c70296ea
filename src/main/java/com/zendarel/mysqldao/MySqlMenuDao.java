package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMenuDao{


	List<Map<String, Object>> getMenuJson(String user);

	List<Map<String, Object>> getSonListMap(String roleId, String parentid);

	List<Map<String, Object>> getRoleIds(String user);

	List<Map<String, Object>> getMenuIdList(String user, String pMenuId);

	
}
