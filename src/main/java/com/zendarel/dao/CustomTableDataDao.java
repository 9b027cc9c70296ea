/*
 * Declares two row queries; the second filters by a resource-id array and start and end dates
 * passed as strings.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface CustomTableDataDao {
	List<Map<String, Object>> selectTableColumns();

	List<Map<String, Object>> selectTableData(String[] resourceIdsArray, String startDate, String endDate);
}
