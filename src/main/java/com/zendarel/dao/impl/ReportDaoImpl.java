/*
 * Reads machine-monitoring data from an Oracle schema for curves, efficiency charts, tables and
 * kanban boards, and writes the hourly efficiency rows that most of those reports aggregate. Each
 * method builds its SQL, binds arguments where it uses placeholders, and runs it on the one
 * injected JdbcTemplate, mostly returning the row maps unchanged. A few reshape results in Java:
 * getCurveDataChange unzips per-hour blobs into a bracketed list of time/value points,
 * getProcessCurveData trims stored JSON points to an exact window, and getEfficiencyForTable
 * computes per-machine percentages. setEfficiencyData is the only writer; it fills
 * MDC_EFFECTIVENESS_DATA from MDC_STATUS_DURATION, the table the efficiency, OEE, home-page,
 * detail and bar/table queries then sum up. Keys in the returned maps are the upper-case column
 * labels Oracle reports for unquoted aliases, such as HOURDATA or RUNNINGTIME.
 */
package com.zendarel.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.zendarel.dao.ReportFormDao;
import com.zendarel.util.ConvertUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * Keeps no mutable state of its own: every call creates its own SQL buffer, argument list and date
 * formatters, and only the injected template is shared between calls.
 */
@Repository
public class ReportDaoImpl implements ReportFormDao {

