/*
 * Serves shop-floor data entry with lookups of shifts, machines and staff, a listing of recorded
 * production, and inserts of production and quality records. Every table is prefixed with the
 * configured schema, and reads return rows as column-name maps. Each insert takes a new id from
 * BaseDomain.createId and writes its values by position, so the argument order must match the
 * table's column order.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerSceneProductDao;
import com.zendarel.util.BaseDomain;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@PropertySource(value={"classpath:application.properties"},encoding="utf-8")
public class SqlServerSceneProductDaoImpl implements SqlServerSceneProductDao{

	@Autowired
	@Qualifier("sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Value("${sqlserver.schema}")
	private String schema;
	
	/**
	 * 获取当前现场管理中的所有生产数据
	 */
	@Override
	public List<Map<String, Object>> getProduct() throws Exception {
		StringBuffer sql = new StringBuffer();
		// The aliases swap meaning: MTID carries the machine name and MID the machine id. WORKER
		// and CLASS hold the person's and shift's names, while WORKERID and CLASSID hold their
		// ids.
		sql.append(" select t.ID,t.PRODUCTION,t.ITIME,t.worker WORKERID,u.paty_name WORKER,t.class CLASSID,t.mtid MID,c.shiftname CLASS,mt.mato_name MTID ");
		sql.append(" from "+schema+".MDC_SCENE_PRODUCT t, "+schema+".MDC_SHIFT_MANEGE c, "+schema+".T_EQUI_MACHINETOOL mt ,"+schema+".T_BASE_PARTY u ");
		// These are inner joins, so a production row whose machine, shift or worker has no match
		// is left out.
		sql.append(" where t.mtid = mt.mato_id and t.class = c.id and t.worker = u.paty_id ");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	/**
	 * 获取班组信息
	 */
	@Override
	public List<Map<String, Object>> getGroup() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.ID,t.SHIFTNAME from "+schema+".MDC_SHIFT_MANEGE t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	/**
	 * 获取机床信息
	 */
	@Override
	public List<Map<String, Object>> getMachine() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.MATO_ID,t.MATO_NAME,t.MATO_CODE from "+schema+".T_EQUI_MACHINETOOL t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	/**
	 * 获取员工信息
	 */
	@Override
	public List<Map<String, Object>> getWorker() throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select t.PATY_ID,t.PATY_NAME,t.PATY_CODE from "+schema+".T_BASE_PARTY t");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	/**
	 * 通过用户id获取用户信息
	 */
	@Override
	public List<Map<String, Object>> getUserById(String id) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append(" select t.PATY_ID,t.PATY_NAME,t.PATY_CODE from "+schema+".T_BASE_PARTY t ");
		sql.append(" where t.paty_id = ? ");
		// Returns a list rather than one map, so an unknown id gives an empty list instead of an
		// exception.
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), id);
		return list;
	}

	/**
	 * 新增生产产量
	 */
	@Override
	public void saveProduct(String production, Date itime, String mtid,
			String mclass, String worker) throws Exception {
		StringBuffer sql = new StringBuffer();
		// There is no column list, so the six values must match the table's column order: id,
		// mtid, class, production, itime, worker, as passed below.
		sql.append("insert into "+schema+".MDC_SCENE_PRODUCT values (?,?,?,?,?,?)");
		Long id = BaseDomain.createId();
		jdbcTemplate.update(sql.toString(),new Object[]{id,mtid,mclass,production,itime,worker});
	}

	/**
	 * 新增生产质量
	 */
	@Override
	public void saveQuality(String defectnum,String defectcode, Date itime, String mtid, String mclass,
			String worker) throws Exception {
		StringBuffer sql = new StringBuffer();
		// Seven values by position, with defect count and defect code between shift and time; the
		// table's columns must follow this order.
		sql.append("insert into "+schema+".MDC_SCENE_QUALITY values (?,?,?,?,?,?,?)");
		Long id = BaseDomain.createId();
		jdbcTemplate.update(sql.toString(),new Object[]{id,mtid,mclass,defectnum,defectcode,itime,worker});
	}

}
