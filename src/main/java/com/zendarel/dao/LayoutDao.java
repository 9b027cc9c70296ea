package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface LayoutDao {
	
	List<Map<String,Object>> LayoutData(String id) throws Exception;
	
	List<Map<String,Object>> GetColserveridTime(String id) throws Exception;
	
	List<Map<String,Object>> GetStatusInfo(String status,String group) throws Exception;
	
	List<Map<String,Object>> GetLayoutBTime(String time,String pipe) throws Exception;
	
	List<Map<String,Object>> getMtGroupByMtid(String mtId) throws Exception;
}
