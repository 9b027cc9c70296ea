/*
 * Produces machine-tool rate figures, plus raw run and status rows, for a comma-separated set of
 * resources over a time range. The rates cover running, start-up, total start-up, utilization,
 * total utilization and faults. Each rate method splits the resource ids, picks a DAO in the order
 * MySQL, then SQL Server, then default, and wraps the rows with ResultMapMachineRate.getResultMap.
 * Only the default datasource also loads efficiency ranges for effiType and passes them as a
 * second argument, so effiType has no effect on the other two. The custom-data methods return rows
 * unwrapped and fill in a whole-day range when no end date is given.
 */
package com.zendarel.bll;

import com.zendarel.common.ResultMapMachineRate;
import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MachineToolRateDao;
import com.zendarel.mysqldao.MySqlMachineToolRateDao;
import com.zendarel.sqlserverdao.SqlServerMachineToolRateDao;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MachineToolRateService {

	@Autowired
	private MachineToolRateDao machineToolRateDao;

	@Autowired
	private MySqlMachineToolRateDao mySqlMachineToolRateDao;

	@Autowired
	private SqlServerMachineToolRateDao sqlServerMachineToolRateDao;

	/**
	 * A blank resourceId yields a null id array, which every DAO receives unchanged. "m1,m2"
	 * becomes {"m1","m2"}; split does not trim surrounding spaces.
	 */
	public Map<String, Object> selectMachineRunData(String resourceId, String startDate, String endDate,
			String effiType) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}
		
		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectMachineRunData(resourceIdsArray, startDate,
					endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectMachineRunData(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> listMap = machineToolRateDao.selectMachineRunData(resourceIdsArray, startDate,
					endDate);
			// Efficiency bands for effiType go to the two-argument getResultMap together with the
			// run rows; the MySQL and SQL Server branches skip this lookup.
			List<Map<String, Object>> effiTypeList = machineToolRateDao.selectEffiRangeByType(effiType);
			return ResultMapMachineRate.getResultMap(listMap, effiTypeList);
		}
	}

	/**
	 * With an end date, the given range is used as is. Without one, startDate must be non-null,
	 * because it is split to get its date part.
	 */
	public List<Map<String, Object>> selectRunRateCustomData(String resourceIds, String startDate, String endDate) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceIds)) {
			resourceIdsArray = resourceIds.split(",");
		}
		if (StringUtils.isNotBlank(endDate)) {
			if (DatasourceSign.getMySqlDatasourceSign()) {
				return mySqlMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			} else if (DatasourceSign.getSqlServerDatasourceSign()) {
				return sqlServerMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			} else {
				return machineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			}
		} else {
			// No end date: cover the whole day of startDate
			startDate = startDate.split(" ")[0] + " 00:00:00";
			// endDate is built from the already rewritten startDate. For example, "D 14:30:00"
			// first becomes "D 00:00:00", and endDate then becomes "D 23:59:59". A startDate with
			// no space keeps its whole text as the date part.
			endDate = startDate.split(" ")[0] + " 23:59:59";

			// Separate if statements replace the else-if chain here, but the checks run in the
			// same order, so the DAO chosen matches the branch above.
			if (DatasourceSign.getMySqlDatasourceSign()) {
				return mySqlMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			}
			if (DatasourceSign.getSqlServerDatasourceSign()) {
				return sqlServerMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			}
			return machineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
		}

	}

	/**
	 * Unlike the other rate methods, this one takes no effiType, and every branch, including the
	 * default, uses the one-argument getResultMap.
	 */
	public Map<String, Object> selectStartingUpRate(String resourceId, String startDate, String endDate) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}

		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectStartingUpRate(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectStartingUpRate(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> listMap = machineToolRateDao.selectStartingUpRate(resourceIdsArray, startDate,
					endDate);
			return ResultMapMachineRate.getResultMap(listMap);
		}
	}

	/**
	 * Same shape as selectMachineRunData: effiType matters only when neither MySQL nor SQL Server
	 * is selected.
	 */
	public Map<String, Object> selectTotalStartingUpRate(String resourceId, String startDate, String endDate,
			String effiType) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}

		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectTotalStartingUpRate(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectTotalStartingUpRate(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> mapList = machineToolRateDao.selectTotalStartingUpRate(resourceIdsArray,
					startDate, endDate);
			List<Map<String, Object>> effiTypeList = machineToolRateDao.selectEffiRangeByType(effiType);
			return ResultMapMachineRate.getResultMap(mapList, effiTypeList);
		}
	}

	/**
	 * On the default datasource, the efficiency bands for effiType are loaded by a second DAO call
	 * after the utilization rows and passed along with them.
	 */
	public Map<String, Object> selectTotalUtilization(String resourceId, String startDate, String endDate,
			String effiType) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}

		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectTotalUtilization(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectTotalUtilization(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> listMap = machineToolRateDao.selectTotalUtilization(resourceIdsArray, startDate,
					endDate);
			List<Map<String, Object>> effiTypeList = machineToolRateDao.selectEffiRangeByType(effiType);
			return ResultMapMachineRate.getResultMap(listMap, effiTypeList);
		}
	}

	/**
	 * Per-period utilization, selected the same way as the total; the MySQL and SQL Server results
	 * carry no efficiency bands.
	 */
	public Map<String, Object> selectUtilization(String resourceId, String startDate, String endDate, String effiType) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}
		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectUtilization(resourceIdsArray, startDate,
					endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectUtilization(resourceIdsArray,
					startDate, endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> mapList = machineToolRateDao.selectUtilization(resourceIdsArray, startDate,
					endDate);
			List<Map<String, Object>> effiTypeList = machineToolRateDao.selectEffiRangeByType(effiType);
			return ResultMapMachineRate.getResultMap(mapList, effiTypeList);
		}
	}

	/**
	 * Fault rates follow the same pattern: a single query on MySQL or SQL Server, and a query plus
	 * an effiType band lookup on the default datasource.
	 */
	public Map<String, Object> selectFaultRate(String resourceId, String startDate, String endDate, String effiType) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}
		if (DatasourceSign.getMySqlDatasourceSign()) {
			List<Map<String, Object>> mapList = mySqlMachineToolRateDao.selectFaultRate(resourceIdsArray, startDate,
					endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			List<Map<String, Object>> mapList = sqlServerMachineToolRateDao.selectFaultRate(resourceIdsArray, startDate,
					endDate);
			return ResultMapMachineRate.getResultMap(mapList);
		} else {
			List<Map<String, Object>> mapList = machineToolRateDao.selectFaultRate(resourceIdsArray, startDate,
					endDate);
			List<Map<String, Object>> effiTypeList = machineToolRateDao.selectEffiRangeByType(effiType);
			return ResultMapMachineRate.getResultMap(mapList, effiTypeList);
		}
	}

	/**
	 * Applies the same day-filling rule as selectRunRateCustomData. The default datasource calls
	 * selectRunRateCustomDataForRate, while MySQL and SQL Server still call
	 * selectRunRateCustomData.
	 */
	public List<Map<String, Object>> selectRunRateCustomDataForRate(String resourceId, String startDate,
			String endDate) {
		String[] resourceIdsArray = null;
		if (StringUtils.isNotBlank(resourceId)) {
			resourceIdsArray = resourceId.split(",");
		}

		if (StringUtils.isNotBlank(endDate)) {
			if (DatasourceSign.getMySqlDatasourceSign()) {
				return mySqlMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			} else if (DatasourceSign.getSqlServerDatasourceSign()) {
				return sqlServerMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			} else {
				return machineToolRateDao.selectRunRateCustomDataForRate(resourceIdsArray, startDate, endDate);
			}
		} else {
			// No end date: cover the whole day of startDate
			startDate = startDate.split(" ")[0] + " 00:00:00";
			// Derived from the rewritten startDate, so both bounds fall on the same calendar day,
			// running from "D 00:00:00" to "D 23:59:59".
			endDate = startDate.split(" ")[0] + " 23:59:59";

			if (DatasourceSign.getMySqlDatasourceSign()) {
				return mySqlMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			}
			if (DatasourceSign.getSqlServerDatasourceSign()) {
				return sqlServerMachineToolRateDao.selectRunRateCustomData(resourceIdsArray, startDate, endDate);
			}
			return machineToolRateDao.selectRunRateCustomDataForRate(resourceIdsArray, startDate, endDate);
		}
	}

	/**
	 * 运行明细数据
	 */
	public List<Map<String, Object>> selectStatusData(String resourceId, String statusType, String startDate,
			String endDate, String operator, String whenLong, String singleMany) {
		// Always queries the default DAO whatever the datasource flags, and passes resourceId
		// whole rather than split on commas. singleMany is matched case-sensitively; any value
		// other than "single" or "many", including null, returns null.
		if ("single".equals(singleMany)) {
			List<Map<String, Object>> restListSingle = machineToolRateDao.selectStatusDataBySingle(resourceId,
					statusType, startDate, endDate, operator, whenLong);
			return restListSingle;
		}
		if ("many".equals(singleMany)) {
			List<Map<String, Object>> restListMany = machineToolRateDao.selectStatusDataByMany(resourceId, statusType,
					startDate, endDate, operator, whenLong);
			return restListMany;
		}
		return null;
	}
}
