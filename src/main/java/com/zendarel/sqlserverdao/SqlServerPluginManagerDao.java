package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

public interface SqlServerPluginManagerDao {

	List<Map<String,Object>> getTableData() throws Exception;

	List<Map<String,Object>> getDataByParam(String paramName, String paramValue) throws Exception;

	<T> void deleteObject(Object... objs) throws Exception;

	void saveData(String id, String paramValue, String remark) throws Exception;

}
