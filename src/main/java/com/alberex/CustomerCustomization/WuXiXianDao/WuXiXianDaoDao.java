/*
 * Serves as a Spring service that reads machine-tool monitoring data through a JdbcTemplate and
 * returns each result as a list of column-name-to-value maps. Status-duration queries first call
 * GetPartitions, which checks a static cache of MDC_MDSTATUS partition names and lists the monthly
 * partitions that cover the requested range. They then call GetPartitionsSQL, which turns those
 * names into a union of per-partition selects used as the FROM source. A shared CASE expression
 * clips each status record to the requested window before durations are summed, and
 * Mdc_MdStatusForTrendchart repeats that query once per year, month, day or hour bucket. Other
 * methods read alarms, shift records, layout positions, temporary data rows and the expression XML
 * stored per name.
 */
package com.alberex.CustomerCustomization.WuXiXianDao;

import com.zendarel.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service bean; apart from the injected template, its state is the two
 * static fields, which every instance and every caller share.
 */
@Service
public class WuXiXianDaoDao {
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbc;
    
    /**
     * Matches one square-bracketed token at a time, brackets included and with no closing bracket
     * inside; GetXMLData uses it to cut tokens such as [A.B] out of an expression string.
     */
    private static  String regex = "(\\[[^\\]]*\\])";
    /**
     * Static cache of MDC_MDSTATUS partition names in name order. GetPartitions fills it lazily
     * and replaces the whole list on refresh; it is null until the first lookup.
     */
    private static List<String> partitionList = null;
    /**
     * When true, GetPartitionsSQL appends MDC_CRSTATUS rows to the partition union; it starts
     * false.
     */
    private static boolean isv7 = false;
    /**
     * Looks up the name, type, code, colserverid and department of each machine id given, using
     * the ids as an IN list and ordering rows by id. A null or empty array returns null rather
     * than an empty list.
     */
    public List<Map<String, Object>> Mdc_MachineName(int[] mtid) throws Exception {
        if (mtid != null && mtid.length > 0) {
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            // Drops the trailing comma, e.g. {3, 7} builds "3,7," and becomes "3,7"; the guard
            // above keeps the string non-empty at this point.
            strMTID = strMTID.substring(0, strMTID.length() - 1);
            StringBuilder sql = new StringBuilder();
            // The left join keeps a machine whose deptid matches no department, with deptname
            // null; ids absent from mdc_machinetools just produce no row.
            sql.append("select t.id, t.matolname, t.matoltype, t.matolcode,t.colserverid, d.deptname from mdc_machinetools t left join gd_department d on t.deptid = d.recordid where t.id in(" +
                            strMTID + ") order by id");
            List<Map<String, Object>> list = jdbc.queryForList(sql.toString());
            return list;
        }
        return null;
    }
    
