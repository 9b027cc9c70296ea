package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Reads the column headers of a custom table and its data for the given machine ids over a date
 * range.
 */
public interface SqlServerCustomTableDataDao {

	/**
	 * 
	 * Description:查询表表头和字段名
	 *
	 */
	List<Map<String, Object>> selectTableColumns();

	/**
	 * Description:查询表数据
	 *
	 * @param resourceIdsArray 机床id
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 */
	List<Map<String, Object>> selectTableData(String[] resourceIdsArray, String startDate, String endDate);
}
