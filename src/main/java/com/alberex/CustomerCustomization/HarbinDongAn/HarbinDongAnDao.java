/*
 * Spring repository that reads machine-tool monitoring data from an Oracle database through one
 * shared JdbcTemplate and returns each result row as a map keyed by column name. The queries cover
 * the group tree, machine details, status durations clipped to a time window, team-group durations
 * and efficiency totals. Mdc_MdStatus takes its row source from GetPartitions, which keeps a
 * static cache of monthly partition names, and from GetPartitionsSQL, which turns those names into
 * a UNION ALL subquery. GetXMLData parses an expression stored as XML and pulls the names out of
 * its bracketed terms.
 */
package com.alberex.CustomerCustomization.HarbinDongAn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.springframework.stereotype.Repository;

@Repository
public class HarbinDongAnDao {
    /**
     * Every query in this class goes through this template; the qualifier selects the bean named
     * primaryJdbcTemplate.
     */
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * When true, GetPartitionsSQL also appends all MDC_CRSTATUS rows to the partition union.
     */
    private static boolean isv7 = false;

    /**
     * Static cache of MDC_MDSTATUS partition names, sorted by name, shared by every instance;
     * GetPartitions reloads it when it is null or lacks the partition for the end month.
     */
    private static List<String> partitionList = null;
    /**
     * Matches a bracketed term that contains no closing bracket, such as "[T.RUN]" inside
     * "a+[T.RUN]".
     */
    private static String regex = "(\\[[^\\]]*\\])";

    /**
     * Walks the group hierarchy down from groupMode through fid links; path holds the id-name
     * pairs from the root, such as "/1-A/5-B", and the left joins keep groups that have no machine
     * visible to userId, with a null mtid.
     */
    public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception {
        String sql = "select distinct sys_connect_by_path(g.mtgrpid || '-' ||g.grpname,'/') path, m.id mtid, m.matolname mato_name " +
                "from mdc_mtgroup g left join mdc_rela_mach_grou r on g.mtgrpid = r.grpid " +
                "left join (select distinct mm.id, mm.matolname from mdc_machinetools mm,MDC_RELA_MATO_USER rr where mm.id = rr.mtid and rr.userid=?) m on r.mtid = m.id " +
                "start with g.mtgrpid = " + groupMode + " connect by prior g.mtgrpid = g.fid order by path";
        return jdbcTemplate.queryForList(sql, userId);
    }

    /**
     * 获取车间分组和其相对应的全部设备列表
     *
     * @return
     */
    public List<Map<String, Object>> getGroupAndMachineList() {
        // The inner joins keep only machines whose group has a parent group, and that parent is
        // returned as mode_id and grp_mode; the ordering puts rows of the same parent and group
        // next to each other.
        String sql = "select " +
                "distinct a.mtgrpid mode_id, a.grpname grp_mode, g.mtgrpid grp_id, g.grpname, " +
                "m.id mtid, m.matolname from mdc_machinetools m " +
                "inner join mdc_rela_mach_grou r on m.id = r.mtid " +
                "inner join mdc_mtgroup g on r.grpid = g.mtgrpid " +
                "inner join mdc_mtgroup a on g.fid = a.mtgrpid " +
                "order by a.mtgrpid, g.mtgrpid, m.id";
        return jdbcTemplate.queryForList(sql);
    }