    /**
     * Single-id variant that adds resultMatold: the name, the literal LGCX and the id joined
     * together, e.g. name M1 with id 5 gives M1LGCX5. An unknown id gives an empty list.
     */
    public List<Map<String, Object>> Mdc_MachineName(int mtid) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select t.id, t.matolname ,t.matolname||'LGCX'||t.id as resultMatold from mdc_machinetools t where t.id =" +
                        mtid + " ");
        List<Map<String, Object>> list = jdbc.queryForList(sql.toString());
        return list;
    }

    /**
     * Returns the field names referenced by the last nd node of the XML stored under sttName. It
     * parses the EXPAND column, collects the value attribute of each nd child of the root, and
     * cuts bracketed tokens from the last value. Each token is reduced to the text after its first
     * dot, or after its first underscore when it has no dot. Returns null when no row matches or
     * the stored XML is blank.
     */
    public List<String> GetXMLData(String sttName) throws Exception {
        String xml = "";
        String ndValue="";
        List<String> strs = new ArrayList<>();
        List<String> strForValue = new ArrayList<>();
        List<String> strForBack = new ArrayList<>();
        String sql = "select * from MDC_DSSEXPRESSIONS t where t.ENAME=?";
        // sttName is bound as a parameter and matched exactly against ENAME.
        List<Map<String, Object>> rst = jdbc.queryForList(sql, sttName);
        if(rst.size()>0){
                      for(int i=0;i<rst.size();i++){
                       Map<String, Object>  data=rst.get(i);              
                       // Each pass overwrites xml, so with several matching rows the last one
                       // returned wins; a null EXPAND value throws NullPointerException at
                       // toString.
                       xml=   data.get("EXPAND").toString() ;
                       

                }
        }
        
       
        // With no matching row, xml keeps its empty initial value and the method returns null
        // before parsing.
        if(xml==null||xml.trim().isEmpty()){
                return null;
            }
        // parseText throws DocumentException on malformed XML, and the exception propagates out of
        // the method.
        Document doc = DocumentHelper.parseText(xml); 
        
                Element rootElt = doc.getRootElement(); 
          // elementIterator visits direct children of the root named nd; nd elements nested deeper
          // are not visited.
          Iterator iter = rootElt.elementIterator("nd"); 
                while (iter.hasNext()) {
                    Element recordEle = (Element) iter.next(); 
                    ndValue = recordEle.attributeValue("value"); 
                    strs.add(ndValue);
                }
                // Only the last nd value is used; with no nd children the index is -1 and get
                // throws IndexOutOfBoundsException.
                String xmls=strs.get(strs.size()-1);
                    
                
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(xmls);
                 // Collects every match in order, e.g. "[A.B]+[C_D]" yields [A.B] and then [C_D].
                 while(m.find()){  
                     strForValue.add(m.group());
                  }
               String val="";
               for(int i=0;i<strForValue.size();i++){
                    // Every token starts with '[', so indexOf returns -1 or a position above 0,
                    // and the test amounts to whether the token contains a dot. For [A.B] the cut
                    // gives "B]", and dropping the last character leaves B.
                    int nums=strForValue.get(i).indexOf(".");
                    if(nums>0){
                          String value=strForValue.get(i).substring(nums+(".").length(),strForValue.get(i).length());
                          val=value.substring(0, value.length()-1);
                    }else{
                          // Without a dot the split is on the first underscore, so [C_D] gives D.
                          // A token with neither character has indexOf -1, so substring starts at
                          // 0 and only the closing bracket is removed, e.g. [E] gives [E.
                          int numsForTwo=strForValue.get(i).indexOf("_");
                          String value=strForValue.get(i).substring(numsForTwo+("_").length(),strForValue.get(i).length());
                          val=value.substring(0, value.length()-1);
                    }
                        strForBack.add(val);
               }
       
        // Holds the names in token order and can contain duplicates; it is empty when the last nd
        // value has no bracketed token.
        return strForBack;
    }
    

    /**
     * Sums, per machine in mtid, the seconds spent in status sttName between bTime and eTime,
     * clipped to that window. Each row holds the id, the machine name under the key mtid, and the
     * rounded total as text. Machines with no matching record drop out through the inner join. A
     * null or empty mtid returns null, and a missing-partition error returns the marker row
     * described below.
     */
    public List<Map<String, Object>> Mdc_MdStatus(int[] mtid, String sttName, Date bTime, Date eTime) throws Exception {
        List<Map<String, Object>> mapList=new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
        if (mtid != null && mtid.length > 0) {

            // Both bounds are formatted as yyyy-MM-dd HH:mm:ss so the SQL mask 'yyyy-MM-DD
            // HH24:MI:SS' reads them back to the second; the formatter uses the JVM default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            // Gets the comma-separated names of the existing monthly partitions that cover the
            // range, or an empty string, which GetPartitionsSQL turns into the whole table.
            String Partitions = GetPartitions(bTime, eTime);
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);
            // A leading minus selects records with anti -1 and is stripped before the status is
            // bound. So "-RUNNING" queries status RUNNING with anti -1, while "RUNNING" uses anti
            // 1. A null sttName throws NullPointerException at indexOf.
            String anti = "1";
            if (sttName.indexOf("-") == 0) {
                anti = "-1";
                sttName = sttName.substring(1);
            }
            StringBuilder sql = new StringBuilder();
            sql.append("select g.id id,g.matolname as mtid, y.duration from ( ");
            sql.append("select mtid,to_char(round(sum(duration),0)) as duration from ");
            sql.append("(Select S.mtid, ");
            // First case: the record spans the whole window, so it counts the window length. Date
            // subtraction yields days, and *86400 turns them into seconds, e.g. a two-hour window
            // gives 2/24 * 86400 = 7200.
            sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                            startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            // Second case: the record starts before the window and ends inside it, so it counts
            // from the window start to endtime. E.g. window 08:00–10:00 with a record 07:00–09:00
            // gives 3600.
            sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
            // Third case: the record starts inside the window and runs past its end, so it counts
            // from begintime to the window end. E.g. record 09:00–11:00 in window 08:00–10:00
            // gives 3600; records starting before the window were already caught by the first
            // case.
            sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            // Open record (endtime null) that began at or before the window start: the whole
            // window is counted.
            sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            // Open record that began after the window start: counted from begintime to the window
            // end.
            sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            // Any other record, such as one lying wholly inside the window, keeps its stored
            // duration column.
            sql.append("else duration end as duration ");
            // Reads from the union of the selected monthly partitions, or from the whole
            // MDC_MDSTATUS table when none were found.
            sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
            sql.append("WHERE mtid in (" + strMTID + ") ");
            // The status is the one bound value here; the anti value comes from the minus-sign
            // rule above and is written into the text.
            sql.append("AND S.status=? AND S.anti=" + anti + " ");
            // Keeps records that overlap the window: those ending at or after its start, or still
            // open, and beginning before its end.
            sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
            sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') ");
            // Totals are summed per machine, rounded to whole seconds and returned as text by
            // to_char; the join to mdc_machinetools supplies the name.
            sql.append(") group by mtid ) y ," );
            sql.append("mdc_machinetools g where y.mtid = g.id order by id");
            List<Map<String, Object>> rst = null;
             try {
                rst = jdbc.queryForList(sql.toString(), sttName);
            }catch (Exception e){
                // The error is swallowed when its message contains the given Chinese text at an
                // index above 1. The method then returns a single map with duration=true and the
                // message under errorMsg, so callers must look for that marker row. If the text is
                // at index 0 or 1, or the message is null (StringUtils.indexOf returns -1), the
                // exception is rethrown.
                if (StringUtils.indexOf(e.getMessage(), "指定的分区不存在") > 1 ){
                    map.put("duration",true);
                    map.put("errorMsg",e.getMessage());
                    mapList.add(map);
                } else {
                    throw e;
                }
             }
             // mapList holds a row only when the partition error was caught; otherwise the query
             // result is returned, which is a list even when empty.
             if(mapList.size()<1){
             return rst;
             } else {
                 return mapList;
             }
        }
        return null;
    }

    
    /**
     * Lists, comma-separated and in month order, the partitions named MDC_MDSTATUS_ + yyyyMM + 01
     * that exist for each calendar month from startTime's month through endTime's month. Returns
     * an empty string when none of them exist.
     */
    public String GetPartitions(Date startTime, Date endTime) throws Exception {
        SimpleDateFormat partitionsSDF = new SimpleDateFormat("yyyyMM");
        // 缓存中没有结束月份的分区时重新获取分区列表(之后新建的分区)
        if (partitionList == null || !partitionList.contains("MDC_MDSTATUS_" + partitionsSDF.format(endTime) + "01")) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT partition_name FROM useR_TAB_PARTITIONS ");
            sql.append("WHERE TABLE_NAME='MDC_MDSTATUS' order by partition_name ");
            // Replaces the whole cached list with names from user_tab_partitions, sorted by name,
            // which for this naming scheme is month order. While the end month's partition does
            // not exist, each call with that end month repeats this query.
            partitionList = jdbc.queryForList(sql.toString(), String.class);
        }

        List<String> rst = partitionList;
        StringBuilder sb = new StringBuilder(200);
        // Calendar.getInstance uses the default time zone, like the formatter that builds the
        // names.
        Calendar dataCursor = Calendar.getInstance();
        dataCursor.setTime(startTime);
        Calendar endCale = Calendar.getInstance();
        endCale.setTime(endTime);

        // walk month by month and keep only the monthly partitions that exist
        while (dataCursor.get(Calendar.YEAR) * 12 + dataCursor.get(Calendar.MONTH) <=
                        endCale.get(Calendar.YEAR) * 12 + endCale.get(Calendar.MONTH)) {
            // The index year*12+month lets the comparison cross year ends: a December start and a
            // February end run from y*12+11 up to (y+1)*12+1, so three names are tried.
            // Calendar.add clamps the day of month, so a start on the 31st still advances exactly
            // one month per pass.
            String partition = "MDC_MDSTATUS_" + partitionsSDF.format(dataCursor.getTime()) + "01";

            if (rst.contains(partition)) {
                sb.append(partition).append(",");
            }
            dataCursor.add(Calendar.MONTH, 1);
        }

        // Removes the trailing comma; an empty builder returns "" without calling delete.
        return sb.length() == 0 ? "" : sb.delete(sb.length() - 1, sb.length()).toString();
    }

    /**
     * Builds the FROM source for the status queries. A list such as "P1,P2" becomes (select ...
     * from MDC_MDSTATUS PARTITION(P1) union all select ... PARTITION(P2)), and an empty string
     * gives the plain table name MDC_MDSTATUS. Every branch exposes the same eight columns, which
     * the callers' CASE expressions and filters use. A null argument throws NullPointerException
     * at isEmpty.
     */
    public String GetPartitionsSQL(String Partitions) {
        StringBuilder sql = new StringBuilder();

        if (!Partitions.isEmpty()) {
            // Splits on commas, the separator GetPartitions writes.
            String[] arrPartition = Partitions.split("\\,");
            if (arrPartition != null && arrPartition.length > 0) {
                sql.append("(");
                for (int i = 0; i < arrPartition.length; i++) {
                    sql.append(
                                    "select id, mtid, anti, status, begintime, endtime, duration,belongto from MDC_MDSTATUS PARTITION(" +
                                                    arrPartition[i] + ") ");
                    // union all keeps every row without the duplicate removal a plain union
                    // performs; no separator follows the last partition.
                    if (i + 1 < arrPartition.length) {
                        sql.append("union all ");
                    }
                }
                // With isv7 set, MDC_CRSTATUS rows join the same union and are summed alongside
                // the partition rows.
                if (isv7) {
                    sql.append("union all ").append(
                                    "select id, mtid, anti, status, begintime, endtime, duration, belongto from MDC_CRSTATUS");
                }
                sql.append(")");
            }
        } else {
            sql.append("MDC_MDSTATUS");
        }
        return sql.toString();
    } 
    

    
    /**
     * Lists one machine's RUNNING, ONLINE and ALARM records that overlap the window, with the
     * machine's name and code, sorted by status and then by begin time. Records with a null
     * begintime or endtime are left out, and durations are the stored values, not clipped to the
     * window.
     */
    public List<Map<String, Object>> GetMachineDetail(int mtid, Date bTime, Date eTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = sdf.format(bTime);
        String endTimeStr = sdf.format(eTime);
        String Partitions = GetPartitions(bTime, eTime);
        StringBuilder sql = new StringBuilder();
        sql.append("Select S.id, S.mtid, M.Matolname,M.Matolcode,S.anti, S.status, S.begintime, S.endtime, S.duration,S.belongto ");
        // The FROM source is the partition union for the months of bTime to eTime, or the whole
        // table, as built by GetPartitionsSQL.
        sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
        sql.append("INNER JOIN Mdc_Machinetools M ON S.Mtid = M.id ");
        sql.append("WHERE mtid = " + mtid+" and s.status in('RUNNING','ONLINE','ALARM') ");
        sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
        sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and s.begintime is not null and s.endtime is not null ");
        sql.append("ORDER BY s.status,S.Begintime ");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
        return rst;
    }
    
    /**
     * Reports, for each machine in mtid, the hours and the percentage of the window spent in four
     * status/anti pairs. These are RUNNING with anti 1 (yx), RUNNING with anti -1 (kx), ALARM with
     * anti 1 (bj) and ONLINE with anti -1 (gj). It reads the whole MDC_MDSTATUS table and sums the
     * stored duration of each overlapping record without clipping. A null or empty mtid returns
     * null.
     */
    public List<Map<String, Object>> MachineConditionStatistics(int[] mtid, Date bTime, Date eTime) throws Exception {
        if (mtid != null && mtid.length > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(bTime);
            long timeForS =cal.getTimeInMillis(); 
            cal.setTime(eTime);
            long timeForE =cal.getTimeInMillis(); 
            // Window length in seconds, e.g. an eight-hour range gives 28800.
            long between_seconds=(timeForE-timeForS)/1000;
            // Going through String and parseInt throws NumberFormatException when the span exceeds
            // Integer.MAX_VALUE seconds, about 68 years; bTime after eTime gives a negative value.
            int Seconds = Integer.parseInt(String.valueOf(between_seconds));

            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);

            StringBuilder sql = new StringBuilder();
            // Each row also carries a constant text column zhuangtaitu, the same for every
            // machine.
            sql.append("select id,matolname,'状态图' as zhuangtaitu ,");
            sql.append("nvl(round(g.yxSeconds / 3600, 2),0) as yxTime, ");
            // Hours are seconds/3600, and the ratio is seconds over the window length times 100,
            // both rounded to two places. E.g. 14400 seconds in a 28800-second window gives yxTime
            // 4 and yxRatio 50. Seconds is written as a quoted literal that the database converts
            // to a number, and nvl turns a machine's null totals into 0 or '0'.
            sql.append(" nvl(round(g.yxSeconds / '" + Seconds + "' * 100, 2),'0') as yxRatio, ");
            sql.append(" nvl( round(g.kxSeconds / 3600, 2),0) as kxTime, ");
            sql.append(" nvl( round(g.kxSeconds / '" + Seconds + "' * 100, 2),'0') as kxRatio, ");
            sql.append(" nvl( round(g.bjSeconds / 3600, 2),0) as bjTime, ");
            sql.append(" nvl( round(g.bjSeconds / '" + Seconds + "' * 100, 2),'0') as bjRatio, ");
            sql.append("nvl( round(g.gjSeconds / 3600, 2),0) as gjTime, ");
            sql.append(" nvl( round(g.gjSeconds /  '" + Seconds + "' * 100, 2),'0') as gjRatio ");
            sql.append("  from (select mtid, ");
            // Each sum takes one status/anti pair and adds 0 for every other record, so a single
            // grouped scan yields all four totals.
            sql.append("   sum(case when t.status = 'RUNNING' and t.anti = 1 then ");
            sql.append("      duration else 0 end) as yxSeconds, ");
            sql.append("   sum(case when t.status = 'RUNNING' and t.anti = -1 then ");
            sql.append("       duration else 0 end) as kxSeconds, ");
            sql.append("sum(case when t.status = 'ALARM' and t.anti = 1 then ");
            sql.append("  duration else 0 end) as bjSeconds, ");
            sql.append("    nvl(sum(case when t.status = 'ONLINE' and t.anti = -1 then ");
            sql.append("            duration else 0 end), 0) as gjSeconds ");
            sql.append("  from MDC_MDSTATUS t "); 
            sql.append("where (t.EndTime >= ");
            sql.append("  to_date('"+startTimeStr+"', 'yyyy-MM-DD HH24:MI:SS') or ");
            sql.append("     t.endtime is null) ");
            sql.append("  AND t.BeginTime < ");
            sql.append(" to_date('" + endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') ");
            sql.append("   and t.mtid in ("+strMTID+") ");
            sql.append(" group by mtid) g ");
            // The right join keeps each requested machine that exists in mdc_machinetools,
            // including those with no overlapping record, whose g columns are null.
            sql.append(" right join (select id, matolname ");
            sql.append("  from mdc_machinetools ");
            sql.append("   where id in (" + strMTID + ")) y ");
            sql.append("on y.id = g.mtid order by id ");

            List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
            return rst;
        }
        return null;
    }
    
    /**
     * Counts alarms per machine with alarmtime in [bTime, eTime) and returns id, code, name, the
     * count as anums, and resultMatoId built the same way as resultMatold in Mdc_MachineName. The
     * right join gives a machine with no alarms a row with anums 0. A null or empty mtid returns
     * null.
     */
    public List<Map<String, Object>> GetAlarmNums(int[] mtid, Date bTime, Date eTime) throws Exception {
        if (mtid != null && mtid.length > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);

            StringBuilder sql = new StringBuilder();
            sql.append("select ga.id,ga.matolcode, ga.matolname, nvl(nums, 0) as anums,ga.matolname||'LGCX'||ga.id as resultMatoId ");
            sql.append(" from (select mtid, count(1) as nums ");
            sql.append(" from MDC_MDALARMDATA t ");
            // Lower bound inclusive, upper bound exclusive, so an alarm exactly at eTime falls
            // into the next range.
            sql.append(" where t.alarmtime >= to_date('" + startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') ");
            sql.append(" and t.alarmtime < to_date('" + endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')  ");
            sql.append(" and t.mtid in (" + strMTID + ")  ");
            sql.append(" group by mtid) g ");
            sql.append(" right join (select y.id, y.matolname,y.matolcode");
            sql.append(" from mdc_machinetools y  ");
            sql.append(" where y.id in (" + strMTID + ") ) ga ");
            sql.append(" on ga.id = g.mtid order by ga.id");
            

            List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
            return rst;
        }
        return null;
    }
    
    /**
     * Returns the individual alarm rows for the machines in mtid with alarmtime in [bTime, eTime),
     * oldest first. The rows carry no machine id, so alarms of several machines come back
     * interleaved by time. A null or empty mtid returns null.
     */
    public List<Map<String, Object>> GetAlarmInfo(int[] mtid, Date bTime, Date eTime) throws Exception {
        if (mtid != null && mtid.length > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);

            StringBuilder sql = new StringBuilder();
            sql.append("select t.id,t.alarmtime,t.alarminfo,t.alarmtype,t.alarmcode ");
            sql.append("    from MDC_MDALARMDATA t ");
            sql.append("   where t.mtid in ("+strMTID+") ");
            sql.append("    and t.alarmtime >= ");
            sql.append("     to_date('"+startTimeStr+"', 'yyyy-MM-DD HH24:MI:SS') ");
            sql.append("  and t.alarmtime < ");
            sql.append("    to_date('" + endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') ");
            sql.append("    order by t.alarmtime ");
            
            List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
            return rst;
        }
        return null;
    }

    /**
     * Returns one machine's segments for a chart: begin, end, length in whole seconds as
     * intervalTime, and status, for RUNNING, ONLINE and ALARM records that overlap the window,
     * ordered by begin time. Records with anti -1 or a missing begin or end are excluded, and
     * segments are not clipped to the window.
     */
    public List<Map<String, Object>> GetGantTableData(int mtid, Date bTime, Date eTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = sdf.format(bTime);
        String endTimeStr = sdf.format(eTime);
        String Partitions = GetPartitions(bTime, eTime);
        StringBuilder sql = new StringBuilder();
        
        // The date difference is in days; *24*60*60 converts it to seconds and ROUND drops
        // fractions, e.g. a 90-minute segment gives 0.0625 * 86400 = 5400.
        sql.append("Select  S.begintime, S.endtime,ROUND(TO_NUMBER(s.endtime - s.begintime) * 24 * 60 * 60) intervalTime, ");
        sql.append("s.status FROM " + GetPartitionsSQL(Partitions) + " S ");
        sql.append("INNER JOIN Mdc_Machinetools M ON S.Mtid = M.id ");
        sql.append("WHERE mtid = " + mtid+" and s.status in('RUNNING','ONLINE','ALARM') ");
        sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
        sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and s.begintime is not null and s.endtime is not null and s.anti<>'-1' ");
        sql.append("ORDER BY S.Begintime ");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
        return rst;
    }

    /**
     * Returns every machine's id and name; the query has no order by, so row order is whatever the
     * database returns.
     */
    public List<Map<String, Object>> GetMachinetoolsAll() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select id,matolname from MDC_MACHINETOOLS ");
        List<Map<String, Object>> list = jdbc.queryForList(sql.toString());
        return list;
    }
    
    /**
     * Same clipped per-status total as the Date overload, but for one machine, with bTime and
     * eTime passed as text and every time value bound as a parameter. The text must parse as
     * yyyy/MM/dd HH:mm:ss once dashes become slashes, and its original form is what to_date reads.
     * That means the expected input is yyyy-MM-dd HH:mm:ss. A missing-partition error returns the
     * same marker row as the other overloads.
     */
    public List<Map<String, Object>> Mdc_MdStatus(int mtid, String sttName, String bTime, String eTime) throws Exception {
        List<Map<String, Object>> mapList=new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String startTimeStr = bTime;
            String endTimeStr =eTime;
            // Parsing is used only to pick partitions; text that does not parse throws
            // ParseException before any query runs.
            String Partitions = GetPartitions(sdf.parse(bTime.replace("-","/")), sdf.parse(eTime.replace("-","/")));
            String anti = "1";
            if (sttName.indexOf("-") == 0) {
                anti = "-1";
                sttName = sttName.substring(1);
            }
            // Holds the bind values in the exact order the ? placeholders appear. Each addAll
            // below follows the clause it serves, so moving a clause without its values would
            // shift every later binding.
            List<Object> params = new ArrayList<>();
            StringBuilder sql = new StringBuilder();
            sql.append("select g.id id,g.matolname as matolname, y.duration from ( ");
            sql.append("select mtid,to_char(round(sum(duration),0)) as duration from ");
            sql.append("(Select S.mtid, ");
            sql.append("case when Begintime < to_date(?,'yyyy-MM-DD HH24:MI:SS') and endtime > to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS') " + "then (to_date(?,'yyyy-MM-DD HH24:MI:SS')-to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS'))*86400 ");
            // Four values for the first case, in placeholder order: start and end for the test,
            // then end and start for the window length.
            Collections.addAll(params, startTimeStr, endTimeStr, endTimeStr, startTimeStr);
            sql.append("when Begintime < to_date(?,'yyyy-MM-DD HH24:MI:SS') and endtime < to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date(?,'yyyy-MM-DD HH24:MI:SS'))*86400  ");
            // Three values for the second case: start, end, start.
            Collections.addAll(params, startTimeStr, endTimeStr, startTimeStr);
            sql.append("when Begintime < to_date(?,'yyyy-MM-DD HH24:MI:SS') and endtime > to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS') " + "then (to_date(?,'yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            // Three values for the third case, each the end time.
            Collections.addAll(params, endTimeStr, endTimeStr, endTimeStr);
            sql.append("when Begintime <= to_date(?,'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS')-to_date(?,'yyyy-MM-DD HH24:MI:SS'))*86400 ");
            // Three values for the open record that began at or before the start: start, end,
            // start.
            Collections.addAll(params, startTimeStr, endTimeStr, startTimeStr);
            sql.append("when Begintime > to_date(?,'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date(?," +
                            "'yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            // Two values for the open record that began after the start, which makes fifteen
            // values queued before the status.
            Collections.addAll(params, startTimeStr, endTimeStr);
            sql.append("else duration end as duration ");
            sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
            sql.append("WHERE mtid = " + mtid + " ");
            sql.append("AND S.status=? AND S.anti=" + anti + " ");
            // Sixteenth value: the status with any leading minus already removed.
            params.add(sttName);
            sql.append("AND (S.EndTime >= to_date(?,'yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
            params.add(startTimeStr);
            sql.append("AND S.BeginTime < to_date(?,'yyyy-MM-DD HH24:MI:SS') ");
            params.add(endTimeStr);
            sql.append(") group by mtid ) y ," );
            sql.append("mdc_machinetools g where y.mtid = g.id order by id");
            List<Map<String, Object>> rst = null;
             try {
                // params.toArray() supplies all eighteen values in placeholder order.
                rst = jdbc.queryForList(sql.toString(), params.toArray());
            }catch (Exception e){
                if (StringUtils.indexOf(e.getMessage(), "指定的分区不存在") > 1 ){
                    map.put("duration",true);
                    map.put("errorMsg",e.getMessage());
                    mapList.add(map);
                } else {
                    throw e;
                }
             }
             if(mapList.size()<1){
             return rst;
             } else {
                 return mapList;
             }
    }

    /**
     * Counts, per team-group name, the mdc_teamgroupinfo rows of one machine whose attdate is in
     * [bTime, eTime). count(1) has no alias, so its key in the row map is the label the database
     * assigns.
     */
    public List<Map<String, Object>> getShiftByMtid(int mtid, Date bTime, Date eTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = sdf.format(bTime);
        String endTimeStr = sdf.format(eTime);
        StringBuilder sql = new StringBuilder();
        sql.append(" select mtid, tgname, count(1) ");
        sql.append(" from mdc_teamgroupinfo t  ");
        sql.append(" where t.attdate >= to_date('"+startTimeStr+"', 'yyyy-mm-dd hh24:mi:ss')  ");
        sql.append("  and t.attdate < to_date('"+endTimeStr+"', 'yyyy-mm-dd hh24:mi:ss') and t.mtid="+mtid+"  ");
        sql.append("  group by mtid, tgname  ");
        sql.append(" order by mtid ");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
        return rst;
    }

    /**
     * Returns full mdc_teamgroupinfo rows for one machine and one team-group name with attdate in
     * [bTime, eTime), ordered by starttime; every value is bound.
     */
    public List<Map<String, Object>> getShiftinfo(String name, Date bTime, Date eTime,int mtid) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = sdf.format(bTime);
        String endTimeStr = sdf.format(eTime);
        StringBuilder sql = new StringBuilder();
        sql.append("select * from  mdc_teamgroupinfo t where t.tgname=? and t.mtid=? and ");
        sql.append(" t.attdate >= to_date(?, 'yyyy-mm-dd hh24:mi:ss') ");
        sql.append(" and t.attdate < to_date(?, 'yyyy-mm-dd hh24:mi:ss') order by t.starttime ");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString(), name, mtid, startTimeStr, endTimeStr);
        return rst;
    }
    
    /**
     * Builds a trend series by cutting bTime..eTime into year, month, day or hour buckets by
     * dateType and running one query per bucket. Each query yields one row with XTIME as the label
     * (yyyy, yyyyMM, yyyyMMdd or yyyyMMddHH) and DURATION as summed seconds, or 0. When
     * isTeamGroupInfo is "no", status partitions are summed for sttName; otherwise
     * mdc_teamgroupinfo rows are summed. An unknown dateType returns null, and a null or empty
     * mtid gives an empty list.
     */
    public List<Map<String, Object>> Mdc_MdStatusForTrendchart(int[] mtid, String sttName, Date bTime, Date eTime,String dateType,String isTeamGroupInfo) throws Exception {
        if ("year".equals(dateType)) {    
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(bTime); 
            int Y=cal.get(Calendar.YEAR);
            cal.setTime(eTime); 
            int eYear=cal.get(Calendar.YEAR);
            
            List<Map<String, Object>> rst=new ArrayList<>();
            Date eDate=new Date();
            // The loop runs while the bucket start is before eTime, so a year whose first instant
            // equals eTime gets no bucket. A range from mid-year into the next year gives two
            // buckets: bTime to the first year's last second, then the next year's first second to
            // eTime.
            for (int j = Y; j <= eYear && bTime.before(eTime); j++) {
                String bYear=String.valueOf(j);
                if(j==eYear){
                    eDate=eTime;
                }else{
                    // Years other than the last end at 23:59:59 on the last day of December.
                    eDate=sdf.parse(bYear+"-12-31 23:59:59");
                }
                if (mtid != null && mtid.length > 0) {
                    String startTimeStr = sdf.format(bTime); 
                    String endTimeStr = sdf.format(eDate);
                    String Partitions = GetPartitions(bTime, eDate);
                    String strMTID = "";
                    for (int i = 0; i < mtid.length; i++) {
                        strMTID += mtid[i] + ",";
                    }
                    strMTID = strMTID.substring(0, strMTID.length() - 1);
                    String anti = "1";
                    String status = sttName;
                    if (sttName.indexOf("-") == 0) {
                        anti = "-1";
                        status = sttName.substring(1);
                    }
                    List<Object> params = new ArrayList<>();
                    StringBuilder sql = new StringBuilder();
                    // Status branch: sums the same clipped CASE durations as Mdc_MdStatus, but
                    // over all machines in mtid without grouping, so they add into one total per
                    // bucket; the status is the single bound value.
                    if(isTeamGroupInfo.equals("no")){
                        sql.append("select '' as xtime,to_char(round(sum(duration),0)) as duration from ");
                        sql.append("(Select S.mtid, ");
                        sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                        "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                                        startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                        sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                                        "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
                        sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                        "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                        sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                        endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                        sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                        endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                        sql.append("else duration end as duration ");
                        sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
                        sql.append("WHERE mtid in (" + strMTID + ") ");
                        sql.append("AND S.status=? AND S.anti=" + anti + " ");
                        params.add(status);
                        sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
                        sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')) ");
                    }else{
                        // Team-group branch: applies the same clipping to the starttime and
                        // endtime of mdc_teamgroupinfo, with no status or anti filter and no bound
                        // value, so params stays empty.
                        sql.append("select '' as xtime, to_char(round(sum(duration), 0)) as duration from (Select S.mtid, ");
                        sql.append(" case when starttime < to_date('" +startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and ");
                        sql.append(" endtime > to_date('" +endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr +
                                        "','yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                        startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" +endTimeStr +
                                        "', 'yyyy-MM-DD HH24:MI:SS') then (endtime - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                        endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" +endTimeStr +
                                        "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 when starttime <= to_date('" +
                                        startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                        "', 'yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime > to_date('" +
                                        startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                        "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 else duration end as duration FROM (MDC_TEAMGROUPINFO) S WHERE mtid in (" +strMTID +
                                        ") AND (S.EndTime >= to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') or S.endtime is null) AND S.StartTime < to_date('" +
                                        endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS'))");
                    }
                    
                    // An aggregate without group by returns exactly one row even when nothing
                    // matches, so get(0) exists; the sum is null in that case.
                    List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), params.toArray());
                    // The row map from queryForList matches keys case-insensitively, so XTIME
                    // replaces the empty xtime column instead of adding a second key.
                    list.get(0).put("XTIME", bYear);
                    if (list.get(0).get("DURATION") == null) {
                        list.get(0).put("DURATION", 0);
                    }
                    rst.add(list.get(0));

                }
                // The next bucket starts at the following year's first second; lenient parsing
                // accepts the single-digit month and day in "-1-1". bTime is reassigned, so the
                // caller's start applies to the first bucket only.
                bTime=sdf.parse(String.valueOf(j+1)+"-1-1"+" 00:00:00");
                }
            return rst;
        }else if("month".equals(dateType)){    
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(bTime); 
            int Y=cal.get(Calendar.YEAR);
            int M=cal.get(Calendar.MONTH)+1;
            cal.setTime(eTime); 
            int eYear=cal.get(Calendar.YEAR);
            int eMonth=cal.get(Calendar.MONTH)+1;
            
            List<Map<String, Object>> rst=new ArrayList<>();
            Date eDate=new Date();
            // The month limit for the first year is eMonth when start and end share a year,
            // otherwise 12; the end of the year loop resets it for the final year.
            int month=12;
                if(Y==eYear){
                    month=eMonth;
                }
            for (int j = Y; j <= eYear; j++) {
                for(int m=M;m<=month;m++){
                    String bYear=String.valueOf(j);
                    String bMonth=String.valueOf(m);
                    // Only the very first bucket, at the start year and start month, keeps bTime
                    // unchanged.
                    if(j!=Y||m!=M){
                        bTime=sdf.parse(bYear+"-"+bMonth+"-1"+" 00:00:00");
                        }
                    //结束时间为该月1日0点时, 该月不在区间内
                    if(!bTime.before(eTime)){
                        break;
                    }
                    if(j==eYear&&m==eMonth){
                        eDate=eTime;
                    }else{
                        eDate=sdf.parse(bYear+"-"+bMonth+"-"+ConvertUtil.MonthDay(j,m)+" 23:59:59");
                    }
                    if (mtid != null && mtid.length > 0) {
                        String startTimeStr = sdf.format(bTime); 
                        String endTimeStr = sdf.format(eDate);
                        String Partitions = GetPartitions(bTime, eDate);
                        String strMTID = "";
                        for (int i = 0; i < mtid.length; i++) {
                            strMTID += mtid[i] + ",";
                        }
                        strMTID = strMTID.substring(0, strMTID.length() - 1);
                        String anti = "1";
                        String status = sttName;
                        if (sttName.indexOf("-") == 0) {
                            anti = "-1";
                            status = sttName.substring(1);
                        }
                        List<Object> params = new ArrayList<>();
                        StringBuilder sql = new StringBuilder();
                        if(isTeamGroupInfo.equals("no")){
                            sql.append("select '' as xtime,to_char(round(sum(duration),0)) as duration from ");
                            sql.append("(Select S.mtid, ");
                            sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                                            startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                            sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                                            "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
                            sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                            sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                            sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                            sql.append("else duration end as duration ");
                            sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
                            sql.append("WHERE mtid in (" + strMTID + ") ");
                            sql.append("AND S.status=? AND S.anti=" + anti + " ");
                            params.add(status);
                            sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
                            sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')) ");
                        }else{
                            sql.append("select '' as xtime, to_char(round(sum(duration), 0)) as duration from (Select S.mtid, ");
                            sql.append(" case when starttime < to_date('" +startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and ");
                            sql.append(" endtime > to_date('" +endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr +
                                            "','yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                            startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" +endTimeStr +
                                            "', 'yyyy-MM-DD HH24:MI:SS') then (endtime - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                            endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" +endTimeStr +
                                            "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 when starttime <= to_date('" +
                                            startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                            "', 'yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime > to_date('" +
                                            startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                            "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 else duration end as duration FROM (MDC_TEAMGROUPINFO) S WHERE mtid in (" +strMTID +
                                            ") AND (S.EndTime >= to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') or S.endtime is null) AND S.StartTime < to_date('" +
                                            endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS'))");
                        }
                        
                        List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), params.toArray());
                        // Pads the month to two digits for fixed-width labels, e.g. month 3
                        // becomes 03.
                        if(Integer.valueOf(bMonth)<10){
                            bMonth="0"+bMonth;
                        }
                        
                        list.get(0).put("XTIME", bYear+bMonth);
                        if (list.get(0).get("DURATION") == null) {
                            list.get(0).put("DURATION", 0);
                        }
                        rst.add(list.get(0));
                     }
                }
                // Later years start from January, and when the next year is the final one its last
                // month becomes eMonth. E.g. starting in March and ending in February of the next
                // year gives months 3 to 12, then 1 to 2: twelve buckets.
                M=1;
                if(j+1==eYear){
                    month=eMonth;
                }
            }
            return rst;
        }else if("day".equals(dateType)){    
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(bTime); 
            int Y=cal.get(Calendar.YEAR);
            int M=cal.get(Calendar.MONTH)+1;
            int D1=cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(eTime); 
            int eYear=cal.get(Calendar.YEAR);
            int eMonth=cal.get(Calendar.MONTH)+1;
            int eDay=cal.get(Calendar.DAY_OF_MONTH);
            
            List<Map<String, Object>> rst=new ArrayList<>();
            int month=12;
            int day=31;
                if(Y==eYear){
                    month=eMonth;
                    if(M==eMonth){
                        day=eDay;
                    }
                }
            for (int j = Y; j <= eYear; j++) {
                for(int m=M;m<=month;m++){
                    // The last day is eDay in the end month, otherwise the value
                    // ConvertUtil.MonthDay returns for that year and month; this replaces the day
                    // limit set before the loop on every pass.
                    day=(j==eYear&&m==eMonth)?eDay:ConvertUtil.MonthDay(j,m);
                    for(int d=D1;d<=day;d++){
                        String bYear=String.valueOf(j);
                        String bMonth=String.valueOf(m);
                        String bDay=String.valueOf(d);

                            bTime=sdf.parse(bYear+"-"+bMonth+"-"+bDay+" 00:00:00");
                            eTime=sdf.parse(bYear+"-"+bMonth+"-"+bDay+" 23:59:59");
                        if (mtid != null && mtid.length > 0) {
                            String startTimeStr = sdf.format(bTime); 
                            String endTimeStr = sdf.format(eTime);
                            String Partitions = GetPartitions(bTime, eTime);
                            String strMTID = "";
                            for (int i = 0; i < mtid.length; i++) {
                                strMTID += mtid[i] + ",";
                            }
                            strMTID = strMTID.substring(0, strMTID.length() - 1);
                            String anti = "1";
                            String status = sttName;
                            if (sttName.indexOf("-") == 0) {
                                anti = "-1";
                                status = sttName.substring(1);
                            }
                            List<Object> params = new ArrayList<>();
                            StringBuilder sql = new StringBuilder();
                            if(isTeamGroupInfo.equals("no")){
                                sql.append("select '' as xtime,to_char(round(sum(duration),0)) as duration from ");
                                sql.append("(Select S.mtid, ");
                                sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                                                startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                                sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
                                sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                                sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                                endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                                sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                                endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                                sql.append("else duration end as duration ");
                                sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
                                sql.append("WHERE mtid in (" + strMTID + ") ");
                                sql.append("AND S.status=? AND S.anti=" + anti + " ");
                                params.add(status);
                                sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
                                sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')) ");
                            }else{
                                sql.append("select '' as xtime, to_char(round(sum(duration), 0)) as duration from (Select S.mtid, ");
                                sql.append(" case when starttime < to_date('" +startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and ");
                                sql.append(" endtime > to_date('" +endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') then (endtime - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                                endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" +endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 when starttime <= to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime > to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 else duration end as duration FROM (MDC_TEAMGROUPINFO) S WHERE mtid in (" +strMTID +
                                                ") AND (S.EndTime >= to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') or S.endtime is null) AND S.StartTime < to_date('" +
                                                endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS'))");
                            }
                            
                            List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), params.toArray());
                            if(Integer.valueOf(bMonth)<10){
                                bMonth="0"+bMonth;
                            }
                            if(Integer.valueOf(bDay)<10){
                                bDay="0"+bDay;
                            }
                            
                            list.get(0).put("XTIME", bYear+bMonth+bDay);
                            if (list.get(0).get("DURATION") == null) {
                                list.get(0).put("DURATION", 0);
                            }
                            rst.add(list.get(0));
                         }
                    
                    }
                    // Months after the first start from day 1. E.g. a start on the 30th and an end
                    // on the 2nd of the next month, with MonthDay giving 31, yields days 30, 31, 1
                    // and 2: four buckets.
                    D1=1;
                }    
                M=1;
                if(j+1==eYear){
                    month=eMonth;
                }
            }
            return rst;
        }else if("hour".equals(dateType)){    
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(bTime); 
            int Y=cal.get(Calendar.YEAR);
            int M=cal.get(Calendar.MONTH)+1;
            int D1=cal.get(Calendar.DAY_OF_MONTH);
            int H=cal.get(Calendar.HOUR_OF_DAY);
            cal.setTime(eTime); 
            int eYear=cal.get(Calendar.YEAR);
            int eMonth=cal.get(Calendar.MONTH)+1;
            int eDay=cal.get(Calendar.DAY_OF_MONTH);
            int eHour=cal.get(Calendar.HOUR_OF_DAY);
            
            List<Map<String, Object>> rst=new ArrayList<>();
            int month=12;
            int day=31;
            int hour=24;
                if(Y==eYear){
                    month=eMonth;
                    if(M==eMonth){
                        day=eDay;
                        if(D1==eDay){
                            hour=eHour;
                        }
                    }
                }
            for (int j = Y; j <= eYear; j++) {
                for(int m=M;m<=month;m++){
                    for(int d=D1;d<=day;d++){
                         for(int h=H;h<=hour;h++){
                        String bYear=String.valueOf(j);
                        String bMonth=String.valueOf(m);
                        String bDay=String.valueOf(d);
                        String bHour=String.valueOf(h);
                        if(h<10){
                            bHour="0"+bHour;
                        }
                            bTime=sdf.parse(bYear+"-"+bMonth+"-"+bDay+" "+bHour+":00:00");
                            eTime=sdf.parse(bYear+"-"+bMonth+"-"+bDay+" "+bHour+":59:59");
                        if (mtid != null && mtid.length > 0) {
                            String startTimeStr = sdf.format(bTime); 
                            String endTimeStr = sdf.format(eTime);
                            String Partitions = GetPartitions(bTime, eTime);
                            String strMTID = "";
                            for (int i = 0; i < mtid.length; i++) {
                                strMTID += mtid[i] + ",";
                            }
                            strMTID = strMTID.substring(0, strMTID.length() - 1);
                            String anti = "1";
                            String status = sttName;
                            if (sttName.indexOf("-") == 0) {
                                anti = "-1";
                                status = sttName.substring(1);
                            }
                            List<Object> params = new ArrayList<>();
                            StringBuilder sql = new StringBuilder();
                            if(isTeamGroupInfo.equals("no")){
                                sql.append("select '' as xtime,to_char(round(sum(duration),0)) as duration from ");
                                sql.append("(Select S.mtid, ");
                                sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                                                startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                                sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
                                sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                                sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                                endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
                                sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                                                endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
                                sql.append("else duration end as duration ");
                                sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
                                sql.append("WHERE mtid in (" + strMTID + ") ");
                                sql.append("AND S.status=? AND S.anti=" + anti + " ");
                                params.add(status);
                                sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
                                sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')) ");
                            }else{
                                sql.append("select '' as xtime, to_char(round(sum(duration), 0)) as duration from (Select S.mtid, ");
                                sql.append(" case when starttime < to_date('" +startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and ");
                                sql.append(" endtime > to_date('" +endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') then (endtime - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime < to_date('" +
                                                endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" +endTimeStr +
                                                "','yyyy-MM-DD HH24:MI:SS') then (to_date('" +endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 when starttime <= to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') - to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS')) * 86400 when starttime > to_date('" +
                                                startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +endTimeStr +
                                                "', 'yyyy-MM-DD HH24:MI:SS') - starttime) * 86400 else duration end as duration FROM (MDC_TEAMGROUPINFO) S WHERE mtid in (" +strMTID +
                                                ") AND (S.EndTime >= to_date('" +startTimeStr + "', 'yyyy-MM-DD HH24:MI:SS') or S.endtime is null) AND S.StartTime < to_date('" +
                                                endTimeStr + "', 'yyyy-MM-DD HH24:MI:SS'))");
                            }
                            
                            List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), params.toArray());
                            if(Integer.valueOf(bMonth)<10){
                                bMonth="0"+bMonth;
                            }
                            if(Integer.valueOf(bDay)<10){
                                bDay="0"+bDay;
                            }
                            if(Integer.valueOf(bHour)<10){
                                bHour="0"+bHour;
                            }
                            
                            // The label joins the four padded parts, e.g. year yyyy, month 05, day
                            // 07 and hour 09 give yyyy050709.
                            list.get(0).put("XTIME", bYear+bMonth+bDay+bHour);
                            if (list.get(0).get("DURATION") == null) {
                                list.get(0).put("DURATION", 0);
                            }
                            rst.add(list.get(0));
                         }
                    }
                    H=1;
                    if(d==eDay){
                        hour=eHour;
                    }
                    
                }
                    D1=1;
                    if(m==eMonth){
                        day=eDay;
                    }
                }    
                M=1;
                if(j==eYear){
                    month=eMonth;
                }
            }
            return rst;
        }
        // Reached when dateType is none of year, month, day or hour, including null, since equals
        // on the literal returns false for null.
        return null;
    }
    
        /**
         * Returns each distinct team-group name with its row count across all of
         * mdc_teamgroupinfo.
         */
        public List<Map<String, Object>> GetTname() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select tgname,count(1) from mdc_teamgroupinfo t  group by tgname");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
        return rst;
    }
    
        /**
         * Returns all layout rows with their width, height and workplace name.
         */
        public List<Map<String, Object>> get_layoutinfomation() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select ID,WIDTHS,HEIGHTS,WORKPLACENAME from MDC_MACHINELAYOUT  t ");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString());
        return rst;
    }
    /**
     * Returns the same columns for one layout, with id bound as text; an unknown id gives an empty
     * list.
     */
    public List<Map<String, Object>> get_information(String id) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select ID,WIDTHS,HEIGHTS,WORKPLACENAME from MDC_MACHINELAYOUT  t where t.id=?");
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString(), id);
        return rst;
    }
    
        /**
         * Returns every machine placed on layout layoutId, positioned for that layout: x and y are
         * the stored proportions times the layout's width and height. E.g. pointxprop 0.25 on a
         * layout 800 wide gives x 200. Rows also carry all MDC_MACHINETOOLS_LAYOUT columns, width
         * and height from MDC_MTPOSITION, and anti and status from MDC_MDSTATUS.
         */
        public List<Map<String, Object>> get_LayoutData(String layoutId) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("       e.id, ");
        sql.append("       matolname, ");
        sql.append("       t.pointxprop * m.widths x, ");
        sql.append("       t.pointyprop * m.heights y, ");
        
        sql.append(" t.*,m.widths, m.heights ,y.w width, y.h height, g.anti, g.status ");
        sql.append(" from MDC_MACHINETOOLS_LAYOUT  t, ");
        sql.append("     mdc_machinelayout        m, ");
        sql.append("     mdc_machinetools         e ");
        // Both left joins attach to mdc_machinetools, so a machine with no position or status row
        // still appears with nulls, and several matching rows repeat the machine. The status row
        // is matched where its id equals the machine id.
        sql.append(" left join MDC_MTPOSITION y on e.id = y.mtid ");
        sql.append(" left join MDC_MDSTATUS g on g.id = e.id ");
        sql.append(" where t.workplace = m.id and t.mtid = e.id and  t.workplace = ? ");
        sql.append(" order by id ");
      
        
       
          
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString(), layoutId);
        return rst;
    }
    
        /**
         * Returns the rows of LA_PUBL_TEMP_DATA whose sort_2 equals the bound text.
         */
        public List<Map<String, Object>> get_LayoutBTime(String sort_2) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append(" select sort_2,sort_3,valu_1,time_1 from LA_PUBL_TEMP_DATA y   where y.sort_2 = ?");
        List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), sort_2);
        return list;
    }

    /**
     * Returns the database's sysdate and valu_1 for temp-data rows flagged
     * real_time_equi_data_item_flag whose sort_2, as an absolute value, equals machine mtid's
     * colserverid. abs lets a negative sort_2 match a positive colserverid. If the subquery
     * returns more than one row, the database raises an error.
     */
    public List<Map<String, Object>> GetColserveridTime(String mtid) throws Exception {

        StringBuilder sql = new StringBuilder();
        sql.append("select sysdate, valu_1 from LA_PUBL_TEMP_DATA y ");
        sql.append("where abs(y.sort_2) = (select t.colserverid from mdc_machinetools t where t.id = ?) ");
        sql.append("and y.sort_3 = 'real_time_equi_data_item_flag' ");
        
        List<Map<String, Object>> rst = jdbc.queryForList(sql.toString(), mtid);
        return rst;
    }

    /**
     * For rows with sort_2 = mtid and sort_3 = status, returns how long ago time_1 was and valu_1
     * as text, with the elapsed seconds rewritten into a day/hour/minute/second string. A null or
     * empty result is returned unchanged.
     */
    public List<Map<String, Object>> GetStatusInfo(String mtid, String status) throws Exception {
        // sysdate - time_1 is in days; *60*60*24 gives seconds and floor drops the fraction.
        final String sqlGetStatusInfo = "select floor((sysdate - time_1) * 60 * 60 * 24) intervaltime,to_char(valu_1) statusdata from la_publ_temp_data where sort_2 = ? and sort_3 = ?";
        List<Map<String, Object>> rst = jdbc.queryForList(sqlGetStatusInfo, new Object[] { mtid, status });
        if (rst == null || rst.size() < 1) {
            return rst;
        } 
            
            for (Map<String, Object> item : rst) {
                // The lowercase key still finds the column because the row map is
                // case-insensitive. The text goes through ConvertUtil.toLongNoError with 0L as the
                // second argument.
                long v = ConvertUtil.toLongNoError(item.get("intervaltime").toString(), 0L);
                // Peels off whole days, hours and minutes in turn: 93784 s gives 1 day (86400),
                // then 7384 s gives 2 hours (7200), then 184 s gives 3 minutes, leaving 4 s.
                long d = v / (60 * 60 * 24);
                v -= d * (60 * 60 * 24);
                long h = v / (60 * 60);
                v -= h * (60 * 60);
                long m = v / 60;
                v -= m * 60;
                long s = v;
                // Writes each part as its number plus a Chinese unit, all four always present,
                // e.g. 1天2时3分4秒, and replaces the numeric intervaltime in the same map.
                String str = d + "天" + h + "时" + m + "分" + s + "秒";
                item.put("intervaltime", str);
            }
            return rst;
       
    }

    /**
     * Single-machine overload with Date bounds. It has the same clipped per-status sum, marker-row
     * handling and key names as the array version, but filters on mtid equal to the given id
     * instead of an IN list, and has no empty-input guard.
     */
    public List<Map<String, Object>> Mdc_MdStatus(int mtid, String sttName, Date bTime, Date eTime) throws Exception {
        List<Map<String, Object>> mapList=new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            String Partitions = GetPartitions(bTime, eTime);
            String anti = "1";
            if (sttName.indexOf("-") == 0) {
                anti = "-1";
                sttName = sttName.substring(1);
            }
            StringBuilder sql = new StringBuilder();
            sql.append("select g.id id,g.matolname as mtid, y.duration from ( ");
            sql.append("select mtid,to_char(round(sum(duration),0)) as duration from ");
            sql.append("(Select S.mtid, ");
            sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" +
                            startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
            sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr +
                            "','yyyy-MM-DD HH24:MI:SS') " + "then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" +
                            endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            sql.append("else duration end as duration ");
            sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
            sql.append("WHERE mtid =" + mtid + " ");
            sql.append("AND S.status=? AND S.anti=" + anti + " ");
            sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
            sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') ");
            sql.append(") group by mtid ) y ," );
            sql.append("mdc_machinetools g where y.mtid = g.id order by id");
            List<Map<String, Object>> rst = null;
             try {
                rst = jdbc.queryForList(sql.toString(), sttName);
            }catch (Exception e){
                if (StringUtils.indexOf(e.getMessage(), "指定的分区不存在") > 1 ){
                    map.put("duration",true);
                    map.put("errorMsg",e.getMessage());
                    mapList.add(map);
                } else {
                    throw e;
                }
             }
             if(mapList.size()<1){
             return rst;
             } else {
                 return mapList;
             }
    }
    
    /**
     * Averages value per shift in MDC_SHIFT_EFFICIENCY for one datatype, rounded to two places.
     * For "day", date is yyyymmdd. For "month", date is yyyymm and the range runs from day 01 to
     * day maxDay inclusive. Any other dateType treats date as yyyy and covers 0101 to 1231. A null
     * dateType throws NullPointerException.
     */
    public List<Map<String, Object>> get_trendchartByShift1(String dateType,String type,String date,String maxDay) throws Exception {
        StringBuilder sql = new StringBuilder();
        List<Map<String, Object>> rst;
        if(dateType.equals("day")){
            // sum/count is the mean of each shift's rows, e.g. values 80, 90 and 100 give 90.
            sql.append("select round(sum(value) / count(1),2) nums, shift from MDC_SHIFT_EFFICIENCY t  where datatype = ? and t.blongdate = to_date(?, 'yyyymmdd') group by shift");
            rst = jdbc.queryForList(sql.toString(), type, date);
        }else if(dateType.equals("month")){
            // maxDay is appended as text, so it must be two digits for the yyyymmdd mask, e.g.
            // yyyymm followed by 30.
            String dates=date+maxDay;
            sql.append("select round(sum(value) / count(1),2) nums, shift from MDC_SHIFT_EFFICIENCY t  where datatype = ? and t.blongdate >=to_date(? || '01', 'yyyymmdd') and t.blongdate<=to_date(?, 'yyyymmdd')  group by shift");
            rst = jdbc.queryForList(sql.toString(), type, date, dates);
        }else{
            // date is bound twice, once for each end of the year range.
            sql.append("select round(sum(value) / count(1),2) nums, shift from MDC_SHIFT_EFFICIENCY t  where datatype = ? and t.blongdate >= to_date(? || '0101', 'yyyymmdd') and t.blongdate<=to_date(? || '1231', 'yyyymmdd') group by shift");
            rst = jdbc.queryForList(sql.toString(), type, date, date);
        }
        
   
        return rst;
    }
    
        /**
         * Returns each expression's cname and sort from MDC_DSSEXPRESSIONS, ordered by sort.
         */
        public List<Map<String, Object>> getAllEffecName() throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" select m.cname,m.sort from MDC_DSSEXPRESSIONS m order by m.sort");
        return jdbc.queryForList(sql.toString());
    }

    
}
