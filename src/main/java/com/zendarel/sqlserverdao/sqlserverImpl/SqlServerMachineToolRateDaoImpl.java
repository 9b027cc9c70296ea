/*
 * Runs six per-machine ratio reports and one raw status-interval query against SQL Server, each
 * returned as a list of column-name-to-value rows. Every ratio report works the same way: it sums
 * two time columns from the effectiveness table per RESOURCEID, computes numerator divided by
 * denominator times 100, and joins the sums to the machine-tool table for name and code. The rows
 * are sorted by that percentage, highest first. Each method builds its SQL in three steps: a fixed
 * head, then optional resource and date filters, then a fixed tail. Each filter adds its bind
 * values in the same order as its placeholders.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerMachineToolRateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SqlServerMachineToolRateDaoImpl implements SqlServerMachineToolRateDao {
    /**
     * Shared by every method; the qualifier selects the SQL Server template bean rather than any
     * other JdbcTemplate in the context.
     */
    @Autowired
    @Qualifier(value = "sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * Prefixed to every table name by string concatenation, because identifiers cannot be sent as
     * bind parameters; it must be a valid schema name or every query fails.
     */
    @Value("${sqlserver.schema}")
    private String schema;

    /**
     * Percentage of running time over starting time per machine; filters on BLONGTIME, while the
     * other ratio methods filter on BLONGDATE.
     */
    @Override
    public List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        // The CASE returns 0 when the summed denominator is 0 instead of dividing by zero;
        // otherwise the quotient is rounded to two decimals by decimal(18,2) and returned as
        // FLOAT, e.g. 0.75 * 100 gives 75.0. WHERE 1=1 lets each optional filter below start with
        // AND.
        strBuffer.append("SELECT tem.MATO_NAME,tem.MATO_ID,tem.MATO_CODE, mmed.RUNNINGTIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\t med.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "\t case when ((SUM(med.STARTING_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.RUNNING_TIME)) /(SUM(med.STARTING_TIME)) * 100))) end TOTAL\t\n" +
                "\t FROM    " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // A null or empty array adds no resource filter, so every RESOURCEID is aggregated; each
        // id gets its own placeholder and bind value.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            // Drops the trailing comma left by the loop, e.g. ids {"7","9"} produce IN(?,?) with
            // params [7, 9].
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // A blank or null date leaves that side of the range open; the start value is bound after
        // the ids, matching its placeholder position.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGTIME >= CONVERT(varchar(100),?,121)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGTIME <= CONVERT(varchar(100),?,121)");
            params.add(endDate);
        }
        // The comma join with T_EQUI_MACHINETOOL is an inner join, so resources that have no
        // machine-tool row are left out of the result.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        System.err.println(strBuffer.toString());
        // params.toArray() binds values in insertion order, which is the order in which the
        // placeholders were appended above.
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Returns individual status-duration rows with no grouping. Each row carries its status value,
     * start and end time, duration and item id, joined to the machine's name and code.
     */
    @Override
    public List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        // The join condition already starts the WHERE clause, so the optional filters below can
        // begin with AND without a 1=1.
        sql.append("SELECT\n" +
                "	msd.VALUE mtstarts,msd.STIME STARTDATE,msd.ETIME ENDDATE,msd.DURATION,temt.MATO_NAME,temt.MATO_CODE,msd.ITEMID\n" +
                "FROM\n" +
                "	" + schema + ".MDC_STATUS_DURATION msd,\n" +
                "	" + schema + ".T_EQUI_MACHINETOOL temt \n" +
                "WHERE\n" +
                "	msd.RESOURCEID = temt.MATO_ID");
        // Same IN-list construction as the ratio methods: one placeholder per id, and a null or
        // empty array means all resources.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            sql.append(" AND msd.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                sql.append("?,");
                params.add(resourceId);
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(")");
        }
        // Start is compared to STIME and end to ETIME, so with both dates given only intervals
        // lying fully inside the window are returned.
        if (!StringUtils.isBlank(startDate)) {
            sql.append("  AND msd.STIME >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            sql.append("  AND  msd.ETIME <=CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        System.out.println(sql.toString());
        // No ORDER BY is appended, so the row order is whatever the database returns.
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return forList;
    }

    /**
     * Percentage of starting time over plan time per machine; a zero plan-time sum gives TOTAL 0.
     */
    @Override
    public List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        // MATO_CODE is selected twice; the rows are maps keyed by column name, so the two values
        // end up under a single key.
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "SUM(med.PLAN_TIME) PLANTIME,\n" +
                "\t case when ((SUM(med.PLAN_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.STARTING_TIME)) /(SUM(med.PLAN_TIME)) * 100))) end TOTAL     \n" +
                "\tFROM     " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Resource filter: omitted for a null or empty array, otherwise one bound placeholder per
        // id.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Date bounds are inclusive on BLONGDATE and each is optional on its own.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE <= CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        // Groups by RESOURCEID only, so each machine yields one row covering the whole filtered
        // range.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Percentage of starting time over natural time per machine; a zero natural-time sum gives
     * TOTAL 0.
     */
    @Override
    public List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "SUM(med.NATURAL_TIME) NATURALTIME,\n" +
                "\t\tcase when ((SUM(med.NATURAL_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.STARTING_TIME)) /(SUM(med.NATURAL_TIME)) * 100))) end TOTAL \n" +
                "\t\n" +
                "FROM\n" +
                "\t " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Builds the same optional IN list as the other ratio queries, with bind values added in
        // placeholder order.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Inclusive BLONGDATE bounds, each skipped when its string is blank.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE <= CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        // Inner join to the machine-tool table, sorted by percentage descending.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Percentage of running time over natural time per machine; a zero natural-time sum gives
     * TOTAL 0.
     */
    @Override
    public List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.NATURAL_TIME) NATURALTIME,\n" +
                "\tcase when ((SUM(med.NATURAL_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.RUNNING_TIME)) /(SUM(med.NATURAL_TIME)) * 100))) end TOTAL \n" +
                "\t\n" +
                "\tFROM     " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Optional resource filter, built the same way as in the other ratio methods.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Inclusive BLONGDATE range; a blank start or end leaves that side unbounded.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE <= CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        // One row per machine that also exists in T_EQUI_MACHINETOOL, highest TOTAL first.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Percentage of running time over plan time per machine; a zero plan-time sum gives TOTAL 0.
     */
    @Override
    public List<Map<String, Object>> selectUtilization(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.PLAN_TIME) PLANTIME,\n" +
                "\t\tcase when ((SUM(med.PLAN_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.RUNNING_TIME)) /(SUM(med.PLAN_TIME)) * 100))) end TOTAL\n" +
                "  FROM  " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Optional resource filter with one placeholder and one bind value per id.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Inclusive BLONGDATE bounds, each added only when its string is not blank.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE <= CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        // Aggregated rows joined to machine-tool names and ordered by TOTAL descending.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Percentage of failure time over starting time per machine; a machine with zero starting time
     * gets TOTAL 0 rather than a division error.
     */
    @Override
    public List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.FAILURETIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.FAILURE_TIME) FAILURETIME,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "\t\n" +
                "\tcase when ((SUM(med.STARTING_TIME))) = 0 then  0 else \n" +
                "\tconvert(FLOAT,convert(decimal(18,2),((SUM(med.FAILURE_TIME)) /(SUM(med.STARTING_TIME)) * 100))) end TOTAL\n" +
                "\t\n" +
                " FROM " + schema + ".MDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Optional resource filter; bind values follow placeholder order.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Inclusive BLONGDATE range with each side optional.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= CONVERT(varchar(100),?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE <= CONVERT(varchar(100),?,120)");
            params.add(endDate);
        }
        // Inner join to the machine-tool table, highest failure percentage first.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed," + schema + ".T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }
}