    /**
     * 按设备ID获取设备信息
     *
     * @param mtid
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> Mdc_MachineName(int[] mtid) throws Exception {
        // A null or empty id array returns null, not an empty list.
        if (mtid != null && mtid.length > 0) {
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            // Drops the trailing comma, so {3,7} gives "3,7" for the IN list.
            strMTID = strMTID.substring(0, strMTID.length() - 1);
            StringBuilder sql = new StringBuilder();
            sql.append("select t.id, t.matolname, t.matoltype, t.matolcode,t.colserverid, d.deptname from mdc_machinetools t " +
                    "left join gd_department d on t.deptid = d.recordid " +
                    "where t.id in(" + strMTID + ") order by id");
            List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
            return list;
        } else {
            return null;
        }
    }

    public List<String> GetXMLData(String sttName) throws Exception {
        String xml = "";
        String ndValue = "";
        List<String> strs = new ArrayList<String>();
        List<String> strForValue = new ArrayList<String>();
        List<String> strForBack = new ArrayList<String>();
        String sql = "select * from MDC_DSSEXPRESSIONS t where t.ENAME=?";

        List<Map<String, Object>> rst = jdbcTemplate.queryForList(sql, sttName);
        if (rst.size() > 0) {
            // If several rows share the name, the EXPAND value of the last row is the one kept.
            for (int i = 0; i < rst.size(); i++) {
                Map<String, Object> data = rst.get(i);
                xml = data.get("EXPAND").toString();
            }
        }
        // When no row matched, xml is still empty and the method returns null.
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        } else {
            Document doc = DocumentHelper.parseText(xml);// 将字符串转为XML
            Element rootElt = doc.getRootElement(); // 获取根节点
            @SuppressWarnings("unchecked")
            Iterator<Element> iter = rootElt.elementIterator("nd");
            while (iter.hasNext()) {
                Element recordEle = iter.next();
                ndValue = recordEle.attributeValue("value");
                strs.add(ndValue);
            }
            // Only the value of the last nd element is scanned for bracketed terms.
            String xmls = strs.get(strs.size() - 1);
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(xmls);
            while (m.find()) {
                strForValue.add(m.group());
            }
            String val = "";
            // Each term is cut to the text after its first dot, or after its first underscore when
            // it has no dot, and the closing bracket is dropped: "[T.RUN]" gives "RUN", and
            // "[MD_RUN]" gives "RUN".
            for (int i = 0; i < strForValue.size(); i++) {
                int nums = strForValue.get(i).indexOf(".");
                if (nums > 0) {
                    String value = strForValue.get(i).substring(nums + ".".length(), strForValue.get(i).length());
                    val = value.substring(0, value.length() - 1);
                } else {
                    int numsForTwo = strForValue.get(i).indexOf("_");
                    String value = strForValue.get(i).substring(numsForTwo + "_".length(), strForValue.get(i).length());
                    val = value.substring(0, value.length() - 1);
                }
                strForBack.add(val);
            }
            return strForBack;
        }
    }

    /**
     * 通过sttName和mtid获取当前状态的STT执行时间
     *
     * @param mtid
     * @param sttName
     * @return
     */
    public List<Map<String, Object>> Mdc_MdStatus(int[] mtid, String sttName, Date bTime, Date eTime) throws Exception {
        // The list and map hold the single marker row that is returned when the database reports a
        // missing partition.
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (mtid != null && mtid.length > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);
            // Names the existing monthly partitions that the window touches; an empty result makes
            // the query read the whole table.
            String Partitions = GetPartitions(bTime, eTime);
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += mtid[i] + ",";
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);

            // A leading minus selects rows with anti = -1, and the minus is removed before sttName
            // is bound as the status, so "-RUN" queries status RUN with anti -1.
            String anti = "1";
            if (sttName.indexOf("-") == 0) {
                anti = "-1";
                sttName = sttName.substring(1);
            }
            StringBuilder sql = new StringBuilder();
            sql.append("select g.id id,g.matolname as mtid, y.duration from ( ");
            sql.append("select mtid,to_char(round(sum(duration),0)) as duration from ");
            sql.append("(Select S.mtid, ");
            // The CASE clips each interval to the window; Oracle date differences are in days, so
            // multiplying by 86400 gives seconds. For a window of 08:00 to 16:00 and a record from
            // 07:00 to 10:00, the second branch gives 2 hours, or 7200 seconds. Open records run
            // to the window end, and records fully inside the window keep their stored duration.
            sql.append("case when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            sql.append("when Begintime < to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (endtime-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400  ");
            sql.append("when Begintime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime > to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");
            sql.append("when Begintime <= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS'))*86400 ");
            sql.append("when Begintime > to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') and endtime is null then (to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS')-begintime)*86400 ");

            sql.append("else duration end as duration ");

            // The source is either a parenthesized union of the month partitions or the plain
            // table, in both cases aliased S.
            sql.append("FROM " + GetPartitionsSQL(Partitions) + " S ");
            sql.append("WHERE mtid in (" + strMTID + ") ");
            sql.append("AND S.status=? AND S.anti=" + anti + " ");
            // Together with the next condition this keeps only intervals that overlap the window:
            // ended at or after its start, or still open, and begun before its end.
            sql.append("AND (S.EndTime >= to_date('" + startTimeStr + "','yyyy-MM-DD HH24:MI:SS') or S.endtime is null) ");
            sql.append("AND S.BeginTime < to_date('" + endTimeStr + "','yyyy-MM-DD HH24:MI:SS') ");

            // Sums the seconds per machine and rounds them to a whole string; the join then
            // returns the machine name under the alias mtid, while id carries the numeric id.
            sql.append(") group by mtid ) y ,");
            sql.append("mdc_machinetools g where y.mtid = g.id order by id");
            List<Map<String, Object>> rst = null;
            try {
                rst = jdbcTemplate.queryForList(sql.toString(), sttName);
            } catch (Exception e) {
                // The match must start at index 2 or later to count; a match returns a marker row
                // with duration set to true and the error text, and any other failure is rethrown.
                if (StringUtils.indexOf(e.getMessage(), "指定的分区不存在") > 1) {
                    map.put("duration", true);
                    map.put("errorMsg", e.getMessage());
                    mapList.add(map);
                } else {
                    throw e;
                }
            }
            if (mapList.size() < 1) {
                return rst;
            }
            return mapList;
        } else {
            return null;
        }
    }

