/*
 * Reports machine alarms from MDC_ALARM_INFO in three forms: counts per machine and alarm template
 * name, counts per machine only, and the individual alarms of one machine. An alarm links to a
 * template through MDC_ALARM_CLASS_WITH_MACHINE, matched on both RESOURCEID and ALARMCODE, and
 * then to MDC_ALARM_TEMPLATE by TEMPLATEID. Each method appends only the filters whose arguments
 * are not blank. It collects the bound values in placeholder order before running the query
 * through the SQL Server JdbcTemplate.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.util.ConvertUtil;
import com.zendarel.sqlserverdao.SqlServerMachineAlarmDataDao;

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

@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerMachineAlarmDataDaoImpl implements SqlServerMachineAlarmDataDao {
    @Autowired
    @Qualifier("sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    @Value("${sqlserver.schema}")
    private String schema;
    /**
     * Groups alarms by machine and template name. The inner join drops alarms whose RESOURCEID has
     * no machine tool, while the left joins keep alarms with no class or template, which fall into
     * a group with a null TYPE. A machine whose alarms fall under two templates yields two rows,
     * for example with TOTAL 5 and 3.
     */
    @Override
    public List<Map<String,Object>> getMachineAlarmData(String stime,String etime,String matoIds) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        sql.append(" select  mt.MATO_NAME,mt.MATO_CODE,mt.MATO_ID,t3.NAME TYPE,count(*)TOTAL\n" +
                "  from " +schema+".MDC_ALARM_INFO t\n" +
                "  inner join "+schema+".T_EQUI_MACHINETOOL mt on mt.MATO_ID=t.RESOURCEID\n" +
                "  left join "+schema+".MDC_ALARM_CLASS_WITH_MACHINE t2\n" +
                "  on t2.RESOURCEID = t.RESOURCEID\n" +
                "  and t.ALARMCODE = t2.ALARMCODE\n" +
                "  left join "+schema+".MDC_ALARM_TEMPLATE t3 on t3.ID =t2.TEMPLATEID\n" +
                "  where 1 = 1");
        if(!StringUtils.isBlank(matoIds)){
            // The machine filter is appended first, so whatever inPlaceholders adds to params
            // comes before the start and end values, in the same order as the placeholders.
            sql.append(" and t.RESOURCEID in ("+ ConvertUtil.inPlaceholders(matoIds, params) +")");
        }
        // An alarm is counted only when it starts at or after stime and ends at or before etime,
        // so alarms that cross either bound are excluded.
        if(!StringUtils.isBlank(stime)){
            sql.append(" and t.STIME  >= CONVERT(varchar(100),?,121)");
            params.add(stime);
        }
        if(!StringUtils.isBlank(etime)){
            sql.append(" and t.ETIME <= CONVERT(varchar(100),?,121 )");
            params.add(etime);
        }
        sql.append(" group by  mt.MATO_NAME,mt.MATO_CODE,mt.MATO_ID, t3.NAME");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
    }

    /**
     * Lists single alarms, with STIME and ETIME formatted as yyyy-mm-dd hh:mi:ss through style
     * 120. Unlike the count queries, this one reaches the machine table through a left join, so
     * alarms without a machine row are kept.
     */
    @Override
    public List<Map<String, Object>> getMachineAlarmDataById( String matoId,String startTime,String endTime,String type) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        sql.append(" select t.ALARMCODE,t.ALARMCONTENTS,t.ALARMMSG,CONVERT(varchar(100),t.STIME,120) STIME," +
                "CONVERT(varchar(100),t.ETIME,120) ETIME,t.DURATION \n" +
                "  from "+schema+".MDC_ALARM_INFO t left join "+schema+".T_EQUI_MACHINETOOL  t1 on t.RESOURCEID=t1.MATO_ID left join \n" +
                "  "+schema+".MDC_ALARM_CLASS_WITH_MACHINE t2 on t.RESOURCEID=t2.RESOURCEID and t.ALARMCODE = t2.ALARMCODE left join \n" +
                "  "+schema+".MDC_ALARM_TEMPLATE t3 on t2.TEMPLATEID = t3.ID where 1 = 1");
        if(!StringUtils.isBlank(matoId)){
            sql.append(" and t.RESOURCEID=?");
            params.add(matoId);
        }
        if(!StringUtils.isBlank(startTime)){
            sql.append(" and t.STIME >= CONVERT(varchar(100),?,121 )");
            params.add(startTime);
        }
        if(!StringUtils.isBlank(endTime)){
            sql.append(" and t.ETIME <= CONVERT(varchar(100),?,121)");
            params.add(endTime);
        }
        // Matching on t3.NAME removes alarms that have no template, since their NAME is null; when
        // type is blank those alarms stay in the list.
        if(!StringUtils.isBlank(type)){
            sql.append(" and t3.NAME = ?");
            params.add(type);
        }
        List<Map<String,Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
    }

    /**
     * Uses the same joins and filters as getMachineAlarmData but groups by machine only, giving
     * one Total per machine across all templates. The class and template tables are joined here,
     * but none of their columns is selected or grouped.
     */
    @Override
    public List<Map<String, Object>> getMachineAlarmBarData(String stime, String etime, String matoIds) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        sql.append(" select  mt.MATO_NAME,mt.MATO_CODE,mt.MATO_ID,count(*)Total\n" +
                "  from "+schema+".MDC_ALARM_INFO t\n" +
                "  inner join "+schema+".T_EQUI_MACHINETOOL mt on mt.MATO_ID=t.RESOURCEID\n" +
                "  left join "+schema+".MDC_ALARM_CLASS_WITH_MACHINE t2\n" +
                "  on t2.RESOURCEID = t.RESOURCEID\n" +
                "  and t.ALARMCODE = t2.ALARMCODE\n" +
                "  left join "+schema+".MDC_ALARM_TEMPLATE t3 on t3.ID =t2.TEMPLATEID\n" +
                "  where 1 = 1");
        if(!StringUtils.isBlank(matoIds)){
            sql.append(" and t.RESOURCEID in (" + ConvertUtil.inPlaceholders(matoIds, params) +")");
        }
        if(!StringUtils.isBlank(stime)){
            sql.append(" and t.STIME  >= CONVERT(varchar(100),?, 121)");
            params.add(stime);
        }
        if(!StringUtils.isBlank(etime)){
            sql.append(" and t.ETIME <= CONVERT(varchar(100),?,121 )");
            params.add(etime);
        }
        sql.append(" group by  mt.MATO_NAME,mt.MATO_CODE,mt.MATO_ID");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
    }
}
