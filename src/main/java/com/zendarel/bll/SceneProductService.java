/*
 * Reads lookup lists (products, groups, machines, workers and the current user) and records
 * production and quality entries. Each call is routed to the MySQL DAO, the SQL Server DAO or the
 * default DAO according to DatasourceSign, checked in that order.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.SceneProductDao;
import com.zendarel.mysqldao.MySqlSceneProductDao;
import com.zendarel.sqlserverdao.SqlServerSceneProductDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sceneProductService")
public class SceneProductService {
	
	@Autowired SceneProductDao sceneProductDao;
	@Autowired MySqlSceneProductDao mysqlSceneProductDao;
	@Autowired SqlServerSceneProductDao sqlserverSceneProductDao;
	
	/**
	 * Like the other getters, this returns the DAO rows unchanged.
	 */
	public List<Map<String, Object>> getProduct() throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlSceneProductDao.getProduct();
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverSceneProductDao.getProduct();
		}else {
			list = sceneProductDao.getProduct();
		}
		return list;
	}
	
	public List<Map<String, Object>> getGroup() throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlSceneProductDao.getGroup();
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverSceneProductDao.getGroup();
		}else {
			list = sceneProductDao.getGroup();
		}
		return list;
	}
	
	public List<Map<String, Object>> getMachine() throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlSceneProductDao.getMachine();
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverSceneProductDao.getMachine();
		}else {
			list = sceneProductDao.getMachine();
		}
		return list;
	}
	
	public List<Map<String, Object>> getWorker() throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlSceneProductDao.getWorker();
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverSceneProductDao.getWorker();
		}else {
			list = sceneProductDao.getWorker();
		}
		return list;
	}
	
	/**
	 * Looks up the user whose id is the session's privId attribute. A session without that
	 * attribute fails before any query runs.
	 */
	public List<Map<String, Object>> getUserOnline(HttpSession session) throws Exception {
		String id = session.getAttribute("privId").toString();
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlSceneProductDao.getUserById(id);
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverSceneProductDao.getUserById(id);
		}else {
			list = sceneProductDao.getUserById(id);
		}
		return list;
	}
	
	/**
	 * mtid is a comma-separated id list. One production entry is saved per id, with the other
	 * values shared, so "4,9" makes two saveProduct calls.
	 */
	public void saveProduct(String production, Date itime, String mtid, String mclass, String worker) throws Exception {
		
		String[] mtidArr = mtid.split(",");
		for (String matoId : mtidArr) {
			if(DatasourceSign.getMySqlDatasourceSign()) {
				mysqlSceneProductDao.saveProduct(production, itime, matoId, mclass, worker);
			}else if(DatasourceSign.getSqlServerDatasourceSign()) {
				sqlserverSceneProductDao.saveProduct(production, itime, matoId, mclass, worker);
			}else {
				sceneProductDao.saveProduct(production, itime, matoId, mclass, worker);
			}
		}
	}
	
	/**
	 * This overload takes defect fields and saves one quality entry through saveQuality. Unlike
	 * the other overload, it passes mtid unsplit.
	 */
	public void saveProduct(String defectnum, String defectcode, Date itime, String mtid, String mclass, String worker) throws Exception {
		
		if(DatasourceSign.getMySqlDatasourceSign()) {
			mysqlSceneProductDao.saveQuality(defectnum, defectcode, itime, mtid, mclass, worker);
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			sqlserverSceneProductDao.saveQuality(defectnum, defectcode, itime, mtid, mclass, worker);
		}else {
			sceneProductDao.saveQuality(defectnum, defectcode, itime, mtid, mclass, worker);
		}
	}
}
