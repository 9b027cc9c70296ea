/*
 * Reads and writes shop-floor production and quality records in MySQL through the secondary
 * JdbcTemplate. getProduct joins each product row with its shift, machine and worker so names
 * stand beside raw ids, while getGroup, getMachine and getWorker list lookup rows and getUserById
 * fetches one worker. The two save methods insert whole rows positionally, each with a fresh id
 * from BaseDomain.createId.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlSceneProductDao;
import com.zendarel.util.BaseDomain;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlSceneProductDaoImpl implements MySqlSceneProductDao {
	@Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getProduct() throws Exception {
		StringBuffer sql = new StringBuffer();
		// Raw ids are kept under WORKERID, CLASSID and MID, while the joined names take the
		// aliases WORKER, CLASS and MTID.
		sql.append(" select t.ID,t.PRODUCTION,t.ITIME,t.WORKER WORKERID,u.PATY_NAME WORKER,t.CLASS CLASSID,t.MTID MID,c.SHIFTNAME CLASS,mt.MATO_NAME MTID ");
		sql.append(" from MDC_SCENE_PRODUCT t, MDC_SHIFT_MANEGE c, T_EQUI_MACHINETOOL mt ,T_BASE_PARTY u ");
		// Joins are made in the where clause, so a product row whose machine, shift or worker has
		// no match is left out.
		sql.append(" where t.MTID = mt.MATO_ID and t.CLASS = c.ID and t.WORKER = u.PATY_ID ");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getGroup() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.ID,t.SHIFTNAME from MDC_SHIFT_MANEGE t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getMachine() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.MATO_ID,t.MATO_NAME,t.MATO_CODE from T_EQUI_MACHINETOOL t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getWorker() throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select t.PATY_ID,t.PATY_NAME,t.PATY_CODE from T_BASE_PARTY t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}
	
	@Override
	public List<Map<String, Object>> getUserById(String id) throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append(" select t.PATY_ID,t.PATY_NAME,t.PATY_CODE from T_BASE_PARTY t ");
		sql.append(" where t.PATY_ID = ? ");
		// Returns an empty list rather than throwing when no row matches the id.
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), id);
		return list;
	}

	@Override
	public void saveProduct(String production, Date itime, String mtid, String mclass,String worker) throws Exception {
		StringBuffer sql = new StringBuffer();
		// With no column list, the six values must follow the table's column order: id, machine,
		// shift, production, time, worker, which differs from the parameter order.
		sql.append("insert into MDC_SCENE_PRODUCT values (?,?,?,?,?,?)");
		Long id = BaseDomain.createId();
		jdbcTemplate.update(sql.toString(),id,mtid,mclass,production,itime,worker);
	}

	@Override
	public void saveQuality(String defectnum, String defectcode, Date itime, String mtid, String mclass,String worker)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into MDC_SCENE_QUALITY values (?,?,?,?,?,?,?)");
		Long id = BaseDomain.createId();
		// Seven values in table order, with the defect number and code placed between shift and
		// time.
		jdbcTemplate.update(sql.toString(),id,mtid,mclass,defectnum,defectcode,itime,worker);
	}
	
}
