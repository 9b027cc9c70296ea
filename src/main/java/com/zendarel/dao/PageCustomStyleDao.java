/*
 * Declares one query for style rows filtered by a type string.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface PageCustomStyleDao {
	List<Map<String, Object>> getEfficiencyIntervalStyleData(String type);
}
