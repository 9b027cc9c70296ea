package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface PluginManagerDao {

	List<Map<String, Object>> getTableData() throws Exception;

	List<Map<String, Object>> getDataByParam(String parainfo, String oracleLike) throws Exception;

	void saveData(String id, String name, String url) throws Exception;

	<T> void deleteObject(Object... obj) throws Exception;
}
