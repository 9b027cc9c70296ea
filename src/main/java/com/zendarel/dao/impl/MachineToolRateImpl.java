/*
 * Builds and runs Oracle SQL through one JdbcTemplate to report per-machine time ratios and status
 * intervals, returning each row as a map keyed by column name. Five rate methods sum one time
 * column and divide it by another in MDC_EFFECTIVENESS_DATA for each RESOURCEID, giving a
 * percentage rounded to two places, join the result to T_EQUI_MACHINETOOL and sort highest first.
 * The status methods read MDC_STATUS_DURATION: some clip each interval to the requested window,
 * and one groups durations by resource and value. Each caller-supplied value is bound to a "?"
 * placeholder, so every method builds its parameter list in the same order as the placeholders it
 * appends; only durationComparison turns caller input into SQL text.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.MachineToolRateDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Holds no state besides the injected template; every method builds its SQL text and parameter
 * list in local variables.
 */
@Repository
public class MachineToolRateImpl implements MachineToolRateDao {

    /**
     * Selects the JdbcTemplate bean named "primaryJdbcTemplate", so every query in this class runs
     * against that data source; the SQL uses Oracle functions (decode, nvl, to_date, trunc), so
     * that data source must be Oracle.
     */
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 有效开动率
     */
    @Override
    public List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate) {
        // Effective running rate per machine: the sum of RUNNING_TIME divided by the sum of
        // STARTING_TIME, as a percentage. Every filter is optional: a null or empty id array drops
        // the resource filter, and a blank start or end date drops that bound, so a call with no
        // arguments sums every resource over all time. The date range on BLONGTIME is half-open,
        // with the start inclusive and the end exclusive, and date strings must match the
        // 'yyyy-MM-dd hh24:mi:ss' pattern or to_date fails.
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // decode returns 0 when the summed STARTING_TIME is 0, so the division never runs on a
        // zero divisor; otherwise, for example, RUNNING_TIME 450 and STARTING_TIME 600 give
        // ROUND(450 / 600 * 100, 2) = 75.
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_ID MATO_ID,tem.MATO_CODE MATO_CODE, mmed.RUNNINGTIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "\tdecode((( SUM( med.STARTING_TIME ) ) * 100),0,0,ROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.STARTING_TIME ) ) * 100, 2 )) TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // Appends one "?" per id and adds that id to params in the same loop so their positions
        // line up; three ids give "?,?,?," before the trailing comma is removed.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            // Removes the last comma so the list reads IN(?,?,?); the guard above ensures at least
            // one id was appended.
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // The "1=1" in the base WHERE lets each optional condition begin with AND, whichever of
        // them are present.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGTIME >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGTIME < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        // The comma join to T_EQUI_MACHINETOOL keeps only resources that have a machine record,
        // and the outer ORDER BY sorts by the computed percentage, highest first.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /**
     * Lists status intervals other than ONLINE for every machine, clipped to the window from
     * startDate to endDate. The left join keeps each machine that has no matching interval as one
     * row, with STARTDATE and ENDDATE falling back to the window bounds and DURATION set to 0.
     * Unlike in the rate queries, neither date is optional here: both are bound unconditionally
     * into eight placeholders.
     */
    @Override
    public List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer sql = new StringBuffer();
        // Builds the resource filter as a separate string because it sits in the middle of the
        // SQL, after six date placeholders; its ids wait in mtidParams and are added to params at
        // the matching position.
        String mtids = "";
        List<Object> mtidParams = new ArrayList<>();
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            mtids += " AND RESOURCEID IN(";
            for (String resourceId : resourceIdsArray) {
                mtids += "?,";
                mtidParams.add(resourceId);
            }
            mtids = mtids.substring(0, mtids.length() - 1);
            mtids += ")";
        }

        // Keeps an interval when it overlaps the window; the CASE expressions then raise STIME to
        // the window start and lower ETIME to the window end. DURATION is the clipped span in
        // whole seconds, because Oracle date subtraction yields days and * 24 * 60 * 60 converts
        // them. For example, an interval from 07:30 to 09:00 in a window starting at 08:00 is
        // clipped to 08:00-09:00 and gives 3600.
        sql.append("SELECT msd.VALUE mtstarts,\n" +
                "       nvl(msd.STIME,\n" +
                "           to_date(?, 'yyyy-MM-dd hh24:mi:ss')) STARTDATE,\n" +
                "       nvl(msd.ETIME,\n" +
                "           to_date(?, 'yyyy-MM-dd hh24:mi:ss')) ENDDATE,\n" +
                "       nvl(msd.DURATION, 0) DURATION,\n" +
                "       temt.MATO_NAME,\n" +
                "       temt.MATO_CODE,\n" +
                "       msd.ITEMID\n" +
                "  FROM T_EQUI_MACHINETOOL temt\n" +
                "  left join (select id,\n" +
                "       resourceid,\n" +
                "       itemid,\n" +
                "       value,\n" +
                "       stime,\n" +
                "       etime,\n" +
                "       trunc((etime - stime) * 24 * 60 * 60) duration,\n" +
                "       note\n" +
                "  from (select id,\n" +
                "               t.resourceid,\n" +
                "               t.itemid,\n" +
                "               t.value,\n" +
                "               case\n" +
                "                 when t.stime <\n" +
                "                      to_date(?, 'yyyy-MM-dd hh24:mi:ss') then\n" +
                "                  to_date(?, 'yyyy-MM-dd hh24:mi:ss')\n" +
                "                 else\n" +
                "                  t.stime\n" +
                "               end as stime,\n" +
                "               case\n" +
                "                 when t.etime >\n" +
                "                      to_date(?, 'yyyy-MM-dd hh24:mi:ss') then\n" +
                "                  to_date(?, 'yyyy-MM-dd hh24:mi:ss')\n" +
                "                 else\n" +
                "                  t.etime\n" +
                "               end as etime,\n" +
                "               t.note\n" +
                "          from MDC_STATUS_DURATION t\n" +
                "         where value <> 'ONLINE' " + mtids + "  \n" +
                "           AND STIME <=\n" +
                "               to_date(?, 'yyyy-MM-dd hh24:mi:ss')\n" +
                "           AND ETIME >=\n" +
                "               to_date(?, 'yyyy-MM-dd hh24:mi:ss'))\n" +
                ") msd on msd.RESOURCEID = temt.MATO_ID");
        // parameters in the order of their placeholders
        List<Object> params = new ArrayList<>(Arrays.asList(startDate, endDate, startDate, startDate, endDate, endDate));
        // Places the resource ids after the six leading date values and before the two overlap
        // bounds, mirroring where mtids sits in the text; the overlap test binds endDate to the
        // STIME bound and startDate to the ETIME bound.
        params.addAll(mtidParams);
        params.add(endDate);
        params.add(startDate);
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(sql.toString(), params.toArray());

        return forList;
    }

    /**
     * Works like selectRunRateCustomData, except that the inner join drops machines without an
     * overlapping interval, ONLINE intervals are not excluded and NOTE is also returned. DURATION
     * is computed in the outer select from the clipped stime and etime. The six leading date
     * values go into params before the optional filters are appended, because their placeholders
     * come first in the text.
     */
    @Override
    public List<Map<String, Object>> selectRunRateCustomDataForRate(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>(Arrays.asList(startDate, endDate, startDate, startDate, endDate, endDate));

        sql.append("SELECT\n" +
                "\tmsd.VALUE mtstarts,msd.NOTE,   nvl( msd.STIME,to_date(?,'yyyy-MM-dd hh24:mi:ss')) STARTDATE,nvl( msd.ETIME, to_date(?,'yyyy-MM-dd hh24:mi:ss')) ENDDATE, nvl( trunc((etime - stime) * 24 * 60 * 60),0) DURATION,temt.MATO_NAME,temt.MATO_CODE,msd.ITEMID\n" +
                "FROM\n" +
                "\tT_EQUI_MACHINETOOL temt   inner join (select RESOURCEID,\n" +
                "                    VALUE,\n" +
                "                    note,\n" +
                "                    itemid,\n" +
                "                    case\n" +
                "                      WHEN stime < to_date(?,\n" +
                "                                           'yyyy-MM-dd hh24:mi:ss') THEN\n" +
                "                       to_date(?, 'yyyy-MM-dd hh24:mi:ss')\n" +
                "                      ELSE\n" +
                "                       stime\n" +
                "                    END as stime,\n" +
                "                    case\n" +
                "                      WHEN etime > to_date(?,\n" +
                "                                           'yyyy-MM-dd hh24:mi:ss') THEN\n" +
                "                       to_date(?, 'yyyy-MM-dd hh24:mi:ss')\n" +
                "                      ELSE\n" +
                "                       etime\n" +
                "                    END as etime from MDC_STATUS_DURATION  where 1=1  \n");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            sql.append(" AND RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                sql.append("?,");
                params.add(resourceId);
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(")");
        }

        // An interval is kept when it starts no later than the window end and ends no earlier than
        // the window start, which is why endDate goes to the STIME bound and startDate to the
        // ETIME bound; each condition is appended only when the date named in its guard is not
        // blank.
        if (!StringUtils.isBlank(startDate)) {
            sql.append("  AND STIME <= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }

        if (!StringUtils.isBlank(endDate)) {
            sql.append("  AND  ETIME >=to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        // Closes the derived table and matches its intervals to machines by id.
        sql.append(" ) msd on msd.RESOURCEID =temt.MATO_ID");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(sql.toString(), params.toArray());

        return forList;
    }

    /*正常开动率*/
    @Override
    public List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
        // Normal starting-up rate: the sum of STARTING_TIME divided by the sum of PLAN_TIME for
        // each resource, as a percentage, and 0 when planned time sums to 0. The filters are the
        // same optional ones as in selectMachineRunData, but the half-open date range is applied
        // to BLONGDATE rather than BLONGTIME.
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "SUM(med.PLAN_TIME) PLANTIME,\n" +
                "\tdecode((( SUM( med.PLAN_TIME ) ) * 100),0,0,ROUND( ( SUM( med.STARTING_TIME ) ) / ( SUM( med.PLAN_TIME ) ) * 100, 2 ))  TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }

    /*总开机时间开动率*/
    @Override
    public List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray, String startDate, String endDate) {
        // Total starting-up rate: the sum of STARTING_TIME divided by the sum of NATURAL_TIME, so
        // 12 hours started out of 24 natural hours gives 50. The half-open range uses BLONGtime,
        // which Oracle treats as BLONGTIME because unquoted identifiers are not case-sensitive.
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.STARTINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "SUM(med.NATURAL_TIME) NATURALTIME,\n" +
                "\t\tdecode((( SUM( med.NATURAL_TIME ) ) * 100),0,0,ROUND( ( SUM( med.STARTING_TIME ) ) / ( SUM( med.NATURAL_TIME ) ) * 100, 2 ))  TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGtime >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGtime < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }


    /*设备利用率*/
    @Override
    public List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray, String startDate, String endDate) {
        // Equipment utilization against natural time: RUNNING_TIME divided by NATURAL_TIME, 0 when
        // natural time sums to 0, with the date range on BLONGtime as in
        // selectTotalStartingUpRate.
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.NATURALTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.NATURAL_TIME) NATURALTIME,\n" +
                "\tdecode((( SUM( med.NATURAL_TIME ) ) * 100),0,0,ROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.NATURAL_TIME ) ) * 100, 2 ))  TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGtime >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGtime < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }


    /**
     * Utilization against planned time: RUNNING_TIME divided by PLAN_TIME for each resource, with
     * the date range on BLONGDATE as in selectStartingUpRate; for example, 300 running over 400
     * planned gives 75.
     */
    @Override
    public List<Map<String, Object>> selectUtilization(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.RUNNINGTIME ,mmed.PLANTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.PLAN_TIME) PLANTIME,\n" +
                "\t\tdecode((( SUM( med.PLAN_TIME ) ) * 100),0,0,ROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.PLAN_TIME ) ) * 100, 2 ))  TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGDATE >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGDATE < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }
    /**
     * Fault rate: FAILURE_TIME divided by STARTING_TIME as a percentage, with the same optional
     * filters on BLONGtime; ORDER BY TOTAL DESC puts the machines with the largest failure share
     * first.
     */
    @Override
    public List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_CODE,tem.MATO_ID MATO_ID,mmed.FAILURETIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (\n" +
                "SELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.FAILURE_TIME) FAILURETIME,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "\t\n" +
                "\tdecode((( SUM( med.STARTING_TIME ) ) * 100),0,0,ROUND( ( SUM( med.FAILURE_TIME ) ) / ( SUM( med.STARTING_TIME ) ) * 100, 2 ))  TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  med.BLONGtime >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND med.BLONGtime < to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");
        List<Map<String, Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }
    /**
     * 根据图表类型获取范围信息
     */
    @Override
    public List<Map<String, Object>> selectEffiRangeByType(String effiType) {
        // Fetches the bands configured in MDC_EFFI_GROUP for one chart type, highest upper bound
        // first. RANGE joins FROMNUM to the negated TONUM as text, so FROMNUM 60 and TONUM 80 give
        // "60-80". A type with no rows yields an empty list.
        String sql = "SELECT  ID,TYPE,FROMNUM,TONUM,COLOR,FROMNUM||-TONUM as RANGE   FROM MDC_EFFI_GROUP  WHERE type=? ORDER BY TONUM  DESC";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, effiType);
        return list;
    }

    /**
     * Lists single non-ONLINE status intervals per machine, optionally narrowed to one resource, a
     * comma-separated set of status values and a duration comparison. An interval qualifies when
     * it ends after startDate and starts no later than endDate, and its stime and etime are
     * returned as stored, not clipped. The left join keeps machines with no qualifying interval
     * and fills in the window bounds and a duration of 0. When resourceId is blank, no resource
     * condition is added and every machine is listed.
     */
    @Override
    public List<Map<String, Object>> selectStatusDataBySingle(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong) {
        StringBuffer stringBuffer = new StringBuffer();
        // parameters are collected in the order of their placeholders
        List<Object> params = new ArrayList<>();
        // These two values fill the nvl fallbacks at the top of the select, which come before
        // every filter placeholder.
        params.add(startDate);
        params.add(endDate);
        String mtid = "";
        if (StringUtils.isNotBlank(resourceId)) {
            mtid = "AND RESOURCEID = ?";
            params.add(resourceId);
        }
        // This second use of resourceId belongs to the outer WHERE after the join; its value is
        // added at the end of params because its placeholder is the last one in the text.
        String whereMtid = "";
        if (StringUtils.isNotBlank(resourceId)) {
            whereMtid = "where temt.mato_id = ?";
        }
        String type = "";
        if (StringUtils.isNotBlank(statusType)) {
            // Each comma-separated value becomes its own bound placeholder, so "A,B" gives "?,?"
            // and two params.
            String[] value = statusType.split(",");
            String str = "";
            for (int i = 0; i < value.length; i++) {
                str += "?,";
                params.add(value[i]);
            }
            str = str.substring(0, str.length() - 1);
            type = "AND VALUE in (" + str + ")";
        }
        String oper = "";
        // Requires both operator and whenLong to be non-blank; only the comparison sign from
        // durationComparison is written into the SQL, and the threshold is bound.
        if (StringUtils.isNotBlank(operator) && StringUtils.isNotBlank(whenLong)) {
            oper = "AND  DURATION " + durationComparison(operator) + "?";
            params.add(whenLong);
        }
        // Binds start and end a second time for the overlap conditions, then the id for whereMtid,
        // matching their order in the appended text.
        params.add(startDate);
        params.add(endDate);
        if (StringUtils.isNotBlank(resourceId)) {
            params.add(resourceId);
        }
        stringBuffer.append("SELECT temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,msd.id,msd.resourceid,msd.itemid,msd.value,\n" +
                "nvl(msd.stime,to_date(?,'yyyy-mm-dd hh24:mi:ss')) stime,\n" +
                "nvl(msd.etime,to_date(?,'yyyy-mm-dd hh24:mi:ss')) etime,\n" +
                "nvl(msd.duration, 0) duration,msd.note\n" +
                "FROM T_EQUI_MACHINETOOL temt\n" +
                "left join (SELECT *\n" +
                "FROM MDC_STATUS_DURATION\n" +
                "WHERE 1 = 1\n" + mtid + "\n" + type + "\n" + oper + "\n" +
                "AND eTIME >to_date(?, 'yyyy-mm-dd hh24:mi:ss')\n" +
                "AND STIME <=to_date(?, 'yyyy-mm-dd hh24:mi:ss') AND VALUE!='ONLINE') msd\n" +
                "on msd.RESOURCEID = temt.MATO_ID " + whereMtid);

        return jdbcTemplate.queryForList(stringBuffer.toString(), params.toArray());
    }

    /**
     * Totals status durations per resource and status value: DURATION is the sum, STIME the
     * earliest start and ETIME the latest end in each group. Unlike in the single-interval query,
     * an interval must lie wholly inside the window (STIME at or after startDate, ETIME at or
     * before endDate), statusType must match one exact value, and the comma join drops machines
     * without data. Every filter is optional and is bound in the order it is appended.
     */
    @Override
    public List<Map<String, Object>> selectStatusDataByMany(String resourceId, String statusType, String startDate, String endDate, String operator, String whenLong) {
        StringBuffer stringBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        stringBuffer.append("SELECT tem.MATO_ID,tem.MATO_NAME,tem.MATO_CODE,restMsd.DURATION,restMsd.VALUE,restMsd.STIME,restMsd.ETIME FROM T_EQUI_MACHINETOOL tem ,( SELECT RESOURCEID,SUM(DURATION) DURATION  ,VALUE ,MIN(STIME) STIME,MAX(ETIME)  ETIME FROM MDC_STATUS_DURATION  WHERE  1=1  ");
        if (StringUtils.isNotBlank(resourceId)) {
            stringBuffer.append(" AND RESOURCEID =?");
            params.add(resourceId);
        }
        if (StringUtils.isNotBlank(statusType)) {
            stringBuffer.append("AND    VALUE = ? ");
            params.add(statusType);
        }
        if (StringUtils.isNotBlank(startDate)) {
            stringBuffer.append(" AND STIME >= to_date(?,'yyyy-mm-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (StringUtils.isNotBlank(endDate)) {
            stringBuffer.append(" AND ETIME <=to_date(?,'yyyy-mm-dd hh24:mi:ss')  ");
            params.add(endDate);
        }
        stringBuffer.append(" GROUP BY RESOURCEID ,VALUE) restMsd");
        stringBuffer.append(" WHERE restMsd.RESOURCEID= tem.MATO_ID ");
        // Applies the duration comparison in the outer WHERE, after grouping, so it tests the
        // summed duration of each resource and value rather than single intervals.
        if (StringUtils.isNotBlank(operator) && StringUtils.isNotBlank(whenLong)) {
            stringBuffer.append("AND restMsd.DURATION " + durationComparison(operator) + "?");
            params.add(whenLong);
        }
        return jdbcTemplate.queryForList(stringBuffer.toString(), params.toArray());
    }

    /**
     * Maps a one-character operator code, ignoring surrounding whitespace, to the comparison
     * written into the status queries: ">" and "<" become the inclusive ">=" and "<=", and "!" and
     * "^" become the not-equal forms "!=" and "^=". Any other code throws
     * IllegalArgumentException, so only these four comparisons can appear in the SQL. Callers
     * check for blank input first, since a null operator would fail at trim.
     */
    private static String durationComparison(String operator) {
        switch (operator.trim()) {
            case ">":
                return ">=";
            case "<":
                return "<=";
            case "!":
                return "!=";
            case "^":
                return "^=";
            default:
                throw new IllegalArgumentException("Unsupported operator: " + operator);
        }
    }
}