    /**
     * Injected by Spring from the bean named primaryJdbcTemplate; every query here and the inserts
     * in setEfficiencyData go through it, so they all reach the same data source.
     */
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 查询按小时存储的历史数据
     *
     * @param type
     * @param beginDate
     * @param endDate
     * @return
     */
    @Override
    public List<Map<String, Object>> getCurveData(String mtid, String type, String beginDate, String endDate) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("select hourdata");
        sb.append(" from MDC_HISTORICAL_DATA_BYHOUR t");
        sb.append(" where t.resourceid = ? ");
        sb.append(" and t.itemid=?");
        // The window is half-open, marktime >= begin and < end, and both bounds must be text
        // matching the 'yyyy-mm-dd hh24:mi:ss' mask or Oracle rejects the conversion;
        // getProcessCurveData uses <= on the upper bound instead.
        sb.append(" and t.marktime >= to_date(?, 'yyyy-mm-dd hh24:mi:ss') ");
        sb.append(" and t.marktime < to_date(?, 'yyyy-mm-dd hh24:mi:ss') ");
        sb.append("   order by t.marktime ");
        // Arguments bind positionally, so their order must stay resourceid, itemid, begin, end to
        // match the four placeholders above.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sb.toString(), mtid, type, beginDate, endDate);
        return list;
    }

    /**
     * 查询压缩存储的历史数据，解压后拼成曲线点
     */
    @Override
    public String getCurveDataChange(String mtid,String itemtype, String beginDate, String endDate) {
        // Collects the whole result as text; it opens with "[" here, the row mapper appends one
        // "[time,value]," entry per second, and the code after the query trims the last comma and
        // closes the bracket.
        StringBuffer stringBuffer =new StringBuffer();
        stringBuffer.append("[");
        // Reads the BLOB and CLOB columns by position inside the row mapper, without knowing their
        // names.
        final LobHandler lobHandler = new DefaultLobHandler();
        StringBuffer sql=new StringBuffer();
        // select * is read by column index (5 and 7) in the mapper, so those positions depend on
        // the table's column order rather than on names.
        sql.append(" select * from mdc_historical_data_byhour t where 1=1 ");
        List<Object> args = new ArrayList<>();
        sql.append(" and t.itemid=?");
        args.add(itemtype);
        sql.append(" and  t.marktime >= to_date(?,'yyyy-MM-dd HH24:mi:ss')");
        args.add(beginDate);
        sql.append(" and  t.marktime <= to_date(?,'yyyy-MM-dd HH24:mi:ss') ");
        args.add(endDate);
        sql.append(" and t.resourceid in(");
        // mtid may name several resources; ConvertUtil.inClause is given args after the three date
        // and item values are in it, so any values it adds come after them, matching the order of
        // placeholders in the text.
        sql.append(ConvertUtil.inClause(mtid, args));
        sql.append(" ) order by t.marktime ");

        //进行查询
        jdbcTemplate.query(sql.toString(), new RowMapper() {
            @Override
            public Object mapRow(ResultSet resultSet, int rownum) throws SQLException {
                // Column 7 holds the hour's samples as gzip data, which are inflated through
                // GZIPInputStream into out in 256-byte chunks.
                byte[] att = lobHandler.getBlobAsBytes(resultSet, 7);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(att);
                GZIPInputStream gzipInputStream=null;
                int n;
                try {
                    gzipInputStream = new GZIPInputStream(in);
                    byte[] buffer = new byte[256];
                    // read returns -1 at the end of the stream, which ends the loop; counts of 0
                    // or more are copied.
                    while ((n = gzipInputStream.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decodes with the platform default charset; the text is a comma-separated list of
                // values, one per second of the hour.
                String s = new String(out.toByteArray());// 解后数据
                // The value at index a*60+b belongs to second b of minute a, e.g. minute 1, second
                // 5 reads arrs[65]; a row with fewer than 3600 values makes the indexing below
                // throw ArrayIndexOutOfBoundsException.
                String[] arrs = s.split(",");
                // The CLOB in column 5, passed through ConvertUtil.subString, is cut to its first
                // 14 characters and used as the time prefix; a prefix shaped like yyyy-MM-dd HH:
                // becomes a full timestamp once minute, colon and second are added.
                String bLongTime=ConvertUtil.subString(lobHandler.getClobAsString(resultSet, 5)).substring(0,14);
                int arr=0;
                // 60 minutes by 60 seconds yields exactly 3600 points per stored row, so n rows
                // give 3600*n entries in the output.
                for (int a = 0; a < 60; a++) {
                    for (int b = 0; b < 60; b++) {
                        String minute =ConvertUtil.YesOrNoLessTen(a);
                        String second=ConvertUtil.YesOrNoLessTen(b);
                        // The literal UNAVAILABLE is replaced by 0 so each value is written as a
                        // bare number; each entry ends in a comma that the caller-side code trims
                        // only once, after the last row.
                        stringBuffer.append("[\"" + bLongTime + minute + ":" + second + "\"," + arrs[arr].replaceAll("UNAVAILABLE","0") + "],");
                        arr++;
                    }
                }
                // Returns the accumulated buffer text, which query collects into its discarded
                // list; the output comes from stringBuffer itself.
                return stringBuffer.toString();
            }
        }, args.toArray());
        // A length above 1 means at least one point followed the opening "[", so the last
        // character is the trailing comma and is dropped.
        if(stringBuffer.length()>1){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);//去除最后一个字符
        }else{
            // With no rows, a two-point series at beginDate and endDate with value 0 is returned,
            // so the output is never an empty array.
            stringBuffer.append("[\"" +beginDate+ "\",0],");
            stringBuffer.append("[\"" +endDate+ "\",0]");
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }


    /**
     * 加工曲线数据
     *
     * @param mtid
     * @param type
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getProcessCurveData(String mtid, String type, String beginDate, String endDate) throws Exception {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        // new Date(String) parses beginDate with the JDK's deprecated lenient rules and the
        // default time zone; a shape like yyyy/MM/dd HH:mm:ss is also what sdf.parse needs further
        // down.
        cal.setTime(new Date(beginDate));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Moves the start back to the top of its hour so the stored row covering beginDate is
        // fetched, e.g. 10:25:00 becomes 10:00:00; Calendar.MONTH counts from 0, hence month + 1,
        // and the parts are not zero-padded.
        String newbeginDate = year + "/" + (month + 1) + "/" + date + " " + hour + ":00:00";

        sb.append("select hourdata");
        sb.append(" from MDC_HISTORICAL_DATA_BYHOUR t");
        sb.append(" where t.resourceid = ? ");
        sb.append(" and t.itemid=?");
        sb.append(" and t.marktime >= to_date(?, 'yyyy-mm-dd hh24:mi:ss') ");
        // Inclusive on both ends; the hour-aligned start pulls in whole hours, and the Java loop
        // below cuts them back to the exact window.
        sb.append(" and t.marktime <= to_date(?, 'yyyy-mm-dd hh24:mi:ss') ");
        sb.append("   order by t.marktime ");
        // Note the hour-aligned newbeginDate is bound here, while the original beginDate is kept
        // for the exact filter in the loop.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sb.toString(), mtid, type, newbeginDate, endDate);

        // Point times are read with this pattern, so each stored time must be yyyy/MM/dd HH:mm:ss
        // after the dash swap below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        JSONArray array = null;
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> hourdata = list.get(i);
            // The HOURDATA value is cast to String, so the column must arrive as text; it holds a
            // JSON array of [time, value] pairs.
            String value = (String) hourdata.get("HOURDATA");
            array = (JSONArray) JSONArray.parse(value);
            for (int j = 0; j < array.size(); j++) {
                JSONArray timeArray = (JSONArray) array.get(j);
                // Stored times use dashes in the date part; replacing each '-' with '/' makes them
                // match sdf, e.g. yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd HH:mm:ss.
                String time = timeArray.get(0).toString().replace('-', '/');
                long dataTime = sdf.parse(time).getTime();

                // beginDate and endDate must parse with the same pattern; a mismatch throws
                // ParseException, which the method passes on to its caller.
                long newbegin = sdf.parse(beginDate).getTime();
                long newend = sdf.parse(endDate).getTime();
                // Keeps a point only when begin <= time <= end in milliseconds, so points from the
                // part of the first hour before beginDate are dropped.
                if (dataTime >= newbegin && dataTime <= newend) {
                    newArray.add(array.get(j));
                }
            }
        }
        // Wraps all kept points from every row into one map under HOURDATA, now holding a
        // JSONArray instead of text; with no rows the list still holds one map with an empty
        // array.
        List<Map<String,Object>> newlist= new ArrayList<>();
        Map<String,Object> HOURDATA= new HashMap<>();
        HOURDATA.put("HOURDATA",newArray);
        newlist.add(HOURDATA);
        return newlist;
    }

    /**
     * 查询效率趋势图
     *
     * @param type1
     * @param type2
     * @param beginDate
     * @param endDate
     * @param dataType
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getTrendChart(String mtid, String type1, String type2,
                                                   String beginDate, String endDate, String dataType) throws Exception {
        StringBuffer sb = new StringBuffer();
        List<Object> args = new ArrayList<>();
        // Column names cannot be bound as parameters, so both are checked by column() before being
        // spliced into the SUM expressions; an invalid name throws IllegalArgumentException before
        // any SQL runs.
        type1 = column(type1);
        type2 = column(type2);

        // dataType picks the grouping: hour, day, month, or yearly for any other value; a null
        // dataType throws NullPointerException here.
        if (dataType.equals("hour")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar cal1 = Calendar.getInstance();
            // Only the hour of day is taken from each date; the day comes from beginDate alone, so
            // this mode reports a single calendar day.
            cal1.setTime(sdf.parse(beginDate));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(sdf.parse(endDate));


            sb.append(" select t.blonghour as XAXIS, ");
            // Efficiency is sum(type1)/sum(type2) as a percentage rounded to 2 places, e.g. sums
            // 45 and 60 give 75.00; a zero sum(type1) yields 0 through the CASE, while a zero
            // sum(type2) with a nonzero sum(type1) makes Oracle raise a divide-by-zero error.
            sb.append("  CASE sum(" + type1 + ")\n" +
                    "WHEN 0 THEN   0     ELSE       round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2)    END EFFICIENCY ");
            sb.append(" from MDC_EFFECTIVENESS_DATA t");
            // trunc drops the time part, so every hour row of beginDate's day is a candidate
            // before the hour filter below.
            sb.append(" where t.blongdate = trunc(to_date(?, 'yyyy/mm/dd hh24:mi:ss'))");
            args.add(beginDate);
            // Hours are inclusive at both ends, e.g. 08:30 to 17:10 selects blonghour 8 through
            // 17; the numbers are written into the text rather than bound.
            sb.append(" and t.blonghour>=" + cal1.get(Calendar.HOUR_OF_DAY) + " and t.blonghour<=" + cal2.get(Calendar.HOUR_OF_DAY) + " ");
            // beginDate is added to args before inClause is called, matching its placeholder
            // coming before the IN list in the text.
            sb.append(" and t.resourceid in(" + ConvertUtil.inClause(mtid, args) + ")  group by blonghour order by blonghour");
        } else if (dataType.equals("day")) {
            // Day mode labels each group as yyyy/mm/dd and covers the half-open range from
            // beginDate up to, not including, endDate.
            sb.append("select to_char(t.blongdate, 'yyyy/mm/dd') as XAXIS, ");
            sb.append("  CASE sum(" + type1 + ")\n" +
                    "WHEN 0 THEN   0     ELSE       round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2)    END EFFICIENCY ");
            sb.append(" from MDC_EFFECTIVENESS_DATA t ");
            sb.append(" where t.blongdate > = to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(beginDate);
            sb.append("and blongdate < to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(endDate);
            // 全部机床时传入的是固定子查询（见 getEfficiencyChartByGoertek），照原样拼入
            sb.append("and t.resourceid in (" + ("select mato_id from t_equi_machinetool".equals(mtid) ? mtid : ConvertUtil.inClause(mtid, args)) + ") ");
            sb.append("group by t.blongdate ");
            sb.append("order by blongdate ");

        } else if (dataType.equals("month")) {
            // Month mode groups by the yyyy/mm string, so all days of a month add up into one
            // ratio rather than averaging daily ratios.
            sb.append("select to_char(t.blongdate, 'yyyy/mm') as XAXIS, ");
            sb.append("  CASE sum(" + type1 + ")\n" +
                    "WHEN 0 THEN   0     ELSE       round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2)    END EFFICIENCY ");
            sb.append(" from MDC_EFFECTIVENESS_DATA t ");
            sb.append(" where t.blongdate > = to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(beginDate);
            sb.append("and blongdate < to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(endDate);
            sb.append("and t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
            sb.append("group by to_char(t.blongdate, 'yyyy/mm') ");
            sb.append("order by to_char(t.blongdate, 'yyyy/mm') ");
        } else {
            // Reached for any dataType other than hour, day or month; groups by the four-digit
            // year.
            sb.append("select to_char(t.blongdate, 'yyyy') as XAXIS, ");
            sb.append("  CASE sum(" + type1 + ")\n" +
                    "WHEN 0 THEN   0     ELSE       round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2)    END EFFICIENCY ");
            sb.append(" from MDC_EFFECTIVENESS_DATA t ");
            sb.append(" where t.blongdate > = to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(beginDate);
            sb.append("and blongdate < to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
            args.add(endDate);
            sb.append("and t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
            sb.append("group by to_char(t.blongdate, 'yyyy') ");
            sb.append("order by to_char(t.blongdate, 'yyyy') ");
        }

        // Returns rows with XAXIS and EFFICIENCY keys, sorted by the same label expression that
        // groups them.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sb.toString(), args.toArray());

        return list;
    }

    /**
     * 查询效率数据表格
     *
     * @param mtid
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEfficiencyForTable(String mtid, String beginDate,
                                                           String endDate) throws Exception {
        // sdf keeps only the date part, sd the full timestamp used for the boundary hours;
        // SimpleDateFormat.parse(String) stops after the pattern, so sdf.parse on a full timestamp
        // keeps just its date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(sd.parse(beginDate));

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(sd.parse(endDate));

        StringBuffer sb = new StringBuffer();
        sb.append(" select t.resourceid,y.mato_name, ");
        sb.append(" nvl(sum(t.running_time),0) as runningtime,y.mato_code, ");
        sb.append(" nvl(sum(t.starting_time),0) as startingtime, ");
        sb.append(" nvl(sum(t.idle_time),0)  as idletime, ");
        sb.append(" nvl(sum(t.natural_time),0) as naturaltime, ");
        sb.append(" nvl(sum(t.failure_time),0) as failuretime, ");
        sb.append(" nvl(sum(t.plan_time),0) as plantime, ");
        // These five ratios are placeholders selected as 0; the loop below replaces them with
        // values computed in Java from the summed times.
        sb.append(" 0 as runeff, ");
        sb.append(" 0 as onlineeff, ");
        sb.append(" 0 as  useeff, ");
        sb.append(" 0 as faileff ,");
        sb.append(" 0 as planeff ");
        sb.append(" from MDC_EFFECTIVENESS_DATA t join T_EQUI_MACHINETOOL y on t.resourceid=y.mato_id ");
        List<Object> args = new ArrayList<>();
        // Only inClause may add bind values here, because the date bounds below are written into
        // the text as literals.
        sb.append(" where t.resourceid in( " + ConvertUtil.inClause(mtid, args) + ") ");

        // Lower bound: any later day, or the begin day from the begin hour onward, e.g. a 08:30
        // start keeps hours 8 and up on that day.
        sb.append(" and  (t.blongdate > to_date('" + sdf.format(sdf.parse(beginDate)) + "', 'yyyy/mm/dd') or (t.blongdate = to_date('" + sdf.format(sdf.parse(beginDate)) + "', 'yyyy/mm/dd') and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY) + ")) ");

        // Upper bound excludes the end hour itself, e.g. an end at 17:10 keeps hours up to 16 on
        // that day; getOeeData uses <= instead.
        sb.append(" and (t.blongdate < to_date('" + sdf.format(sdf.parse(endDate)) + "', 'yyyy/mm/dd') or (t.blongdate = to_date('" + sdf.format(sdf.parse(endDate)) + "', 'yyyy/mm/dd') and blonghour <" + cal2.get(Calendar.HOUR_OF_DAY) + ")) ");

        sb.append(" group by resourceid,y.mato_name,y.mato_code order by resourceid  ");


        List<Map<String, Object>> list = jdbcTemplate.queryForList(sb.toString(), args.toArray());

        // Each ratio is rounded by formatting to two decimals and parsing back, e.g. 66.6666
        // becomes 66.67.
        DecimalFormat df = new DecimalFormat("#.00");
        if (list.size() > 0) {
            for (Map<String, Object> item : list) {
                // Sums are parsed as int, so they must come back as whole numbers; nvl in the SQL
                // turns missing sums into 0 rather than null.
                int run = Integer.parseInt(item.get("RUNNINGTIME").toString());
                int idle = Integer.parseInt(item.get("IDLETIME").toString());
                int online = Integer.parseInt(item.get("STARTINGTIME").toString());
                int alarm = Integer.parseInt(item.get("FAILURETIME").toString());
                int plan = Integer.parseInt(item.get("PLANTIME").toString());
                int natural = Integer.parseInt(item.get("NATURALTIME").toString());

                double runeff = 0.0;
                // Running share of online (starting) time, e.g. run 1800 and online 2400 give
                // 75.0; each ratio stays 0.0 when its divisor is 0.
                if (online > 0) {
                    double r = ((double) run * 100) / online;
                    runeff = Double.parseDouble(df.format(r));
                }
                item.put("RUNEFF", runeff);

                double onlineeff = 0.0;
                // Online time over natural time; useeff below uses the same divisor with running
                // time.
                if (natural > 0) {
                    double r = ((double) online * 100) / natural;
                    onlineeff = Double.parseDouble(df.format(r));
                }
                item.put("ONLINEEFF", onlineeff);

                double useeff = 0.0;
                if (natural > 0) {
                    double r = ((double) run * 100) / natural;
                    useeff = Double.parseDouble(df.format(r));
                }
                item.put("USEEFF", useeff);


                double faileff = 0.0;
                // Alarm time as a share of online time, guarded like runeff.
                if (online > 0) {
                    double r = ((double) alarm * 100) / online;
                    faileff = Double.parseDouble(df.format(r));
                }
                item.put("FAILEFF", faileff);


                double planeff = 0.0;
                // Running time against planned time, e.g. run 2700 and plan 3600 give 75.0.
                if (plan > 0) {
                    double r = ((double) run * 100) / plan;
                    planeff = Double.parseDouble(df.format(r));
                }
                item.put("PLANEFF", planeff);
            }
        }

        // The maps are changed in place, so the returned list is the queried list with the five
        // keys overwritten.
        return list;
    }

    @Override
    public List<Map<String, Object>> getOeeData(String mtid, String beginDate, String endDate) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(sd.parse(beginDate));

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(sd.parse(endDate));

        StringBuffer sb = new StringBuffer();
        sb.append(" select t.resourceid,y.mato_name,y.mato_code, ");
        // Availability, performance and quality come back as text with a trailing '%'; a zero sum
        // in any divisor makes Oracle raise a divide-by-zero error for the query.
        sb.append(" round(sum(t.running_time) / sum(t.plan_time) * 100, 2)||'%' as availabilitys, ");
        sb.append(" round(sum(t.ACTUAL_PRODUCE) / sum(t.PLAN_PRODUCE) * 100, 2)||'%' as performances, ");
        sb.append(" round((sum(t.ACTUAL_PRODUCE) - sum(t.DEFECT_NUMBER)) / ");
        sb.append(" sum(t.ACTUAL_PRODUCE) * 100, 2)||'%' as qualitys, ");
        // OEE multiplies the three ratios each first rounded to 2 places, then scales to a
        // percentage, e.g. 0.80 * 0.90 * 0.95 gives 68.4; it is returned as a number without '%'.
        sb.append(" round(round(sum(t.running_time) / sum(t.plan_time), 2) * ");
        sb.append(" round(sum(t.ACTUAL_PRODUCE) / sum(t.PLAN_PRODUCE), 2) * ");
        sb.append(" round((sum(t.ACTUAL_PRODUCE) - sum(t.DEFECT_NUMBER)) / ");
        sb.append(" sum(t.ACTUAL_PRODUCE), 2) * 100,2) as oee ");

        sb.append(" from MDC_EFFECTIVENESS_DATA t ");
        sb.append(" join T_EQUI_MACHINETOOL y ");
        sb.append(" on t.resourceid = y.mato_id ");
        List<Object> args = new ArrayList<>();
        sb.append(" where t.resourceid in( " + ConvertUtil.inClause(mtid, args) + ") ");

        sb.append(" and  (t.blongdate > to_date('" + sdf.format(sdf.parse(beginDate)) + "', 'yyyy/mm/dd') or (t.blongdate = to_date('" + sdf.format(sdf.parse(beginDate)) + "', 'yyyy/mm/dd') and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY) + ")) ");

        // Unlike getEfficiencyForTable, the end hour is included, so the same inputs can cover one
        // more hour here.
        sb.append(" and (t.blongdate < to_date('" + sdf.format(sdf.parse(endDate)) + "', 'yyyy/mm/dd') or (t.blongdate = to_date('" + sdf.format(sdf.parse(endDate)) + "', 'yyyy/mm/dd') and blonghour <= " + cal2.get(Calendar.HOUR_OF_DAY) + ")) ");

        sb.append(" group by resourceid,y.mato_name,y.mato_code order by resourceid  ");


        List<Map<String, Object>> list = jdbcTemplate.queryForList(sb.toString(), args.toArray());
        return list;
    }


    /**
     * 得到机床和组的树形结构
     *
     * @param groupMode
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception {
        // Walks the group tree down from groupMode through fid parent links; sys_connect_by_path
        // builds a path like /id-name/id-name for each level, and ordering by path then order_id
        // keeps a group's machines together. The machinegroup_id column of the relationship table
        // is matched to group ids for m1 and to machine ids for m6, and the user_id filter on m6
        // keeps only machines linked to userId.
        String sql = "select distinct"+
                " sys_connect_by_path(m2.mtgrpid || '-' ||m2.grpname,'/') path," +
                "                 m.mato_id mtid, m.mato_name,m3.order_id " +
                " from " +
                " mdc_user_machine_relationship m1" +
                "                   inner join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid" +
                "                    left join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id" +
                "                 left join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id" +
                "                 left join T_EQUI_MACHINETOOL m on m6.machinegroup_id = m.mato_id " +
                "                  where m6.user_id = ?" +
                "                  start with m2.mtgrpid =  " + groupMode + ""+
                "                 connect by prior m2.mtgrpid = m2.fid order by path,m3.order_id asc";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, userId);
        return list;
    }

    /**
     * 得到指定的顶级组名称
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> getGroupData(String machineGroupId) throws Exception {
        List<Object> args = new ArrayList<>();
        // fid = 0 limits the result to top-level groups among the given ids.
        String sql = "select  MTGRPID,GRPNAME " +
                "from mdc_mtgroup t where t.fid=0 and t.mtgrpid in(" + ConvertUtil.inClause(machineGroupId, args) + ")";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, args.toArray());
        return list;
    }


    /**
     * 查询e看板的数据
     *
     * @param mtid
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEBoardData(String mtid) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Returns every real-time item of one machine with its definition name, alias and machine
        // type name; the comma-separated tables are joined through the conditions in the WHERE
        // clause.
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
        return jdbcTemplate.queryForList(stringBuffer.toString(), mtid);
    }


    /**
     * 获取Kanban看板结构
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEBoardStructureData(String mtidList) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // The WHERE condition on m.mato_id drops kanban rows without a matching machine despite
        // the left join; rows sort by machine, then display row, then position.
        stringBuffer.append("select t.mtid, m.mato_name, m.mato_code, d.name, r.aliax, t.seq, t.rowsshow ");
        stringBuffer.append("from mdc_kanban t ");
        stringBuffer.append(" left join t_equi_machinetool m ");
        stringBuffer.append(" on t.mtid = m.mato_id ");
        stringBuffer.append(" left join mdc_dataitem_definition d ");
        stringBuffer.append(" on t.dataitemid = d.id ");
        stringBuffer.append(" left join mdc_dataitem_relationship r ");
        stringBuffer.append(" on d.id = r.itemid ");
        List<Object> args = new ArrayList<>();
        stringBuffer.append(" where m.mato_id in (" + ConvertUtil.inClause(mtidList, args) + ") ");
        stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq ");
        return jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    /**
     * 查询kanban看板数据
     *
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEBoardValue(String mtidList) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select t.mtid, d.name, r.aliax, t.seq, t.rowsshow,g.value ");
        stringBuffer.append("from mdc_kanban t ");
        stringBuffer.append("left join t_equi_machinetool m ");
        stringBuffer.append("on t.mtid = m.mato_id ");
        stringBuffer.append(" left join mdc_dataitem_definition d ");
        stringBuffer.append("on t.dataitemid = d.id ");
        stringBuffer.append(" left join mdc_dataitem_relationship r ");
        stringBuffer.append(" on d.id = r.itemid ");
        // The alias join also matches the machine's type, and the real-time value join matches
        // both machine and data item; a missing value leaves VALUE null rather than dropping the
        // row.
        stringBuffer.append(" and m.mato_typeid = r.resourcetype ");
        stringBuffer.append(" left join mdc_real_time_data g ");
        stringBuffer.append(" on t.mtid = g.resourceid ");
        List<Object> args = new ArrayList<>();
        stringBuffer.append(" and t.dataitemid=g.itemid where m.mato_id in (" + ConvertUtil.inClause(mtidList, args) + ") ");
        stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq");
        return jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    /**
     * 查询组对应的机床，按页显示
     *
     * @param fid
     * @param ps
     * @param pn
     * @param userId
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getMachineForPage(String fid, String ps, String pn, String userId) throws Exception {
        // Page numbers start at 1: numOne is the last row of the page and numTwo the row before
        // its first, e.g. ps 10 and pn 3 select rows 21 to 30; non-numeric input throws
        // NumberFormatException.
        int numOne = Integer.parseInt(ps) * Integer.parseInt(pn);
        int numTwo = Integer.parseInt(ps) * Integer.parseInt(pn) - Integer.parseInt(ps);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("with t1 as (SELECT mato_id");
        stringBuffer.append(" FROM (SELECT tt.*, ROWNUM AS rowno ");
        stringBuffer.append(" from (select distinct m.mato_id ");
        stringBuffer.append(" from mdc_user_machine_relationship m1");
        stringBuffer.append(" inner join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid");
        stringBuffer.append(" left join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id");
        stringBuffer.append(" left join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id");
        stringBuffer.append(" left join T_EQUI_MACHINETOOL m on m6.machinegroup_id = m.mato_id");
        stringBuffer.append(" where m6.user_id = ? and");
        stringBuffer.append(" m2.mtgrpid = ? order by m.mato_id) tt");
        // Oracle assigns ROWNUM as rows are returned, so the inner query caps at numOne and the
        // outer one drops rows at or below numTwo through the captured rowno.
        stringBuffer.append(" where ROWNUM < = " + numOne + ") table_alias");
        stringBuffer.append(" WHERE table_alias.rowno > " + numTwo + " ");
        stringBuffer.append(" order by mato_id), ");

        // t2 counts all distinct machines for the user and group; the cross join puts that COUNTS
        // value on each page row, so a page with no machines returns no rows and no count.
        stringBuffer.append(" t2 as (select count(distinct(m.mato_id)) counts ");
        stringBuffer.append(" from mdc_user_machine_relationship m1 ");
        stringBuffer.append(" inner join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid");
        stringBuffer.append(" left join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id");
        stringBuffer.append(" left join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id");
        stringBuffer.append(" left join T_EQUI_MACHINETOOL m on m6.machinegroup_id = m.mato_id");
        stringBuffer.append(" where m6.user_id = ? and");
        stringBuffer.append(" m2.mtgrpid = ?)");
        stringBuffer.append(" select * from t1,t2 ");
        // userId and fid are bound twice, once for the page query and once for the count, in the
        // order their placeholders appear.
        return jdbcTemplate.queryForList(stringBuffer.toString(), userId, fid, userId, fid);
    }

    /**
     * 查询组对应的机床，一次性显示
     *
     * @param fid
     * @param userId
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getMachineForPage1(String fid,  String userId) throws Exception {
        // Same joins and filters as getMachineForPage, returning every machine id of the group in
        // one list without a count.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("  with t1 as ");
        stringBuffer.append(" (SELECT mato_id ");
        stringBuffer.append("  FROM (select distinct m.mato_id ");
        stringBuffer.append("  from mdc_user_machine_relationship m1 ");
        stringBuffer.append("  inner join mdc_mtgroup m2 ");
        stringBuffer.append(" on m1.machinegroup_id = m2.mtgrpid ");
        stringBuffer.append(" left join mdc_mtgroup_with_machine m3  ");
        stringBuffer.append(" on m2.mtgrpid = m3.mtgrp_id  ");
        stringBuffer.append("  left join mdc_user_machine_relationship m6  ");
        stringBuffer.append(" on m3.mato_id = m6.machinegroup_id  ");
        stringBuffer.append("  left join T_EQUI_MACHINETOOL m  ");
        stringBuffer.append("  on m6.machinegroup_id = m.mato_id  ");
        stringBuffer.append(" where m6.user_id = ?  ");
        stringBuffer.append(" and m2.mtgrpid = ?) tt  ");
        stringBuffer.append(" order by mato_id )  ");
        stringBuffer.append("select * from t1  ");
        return jdbcTemplate.queryForList(stringBuffer.toString(), userId, fid);
    }

    /**
     * 查询组对应的机床状态的数量
     *
     * @param fid
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getStatusByGroup(String fid) throws Exception {
        // Counts machines per status value among all machines in the group, with no user filter;
        // the subquery on the 'status' item must return exactly one id or Oracle raises an error.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select value, count(*) nums ");
        stringBuffer.append("from mdc_real_time_data t  ");
        stringBuffer.append("where t.resourceid in (select distinct (mato_id) counts  ");
        stringBuffer.append("from MDC_MTGROUP_WITH_MACHINE where mtgrp_id = ?)  ");
        stringBuffer.append("and t.itemid = (select id from mdc_dataitem_definition y where y.name = 'status') ");
        stringBuffer.append("group by value order by value  ");
        return jdbcTemplate.queryForList(stringBuffer.toString(), fid);
    }


    /**
     * 按天、设备、小时统计各状态时长，插入设备效率数据
     *
     * @return
     * @throws Exception
     */
    @Override
    public int setEfficiencyData() throws Exception {
        // Zero-padded labels concatenate with a yyyymmdd day into yyyyMMddhh24 text, e.g. the day
        // followed by "08" means 08:00.
        String[] hour = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
                "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        // Every resource that has any status-duration rows gets 24 hour rows per pending day, even
        // hours with no data, which get zero times.
        String sql = "select distinct(t.resourceid) from MDC_STATUS_DURATION t order by t.resourceid";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
        // 今天以前、尚未汇总进效率表的日期
        String sql1 = "select distinct(to_char(stime,'yyyymmdd')) as BTIME from MDC_STATUS_DURATION t where t.stime < trunc(sysdate) and not exists (select 1 from MDC_EFFECTIVENESS_DATA e where e.blongdate = trunc(t.stime)) order by  to_char(stime,'yyyymmdd') ";
        // A day counts as done once any efficiency row exists for it, so a day that was only
        // partly written is skipped on later runs.
        List<Map<String, Object>> list1 = jdbcTemplate.queryForList(sql1);
        int result = 0;
        // Runs one select and one insert per day, resource and hour, e.g. 2 days and 5 resources
        // give 240 of each.
        for (int g = 0; g < list1.size(); g++) {//天数


            for (int i = 0; i < list.size(); i++) {//设备
                for (int y = 0; y < hour.length; y++) {//时间
                    StringBuffer stringBuffer = new StringBuffer();
                    // Hours 0 to 22 use the next label as the window end; hour 23 has no hour[24],
                    // so the else branch ends its window at 23:59:59 instead.
                    if (y != 23) {
                        stringBuffer.append(" select value, resourceid, sum(duration) as duration ");
                        stringBuffer.append(" from ( ");
                        stringBuffer.append(" select value, ");
                        stringBuffer.append(" resourceid, ");
                        stringBuffer.append(" stime, ");
                        stringBuffer.append(" etime, ");
                        // Oracle date subtraction yields days; multiplying by 1440 * 60 gives
                        // seconds, e.g. a 15-minute overlap is about 0.0104 days and rounds to
                        // 900.
                        stringBuffer.append(" round((etime - stime) * 1440 * 60, 0) as duration ");
                        stringBuffer.append(" from (select t.value, ");
                        stringBuffer.append(" t.resourceid, ");
                        // Clips an interval that started before the window to the window start, so
                        // only the part inside this hour is counted.
                        stringBuffer.append(" case when t.stime < ");
                        stringBuffer
                                .append(" to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') then ");
                        stringBuffer
                                .append(" to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') ");
                        stringBuffer.append(" else ");
                        stringBuffer.append(" t.stime ");
                        stringBuffer.append(" end as stime, ");
                        stringBuffer.append(" case ");
                        // Clips an interval that ends at or after the window end to that end,
                        // capping each interval at 3600 seconds.
                        stringBuffer.append(" when t.etime >= ");
                        stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') then ");
                        stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') ");
                        stringBuffer.append("  else ");
                        stringBuffer.append(" t.etime ");
                        stringBuffer.append("  end as etime ");
                        stringBuffer.append("  from MDC_STATUS_DURATION t ");
                        stringBuffer.append("  where t.resourceid = " + list.get(i).get("RESOURCEID") + " ");
                        // An interval overlaps the hour when it starts before the window end and
                        // ends at or after the window start.
                        stringBuffer.append("  and t.stime < ");
                        stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y + 1] + "', 'yyyyMMddhh24') ");
                        stringBuffer.append(" and t.etime >= ");
                        stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', 'yyyyMMddhh24') ))");
                        stringBuffer.append(" group by value, resourceid ");
                    } else {
                        stringBuffer.append(" select value, resourceid, sum(duration) as duration ");
                        stringBuffer.append(" from ( ");
                        stringBuffer.append(" select value, ");
                        stringBuffer.append(" resourceid, ");
                        stringBuffer.append(" stime, ");
                        stringBuffer.append(" etime, ");
                        stringBuffer.append(" round((etime - stime) * 1440 * 60, 0) as duration ");
                        stringBuffer.append(" from (select t.value, ");
                        stringBuffer.append(" t.resourceid, ");
                        stringBuffer.append(" case when t.stime < ");
                        stringBuffer
                                .append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') then ");
                        stringBuffer
                                .append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24') ");
                        stringBuffer.append(" else ");
                        stringBuffer.append(" t.stime ");
                        stringBuffer.append(" end as stime, ");
                        stringBuffer.append(" case ");
                        stringBuffer.append(" when t.etime >= ");
                        // The last hour's window ends at 23:59:59, so a status covering the whole
                        // hour counts 3599 seconds.
                        stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959', ");
                        stringBuffer.append(" 'yyyyMMddhh24miss') then ");
                        stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959" + "', ");
                        stringBuffer.append(" 'yyyyMMddhh24miss') ");
                        stringBuffer.append("  else ");
                        stringBuffer.append(" t.etime ");
                        stringBuffer.append("  end as etime ");
                        stringBuffer.append("  from MDC_STATUS_DURATION t ");
                        stringBuffer.append("  where t.resourceid = " + list.get(i).get("RESOURCEID") + " ");
                        stringBuffer.append("  and t.stime < ");
                        stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959" + "', 'yyyyMMddhh24miss') ");
                        stringBuffer.append(" and t.etime >= ");
                        stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', 'yyyyMMddhh24') ))");
                        stringBuffer.append(" group by value, resourceid ");
                    }


                    List<Map<String, Object>> list2 = jdbcTemplate.queryForList(stringBuffer.toString());
                    // States without a row in list2 stay at 0 for this hour.
                    int run = 0, alarm = 0, online = 0, idle = 0, poweroff = 0;
                    if (list2.size() > 0) {
                        for (int v = 0; v < list2.size(); v++) {

                            // Grouping by value and resource gives at most one row per state;
                            // values other than these five are ignored.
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
                    // natural_time is fixed at 3600 seconds per hour; blongdate is midnight of the
                    // day, blonghour the numeric hour and blongtime the hour start, e.g. day text
                    // followed by "080000".
                    String insertSql = "insert into MDC_EFFECTIVENESS_DATA(running_time,starting_time,natural_time,failure_time,poweroff_time,idle_time, blongdate,blonghour,resourceid,blongtime" +
                            " ) values(" + run + "," + online + "," + 3600 + "," + alarm + "," + poweroff + "," + idle + ",to_date('" + list1.get(g).get("BTIME") +
                            "000000','yyyymmddhh24miss')," + Integer.parseInt(hour[y]) + "," + list.get(i).get("RESOURCEID") + ",to_date('" + list1.get(g).get("BTIME") + hour[y] + "0000','yyyymmddhh24miss'))";
                    // result is overwritten by each insert's row count, so it ends as the count of
                    // the last insert, or 0 when no day was pending.
                    result = jdbcTemplate.update(insertSql);
                }
            }
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> getStatusCount(String mtid) throws Exception {
        return null;
    }


    /**
     * 查询首页表格数据
     *
     * @param mtid
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> getEfficiencyForhome(String mtid, String beginDate,
                                                          String endDate) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" select g.mato_code,g.mato_id,g.mato_name, ");
        // run and fail divide by starting time, using 1 when that sum is 0; nor and onlineT divide
        // by natural time without that guard.
        stringBuffer.append(" round(sum(t.running_time) / case when (sum(t.starting_time))=0 then 1 else(sum(t.starting_time)) end * 100, 2) as run, ");
        stringBuffer.append(" round(sum(t.running_time) / sum(t.natural_time) * 100, 2) as nor, ");
        stringBuffer.append(" round(sum(t.starting_time) / sum(t.natural_time) * 100, 2) as onlineT, ");
        stringBuffer.append(" round(sum(t.failure_time) / case when (sum(t.starting_time))=0 then 1 else(sum(t.starting_time)) end * 100, 2) as fail ");
        stringBuffer.append(" from MDC_EFFECTIVENESS_DATA t ");
        stringBuffer.append(" left join t_equi_machinetool g ");
        stringBuffer.append(" on t.resourceid = g.mato_id ");
        List<Object> args = new ArrayList<>();
        // inClause runs before the date placeholders are appended, so its values must precede
        // beginDate and endDate in args.
        stringBuffer.append(" where t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
        // Filters on blongtime, the hour-start timestamp, over the half-open range from beginDate
        // up to endDate.
        stringBuffer.append(" and t.blongtime >= ");
        stringBuffer.append(" to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
        args.add(beginDate);
        stringBuffer.append(" and t.blongtime < ");
        stringBuffer.append(" to_date(?, 'yyyy/mm/dd hh24:mi:ss') ");
        args.add(endDate);
        stringBuffer.append(" group by g.mato_code, g.mato_id, g.mato_name ");
        stringBuffer.append(" order by g.mato_id ");

        return jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    @Override
    public List<Map<String, Object>> findMachineToolInfoById(String matoId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,temt.MATO_ASSETCODE,temt.IP\n" +
                " FROM  T_EQUI_MACHINETOOL temt");
        List<Object> args = new ArrayList<>();
        // A blank or null matoId leaves out the WHERE clause, so every machine is returned.
        if (StringUtils.isNotBlank(matoId)) {
            sql.append(" WHERE MATO_ID = ?");
            args.add(matoId);
        }
        try {
            return jdbcTemplate.queryForList(sql.toString(), args.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Map<String, Object>> getMachineGroupIdByUserId(String userId) {
        StringBuffer sql = new StringBuffer();
        // Only relationship rows with status 1 count; each row gives one machinegroup_id for the
        // user.
        sql.append("select  t.machinegroup_id from mdc_user_machine_relationship t where t.status = 1 " +
                "and t.user_id = ?");
        return jdbcTemplate.queryForList(sql.toString(), userId);
    }




    @Override
    public List<Map<String, Object>> getKanbanTableValue(String mtidList) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Same joins and order as getEBoardStructureData without the alias table, so each kanban
        // slot appears once per matching row.
        stringBuffer.append("select t.mtid, d.name, t.seq, t.rowsshow ");
        stringBuffer.append("from mdc_kanban t ");
        stringBuffer.append("left join t_equi_machinetool m ");
        stringBuffer.append("on t.mtid = m.mato_id ");
        stringBuffer.append(" left join mdc_dataitem_definition d ");
        stringBuffer.append("on t.dataitemid = d.id ");
        List<Object> args = new ArrayList<>();
        stringBuffer.append(" where m.mato_id in (" + ConvertUtil.inClause(mtidList, args) + ") ");
        stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq");
        return jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
    }

    @Override
    public List<Map<String, Object>> getKanbanDataItems() throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Covers every kanban entry of every machine; the inner joins drop entries whose item has
        // no definition or no relationship row for the machine's type.
        stringBuffer.append("select tt.*, d.aliax, dff.name\n" +
                "  from (select t.mtid, t.dataitemid, t.seq, t.rowsshow, mt.mato_typeid\n" +
                "          from mdc_kanban t\n" +
                "         inner join t_equi_machinetool mt\n" +
                "            on mt.mato_id = t.mtid) tt\n" +
                " inner join mdc_dataitem_definition dff\n" +
                "    on dff.id = tt.dataitemid\n" +
                " inner join mdc_dataitem_relationship d\n" +
                "    on tt.dataitemid = d.itemid\n" +
                "   and tt.mato_typeid = d.resourcetype\n" +
                " order by tt.mtid, tt.rowsshow, tt.seq");
        return jdbcTemplate.queryForList(stringBuffer.toString());
    }

    @Override
    public List<Map<String, Object>> getAliax(String mtid) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        // Lists items defined for the machine's type, with the alias falling back to the item
        // name; names starting with pos are excluded, and the subquery must find one machine type.
        stringBuffer.append(" select y.name, nvl(t.aliax,y.name) aliax ");
        stringBuffer.append(" from mdc_dataitem_relationship t ");
        stringBuffer.append(" left join mdc_dataitem_definition y ");
        stringBuffer.append(" on y.id = t.itemid ");
        stringBuffer.append(" where t.resourcetype = ");
        stringBuffer.append(" (select g.mato_typeid from t_equi_machinetool g where g.mato_id = ?) ");
        stringBuffer.append(" and y.name not like 'pos%' order by y.name ");
        return jdbcTemplate.queryForList(stringBuffer.toString(), mtid);
    }

    @Override
    public List<Map<String, Object>> selectCurveType(String[] names) {
        StringBuffer sql=new StringBuffer();
        sql.append("SELECT mdd.ID,mdd.NAME,mdr.ALIAX FROM MDC_DATAITEM_DEFINITION mdd LEFT JOIN MDC_DATAITEM_RELATIONSHIP mdr on mdr.ITEMID=mdd.ID  ");
        // With names given, one placeholder is written per name and the trailing comma removed,
        // e.g. three names give in(?,?,?); the array elements then bind in order.
        if (names!=null){
            sql.append(" WHERE mdd.NAME in(");
            for (String name : names) {
                sql.append("?,");
            }
            sql.deleteCharAt(sql.length()-1);
            sql.append(")");
        }
        return jdbcTemplate.queryForList(sql.toString(), (Object[]) names);
    }

    @Override
    public List<Map<String, Object>> GetUserMachineList(String groupID,String Userid) {
        StringBuffer sql=new StringBuffer();
        // Machines of one group linked to the user, sorted by their order_id in the group and then
        // by type name.
        sql.append("select distinct t.mato_id, mt.mato_name, mt.mato_code, mt.ip, mty.name as typename,t.order_id\n" +
                "  from MDC_MTGROUP_WITH_MACHINE t\n" +
                " inner join mdc_user_machine_relationship p\n" +
                "    on t.mato_id = p.machinegroup_id\n" +
                "  left join t_equi_machinetool mt\n" +
                "    on mt.mato_id = t.mato_id\n" +
                "  left join mdc_machine_type mty\n" +
                "    on mty.id = mt.mato_typeid\n" +
                " where t.mtgrp_id = ?\n" +
                "   and p.user_id = ?    ORDER BY t.order_id asc,TYPENAME ");
        return jdbcTemplate.queryForList(sql.toString(), groupID, Userid);
    }

    @Override
    public List<Map<String, Object>> GetAllMachineBaseInfo() {
        StringBuffer sql=new StringBuffer();
        // All machines with their type name and note and their workgroup party; the left joins
        // keep machines lacking either with null columns.
        sql.append("select t.*,\n" +
                "       mt.name as mtypename,\n" +
                "       mt.note as mtnote,\n" +
                "       p.paty_name,\n" +
                "       p.paty_code\n" +
                "  from t_equi_machinetool t\n" +
                "  left join mdc_machine_type mt on mt.id = t.mato_typeid\n" +
                "  left join t_base_party p on p.paty_id = t.paty_workgroup_id");
        return jdbcTemplate.queryForList(sql.toString());
    }

    @Override
    public List<Map<String, Object>> GetMachineListByIDs(String mtIds) {
        StringBuffer sql=new StringBuffer();
        List<Object> args = new ArrayList<>();
        // Returns only the id, name, code and ip columns for the ids passed to inClause.
        sql.append("select mato_id,mato_name,mato_code, ip from t_equi_machinetool t  where  t.mato_id in ("+ConvertUtil.inClause(mtIds, args)+") ");
        return jdbcTemplate.queryForList(sql.toString(), args.toArray());
    }

    @Override
    public Map<String, Object> getMtType(String matoId) {
        try {
            // Matches only machines with startcollection '1'.
            String sql="select mato_id,mato_name,mato_code, ip,tt.name dict_name from t_equi_machinetool t \n" +
                    "                left join MDC_MACHINE_TYPE tt on t.mato_typeid = tt.id \n" +
                    "                  where t.startcollection='1' and t.mato_id = ?";
            // queryForMap throws when there is no row or more than one; the catch turns either
            // case into null.
            return jdbcTemplate.queryForMap(sql, matoId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据机床获取曲线信息
     * @param matoId
     * @return
     */
    @Override
    public List<Map<String, Object>> getCurveType(String matoId) {
        try {
            // One row per machine and process item, with the alias falling back to the item name;
            // any failure is printed and null returned.
            String sql="select distinct e.mato_name,m.matolid, m.itemid, m.itemname, nvl(t.aliax,m.itemname)as aliax\n" +
                    "from Mdc_Machine_Processitem m\n" +
                    "inner join MDC_DATAITEM_RELATIONSHIP t\n" +
                    "on m.itemid = t.itemid\n" +
                    "inner join t_Equi_Machinetool e on e.mato_id=m.matolid\n" +
                    "and m.matolid = ?";
            return jdbcTemplate.queryForList(sql, matoId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Map<String, Object>> getDetailLastHoursByTypeAndId(String mtid, String nowTime, String oldTime) throws Exception {
        // oldTime is the lower and nowTime the upper bound, both inclusive and in yyyymmddhh24miss
        // form, which is why they bind in the order oldTime, nowTime, mtid.
        String sql="Select * from mdc_effectiveness_data t where t.blongtime>=to_date(?"
                +",'yyyymmddhh24miss') and t.blongtime<=to_date(?"
                +",'yyyymmddhh24miss') and t.resourceid=? order by blongtime";
        return jdbcTemplate.queryForList(sql, oldTime, nowTime, mtid);
    }

    @Override
    public List<Map<String, Object>> getDetailLastHoursGroupStatus(String mtid, String nowTime, String oldTime) throws Exception {
        // Sums running, idle and alarm times and gives each as a percentage of starting time,
        // dividing by 1 when that sum is 0; with no matching rows the aggregates return a single
        // row of nulls.
        String sql="select round(sum(t.running_time),2) as run, round(sum(t.idle_time),2) as idle, round(sum(t.failure_time),2) as alarm," +
                "round(sum(t.running_time) / case when (sum(t.starting_time))=0 then 1 else(sum(t.starting_time)) end * 100, 2) as runeff," +
                "round(sum(t.IDLE_TIME) / case when (sum(t.starting_time))=0 then 1 else(sum(t.starting_time)) end * 100, 2) as idleeff," +
                "round(sum(t.FAILURE_TIME) / case when (sum(t.starting_time))=0 then 1 else(sum(t.starting_time)) end * 100, 2) as alarmeff" +
                " from mdc_effectiveness_data t where t.blongtime>=to_date(?"
                +",'yyyymmddhh24miss') and t.blongtime<=to_date(?"
                +",'yyyymmddhh24miss') and t.resourceid=?";

        return jdbcTemplate.queryForList(sql, oldTime, nowTime, mtid);
    }

    @Override
    public List<Map<String, Object>> selectBarData(String startLocalDateTime, String endLocalDateTime) {
        StringBuilder stringBuilder = new StringBuilder();

         // Per day: summed running and starting time and their ratio, with decode returning 0 when
         // starting time is 0; the range excludes the start and includes the end.
         stringBuilder.append("\nSELECT\n" +
                    "\n" +
                    "\tSUM( med.RUNNING_TIME ) RUNNINGTIME,\n" +
                    "\tSUM( med.STARTING_TIME ) STARTINGTIME,\n" +
                    "\tdecode(\n" +
                    "\t( ( SUM( med.STARTING_TIME ) ) * 100 ),\n" +
                    "\t0,\n" +
                    "\t0,\n" +
                    "\tROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.STARTING_TIME ) ) * 100, 2 ) \n" +
                    "\t) TOTAL ,\t to_char(med.BLONGDATE,'yyyy-MM-dd')  BLONGDATE \n" +
                    "FROM\n" +
                    "\tMDC_EFFECTIVENESS_DATA med \n" +
                    "WHERE\n" +
                    "\t1 = 1 AND  med.BLONGDATE > to_date(?,'yyyy-MM-dd hh24:mi:ss')  AND med.BLONGDATE <=to_date(?,'yyyy-MM-dd hh24:mi:ss') GROUP BY\n" +
                    "     med.BLONGDATE order by med.BLONGDATE" );

        return jdbcTemplate.queryForList(stringBuilder.toString(), startLocalDateTime, endLocalDateTime);
    }

    @Override
    public List<Map<String, Object>> selectTableData(int year) {
        StringBuilder strBuilder=new StringBuilder();
        // Per month of the given year, with the same decode guard; the year is written into the
        // text, and without ORDER BY the order of months is left to the database.
        strBuilder.append("\nSELECT\n" +
                "\n" +
                "\tSUM( med.RUNNING_TIME ) RUNNINGTIME,\n" +
                "\tSUM( med.STARTING_TIME ) STARTINGTIME,\n" +
                "\tdecode(\n" +
                "\t( ( SUM( med.STARTING_TIME ) ) * 100 ),\n" +
                "\t0,\n" +
                "\t0,\n" +
                "\tROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.STARTING_TIME ) ) * 100, 2 ) \n" +
                "\t) TOTAL ,\tto_char(med.BLONGDATE, 'yyyy-MM') BLONGDATE \n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med \n" +
                "WHERE\n" +
                "\t1 = 1 AND   to_char(med.BLONGDATE, 'yyyy')='"+year+"' GROUP BY \n" +
                "              to_char(med.BLONGDATE, 'yyyy-MM')");
        return jdbcTemplate.queryForList(strBuilder.toString());
    }

    @Override
    public List<Map<String, Object>> getIndexGroupId() {
        StringBuffer sql=new StringBuffer();
        // Ids of all top-level groups, those with fid = 0.
        sql.append("select t.mtgrpid from mdc_mtgroup t where t.fid=0");
      return   jdbcTemplate.queryForList(sql.toString());
    }

    /**
     * Allows a letter or underscore followed by letters, digits, _, $, # or dots, so qualified
     * names like t.running_time pass while anything with spaces or parentheses, or null, throws
     * IllegalArgumentException.
     */
    private static String column(String name) {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#.]*")) {
            throw new IllegalArgumentException("Invalid column name: " + name);
        }
        return name;
    }
}
