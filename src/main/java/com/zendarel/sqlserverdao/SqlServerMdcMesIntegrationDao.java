/*
 * Declares a single query returning rows as maps keyed by column name.
 */
package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

public interface SqlServerMdcMesIntegrationDao {

	List<Map<String, Object>> getMdcMesTimeIntegration();
}
