/*
 * Serves a board view of one machine: its name, code and status label, the real-time value of
 * several data items, and one shared setting time. The five getMachineRunParam methods run the
 * same query and differ only in the data-item id the caller supplies. SaveUpTime and
 * getSanJiangKanTime write and read MDC_SANJIANG_DINGZHI without any key.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.EboardsDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class EboardsDaoImpl implements EboardsDao {

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<Map<String, Object>> getMachineParamInfo(String mtid) {
		StringBuffer sql = new StringBuffer();
		// The status code is translated through the dictionary table. The left join keeps the
		// machine when no dictionary entry matches, leaving dict_name null.
		sql.append("select t.mato_name,t.mato_code,d.dict_name ");
		sql.append("from t_equi_machinetool t ");
		sql.append("left join t_base_dictionary d on t.mato_status = d.dict_code ");
		sql.append("where t.mato_id = ?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), mtid);
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMachineRunParamMode(String mtid,String mode) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.value ");
		sql.append("from MDC_REAL_TIME_DATA m ");
		// The scalar subquery maps the caller's data-item id to the definition's internal id, so
		// it expects at most one definition per data-item id. The item id is bound first and the
		// machine id second.
		sql.append("where m.itemid=(select id from MDC_DATAITEM_DEFINITION  t where  t.dataitemid=?) ");
		sql.append("and m.resourceid=?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), mode, mtid);
		return querryList;
	}
	
	@Override
	public List<Map<String, Object>> getMachineRunParamProgram(String mtid,String program) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.value ");
		sql.append("from MDC_REAL_TIME_DATA m ");
		sql.append("where m.itemid=(select id from MDC_DATAITEM_DEFINITION  t where  t.dataitemid=?) ");
		sql.append("and m.resourceid=?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), program, mtid);
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMachineRunParamToolId(String mtid,String toolId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.value ");
		sql.append("from MDC_REAL_TIME_DATA m ");
		sql.append("where m.itemid=(select id from MDC_DATAITEM_DEFINITION  t where  t.dataitemid=?) ");
		sql.append("and m.resourceid=?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), toolId, mtid);
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMachineRunParamPathFeedrate(String mtid,String pathFeedrate) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.value ");
		sql.append("from MDC_REAL_TIME_DATA m ");
		sql.append("where m.itemid=(select id from MDC_DATAITEM_DEFINITION  t where  t.dataitemid=?) ");
		sql.append("and m.resourceid=?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), pathFeedrate, mtid);
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getMachineRunParamSspeedOvr(String mtid,String sSpeedOvr) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.value ");
		sql.append("from MDC_REAL_TIME_DATA m ");
		sql.append("where m.itemid=(select id from MDC_DATAITEM_DEFINITION  t where  t.dataitemid=?) ");
		sql.append("and m.resourceid=?");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), sSpeedOvr, mtid);
		return querryList;
	}

	@Override
	public int SaveUpTime(String setime) {
		// With no WHERE clause this sets SETTIME on every row of the table and returns the number
		// of rows changed.
		String sql="update MDC_SANJIANG_DINGZHI  set SETTIME=?";
		int i = jdbcTemplate.update(sql, setime);
		return i;
	}

	@Override
	public Map<String, Object> getSanJiangKanTime() {
		String sql="SELECT * FROM  MDC_SANJIANG_DINGZHI";
		// queryForMap expects exactly one row. An empty table or several rows throw; the stack
		// trace is printed and null is returned.
		try {
			Map<String, Object> queryForMap = jdbcTemplate.queryForMap(sql);
			return queryForMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
