/*
 * Looks up machine tools, their live state and the state types, and records, lists and deletes
 * manually entered makeup state periods for a tool. Every method picks one of three DAOs in the
 * same order: MySQL if its flag is set, else SQL Server if its flag is set, else the default DAO.
 * Reads return the DAO's lists of column-name maps unchanged. Writes become a boolean or a
 * CODE/MESSAGE map.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.MachineToolInfoDao;
import com.zendarel.mysqldao.MySqlMachineToolInfoDao;
import com.zendarel.sqlserverdao.SqlServerMachineToolInfoDao;
import com.zendarel.util.BaseDomain;
import com.zendarel.util.ConvertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MachineToolInfoService {

	/**
	 * This is the fallback DAO, used when neither datasource flag is set. It is also the only DAO
	 * here that checks for duplicate makeup states.
	 */
	@Autowired
	private MachineToolInfoDao machineToolInfoDao;
	
	@Autowired
	private SqlServerMachineToolInfoDao sqlserverMachineToolInfoDao;
	
	@Autowired
	private MySqlMachineToolInfoDao mySqlMachineToolInfoDao;
	
	public List<Map<String, Object>> getMachineToolRealTimeState(String matoId) {
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMachineToolInfoDao.getMachineToolRealTimeState(matoId);
		}
		
		if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMachineToolInfoDao.getMachineToolRealTimeState(matoId);
		}
		
		return machineToolInfoDao.getMachineToolRealTimeState(matoId);
	}
	
	public List<Map<String, Object>> selectListMachineTool(String userId) {
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMachineToolInfoDao.selectListMachineTool(userId);
		}
		
		if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMachineToolInfoDao.selectListMachineTool(userId);
		}
		
		return machineToolInfoDao.selectListMachineTool(userId);
	}

	/**
	 * Returns a map whose CODE is SUCCESS or FAIL with a matching MESSAGE. It returns null when
	 * anything throws, for example when startDate or endDate is null, so callers must handle both
	 * outcomes. The duplicate-period check runs only on the default datasource; the MySQL and SQL
	 * Server paths insert directly.
	 */
	public Map<String,String> addMakeupState(String matoId,String itemId,String startDate,String endDate,String makeupState) {
		try {
			Map<String,String> restMap = new HashMap<String,String>();
			Long id = BaseDomain.createId();
			// Dashes are swapped for slashes before the seconds between the two times are
			// computed, so "yyyy-MM-dd HH:mm:ss" arrives as "yyyy/MM/dd HH:mm:ss". The stored
			// start and end dates keep their original dashes.
			Long duration = ConvertUtil.getbetween_seconds(startDate.replace("-", "/"), endDate.replace("-", "/"));
			
			if (DatasourceSign.getMySqlDatasourceSign()) {
				int i = mySqlMachineToolInfoDao.addMakeupState(id, matoId, itemId, startDate, endDate, makeupState, duration);
				if (i > 0) {
					restMap.put("CODE", "SUCCESS");
					restMap.put("MESSAGE", "补录成功!");
					return restMap;
				}else {
					restMap.put("CODE", "FAIL");
					restMap.put("MESSAGE", "补录失败!");
					return restMap;
				}
				
			}
			
			if (DatasourceSign.getSqlServerDatasourceSign()) {
				int i = sqlserverMachineToolInfoDao.addMakeupState(id, matoId, itemId, startDate, endDate, makeupState, duration);
				if (i > 0) {
					restMap.put("CODE", "SUCCESS");
					restMap.put("MESSAGE", "补录成功!");
					return restMap;
				}else {
					restMap.put("CODE", "FAIL");
					restMap.put("MESSAGE", "补录失败!");
					return restMap;
				}
			}
			
			// An existing row for the same tool, item, period and state makes the call FAIL
			// without inserting anything.
			List<Map<String, Object>> isExistenceMakeupState = machineToolInfoDao.selectIsExistenceMakeupState(matoId, itemId, startDate, endDate, makeupState, duration);
			if (isExistenceMakeupState.size() > 0) {
				restMap.put("CODE", "FAIL");
				restMap.put("MESSAGE", "该时间段已存在相同补录状态!");
				return restMap;
			}
			int i = machineToolInfoDao.addMakeupState(id, matoId, itemId, startDate, endDate, makeupState, duration);
			if (i > 0) {
				restMap.put("CODE", "SUCCESS");
				restMap.put("MESSAGE", "补录成功!");
				return restMap;
			}else {
				restMap.put("CODE", "FAIL");
				restMap.put("MESSAGE", "补录失败!");
				return restMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<Map<String, Object>> selectListStateInfo() {
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMachineToolInfoDao.selectListStateInfo();
		}
		
		if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMachineToolInfoDao.selectListStateInfo();
		}
		return machineToolInfoDao.selectListStateInfo();
	}


	public List<Map<String, Object>> selectListMakeupStateData(String matoId,String itemId,String startDate,String endDate){
		if (DatasourceSign.getMySqlDatasourceSign()) {
			return mySqlMachineToolInfoDao.selectListMakeupStateData(matoId, itemId, startDate, endDate);
		}
		
		if (DatasourceSign.getSqlServerDatasourceSign()) {
			return sqlserverMachineToolInfoDao.selectListMakeupStateData(matoId, itemId, startDate, endDate);
		}
		
		return machineToolInfoDao.selectListMakeupStateData(matoId, itemId, startDate, endDate);
	}

	/**
	 * Uses the same MySQL, SQL Server, default order as the readers. Returns true only when at
	 * least one row was deleted.
	 */
	public Boolean deleteMakeupState(String stateId) {
		int i = 0;
		if (DatasourceSign.getMySqlDatasourceSign()) {
			i = mySqlMachineToolInfoDao.deleteMakeupState(stateId);
		}else 
			if (DatasourceSign.getSqlServerDatasourceSign()) {
			i = sqlserverMachineToolInfoDao.deleteMakeupState(stateId);
		}else {
			i = machineToolInfoDao.deleteMakeupState(stateId);
		}
		if (i > 0) {
			return true;
		}else {
			return false;
		}
	}
	
}
