/*
 * Declares two process queries. Both take start and end time strings first, then either several
 * ids as one string or a single id.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface ProcessInfoDao {
	List<Map<String,Object>> getProcessInfo(String stime, String etime, String matoIds);
	List<Map<String,Object>> getProcessInfoById(String startTime, String endTime, String matoId);
}
