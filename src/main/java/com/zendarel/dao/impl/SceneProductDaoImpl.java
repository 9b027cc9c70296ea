/*
 * Backs the on-site production entry screens. It reads the lookup lists for shifts, machine tools
 * and workers, lists recorded production joined to those lookups, and inserts production and
 * quality records with ids from BaseDomain.createId. Each query returns rows as column-name maps.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.SceneProductDao;
import com.zendarel.util.BaseDomain;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SceneProductDaoImpl implements SceneProductDao{
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getProduct() throws Exception {
		StringBuffer sql = new StringBuffer();
		// The aliases swap meaning: worker, class and mtid hold the worker name, shift name and
		// machine name. workerid, classid and mid hold the raw ids.
		sql.append(" select t.id,t.production,t.itime,t.worker workerid,u.paty_name worker,t.class classid,t.mtid mid,c.shiftname class,mt.mato_name mtid ");
		sql.append(" from MDC_SCENE_PRODUCT t, MDC_SHIFT_MANEGE c, T_EQUI_MACHINETOOL mt ,T_BASE_PARTY u ");
		// All joins are inner, so a production row is dropped if its machine, shift or worker
		// record is missing.
		sql.append(" where t.mtid = mt.mato_id and t.class = c.id and t.worker = u.paty_id ");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getGroup() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.id,t.shiftname from MDC_SHIFT_MANEGE t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}
	
	@Override
	public List<Map<String, Object>> getMachine() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.mato_id,t.mato_name,t.mato_code from T_EQUI_MACHINETOOL t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getWorker() throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select t.paty_id,t.paty_name,t.paty_code from T_BASE_PARTY t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public List<Map<String, Object>> getUserById(String id) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append(" select t.paty_id,t.paty_name,t.paty_code from T_BASE_PARTY t ");
		sql.append(" where t.paty_id = ? ");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), new Object[]{id});
		return list;
	}

	@Override
	public void saveProduct(String production, Date itime, String mtid, String mclass, String worker)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into MDC_SCENE_PRODUCT values (?,?,?,?,?,?)");
		Long id=BaseDomain.createId();
		// The insert has no column list, so the array order (id, machine, shift, production, time,
		// worker) must match the MDC_SCENE_PRODUCT column order.
		jdbcTemplate.update(sql.toString(),new Object[]{id,mtid,mclass,production,itime,worker});
	}

	@Override
	public void saveQuality(String defectnum, String defectcode, Date itime, String mtid, String mclass,
			String worker) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into MDC_SCENE_QUALITY values (?,?,?,?,?,?,?)");
		Long id=BaseDomain.createId();
		// Same positional rule for MDC_SCENE_QUALITY, with the defect count and code placed
		// between the shift and the time.
		jdbcTemplate.update(sql.toString(),new Object[]{id,mtid,mclass,defectnum,defectcode,itime,worker});
	}
}
