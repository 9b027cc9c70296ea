/*
 * Supplies machine alarm data for tables and bar charts. Each query goes to the MySQL, SQL Server
 * or default DAO, chosen by the DatasourceSign flags. Table results are wrapped unchanged under
 * "resultTable"; bar results are rebuilt under "barResult" with camel-case keys.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MachineAlarmDataDao;
import com.zendarel.mysqldao.MySqlMachineAlarmDataDao;
import com.zendarel.sqlserverdao.SqlServerMachineAlarmDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MachineAlarmDataService {

	@Autowired
	private MachineAlarmDataDao machineAlarmDataDao;
	@Autowired
	private MySqlMachineAlarmDataDao mysqlMachineAlarmDataDao;
	@Autowired
	private SqlServerMachineAlarmDataDao sqlserverMachineAlarmDataDao;

	/**
	 * Returns a new map with the DAO list under "resultTable"; the list is not inspected, so a
	 * null list is stored as null.
	 */
	public Map<String, Object> getMachineAlarmData(String stime, String etime, String matoIds) {
		List<Map<String, Object>> listMap = null;
		Map<String,Object> resultMap = new HashMap<String,Object>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			listMap = mysqlMachineAlarmDataDao.getMachineAlarmData(stime, etime, matoIds);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			listMap = sqlserverMachineAlarmDataDao.getMachineAlarmData(stime, etime, matoIds);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}else{
			listMap = machineAlarmDataDao.getMachineAlarmData(stime, etime, matoIds);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}
		
		
	}

	
	/**
	 * Same wrapping as getMachineAlarmData, for one machine, with the type argument passed through
	 * to the DAO.
	 */
	public Map<String, Object> getMachineAlarmDataById(String matoId, String startTime, String endTime, String type) {
		List<Map<String, Object>> listMap = null;
		Map<String,Object> resultMap = new HashMap<String,Object>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			listMap = mysqlMachineAlarmDataDao.getMachineAlarmDataById(matoId, startTime, endTime, type);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			listMap = sqlserverMachineAlarmDataDao.getMachineAlarmDataById(matoId, startTime, endTime, type);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}else{
			listMap = machineAlarmDataDao.getMachineAlarmDataById(matoId, startTime, endTime,type);
			resultMap.put("resultTable", listMap);
			return resultMap;
		}
	}


	public Map<String, Object> getMachineAlarmBarData(String stime, String etime, String matoIds) {
		List<Map<String, Object>> listMap = null;
		if(DatasourceSign.getMySqlDatasourceSign()){
			listMap = mysqlMachineAlarmDataDao.getMachineAlarmBarData(stime, etime, matoIds);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			listMap = sqlserverMachineAlarmDataDao.getMachineAlarmBarData(stime, etime, matoIds);
		}else{
			listMap = machineAlarmDataDao.getMachineAlarmBarData(stime, etime, matoIds);
		}
		List<Map<String,Object>> barResult = new ArrayList<Map<String,Object>>();
		// Each DAO row is copied into a new map with renamed keys, e.g. MATO_ID becomes matoId.
		for(Map<String,Object> objectMap :listMap){
			Map<String,Object> barMap = new HashMap<String,Object>();
			String matoId = objectMap.get("MATO_ID").toString();
			String matoName = objectMap.get("MATO_NAME").toString();
			String matoCode = objectMap.get("MATO_CODE").toString();
			// TOTAL is parsed through its string form, so numeric or text columns both work, e.g.
			// "12" gives 12.0.
			Double total = new Double(objectMap.get("TOTAL").toString());
			barMap.put("matoId", matoId);
			barMap.put("matoName", matoName);
			barMap.put("matoCode", matoCode);
			barMap.put("total", total);
			barResult.add(barMap);
		}
		
		Map<String,Object> resultMap = new HashMap<String,Object>();
		resultMap.put("barResult", barResult);
		return resultMap;
	}

}
