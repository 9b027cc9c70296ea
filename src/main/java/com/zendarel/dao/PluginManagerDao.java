/*
 * Declares plugin-record listing, lookup by file name and path, saving with a user id, and a
 * varargs delete. Every method declares throws Exception.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface PluginManagerDao {

	List<Map<String, Object>> getTableData() throws Exception;

	List<Map<String, Object>> getDataByParam(String fileName, String filePath) throws Exception;

	void saveData(String fileName, String filePath, String userid) throws Exception;

	void deleteObject(Object... obj) throws Exception;
}
