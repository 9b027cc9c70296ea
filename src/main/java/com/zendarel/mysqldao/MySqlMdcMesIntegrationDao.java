/*
 * Declares one parameterless read, getMdcMesTimeIntegration, returning column-name maps.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlMdcMesIntegrationDao{

	List<Map<String, Object>> getMdcMesTimeIntegration();

}