    /**
     * 获取分区列表字符串
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 分区列表字符串, 去除多余逗号; 区间内没有分区时为空串
     */
    public String GetPartitions(Date startTime, Date endTime) throws Exception {
        // Partitions are named MDC_MDSTATUS_ followed by yyyyMM and then 01, one for each month.
        SimpleDateFormat partitionsSDF = new SimpleDateFormat("yyyyMM");
        //获取所有分区列表, 缓存中没有结束月份的分区时重新获取(之后新建的分区)
        if (partitionList == null || !partitionList.contains("MDC_MDSTATUS_" + partitionsSDF.format(endTime) + "01")) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT partition_name FROM useR_TAB_PARTITIONS ");
            sql.append("WHERE TABLE_NAME='MDC_MDSTATUS' order by partition_name ");
            partitionList = jdbcTemplate.queryForList(sql.toString(), String.class);
        }
        List<String> rst = partitionList;
        StringBuilder sb = new StringBuilder(200);
        Calendar dataCursor = Calendar.getInstance();
        dataCursor.setTime(startTime);
        Calendar endCale = Calendar.getInstance();
        endCale.setTime(endTime);
        //计算日期区间所属月份,合并进返回字符串中
        while (dataCursor.get(Calendar.YEAR) * 12 + dataCursor.get(Calendar.MONTH) <= endCale.get(Calendar.YEAR) * 12 + endCale.get(Calendar.MONTH)) {
            String partition = "MDC_MDSTATUS_" + partitionsSDF.format(dataCursor.getTime()) + "01";
            if (rst.contains(partition)) {
                sb.append(partition).append(",");
            }
            // Adding one month keeps the cursor moving one calendar month at a time, even when the
            // start day is past the end of a shorter month.
            dataCursor.add(Calendar.MONTH, 1);
        }
        // Removes the trailing comma; the result is empty when no partition in the range exists.
        return sb.length() == 0 ? "" : sb.delete(sb.length() - 1, sb.length()).toString();
    }

    /**
     * 获取查询指定分区的sql语句
     *
     * @param Partitions 指定分区
     * @return
     */
    public String GetPartitionsSQL(String Partitions) {
        StringBuilder sql = new StringBuilder();
        // An empty list falls back to the whole MDC_MDSTATUS table.
        if (!Partitions.isEmpty()) {
            // The pattern is a literal comma, so "P1,P2" becomes two PARTITION selects joined by
            // UNION ALL.
            String[] arrPartition = Partitions.split("\\,");
            if (arrPartition != null && arrPartition.length > 0) {
                sql.append("(");
                for (int i = 0; i < arrPartition.length; i++) {
                    sql.append("select id, mtid, anti, status, begintime, endtime, duration,belongto from MDC_MDSTATUS PARTITION(" + arrPartition[i] + ") ");
                    if (i + 1 < arrPartition.length) {
                        sql.append("union all ");
                    }
                }
                if (isv7) {
                    sql.append("union all ")
                            .append("select id, mtid, anti, status, begintime, endtime, duration, belongto from MDC_CRSTATUS");
                }
                sql.append(")");
            }
        } else {
            sql.append("MDC_MDSTATUS");
        }
        return sql.toString();
    }

    /**
     * 通过MTID获取当前班组执行时间
     *
     * @param mtid
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> Mdc_TeamGroupInfo(int[] mtid, Date bTime, Date eTime) throws Exception {


        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (mtid != null && mtid.length > 0) {
            // Dates are formatted without time, and the query keeps attdate from the start day up
            // to, but not including, the end day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startTimeStr = sdf.format(bTime);
            String endTimeStr = sdf.format(eTime);

            String Partitions = null;
            try {
                Partitions = GetPartitions(bTime, eTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bind order must match the SQL: start date, end date, and then one machine id for
            // each placeholder in the IN list.
            List<Object> params = new ArrayList<Object>();
            params.add(startTimeStr);
            params.add(endTimeStr);
            String strMTID = "";
            for (int i = 0; i < mtid.length; i++) {
                strMTID += "?,";
                params.add(mtid[i]);
            }
            strMTID = strMTID.substring(0, strMTID.length() - 1);

            // Requiring a non-null machine name drops attendance rows that the left join could not
            // match to a machine.
            String sql = " select g.id,g.matolname as mtid, sum(duration) duration  from mdc_teamgroupinfo t left join mdc_machinetools g on g.id=t.mtid  where t.attdate >= to_date(?, 'yyyy-MM-DD')  and t.attdate < to_date(?, 'yyyy-MM-DD') and g.matolname is not null and g.id in(" + strMTID + ")  group by g.id,g.matolname order by g.id";
            List<Map<String, Object>> rst = null;
            try {
                rst = jdbcTemplate.queryForList(sql, params.toArray());
            } catch (Exception e) {
                // This uses the same missing-partition rule as Mdc_MdStatus: a match found at
                // index 2 or later gives the marker row, and any other error is rethrown.
                if (StringUtils.indexOf(e.getMessage(), "指定的分区不存在") > 1) {
                    map.put("duration", true);
                    map.put("errorMsg", e.getMessage());
                    mapList.add(map);
                } else {
                    throw e;
                }
            }
            if (mapList.size() < 1) {
                return rst;
            }
            return mapList;

        } else {
            return null;
        }
    }

    /**
     * TOTAL is running time over starting time, as a percentage rounded to two places; decode
     * returns 0 when the starting sum is zero, so there is no division. A running time of 3600 and
     * a starting time of 4800 give 75.00.
     */
    public List<Map<String,Object>> selectMachineRunData(String[] resourceIdsArray, String startDate, String endDate) {

        List<Object> params = new ArrayList<Object>();
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("SELECT tem.MATO_NAME MATO_NAME,tem.MATO_ID MATO_ID,tem.MATO_CODE MATO_CODE, mmed.RUNNINGTIME ,mmed.STARTINGTIME ,mmed.RESOURCEID,mmed.TOTAL FROM (");
        strBuffer.append("\nSELECT\n" +
                "\tmed.RESOURCEID,\n" +
                "SUM(med.RUNNING_TIME) RUNNINGTIME,\n" +
                "SUM(med.STARTING_TIME) STARTINGTIME,\n" +
                "\tdecode((( SUM( med.STARTING_TIME ) ) * 100),0,0,ROUND( ( SUM( med.RUNNING_TIME ) ) / ( SUM( med.STARTING_TIME ) ) * 100, 2 )) TOTAL\n" +
                "\t\n" +
                "FROM\n" +
                "\tMDC_EFFECTIVENESS_DATA med WHERE 1=1   ");
        // A null or empty array adds no id filter, so every resource is summed.
        if (resourceIdsArray != null && resourceIdsArray.length>0) {
            strBuffer.append(" AND med.RESOURCEID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            // Removes the comma after the last placeholder before the list is closed.
            strBuffer.deleteCharAt(strBuffer.length()-1);
            strBuffer.append(")");
        }
        // Blank dates skip their bound; the bounds that are given are both inclusive on BLONGTIME.
        if (!StringUtils.isBlank(startDate)){
            strBuffer.append("  AND  med.BLONGTIME >= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)){
            strBuffer.append("  AND med.BLONGTIME <= to_date(?,'yyyy-MM-dd hh24:mi:ss')");
            params.add(endDate);
        }
        // Each summed resource is joined to its machine record by MATO_ID and sorted by TOTAL from
        // highest to lowest.
        strBuffer.append("GROUP BY\n" +
                "\tmed.RESOURCEID\n" +
                "\t \n" +
                "\t) mmed,T_EQUI_MACHINETOOL tem WHERE tem.MATO_ID = mmed.RESOURCEID ORDER BY mmed.TOTAL DESC");

        List<Map<String,Object>> forList = jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
        return forList;
    }
}
