/*
 * Declares reads for the dynamic table: its column configuration rows, and its data filtered by
 * resource IDs and dates.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlCustomTableDataDao{

	/**
	 * 需要动态展示表哪些表头
	 * @return
	 */
	List<Map<String, Object>> selectTableColumns();
	/**
	 * 需要动态展示表的数据
	 * @return
	 */
	List<Map<String, Object>> selectTableData(String[] resourceIdsArray,String startDate, String endDate);

	
}
