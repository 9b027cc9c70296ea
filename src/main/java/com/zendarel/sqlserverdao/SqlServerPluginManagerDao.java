/*
 * Declares data access for file records: list all, find by file name and path, save with a user
 * id, and delete by varargs.
 */
package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

public interface SqlServerPluginManagerDao {

	List<Map<String,Object>> getTableData() throws Exception;

	List<Map<String,Object>> getDataByParam(String fileName, String filePath) throws Exception;

	void deleteObject(Object... objs) throws Exception;

	void saveData(String fileName, String filePath, String userid) throws Exception;

}
