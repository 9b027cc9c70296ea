/*
 * Reads every MES order row together with the name of its machine tool, using a single fixed query
 * with no parameters. The left join keeps orders whose mtid matches no machine, and MATO_NAME is
 * null for them. The time columns pass through MySQL date_format, so their map values are text in
 * year-month-day hour:minute:second form rather than timestamps.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlMdcMesIntegrationDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlMdcMesIntegrationDaoImpl  implements MySqlMdcMesIntegrationDao{

    /**
     * Resolved to the bean named secondaryJdbcTemplate.
     */
    @Autowired
    @Qualifier(value="secondaryJdbcTemplate")  
    private JdbcTemplate jdbcTemplate;
    
	/**
	 * The query has no WHERE and no ORDER BY, so it returns all rows in whatever order the
	 * database yields.
	 */
	@Override
	public List<Map<String, Object>> getMdcMesTimeIntegration(){
		StringBuffer sql = new StringBuffer();
		sql.append( " select (mdc.orderno) as ORDERNO,(mdc.partno) as PARTNO,(mdc.productname) as PRODUCTNAME,(mdc.batchno) as BATCHNO,\n" + 
					"date_format(mdc.planstime,'%Y-%m-%d %H:%i:%s') PLANSTIME,date_format(mdc.planetime,'%Y-%m-%d %H:%i:%s') PLANETIME,date_format(mdc.actualstime,'%Y-%m-%d %H:%i:%s') ACTUALSTIME,date_format(mdc.actualetime,'%Y-%m-%d %H:%i:%s') ACTUALETIME,\n" + 
					"date_format(mdc.runstime,'%Y-%m-%d %H:%i:%s') RUNSTIME,date_format(mdc.runetime,'%Y-%m-%d %H:%i:%s') RUNETIME,(mdc.runsec) as RUNSEC,(mdc.idlesec) as IDLESEC,(mdc.runduration) as RUNDURATION,\n" + 
					"(mdc.actualduration) as ACTUALDURATION,(mdc.planduration) as PLANDURATION,(t.mato_name) as MATO_NAME,(mdc.programname) as PROGRAMNAME \n"+ 
					"from mdc_mes_order mdc left join t_equi_machinetool t on mdc.mtid = t.mato_id");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
		return querryList;
	}
}
