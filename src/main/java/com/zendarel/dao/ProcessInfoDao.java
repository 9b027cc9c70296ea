package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface ProcessInfoDao {
	List<Map<String,Object>> getProcessInfo(String typeId, String startTime, String endTime);
	List<Map<String,Object>> getProcessInfoById(String id, String startTime, String endTime);
}
