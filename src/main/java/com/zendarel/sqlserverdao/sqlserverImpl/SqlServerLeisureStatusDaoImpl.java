/*
 * Supplies three lookups: machine tools, optionally limited to given ids; all state definitions
 * from MDC_SETMTSTATEDETAIL; and total durations per machine and state value within an optional
 * time window. Each query is built in a StringBuffer from a fixed base plus conditions for the
 * non-blank arguments. The bound values are collected in a list and the query runs through the SQL
 * Server JdbcTemplate.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.util.ConvertUtil;
import com.zendarel.sqlserverdao.SqlServerLeisureStatusDao;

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
public class SqlServerLeisureStatusDaoImpl implements SqlServerLeisureStatusDao {

    @Autowired
    @Qualifier("sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    @Value("${sqlserver.schema}")
    private String schema;
    @Override
    public List<Map<String, Object>> getLeisureStatusInfo(String matoIds) {
        StringBuffer sql = new StringBuffer();
        List<Object> args = new ArrayList<Object>();
        sql.append(" select t.MATO_ID,t.MATO_NAME,t.MATO_CODE from "+ schema +".T_EQUI_MACHINETOOL t\n" +
                "where 1 = 1");
        if (!StringUtils.isBlank(matoIds)) {
            // The args list is handed to ConvertUtil.inPlaceholders, and its result is placed
            // inside IN(...); with blank matoIds no filter is added and every machine tool is
            // returned.
            sql.append(" and t.MATO_ID in("+ ConvertUtil.inPlaceholders(matoIds, args) +")");
        }
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), args.toArray());
        return querryList;
    }

    @Override
    public List<Map<String, Object>> getStatusInfo() {
        StringBuffer sql = new StringBuffer();
        sql.append(" select mdc.* from "+schema+".MDC_SETMTSTATEDETAIL mdc");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
        return querryList;
    }

    /**
     * Returns one row per RESOURCEID and VALUE pair, with the summed DURATION cast to
     * DECIMAL(19,0), so a fractional sum is rounded to a whole number.
     */
    @Override
    public List<Map<String, Object>> getOriginalDataMap(String matoIds,String startTime, String endTime) {
        StringBuffer sql = new StringBuffer();
        List<Object> args = new ArrayList<Object>();
        sql.append(" select t.RESOURCEID, t.VALUE, " +
                " cast( sum(t.DURATION) AS DECIMAL (19, 0))AS DURATION " +
                " \n  from "+schema+".MDC_STATUS_DURATION t \n" +
                "  where 1 = 1");
        if (!StringUtils.isBlank(matoIds)) {
            // The IN clause is appended before the time conditions, so any values inPlaceholders
            // adds to args come before the time values, matching the placeholder order.
            sql.append(" and t.RESOURCEID in("+ ConvertUtil.inPlaceholders(matoIds, args) +")");
        }
        // Only intervals lying fully inside the window are summed: with bounds 08:00 and 12:00, an
        // interval from 07:30 to 08:30 fails STIME >= start and is left out entirely rather than
        // clipped.
        if (!StringUtils.isBlank(startTime)) {
            sql.append(" and t.STIME >= CONVERT(varchar(100),?,121 )");
            args.add(startTime);
        }
        if (!StringUtils.isBlank(endTime)) {
            sql.append(" and t.ETIME <= CONVERT(varchar(100),?,121 )");
            args.add(endTime);
        }
        sql.append(" group by t.RESOURCEID, t.VALUE");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), args.toArray());
        return querryList;
    }
}
