/*
 * Declares process information reads over a time range, for matoIds or for one machine.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlProcessInfoDao{

	List<Map<String, Object>> getProcessInfo(String stime, String etime, String matoIds);

	List<Map<String, Object>> getProcessInfoById(String startTime, String endTime, String matoId);

}
