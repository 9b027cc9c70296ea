/*
 * Reads and writes machine-monitoring report data in MySQL through the JdbcTemplate injected under
 * the "secondaryJdbcTemplate" qualifier. Most methods build an SQL string, collect bind values
 * into an args list in the order their placeholders appear, and return the rows as maps from
 * queryForList. The private inClause helper writes placeholders for a comma-separated id string
 * and appends the matching values to that same list, so each method must append text and values in
 * the same order. setEfficiencyData is the one write path: it cuts status-duration intervals into
 * hourly rows of MDC_EFFECTIVENESS_DATA, and the trend, table, OEE and home queries then aggregate
 * those rows.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlReportFormDao;
import com.zendarel.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this class as a repository bean. Each method creates its own builders, arg
 * lists and SimpleDateFormat instances, so the injected template is the only state that calls
 * share.
 */
@Repository
public class MySqlReportDaoImpl implements MySqlReportFormDao {
    // 注入第二数据源Template 用来操作MySql
    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 生成 in 列表的占位符，并把逗号分隔的值加入参数列表
     */
    private static String inClause(String values, List<Object> args) {
        // A null id string becomes a single placeholder bound to null, and in MySQL "in (NULL)"
        // matches no rows, so the calling query returns an empty list instead of failing.
        if (values == null) {
            args.add(null);
            return "?";
        }
        StringBuilder marks = new StringBuilder();
        // Splits on commas and writes one placeholder per piece. For example, "3, 7" yields "?,?"
        // and appends "3" and "7". An empty string yields one placeholder bound to "", and "3,,7"
        // binds an empty middle value.
        for (String value : values.split(",")) {
            // Adds a comma only before the second and later marks, so the list has no leading or
            // trailing separator.
            if (marks.length() > 0) {
                marks.append(",");
            }
            marks.append("?");
            // Trimming lets callers put spaces after commas. Values are bound as strings, and
            // MySQL converts them when comparing them with numeric id columns.
            args.add(value.trim());
        }
        return marks.toString();
    }

