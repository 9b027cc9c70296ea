/*
 * Fetches per-item process totals for a time range and a set of ids from the active datasource.
 * The MySQL DAO is checked first, then SQL Server, then the default DAO. The rows are reshaped
 * into bar-chart entries and returned alongside the raw rows.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.ProcessInfoDao;
import com.zendarel.mysqldao.MySqlProcessInfoDao;
import com.zendarel.sqlserverdao.SqlServerProcessInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessInfoService {
	@Autowired
	private ProcessInfoDao processInfoDao;
	@Autowired
	private MySqlProcessInfoDao mysqlProcessInfoDao;
	@Autowired
	private SqlServerProcessInfoDao sqlserverProcessInfoDao;

	
	/**
	 * Returns a map with two keys. barResult holds one entry per row with matoId, matoName,
	 * matoCode and a numeric total. resultTable holds the DAO rows themselves. Each row needs
	 * non-null MATO_ID, MATO_NAME and MATO_CODE, or toString throws.
	 */
	public Map<String, Object> getProcessInfo(String stime, String etime, String matoIds) {
		List<Map<String, Object>> listMap = null;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			listMap = mysqlProcessInfoDao.getProcessInfo(stime, etime, matoIds);
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			listMap = sqlserverProcessInfoDao.getProcessInfo(stime, etime, matoIds);
		}else {
			listMap = processInfoDao.getProcessInfo(stime, etime, matoIds);
		}
		List<Map<String, Object>> barResult = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> objectMap : listMap) {
			Map<String, Object> barMap = new HashMap<String, Object>();
			String matoId = objectMap.get("MATO_ID").toString();
			String matoName = objectMap.get("MATO_NAME").toString();
			String matoCode = objectMap.get("MATO_CODE").toString();
			Double total = null;
			// A null or empty TOTAL becomes 0.0. Otherwise its text is parsed, so "12.5" gives
			// 12.5, and non-numeric text throws NumberFormatException.
			if(objectMap.get("TOTAL") != null && !"".equals(objectMap.get("TOTAL"))) {
				total = new Double(objectMap.get("TOTAL").toString());
			}else {
				total = 0.0;
			}
			barMap.put("matoId", matoId); 
			barMap.put("matoName", matoName);
			barMap.put("matoCode", matoCode);
			barMap.put("total", total);
			barResult.add(barMap);
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("barResult", barResult);
		resultMap.put("resultTable", listMap);
		return resultMap;
	}

	/**根据工位编码查询工位信息
	 * @param startTime
	 * @param endTime
	 * @param matoId
	 */
	public Map<String, Object> getProcessInfoById(String startTime,String endTime,String matoId) {
		// No reshaping here: the rows are returned only under resultTable, matching the key used
		// by getProcessInfo.
		List<Map<String, Object>> listMap = null;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			listMap = mysqlProcessInfoDao.getProcessInfoById(startTime, endTime, matoId);
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			listMap = sqlserverProcessInfoDao.getProcessInfoById(startTime, endTime, matoId);
		}else {
			listMap = processInfoDao.getProcessInfoById(startTime, endTime, matoId);
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("resultTable", listMap);
		return resultMap;
	}
}
