/*
 * Reads every MES order row from mdc_mes_order and returns it as a list of column-name maps, with
 * the machine-tool name attached through a join. The single method runs one fixed query with no
 * parameters and no filtering.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.MdcMesIntegrationDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MdcMesIntegrationDaoImpl implements MdcMesIntegrationDao{

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<Map<String,Object>> getMdcMesTimeIntegration(){
		StringBuffer sql = new StringBuffer();
		// The left join keeps orders whose mtid has no machine tool, so their MATO_NAME is null.
		// The plan, actual and run start/end times are cut to day-precision strings in
		// year-month-day form.
		sql.append(" select mdc.orderno,mdc.partno,mdc.productname,mdc.batchno,\n")
			.append("to_char(mdc.planstime,'yyyy-mm-dd') PLANSTIME,to_char(mdc.planetime,'yyyy-mm-dd') PLANETIME,to_char(mdc.actualstime,'yyyy-mm-dd') ACTUALSTIME,to_char(mdc.actualetime,'yyyy-mm-dd') ACTUALETIME,\n")
			.append("to_char(mdc.runstime,'yyyy-mm-dd') RUNSTIME,to_char(mdc.runetime,'yyyy-mm-dd') RUNETIME,mdc.runsec,mdc.idlesec,mdc.runduration,\n")
			.append("mdc.actualduration,mdc.planduration,t.mato_name,mdc.programname \n")
			.append("from mdc_mes_order mdc left join t_equi_machinetool t on mdc.mtid = t.mato_id");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
		return querryList;
	}
}