    /**
     * 获取曲线数据
     */
    @Override
    public List<Map<String, Object>> getCurveData(String mtid, String type, String beginDate, String endDate)
            throws Exception {
        // Reads hourly values for one machine and one item type from the half-open range
        // [beginDate, endDate). Both dates must match the '%Y/%m/%d %H' pattern (year/month/day
        // and hour), and rows come back in time order.
        StringBuffer sb = new StringBuffer();
        sb.append("select hourdata");
        sb.append(" from MDC_HISTORICAL_DATA_BYHOUR t");
        sb.append(" where t.resourceid = ? ");
        sb.append(" and t.marktime >= str_to_date(?, '%Y/%m/%d %H') ");
        sb.append(" and t.marktime < str_to_date(?, '%Y/%m/%d %H') ");
        sb.append(" and t.itemtype = ? order by t.marktime ");
        // The bind order resourceid, begin, end, itemtype must match the four placeholders in the
        // order they appear in the SQL text.
        List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), mtid, beginDate, endDate,
                type);
        return list;
    }

    /**
     * 获取数据统计图表
     */
    @Override
    public List<Map<String, Object>> getTrendChart(String mtid, String type1, String type2, String beginDate,
                                                   String endDate, String dataType) throws Exception {
        StringBuffer sb = new StringBuffer();
        List<Object> args = new ArrayList<>();
        // dataType picks the x-axis grain: "hour", "day", "month", or anything else for years. A
        // null dataType throws NullPointerException on equals.
        if (dataType.equals("hour")) {
            // Both dates are parsed only to read their hour of day. The query keeps the calendar
            // day of beginDate and ignores the date part of endDate. For example, a begin time at
            // 08:30:00 and an end time at 17:00:00 give blonghour 8 through 17 on the begin day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(sdf.parse(beginDate));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(sdf.parse(endDate));
            sb.append(" select t.blonghour as XAXIS, ");
            // EFFICIENCY is the sum of the column chosen for type1 divided by the sum of the
            // column for type2, times 100 and rounded to two decimals. When the denominator sum is
            // zero, MySQL returns NULL for that row.
            sb.append("  round(sum(" + ConvertUtil.column(type1) + ") / sum(" + ConvertUtil.column(type2) + ") * 100, 2) as EFFICIENCY");
            sb.append(" from MDC_EFFECTIVENESS_DATA t");
            // The begin date is bound here because its placeholder comes before the in-list that
            // inClause adds below.
            sb.append(" where t.blongdate = date(str_to_date(?, '%Y/%m/%d %H:%i:%s'))");
            args.add(beginDate);
            // The hour bounds are plain ints from Calendar, written into the SQL text. Both ends
            // are inclusive.
            sb.append(" and t.blonghour>=" + cal1.get(Calendar.HOUR_OF_DAY) + " and t.blonghour<="
                    + cal2.get(Calendar.HOUR_OF_DAY) + " ");
            sb.append(" and t.resourceid in(" + inClause(mtid, args) + ")  group by blonghour order by blonghour");
        } else if (dataType.equals("day")) {
            sb.append("select date_format(t.blongdate, '%Y/%m/%d') as XAXIS, ");
            sb.append(" round(sum(" + ConvertUtil.column(type1) + ") / sum(" + ConvertUtil.column(type2) + ") * 100, 2) as EFFICIENCY ");
            sb.append("from MDC_EFFECTIVENESS_DATA t ");
            // The day, month and year branches share this half-open range: rows from beginDate up
            // to, but not including, endDate.
            sb.append(" where t.blongdate >= str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            sb.append("and blongdate < str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            args.add(beginDate);
            args.add(endDate);
            // 全部机床时传入的是固定子查询（见 getEfficiencyChartByGoertek），照原样拼入
            sb.append("and t.resourceid in (" + ("select mato_id from t_equi_machinetool".equals(mtid) ? mtid : inClause(mtid, args)) + ") ");
            sb.append("group by t.blongdate ");
            sb.append("order by blongdate ");
        } else if (dataType.equals("month")) {
            sb.append("select date_format(t.blongdate, '%Y/%m') as XAXIS, ");
            sb.append(" round(sum(" + ConvertUtil.column(type1) + ") / sum(" + ConvertUtil.column(type2) + ") * 100, 2) as EFFICIENCY ");
            sb.append("from MDC_EFFECTIVENESS_DATA t ");
            sb.append(" where t.blongdate >= str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            sb.append("and blongdate < str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            args.add(beginDate);
            args.add(endDate);
            sb.append("and t.resourceid in (" + inClause(mtid, args) + ") ");
            // Grouping on the formatted year/month string merges all days of a month into one row,
            // and the same string is used as XAXIS and as the sort key.
            sb.append("group by date_format(t.blongdate, '%Y/%m') ");
            sb.append("order by date_format(t.blongdate, '%Y/%m') ");
        } else {
            // Any dataType other than the three handled above lands here, so any other value gives
            // yearly grouping.
            sb.append("select date_format(t.blongdate, '%Y') as XAXIS, ");
            sb.append(" round(sum(" + ConvertUtil.column(type1) + ") / sum(" + ConvertUtil.column(type2) + ") * 100, 2) as EFFICIENCY ");
            sb.append("from MDC_EFFECTIVENESS_DATA t ");
            sb.append(" where t.blongdate >= str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            sb.append("and blongdate < str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
            args.add(beginDate);
            args.add(endDate);
            sb.append("and t.resourceid in (" + inClause(mtid, args) + ") ");
            sb.append("group by date_format(t.blongdate, '%Y') ");
            sb.append("order by date_format(t.blongdate, '%Y') ");
        }
        // args.toArray keeps the append order built up in the chosen branch.
        List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
        return list;
    }

    /**
     * 获取列表信息
     */
    @Override
    public List<Map<String, Object>> getEfficiencyForTable(String mtid, String beginDate, String endDate)
            throws Exception {
        // sdf keeps only the date. DateFormat.parse(String) stops after "yyyy/MM/dd" and ignores
        // the time part, so sdf.format(sdf.parse(x)) reduces a full timestamp to its day. sd reads
        // the full timestamp for the hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(sd.parse(beginDate));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(sd.parse(endDate));
        StringBuffer sb = new StringBuffer();
        sb.append(" select t.resourceid,y.MATO_NAME, ");
        sb.append(" sum(t.running_time) as RUNNINGTIME, ");
        sb.append(" sum(t.starting_time) as STARTINGTIME, ");
        // IDLETIME is derived as powered-on (starting) time minus running time, summed per machine
        // over the range.
        sb.append(" sum(t.starting_time) - sum(t.running_time) as IDLETIME, ");
        sb.append(" sum(t.natural_time) as NATURALTIME, ");
        sb.append(" sum(t.failure_time) as FAILURETIME, ");
        sb.append(" sum(t.plan_time) as PLANTIME, ");
        // Each efficiency column is a ratio of summed seconds, given as a percentage with two
        // decimals, for example running 1800 over starting 2400 gives 75.00.
        sb.append(" round(sum(t.running_time) / sum(t.starting_time) * 100, 2) as RUNEFF, ");
        sb.append(" round(sum(t.starting_time) / sum(t.natural_time) * 100, 2) as ONLINEEFF, ");
        sb.append(" round(sum(t.running_time) / sum(t.natural_time) * 100, 2) as USEEFF, ");
        sb.append(" round(sum(t.failure_time) / sum(t.starting_time) * 100, 2) as FAILEFF ");
        sb.append(" from MDC_EFFECTIVENESS_DATA t join T_EQUI_MACHINETOOL y on t.resourceid=y.mato_id ");
        List<Object> args = new ArrayList<>();
        // Only the in-list values are bound. The date and hour bounds below are written into the
        // SQL text, so args holds nothing else.
        sb.append(" where t.resourceid in( " + inClause(mtid, args) + ") ");
        // The lower bound keeps every row after the begin day, plus the rows on the begin day
        // whose hour is at least the begin hour. The upper bound mirrors this for the end day. For
        // example, 08:xx to 17:xx keeps hours 8–23 on the first day, every hour of the days
        // between, and hours 0–17 on the last day.
        sb.append(" and  (t.blongdate > str_to_date('" + sdf.format(sdf.parse(beginDate)) + "', '%Y/%m/%d') or (t.blongdate = str_to_date('"
                + sdf.format(sdf.parse(beginDate)) + "', '%Y/%m/%d') and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY) + ")) ");
        sb.append(" and (t.blongdate < str_to_date('" + sdf.format(sdf.parse(endDate)) + "', '%Y/%m/%d') or (t.blongdate = str_to_date('"
                + sdf.format(sdf.parse(endDate)) + "', '%Y/%m/%d') and blonghour <= " + cal2.get(Calendar.HOUR_OF_DAY) + ")) ");
        // Grouping by id and name gives one summary row per machine, ordered by machine id.
        sb.append(" group by resourceid,y.mato_name order by resourceid  ");
        List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
        return list;
    }

    /**
     * 获取OEE
     */
    @Override
    public List<Map<String, Object>> getOeeData(String mtid, String beginDate, String endDate) throws Exception {
        // Uses the same hour-aware date window as the table query above, but reports OEE factors
        // instead of time ratios.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(sd.parse(beginDate));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(sd.parse(endDate));
        StringBuffer sb = new StringBuffer();
        sb.append(" select t.RESOURCEID,y.MATO_NAME,y.MATO_CODE, ");
        // The three factors are availability (running over planned time), performance (actual over
        // planned output) and quality (good output over actual output). Each is returned as a text
        // percentage with a '%' suffix.
        sb.append(" concat(round(sum(t.running_time) / sum(t.plan_time) * 100, 2), '%') as AVAILABILITYS, ");
        sb.append(" concat(round(sum(t.ACTUAL_PRODUCE) / sum(t.PLAN_PRODUCE) * 100, 2), '%') as PERFORMANCES, ");
        sb.append(" concat(round((sum(t.ACTUAL_PRODUCE) - sum(t.DEFECT_NUMBER)) / ");
        sb.append(" sum(t.ACTUAL_PRODUCE) * 100, 2), '%') as QUALITYS, ");
        // OEE rounds each factor to two decimals before multiplying, so it can differ slightly
        // from the product of the displayed percentages. For example, 0.856, 0.904 and 0.955
        // become 0.86 × 0.90 × 0.96 = 0.74304, which gives 74.30.
        sb.append(" round(round(sum(t.running_time) / sum(t.plan_time), 2) * ");
        sb.append(" round(sum(t.ACTUAL_PRODUCE) / sum(t.PLAN_PRODUCE), 2) * ");
        sb.append(" round((sum(t.ACTUAL_PRODUCE) - sum(t.DEFECT_NUMBER)) / ");
        sb.append(" sum(t.ACTUAL_PRODUCE), 2) * 100,2) as OEE ");
        sb.append(" from MDC_EFFECTIVENESS_DATA t ");
        sb.append(" join T_EQUI_MACHINETOOL y ");
        sb.append(" on t.resourceid = y.mato_id ");
        List<Object> args = new ArrayList<>();
        sb.append(" where t.resourceid in( " + inClause(mtid, args) + ") ");
        sb.append(" and  (t.blongdate > str_to_date('" + sdf.format(sdf.parse(beginDate)) + "', '%Y/%m/%d') or (t.blongdate = str_to_date('"
                + sdf.format(sdf.parse(beginDate)) + "', '%Y/%m/%d') and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY) + ")) ");
        sb.append(" and (t.blongdate < str_to_date('" + sdf.format(sdf.parse(endDate)) + "', '%Y/%m/%d') or (t.blongdate = str_to_date('"
                + sdf.format(sdf.parse(endDate)) + "', '%Y/%m/%d') and blonghour <= " + cal2.get(Calendar.HOUR_OF_DAY) + ")) ");
        // The grouping includes name and code so that both can be selected, giving one row per
        // machine.
        sb.append(" group by resourceid,y.mato_name,y.mato_code order by resourceid  ");
        List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
        return list;
    }

    /**
     * 获取分组及用户机床树
     */
    @Override
    public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception {
        // Starts from the user's relation rows that point at groups, then left-joins each group's
        // member machines, keeping a machine only when the same user also has a relation row for
        // that machine id. A group with no such machine still yields a row with null machine
        // columns. DISTINCT removes duplicates that come from repeated relations.
        String sql = "select distinct m2.mtgrpid ,m2.grpname,m2.fid,                  m.mato_id mtid, m.mato_name ,m1.user_id from mdc_user_machine_relationship m1                    inner join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid                     left join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id                  left join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id and m6.user_id = m1.user_id                  left join T_EQUI_MACHINETOOL m on m6.machinegroup_id = m.mato_id where m1.user_id = ? order by m1.user_id,m2.mtgrpid,m2.grpname,m.mato_name";
        // 分组模式（根分组）由调用方 ReportFormBll 按 fid 逐级筛选
        return this.jdbcTemplate.queryForList(sql, userId);
    }

    /**
     * 获取顶级分组ID和名称
     */
    @Override
    public List<Map<String, Object>> getGroupData(String machineGroupId) throws Exception {
        List<Object> args = new ArrayList<>();
        // Keeps only top-level groups (fid = 0) among the given ids, so ids of child groups are
        // dropped from the result.
        String sql = "select  MTGRPID,GRPNAME from mdc_mtgroup t where t.fid=0 and t.mtgrpid in("
                + inClause(machineGroupId, args) + ")";
        return this.jdbcTemplate.queryForList(sql, args.toArray());
    }

    /**
     * 获取机床实时数据项
     */
    @Override
    public List<Map<String, Object>> getEBoardData(String mtid) throws Exception {
        // The comma joins are inner joins, so a real-time item appears only if it has a
        // definition, a relationship row and a machine whose type exists. Because the relationship
        // is matched on itemid alone, several relationship rows for one item give several result
        // rows.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" select y.name ename, t.value, g.aliax, m.mato_name, j.name as mato_type ");
        stringBuffer.append(" from MDC_REAL_TIME_DATA t, ");
        stringBuffer.append("   mdc_dataitem_definition y, ");
        stringBuffer.append("  mdc_dataitem_relationship g, ");
        stringBuffer.append("mdc_machine_type j, ");
        stringBuffer.append("t_equi_machinetool m");
        stringBuffer.append(" where t.resourceid = ? ");
        stringBuffer.append(" and t.itemid = y.id ");
        stringBuffer.append("  and t.itemid = g.itemid ");
        stringBuffer.append(" and t.resourceid = m.mato_id ");
        stringBuffer.append(" and m.mato_typeid = j.id");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), mtid);
    }

    /**
     * 获取看板结构信息
     */
    @Override
    public List<Map<String, Object>> getEBoardStructureData(String mtidList) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Reads the board layout rows for the given machines. Even though the joins are left
        // joins, the WHERE test on m.mato_id drops board rows whose machine is missing, because a
        // null id never matches the in-list.
        stringBuffer.append("select t.mtid, m.mato_name, m.mato_code, d.name, r.aliax, t.seq, t.rowsshow ");
        stringBuffer.append("from mdc_kanban t ");
        stringBuffer.append(" left join t_equi_machinetool m ");
        stringBuffer.append(" on t.mtid = m.mato_id ");
        stringBuffer.append(" left join mdc_dataitem_definition d ");
        stringBuffer.append(" on t.dataitemid = d.id ");
        stringBuffer.append(" left join mdc_dataitem_relationship r ");
        stringBuffer.append(" on d.id = r.itemid ");
        List<Object> args = new ArrayList<>();
        stringBuffer.append(" where m.mato_id in (" + inClause(mtidList, args) + ") ");
        // Ordering by machine, display row and then seq gives the layout order that the board is
        // built from.
        stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq ");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    /**
     * 获取看板数值
     */
    @Override
    public List<Map<String, Object>> getEBoardValue(String mtidList) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Differs from the structure query above: the alias relationship must also match this
        // machine through resourcetype, and the current value comes from a left join, so a
        // configured item with no live value still appears with a null value.
        stringBuffer.append("select t.mtid, d.name, r.aliax, t.seq, t.rowsshow,g.value ");
        stringBuffer.append("from mdc_kanban t ");
        stringBuffer.append("left join t_equi_machinetool m ");
        stringBuffer.append("on t.mtid = m.mato_id ");
        stringBuffer.append(" left join mdc_dataitem_definition d ");
        stringBuffer.append("on t.dataitemid = d.id ");
        stringBuffer.append(" left join mdc_dataitem_relationship r ");
        stringBuffer.append(" on d.id = r.itemid ");
        stringBuffer.append(" and t.mtid = r.resourcetype ");
        stringBuffer.append(" left join mdc_real_time_data g ");
        stringBuffer.append(" on t.mtid = g.resourceid ");
        List<Object> args = new ArrayList<>();
        // The leading "and t.dataitemid=g.itemid" completes the ON clause of the real-time join,
        // so value rows are matched on both machine and item before the WHERE filter runs.
        stringBuffer.append(" and t.dataitemid=g.itemid where m.mato_id in (" + inClause(mtidList, args) + ") ");
        stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    /**
     * 获取车间分页机床列表
     */
    @Override
    public List<Map<String, Object>> getMachineForPage(String fid, String ps, String pn) throws Exception {
        // pn is a 1-based page number and ps the page size. numOne is the last row number of the
        // page and numTwo the last row of the previous page. For example, ps=10 and pn=3 select
        // row numbers 21 to 30. Text that is not numeric throws NumberFormatException.
        int numOne = Integer.parseInt(ps) * Integer.parseInt(pn);
        int numTwo = Integer.parseInt(ps) * Integer.parseInt(pn) - Integer.parseInt(ps);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" SELECT * FROM (SELECT MATO_ID FROM (");
        // The derived table r resets the MySQL session variable @rownum to 0, and each distinct
        // machine id, sorted, is numbered from 1.
        stringBuffer.append("SELECT tt.*,@rownum:=@rownum+1 AS rowno FROM ( SELECT DISTINCT ( mato_id )");
        stringBuffer.append(" mato_id FROM (SELECT @rownum:=0) r,MDC_MTGROUP_WITH_MACHINE t WHERE ");
        stringBuffer.append("t.mtgrp_id = ? ORDER BY mato_id ) tt ) table_alias WHERE table_alias.rowno > " + numTwo);
        // Each page row is cross-joined with the total count of distinct machines in the group, so
        // every row carries COUNTS. An empty page returns no rows and so no count either. fid is
        // bound twice, once per placeholder.
        stringBuffer.append(" and rowno<=" + numOne + " ORDER BY mato_id ) t1,( SELECT count( DISTINCT ( mato_id ) )");
        stringBuffer.append(" COUNTS FROM MDC_MTGROUP_WITH_MACHINE WHERE mtgrp_id = ? ) t2");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), fid, fid);
    }

    /**
     * 按分组统计机床运行状态数量
     */
    @Override
    public List<Map<String, Object>> getStatusByGroup(String fid) throws Exception {
        // Counts how many of the group's machines report each status value. The "=" subquery
        // requires exactly one definition named 'status': with none the filter matches nothing,
        // and with more than one MySQL raises an error.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select VALUE, count(*) NUMS ");
        stringBuffer.append("from mdc_real_time_data t  ");
        stringBuffer.append("where t.resourceid in (select distinct (mato_id) counts  ");
        stringBuffer.append("from MDC_MTGROUP_WITH_MACHINE where mtgrp_id = ?)  ");
        stringBuffer.append("and t.itemid = (select id from mdc_dataitem_definition y where y.name = 'status') ");
        stringBuffer.append("group by value order by value  ");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), fid);
    }

    /**
     * 按日期、机床和小时汇总状态时长并写入效率表
     */
    @Override
    public int setEfficiencyData() throws Exception {

        // Two-digit labels make BTIME + hour a yyyyMMddHH string for str_to_date, and
        // Integer.parseInt turns them back into the hour number stored in blonghour.
        String[] hour = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
                "15", "16", "17", "18", "19", "20", "21", "22", "23" };

        /* 查询总览数据 */
        String sql = "select distinct(t.resourceid) from MDC_STATUS_DURATION t order by t.resourceid";
        // Every machine that has any status-duration row is processed, whether or not it has data
        // on a given day. JdbcTemplate returns case-insensitive maps, so the lower-case column can
        // be read as "RESOURCEID".
        List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sql);
        // 时间：今天以前、尚未汇总进效率表的日期
        String sql1 = "select distinct(date_format(stime,'%Y%m%d')) as BTIME from MDC_STATUS_DURATION t where t.stime < curdate() and not exists (select 1 from MDC_EFFECTIVENESS_DATA e where e.blongdate = date(t.stime)) order by  date_format(stime,'%Y%m%d') ";
        // Picks days before today that have no row at all in the efficiency table, so a rerun
        // skips any day that already has at least one summary row and only adds new days.
        List<Map<String, Object>> list1 = this.jdbcTemplate.queryForList(sql1);
        int result = 0;
        StringBuffer stringBuffer;
        List<Map<String, Object>> list2;
        String insertSql;
        int run = 0, alarm = 0, online = 0, idle = 0, poweroff = 0;
        // Runs one select and one insert for each day × machine × hour. For example, 2 days and 5
        // machines give 240 inserts, and every hour gets a row even when all its durations are
        // zero.
        for (int g = 0; g < list1.size(); g++) {
            for (int i = 0; i < list.size(); i++) {
                for (int y = 0; y < hour.length; y++) {
                    stringBuffer = new StringBuffer();
                    // Hours 00–22 use the window from HH:00 up to the next hour's start. Hour 23
                    // has no next label in the array, so its window ends at 23:59:59 and can hold
                    // at most 3599 seconds.
                    if (y != 23) {
                        stringBuffer.append(" select value, resourceid, sum(duration) as duration ");
                        stringBuffer.append(" from ( ");
                        stringBuffer.append(" select value, ");
                        stringBuffer.append(" resourceid, ");
                        stringBuffer.append(" stime, ");
                        stringBuffer.append(" etime, ");
                        stringBuffer.append(" round(timestampdiff(second, stime, etime), 0) as duration ");
                        stringBuffer.append(" from (select t.value, ");
                        stringBuffer.append(" t.resourceid, ");
                        // Each interval is clipped to the hour window before the duration is
                        // computed. For example, a state from 07:40 to 09:10 counts 08:00–09:00,
                        // that is 3600 seconds, for hour 08.
                        stringBuffer.append(" case when t.stime < ");
                        stringBuffer.append(" str_to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') then ");
                        stringBuffer.append(" str_to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') ");
                        stringBuffer.append(" else ");
                        stringBuffer.append(" t.stime ");
                        stringBuffer.append(" end as stime, ");
                        stringBuffer.append(" case ");
                        stringBuffer.append(" when t.etime >= ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') then ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') ");
                        stringBuffer.append("  else ");
                        stringBuffer.append(" t.etime ");
                        stringBuffer.append("  end as etime ");
                        stringBuffer.append("  from MDC_STATUS_DURATION t ");
                        // The machine id is written into the SQL text as is, without quotes, so it
                        // is compared as a number.
                        stringBuffer.append("  where t.resourceid = " + list.get(i).get("RESOURCEID") + " ");
                        // Intervals overlap the window when they start before its end and end at
                        // or after its start. One ending exactly at the window start adds 0
                        // seconds.
                        stringBuffer.append("  and t.stime < ");
                        stringBuffer.append("   str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1]
                                + "', '%Y%m%d%H') ");
                        stringBuffer.append(" and t.etime >= ");
                        stringBuffer.append(
                                "   str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', '%Y%m%d%H') ) a) b");
                        // Grouping by value sums the clipped seconds per status, giving at most
                        // one row per status for this machine and hour.
                        stringBuffer.append(" group by value, resourceid ");
                    } else {
                        stringBuffer.append(" select value, resourceid, sum(duration) as duration ");
                        stringBuffer.append(" from ( ");
                        stringBuffer.append(" select value, ");
                        stringBuffer.append(" resourceid, ");
                        stringBuffer.append(" stime, ");
                        stringBuffer.append(" etime, ");
                        stringBuffer.append(" round(timestampdiff(second, stime, etime), 0) as duration ");
                        stringBuffer.append(" from (select t.value, ");
                        stringBuffer.append(" t.resourceid, ");
                        stringBuffer.append(" case when t.stime < ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') then ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
                        stringBuffer.append(" '%Y%m%d%H') ");
                        stringBuffer.append(" else ");
                        stringBuffer.append(" t.stime ");
                        stringBuffer.append(" end as stime, ");
                        stringBuffer.append(" case ");
                        stringBuffer.append(" when t.etime >= ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959', ");
                        stringBuffer.append(" '%Y%m%d%H%i%s') then ");
                        stringBuffer.append(
                                " str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y]
                                        + "5959', ");
                        stringBuffer.append(" '%Y%m%d%H%i%s') ");
                        stringBuffer.append("  else ");
                        stringBuffer.append(" t.etime ");
                        stringBuffer.append("  end as etime ");
                        stringBuffer.append("  from MDC_STATUS_DURATION t ");
                        stringBuffer.append("  where t.resourceid = " + list.get(i).get("RESOURCEID") + " ");
                        stringBuffer.append("  and t.stime < ");
                        stringBuffer.append("   str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y]
                                + "5959', '%Y%m%d%H%i%s') ");
                        stringBuffer.append(" and t.etime >= ");
                        stringBuffer.append(
                                "   str_to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', '%Y%m%d%H') ) a) b");
                        stringBuffer.append(" group by value, resourceid ");
                    }
                    // 查询明细数据
                    list2 = this.jdbcTemplate.queryForList(stringBuffer.toString());
                    // The counters are reset each hour so that a status missing from this hour is
                    // stored as 0 instead of carrying over the previous hour's value.
                    run = 0;
                    alarm = 0;
                    online = 0;
                    idle = 0;
                    poweroff = 0;

                    if (list2.size() > 0) {
                        for (int v = 0; v < list2.size(); v++) {
                            // Only these five exact upper-case values are counted, and any other
                            // status is ignored. A row with a null VALUE would throw
                            // NullPointerException.
                            if (list2.get(v).get("VALUE").equals("RUNNING")) {
                                run = Integer.parseInt(list2.get(v).get("DURATION").toString());
                            } else if (list2.get(v).get("VALUE").equals("ALARM")) {
                                alarm = Integer.parseInt(list2.get(v).get("DURATION").toString());
                            } else if (list2.get(v).get("VALUE").equals("ONLINE")) {
                                online = Integer.parseInt(list2.get(v).get("DURATION").toString());
                            } else if (list2.get(v).get("VALUE").equals("IDLE")) {
                                idle = Integer.parseInt(list2.get(v).get("DURATION").toString());
                            } else if (list2.get(v).get("VALUE").equals("POWEROFF")) {
                                poweroff = Integer.parseInt(list2.get(v).get("DURATION").toString());
                            }
                        }
                    }
                    // Each row stores natural_time as a fixed 3600 seconds, ONLINE as
                    // starting_time and ALARM as failure_time. blongdate is the day at midnight
                    // and blongtime the start of the hour. Together these feed the ratios read by
                    // the report queries above.
                    insertSql = "insert into MDC_EFFECTIVENESS_DATA(running_time,"
                            + "starting_time,natural_time,failure_time,poweroff_time,idle_time, blongdate,"
                            + "blonghour,resourceid,blongtime ) "
                            + "values(" + run + "," + online + ",3600," + alarm + ","
                            + poweroff + "," + idle + ",str_to_date('" + list1.get(g).get("BTIME")
                            + "000000','%Y%m%d%H%i%s')," + Integer.parseInt(hour[y]) + ","
                            + list.get(i).get("RESOURCEID") + ",str_to_date('"
                            + list1.get(g).get("BTIME") + hour[y] + "0000','%Y%m%d%H%i%s'))";
                    // result is overwritten on every insert, so the method returns the row count
                    // of the last insert, or 0 when there were no pending days or no machines.
                    result = this.jdbcTemplate.update(insertSql);
                }
            }
        }
        return result;
    }

    /**
     * 获取机床状态数量和名称
     */
    @Override
    public List<Map<String, Object>> getStatusCount(String mtid) throws Exception {
        // Gives, for the listed machines, the number of machines per current status value, using
        // the same single 'status' definition lookup as getStatusByGroup.
        List<Object> args = new ArrayList<>();
        String sql = "select value, count(1) as nums from mdc_real_time_data t where t.resourceid in ("
                + inClause(mtid, args)
                + ") and t.itemid =(select y.id from mdc_dataitem_definition y where y.name = 'status') group by value";
        return this.jdbcTemplate.queryForList(sql, args.toArray());
    }

    /**
     * 获取资源利用率统计
     */
    @Override
    public List<Map<String, Object>> getEfficiencyForhome(String mtid, String beginDate, String endDate)
            throws Exception {
        // Same time ratios as the table query, but filtered on blongtime with both ends inclusive.
        // The left join lets rows for unknown machines be grouped under null code and id.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" select g.MATO_CODE,g.MATO_ID, ");
        stringBuffer.append(" round(sum(t.running_time) / sum(t.starting_time) * 100, 2) as RUN, ");
        stringBuffer.append(" round(sum(t.running_time) / sum(t.natural_time) * 100, 2) as NOR, ");
        stringBuffer.append(" round(sum(t.starting_time) / sum(t.natural_time) * 100, 2) as ONLINET, ");
        stringBuffer.append(" round(sum(t.failure_time) / sum(t.starting_time) * 100, 2) as FAIL ");
        stringBuffer.append(" from MDC_EFFECTIVENESS_DATA t ");
        stringBuffer.append(" left join t_equi_machinetool g ");
        stringBuffer.append(" on t.resourceid = g.mato_id ");
        List<Object> args = new ArrayList<>();
        stringBuffer.append(" where t.resourceid in (" + inClause(mtid, args) + ") ");
        stringBuffer.append(" and t.blongtime >= ");
        stringBuffer.append(" str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
        stringBuffer.append(" and t.blongtime <= ");
        stringBuffer.append(" str_to_date(?, '%Y/%m/%d %H:%i:%s') ");
        // Dates are appended after the in-list values because their placeholders come after the
        // in-list in the SQL text.
        args.add(beginDate);
        args.add(endDate);
        stringBuffer.append(" group by g.mato_code, g.mato_id ");
        stringBuffer.append(" order by g.mato_id ");
        return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    /**
     * A blank id (null, empty or whitespace) returns every machine, and a given id returns at most
     * its own rows. Any query error is printed and turned into a null return, so callers must
     * check for null as well as for an empty list.
     */
    @Override
    public List<Map<String, Object>> findMachineToolInfoById(String matoId) {
        StringBuffer sql = new StringBuffer();
        sql.append(
                "SELECT temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,temt.MATO_ASSETCODE,temt.IP\n FROM  T_EQUI_MACHINETOOL temt");
        Object[] args = new Object[0];
        if (StringUtils.isNotBlank(matoId)) {
            sql.append(" WHERE MATO_ID = ?");
            args = new Object[] { matoId };
        }
        try {
            return this.jdbcTemplate.queryForList(sql.toString(), args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns only relation rows with status 1 for the user, one map per row keyed by
     * machinegroup_id.
     */
    @Override
    public List<Map<String, Object>> getMachineGroupIdByUserId(String userId) {
        StringBuffer sql = new StringBuffer();
        sql.append(
                "select  t.machinegroup_id from mdc_user_machine_relationship t where t.status = 1 and t.user_id = ?");
        return this.jdbcTemplate.queryForList(sql.toString(), userId);
    }

    /**
     * A null array skips the filter and returns all item definitions with their aliases. Otherwise
     * one placeholder is written per name, for example three names give "in(?,?,?)".
     */
    @Override
    public List<Map<String, Object>> selectCurveType(String[] names) {
        StringBuffer sql = new StringBuffer();
        sql.append(
                "SELECT mdd.ID,mdd.NAME,mdr.ALIAX FROM MDC_DATAITEM_DEFINITION mdd LEFT JOIN MDC_DATAITEM_RELATIONSHIP mdr on mdr.ITEMID=mdd.ID  ");
        if (names != null) {
            sql.append(" WHERE mdd.NAME in(");
            for (String name : names) {
                sql.append("?,");
            }
            // Removes the trailing comma left by the loop before the list is closed.
            sql.deleteCharAt(sql.length() - 1);
            sql.append(")");
        }
        // The cast makes the array the varargs list itself, so each name is bound to its own
        // placeholder instead of the whole array being passed as one argument.
        return this.jdbcTemplate.queryForList(sql.toString(), (Object[]) names);
    }

}
