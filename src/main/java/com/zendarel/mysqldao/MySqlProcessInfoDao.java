package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlProcessInfoDao{

	List<Map<String, Object>> getProcessInfo(String mtgroupId, String startDate, String endDate);

	List<Map<String, Object>> getProcessInfoById(String resourceCode, String mtgroupId, String startDate);

}
