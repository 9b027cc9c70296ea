/*
 * Declares one parameterless query that returns rows as column-name maps.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface MdcMesIntegrationDao {
	List<Map<String, Object>> getMdcMesTimeIntegration();
}
