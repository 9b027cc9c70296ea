/*
 * Builds and runs MySQL queries over program-duration records joined to machine-tool rows, through
 * the secondary JdbcTemplate. Both methods start from a fixed select ending in "where 1 = 1",
 * append one " and" clause per non-blank filter, and add each bound value to a params list in the
 * same order as its placeholder. getProcessInfo sums runtime per machine, while getProcessInfoById
 * returns the individual records with formatted start and end times.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlProcessInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlProcessInfoDaoImpl implements MySqlProcessInfoDao{
	
	/**
	 * Secondary template bean chosen by qualifier; every query in this class runs on it.
	 */
	@Autowired
    @Qualifier("secondaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getProcessInfo(String stime, String etime, String matoIds) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sql.append(" select mdc.resourceid MATO_ID, t.mato_name MATO_NAME,t.mato_code MATO_CODE, sum(mdc.runtime) TOTAL\n" + 
				"  from MDC_PROGRAM_DURATION mdc \n" + 
				"  inner "+ " join t_equi_machinetool t\n" + 
				"  on mdc.resourceid = t.mato_id\n" + 
				"  where 1 = 1");
		// A blank id list adds no machine filter, so every machine is summed. Example: "'5', '7'"
		// splits into "'5'" and " '7'", each is trimmed and stripped of single quotes to 5 and 7,
		// and the clause becomes "in (?,?)".
		if(!StringUtils.isBlank(matoIds)){
			String[] ids = StringUtils.split(matoIds, ',');
			StringBuilder placeholders = new StringBuilder();
			for (String id : ids) {
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				params.add(StringUtils.strip(id.trim(), "'"));
			}
			sql.append(" and mdc.resourceid in ("+placeholders+")");
		}
		// Ids enter params before the times, matching the clause order; moving these blocks would
		// bind values to the wrong placeholders.
		if(!StringUtils.isBlank(stime)){
			sql.append(" and mdc.stime  >= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(stime);
		}
		if(!StringUtils.isBlank(etime)){
			sql.append(" and mdc.etime <= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(etime);
		}
		sql.append(" group by t.mato_name, mdc.resourceid,t.mato_code");
		 List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

	@Override
	public List<Map<String, Object>> getProcessInfoById(String startTime, String endTime, String matoId) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sql.append(" select t.mato_name MATO_NAME,t.mato_code MATO_CODE,date_format(mdc.stime,'%Y-%m-%d %H:%i:%s') STIME,date_format(mdc.etime,'%Y-%m-%d %H:%i:%s') ETIME,mdc.programname PROGRAMNAME\n" + 
				" from MDC_PROGRAM_DURATION mdc \n" + 
				" inner "+ " join t_equi_machinetool t\n" + 
				" on mdc.resourceid = t.mato_id\n" + 
				" where 1 = 1");
		if(!StringUtils.isBlank(matoId)){
			sql.append(" and mdc.resourceid = ?");
			params.add(matoId);
		}
		if(!StringUtils.isBlank(startTime)){
			sql.append(" and mdc.stime  >= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(startTime);
		}
		if(!StringUtils.isBlank(endTime)){
			sql.append(" and mdc.etime <= date_format(?,'%Y-%m-%d %H:%i:%s')");
			params.add(endTime);
		}
		 List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}

}
