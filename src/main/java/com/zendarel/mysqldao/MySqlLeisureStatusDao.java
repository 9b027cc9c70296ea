/*
 * Declares reads of leisure status, status definitions and original data, filtered by matoIds and
 * times.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlLeisureStatusDao{


	List<Map<String, Object>> getLeisureStatusInfo(String matoIds);

	List<Map<String, Object>> getStatusInfo();

	List<Map<String, Object>> getOriginalDataMap(String matoIds,String startTime, String endTime);

}
