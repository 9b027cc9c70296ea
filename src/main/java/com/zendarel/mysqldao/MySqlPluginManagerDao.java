/*
 * Declares storage for plugin file records keyed by file name and path: list all, filter, save
 * with a user ID, and delete. Every method may throw Exception.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlPluginManagerDao {

	
	/**查询全部*/
	List<Map<String, Object>> getTableData() throws Exception;

	/**可以多个条件查询*/
	List<Map<String, Object>> getDataByParam(String fileName, String filePath) throws Exception;

	/**保存数据*/
	void saveData(String fileName, String filePath, String userid) throws Exception;

	/**删除数据*/
	void deleteObject(Object... objects) throws Exception;

	
}
