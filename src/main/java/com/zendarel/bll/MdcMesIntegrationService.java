/*
 * Fetches MES time-integration rows from whichever database DatasourceSign selects and wraps them
 * under a single "data" key for the caller.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MdcMesIntegrationDao;
import com.zendarel.mysqldao.MySqlMdcMesIntegrationDao;
import com.zendarel.sqlserverdao.SqlServerMdcMesIntegrationDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MdcMesIntegrationService {

	@Autowired
	private MdcMesIntegrationDao mdcMesIntegrationDao;
	@Autowired
	private MySqlMdcMesIntegrationDao mySqlMdcMesIntegrationDao;
	@Autowired
	private SqlServerMdcMesIntegrationDao sqlserverMdcMesIntegrationDao;

	/**
	 * MES数据集成给MDCDSS的数据
	 * @return
	 */
	public Map<String, Object> getMdcMesTimeIntegration() {
		List<Map<String, Object>> list = null;
		// MySQL is checked before SQL Server, and the default MdcMesIntegrationDao is used when
		// neither flag is set, so exactly one DAO is queried per call.
		if (DatasourceSign.getMySqlDatasourceSign()) {
			list = mySqlMdcMesIntegrationDao.getMdcMesTimeIntegration();
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverMdcMesIntegrationDao.getMdcMesTimeIntegration();
		} else {
			list = mdcMesIntegrationDao.getMdcMesTimeIntegration();
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// The list is stored as returned, so if the DAO returns null, "data" maps to null rather
		// than to an empty list.
		result.put("data", list);
		return result;
	}
}
