package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Reads idle-type states, the full equipment state list, and raw state data for machines over a
 * time span.
 */
public interface SqlServerLeisureStatusDao {

	/**
	  * Description：取出类型为休闲的数据
	  *
	  * @return STATE_1 状态名
	  * @return ID 状态ID
	  */
	List<Map<String, Object>> getLeisureStatusInfo(String matoIds);
	
	/**
	  * Description：取出可视化建立设备状态表数据
	  *
	  * @return STATE_1 状态名
	  * @return ID 状态ID
	  */
	List<Map<String, Object>> getStatusInfo();
	
	
	
	/**
	  * Description：按时间段和机床id查询原始数据
	  */
	List<Map<String, Object>> getOriginalDataMap(String matoIds,
			String startTime,
			String endTime);
}
