/*
 * Reports program run time from MDC_PROGRAM_DURATION joined to the machine table, either summed
 * per machine or as single program runs. Both methods start from WHERE 1 = 1 so each optional
 * filter can be added with AND. Each filter adds its parameter in the same order as its
 * placeholder. Time bounds arrive as strings and are converted on the server with CONVERT style
 * 121.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerProcessInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 程序累积运行时间
 */
@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerProcessInfoDaoImpl implements SqlServerProcessInfoDao {

	@Autowired
	@Qualifier("sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Value("${sqlserver.schema}")
	private String schema;

	/**
	 * 统计所有机床运行时间
	 */
	@Override
	public List<Map<String, Object>> getProcessInfo(String stime, String etime,
			String matoIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		sql.append(" select mdc.RESOURCEID MATO_ID, t.MATO_NAME,t.MATO_CODE, sum(mdc.RUNTIME) TOTAL\n");
		sql.append("  from "+schema+".MDC_PROGRAM_DURATION mdc \n");
		sql.append("  inner  join "+schema+".T_EQUI_MACHINETOOL t\n");
		sql.append("  on mdc.RESOURCEID = t.MATO_ID\n");
		sql.append("  where 1 = 1");
		// matoIds is a comma list. Each entry is trimmed, a surrounding pair of single quotes is
		// stripped, and the value is bound to its own placeholder. For example "'M1', M2" yields
		// IN (?,?) with M1 and M2.
		if (!StringUtils.isBlank(matoIds)) {
			String[] ids = matoIds.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (String id : ids) {
				String value = id.trim();
				// The length check matters: a lone ' would pass both quote tests and make
				// substring(1, 0) throw.
				if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				params.add(value);
			}
			sql.append(" and mdc.RESOURCEID in (" + placeholders + ")");
		}
		if (!StringUtils.isBlank(stime)) {
			// Start and end are tested separately, so only runs lying wholly inside the range
			// count; a run crossing either bound is dropped.
			sql.append(" and mdc.STIME  >= CONVERT(varchar(100),?,121)");
			params.add(stime);
		}
		if (!StringUtils.isBlank(etime)) {
			sql.append(" and mdc.ETIME <= CONVERT(varchar(100),?,121)");
			params.add(etime);
		}
		// Gives one row per machine, with TOTAL as the sum of RUNTIME over the kept runs;
		// MATO_NAME and MATO_CODE are grouped so they can be selected.
		sql.append(" group by t.MATO_NAME, mdc.RESOURCEID,t.MATO_CODE");
		List<Map<String, Object>> querryList = jdbcTemplate
				.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	/**
	 * 通过机床Id运行时间
	 */
	@Override
	public List<Map<String, Object>> getProcessInfoById(String startTime,
			String endTime, String matoId) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Style 120 turns STIME and ETIME into yyyy-mm-dd hh:mi:ss text, so callers get strings
		// rather than date objects.
		sql.append(" select t.MATO_NAME,t.MATO_CODE,CONVERT(varchar(100),mdc.STIME,120)STIME,CONVERT(varchar(100),mdc.ETIME,120)ETIME,mdc.PROGRAMNAME \n");
		sql.append(" from " + schema + ".MDC_PROGRAM_DURATION mdc \n");
		sql.append(" inner  join " + schema + ".T_EQUI_MACHINETOOL t\n");
		sql.append(" on mdc.RESOURCEID = t.MATO_ID\n");
		sql.append(" where 1 = 1");
		// A blank matoId lists runs for all machines.
		if (!StringUtils.isBlank(matoId)) {
			sql.append(" and mdc.RESOURCEID = ?");
			params.add(matoId);
		}
		if (!StringUtils.isBlank(startTime)) {
			sql.append(" and mdc.STIME  >= CONVERT(varchar(100),?,121)");
			params.add(startTime);
		}
		if (!StringUtils.isBlank(endTime)) {
			sql.append(" and mdc.ETIME <= CONVERT(varchar(100),?,121)");
			params.add(endTime);
		}
		List<Map<String, Object>> querryList = jdbcTemplate
				.queryForList(sql.toString(), params.toArray());
		return querryList;
	}
}
