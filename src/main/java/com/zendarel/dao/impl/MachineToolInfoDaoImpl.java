/*
 * Queries and maintains machine tool state data: live status values, the machines linked to a
 * user, the state code catalogue, and manual "makeup" status intervals in MDC_STATUS_DURATION. The
 * interval listings join each row to the state catalogue by code and to the machine table. They
 * add optional filters, collecting bind values in placeholder order. The insert and delete methods
 * each work on a single interval row.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.MachineToolInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MachineToolInfoDaoImpl implements MachineToolInfoDao{
	
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getMachineToolRealTimeState(String matoId) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Only data items named 'status' are read, and rows with no machine in T_EQUI_MACHINETOOL
		// are dropped by the join. A blank matoId returns every machine.
		sql.append("SELECT\n" + 
				"	mrt.RESOURCEID,\n" + 
				"	mrt.VALUE ITEMVALUE,tem.MATO_NAME\n" + 
				"	\n" + 
				"FROM\n" + 
				"	MDC_REAL_TIME_DATA mrt ,\n" + 
				"	T_EQUI_MACHINETOOL tem\n" + 
				"WHERE\n" + 
				"	tem.MATO_ID=mrt.RESOURCEID AND \n" + 
				"	ITEMID in ( SELECT ID FROM MDC_DATAITEM_DEFINITION mdd WHERE mdd.NAME = 'status' ) ");
		if(StringUtils.isNotBlank(matoId)) {
			sql.append("AND mrt.RESOURCEID=?");
			params.add(matoId);
		}
		// A failure is printed and returned as null rather than as an empty list.
		try {
			return jdbcTemplate.queryForList(sql.toString(), params.toArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<Map<String, Object>> selectListMachineTool(String userId) {
		// Only relationships with STATUS 2 and a positive machine id come back. Because the WHERE
		// tests temt columns, relationship rows with no machine are also discarded despite the
		// left join.
		String sql = "SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE FROM MDC_USER_MACHINE_RELATIONSHIP mumr  LEFT JOIN T_EQUI_MACHINETOOL temt  ON temt.MATO_ID=mumr.MACHINEGROUP_ID WHERE mumr.STATUS=2 and temt.mato_id>0  AND USER_ID=?";
		try {
			 List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, userId);
			return maps;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int addMakeupState(Long id,String matoId, String itemId, String startDate, String endDate, String makeupState, Long duration) {
		// Start and end are text in year-month-day hour:minute:second form for to_date.
		// makeupState binds to VALUE, and duration is stored as given rather than derived from the
		// two times.
		String sql = "INSERT into MDC_STATUS_DURATION (ID,RESOURCEID,ITEMID,VALUE,STIME,ETIME,DURATION) VALUES(?,?,?,?,to_date(?,'yyyy-MM-dd hh24:mi:ss'),to_date(?,'yyyy-MM-dd hh24:mi:ss'),?)";
		return jdbcTemplate.update(sql, id, matoId, itemId, makeupState, startDate, endDate, duration);
	}

	@Override
	public List<Map<String, Object>> selectListStateInfo() {
		String sql = "SELECT mst.ST_CODE,mst.ST_NAME,mst.COLOR FROM MDC_SETMTSTATEDETAIL mst";
		return jdbcTemplate.queryForList(sql);
	}

	@Override
	public List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		
		sql.append("SELECT\n" + 
				"	temt.MATO_CODE, msd.ID,\n" + 
				"	msd.RESOURCEID,\n" + 
				"	msd.ITEMID,\n" + 
				"	msd.VALUE,\n" + 
				"	msd.STIME,\n" + 
				"	msd.ETIME,\n" + 
				"	msd.DURATION ,\n" + 
				"	mst.ID STATEID,\n" + 
				"	mst.ST_NAME,\n" + 
				"	mst.ST_CODE,\n" + 
				"	mst.COLOR\n" + 
				"FROM\n" + 
				" MDC_STATUS_DURATION msd ,\n" + 
				"	 MDC_SETMTSTATEDETAIL mst , T_EQUI_MACHINETOOL temt \n" + 
				"	WHERE msd.value=mst.ST_CODE  AND temt.MATO_ID = msd.RESOURCEID");
		
		if(StringUtils.isNotBlank(matoId)) {
			sql.append("  AND msd.RESOURCEID =?");
			params.add(matoId);
		}
		
		// This is an overlap test: an interval is kept when it starts no later than endDate and
		// ends no earlier than startDate, so intervals only partly inside the range are included.
		if(StringUtils.isNotBlank(endDate)) {
			sql.append("  AND  msd.STIME  < = to_date(?,'yyyy-MM-dd hh24:mi:ss')");
			params.add(endDate);
		}
		
		if(StringUtils.isNotBlank(startDate)) {
			sql.append("  AND msd.ETIME  >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
			params.add(startDate);
		}
		
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}

	@Override
	public int deleteMakeupState(String stateId) {
		String sql = "DELETE FROM MDC_STATUS_DURATION WHERE ID =?";
		return jdbcTemplate.update(sql, stateId);
	}

	/**
	 * Unlike selectListMakeupStateData, returns only intervals whose start lies between startDate
	 * and endDate. itemId, makeupState and duration take no part in the query.
	 */
	@Override
	public List<Map<String, Object>> selectIsExistenceMakeupState(String matoId, String itemId, String startDate, String endDate,
			String makeupState, Long duration) {
		
			StringBuffer sql = new StringBuffer();
			List<Object> params = new ArrayList<>();
			
			sql.append("SELECT\n" + 
					"	temt.MATO_CODE, msd.ID,\n" + 
					"	msd.RESOURCEID,\n" + 
					"	msd.ITEMID,\n" + 
					"	msd.VALUE,\n" + 
					"	msd.STIME,\n" + 
					"	msd.ETIME,\n" + 
					"	msd.DURATION ,\n" + 
					"	mst.ID STATEID,\n" + 
					"	mst.ST_NAME,\n" + 
					"	mst.ST_CODE,\n" + 
					"	mst.COLOR\n" + 
					"FROM\n" + 
					" MDC_STATUS_DURATION msd ,\n" + 
					"	 MDC_SETMTSTATEDETAIL mst , T_EQUI_MACHINETOOL temt \n" + 
					"	WHERE msd.value=mst.ST_CODE  AND temt.MATO_ID = msd.RESOURCEID");
			
			if(StringUtils.isNotBlank(matoId)) {
				sql.append("  AND msd.RESOURCEID =?");
				params.add(matoId);
			}
			
			if(StringUtils.isNotBlank(startDate)) {
				sql.append("  AND  msd.STIME  >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
				params.add(startDate);
			}
			
			
			if(StringUtils.isNotBlank(endDate)) {
				sql.append("  AND msd.STIME  <= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
				params.add(endDate);
			}
			
			return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}
	
	
}
