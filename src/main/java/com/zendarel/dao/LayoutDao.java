/*
 * Declares layout and machine-state queries that return rows as column-name maps. Every method
 * declares throws Exception, so callers must catch or propagate a checked exception.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface LayoutDao {
	
	List<Map<String,Object>> LayoutData(String layoutId) throws Exception;
	
	List<Map<String,Object>> GetColserveridTime(String mtid) throws Exception;
	
	List<Map<String,Object>> GetStatusInfo(String mtid,String status) throws Exception;
	
	List<Map<String,Object>> GetLayoutBTime(String sort_2,String sort_3) throws Exception;
	
	List<Map<String,Object>> getMtGroupByMtid(String mtId) throws Exception;
}
