/*
 * Reads every row of the MES order table, with plan, actual and run start and end times turned
 * into text, and adds the machine name from the machine-tool table.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerMdcMesIntegrationDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerMdcMesIntegrationDaoImpl implements SqlServerMdcMesIntegrationDao {

	@Autowired
	@Qualifier(value = "sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Value("${sqlserver.schema}")
	private String schema;

	/**
	 * The LEFT JOIN keeps orders whose MTID has no machine-tool row, with MATO_NAME null. Style
	 * 120 in CONVERT renders each datetime as yyyy-mm-dd hh:mi:ss text. There are no filters or
	 * parameters and no ORDER BY, so the whole table comes back in database order.
	 */
	@Override
	public List<Map<String, Object>> getMdcMesTimeIntegration() {
		StringBuffer sql = new StringBuffer();
		sql.append(" select mdc.ORDERNO,mdc.PARTNO,mdc.PRODUCTNAME,mdc.BATCHNO,\n" +
				"CONVERT(varchar(100),mdc.PLANSTIME,120) PLANSTIME,CONVERT(varchar(100),mdc.PLANETIME,120) PLANETIME,CONVERT(varchar(100),mdc.ACTUALSTIME,120) ACTUALSTIME,CONVERT(varchar(100),mdc.ACTUALETIME,120) ACTUALETIME,\n" +
				"CONVERT(varchar(100),mdc.RUNSTIME,120) RUNSTIME,CONVERT(varchar(100),mdc.RUNETIME,120) RUNETIME,mdc.RUNSEC,mdc.IDLESEC,mdc.RUNDURATION,\n" +
				"mdc.ACTUALDURATION,mdc.PLANDURATION,t.MATO_NAME,mdc.PROGRAMNAME \n" +
				"from " + schema + ".MDC_MES_ORDER mdc left join " + schema + ".T_EQUI_MACHINETOOL t on mdc.MTID = t.MATO_ID");
		List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
		return querryList;
	}

}
