package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlLeisureStatusDao{


	List<Map<String, Object>> getLeisureStatusInfo(String query);

	List<Map<String, Object>> getStatusInfo();

	List<Map<String, Object>> getOriginalDataMap(String mtName,String query, String status);

}
