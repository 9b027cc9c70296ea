/*
 * Reporting data access for machine-tool monitoring: each method builds a SQL string, binds its
 * parameters through the SQL Server JdbcTemplate, and returns the rows as a list of column-name
 * maps. The only state the methods share is the injected template and the schema name, which is
 * prefixed to most table names. Methods that accept an id list hand it to ConvertUtil.inClause
 * together with the args list, and then pass that list as the bind values. setEfficiencyData fills
 * MDC_EFFECTIVENESS_DATA with one row per resource per hour. getTrendChart, getEfficiencyForTable,
 * getOeeData and getEfficiencyForhome aggregate rows of that table into percentages.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerReportFormDao;
import com.zendarel.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 数据展现相关数据接口层实现
 * 
 */
@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerReportDaoImpl implements SqlServerReportFormDao {

	/**
	 * The bean is chosen by the qualifier name, so this class only ever queries through the
	 * template registered as sqlServerJdbcTemplate.
	 */
	@Autowired
	@Qualifier("sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	/**
	 * The value comes from sqlserver.schema in application.properties and is concatenated before
	 * table names such as MDC_EFFECTIVENESS_DATA, so it must be a bare schema name without a
	 * trailing dot.
	 */
	@Value("${sqlserver.schema}")
	private String schema;

	/**
	 * Returns the hourdata column of the hourly history rows for one resource and item type,
	 * ordered by marktime. Rows from the begin hour onward are included, and rows at or after the
	 * end hour are excluded.
	 */
	@Override
	public List<Map<String, Object>> getCurveData(String mtid, String type, String beginDate, String endDate) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("select hourdata");
		sb.append(" from " + schema + ".MDC_HISTORICAL_DATA_BYHOUR t");
		sb.append(" where t.resourceid = ? ");
		// SQL Server's SUBSTRING with start 0 and length 11 yields the first 10 characters, which
		// is the date part of a "yyyy/MM/dd HH" value. The text from position 12 onward is taken
		// as the hour, and ":00:00" is appended before style 120 converts the result. The hour is
		// therefore expected to be the last part of the string.
		sb.append(" and t.marktime >= CONVERT(datetime,SUBSTRING(?,0,11)+' '+SUBSTRING(?,12,15)+':00:00',120)");
		sb.append(" and t.marktime < CONVERT(datetime,SUBSTRING(?,0,11)+' '+SUBSTRING(?,12,15)+':00:00',120)");
		sb.append(" and t.itemtype = ? order by t.marktime ");

		// Each date string is bound twice because the SQL reads two substrings of it. The argument
		// order mtid, begin, begin, end, end, type matches the six ? marks.
		List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), mtid, beginDate, beginDate, endDate, endDate, type);
		return list;
	}

	/**
	 * Returns one (XAXIS, EFFICIENCY) row per hour, day, month or year. EFFICIENCY is the sum of
	 * the type1 column divided by the sum of the type2 column, times 100, rounded to two places.
	 * Both column expressions come from ConvertUtil.column and are written into the SQL text
	 * rather than bound.
	 */
	@Override
	public List<Map<String, Object>> getTrendChart(String mtid, String type1, String type2, String beginDate, String endDate, String dataType)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		List<Object> args = new ArrayList<>();
		type1 = ConvertUtil.column(type1);
		type2 = ConvertUtil.column(type2);
		// A null dataType throws NullPointerException here. Any value other than "hour", "day" or
		// "month" falls through to the yearly grouping in the last branch.
		if (dataType.equals("hour")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar cal1 = Calendar.getInstance();

			// Both dates must match "yyyy/MM/dd HH:mm:ss", or parse throws ParseException before
			// any SQL runs. Only the hour of each is used below.
			cal1.setTime(sdf.parse(beginDate));
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(sdf.parse(endDate));
			sb.append(" select t.blonghour as XAXIS, ");
			sb.append("  round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2) as EFFICIENCY");
			sb.append(" from " + schema + ".MDC_EFFECTIVENESS_DATA t");
			// Only the day of beginDate is queried. For a begin hour of 08 and an end hour of 17,
			// the rows for hours 8 through 17 of that one day are returned, whatever day endDate
			// names.
			sb.append(" where t.blongdate = CONVERT(date, CONVERT(datetime,?, 120))");
			args.add(beginDate);
			// The hour bounds are integers taken from the parsed calendars, so they go into the
			// text directly. beginDate was added to args first because its ? precedes the IN list.
			sb.append(" and t.blonghour>=" + cal1.get(Calendar.HOUR_OF_DAY) + " and t.blonghour<=" + cal2.get(Calendar.HOUR_OF_DAY) + " ");
			sb.append(" and t.resourceid in(" + ConvertUtil.inClause(mtid, args) + ")  group by blonghour order by blonghour");
		} else if (dataType.equals("day")) {
			// Style 111 renders the day as yyyy/mm/dd for the x axis. The range is half-open: it
			// includes the begin date and excludes the end date.
			sb.append("select CONVERT(varchar(100),t.blongdate, 111) as XAXIS, ");
			sb.append(" round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2) as EFFICIENCY ");
			sb.append("from " + schema + ".MDC_EFFECTIVENESS_DATA t ");
			sb.append(" where t.blongdate > = CONVERT(datetime,?, 120) ");
			sb.append("and blongdate < CONVERT(datetime,?, 120) ");
			args.add(beginDate);
			args.add(endDate);
			// 全部机床时传入的是固定子查询（见 getEfficiencyChartByGoertek），照原样拼入
			sb.append("and t.resourceid in (" + ("select mato_id from t_equi_machinetool".equals(mtid) ? mtid : ConvertUtil.inClause(mtid, args)) + ") ");
			sb.append("group by t.blongdate ");
			sb.append("order by blongdate ");
		} else if (dataType.equals("month")) {
			// CONVERT to varchar(7) with style 120 keeps "yyyy-mm", so the SELECT, the GROUP BY
			// and the ORDER BY all use that same expression to merge every day of a month into one
			// row.
			sb.append("select CONVERT(varchar(7),t.blongdate, 120) as XAXIS, ");
			sb.append(" round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2) as EFFICIENCY ");
			sb.append("from " + schema + ".MDC_EFFECTIVENESS_DATA t ");
			sb.append(" where t.blongdate > = CONVERT(datetime,?, 120) ");
			sb.append("and blongdate < CONVERT(datetime,?, 120) ");
			args.add(beginDate);
			args.add(endDate);
			sb.append("and t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
			sb.append("group by CONVERT(varchar(7),t.blongdate, 120) ");
			sb.append("order by CONVERT(varchar(7),t.blongdate, 120) ");
		} else {
			// varchar(4) with style 120 keeps only "yyyy", so each row is one calendar year within
			// the half-open date range.
			sb.append("select CONVERT(varchar(4),t.blongdate, 120) as XAXIS, ");
			sb.append(" round(sum(" + type1 + ") / sum(" + type2 + ") * 100, 2) as EFFICIENCY ");
			sb.append("from " + schema + ".MDC_EFFECTIVENESS_DATA t ");
			sb.append(" where t.blongdate > = CONVERT(datetime,?, 120) ");
			sb.append("and blongdate < CONVERT(datetime,?, 120) ");
			args.add(beginDate);
			args.add(endDate);
			sb.append("and t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
			sb.append("group by CONVERT(varchar(4),t.blongdate, 120) ");
			sb.append("order by CONVERT(varchar(4),t.blongdate, 120) ");
		}

		// args holds the date values and whatever the IN clause added, in the order their ? marks
		// appear in the built SQL.
		List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
		return list;
	}

	/**
	 * Returns per-machine totals and ratios over an hour-precise window. IDLETIME is starting
	 * minus running time. RUNEFF is running/starting, ONLINEEFF is starting/natural, USEEFF is
	 * running/natural and FAILEFF is failure/starting, each times 100 and rounded to two places.
	 */
	@Override
	public List<Map<String, Object>> getEfficiencyForTable(String mtid, String beginDate, String endDate) throws Exception {

		// Parsing a "yyyy/MM/dd HH:mm:ss" string with this pattern reads only the leading date and
		// ignores the rest. Formatting it back yields the bare "yyyy/MM/dd" text that style 111
		// expects.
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
		sb.append(" sum(t.starting_time) - sum(t.running_time) as IDLETIME, ");
		sb.append(" sum(t.natural_time) as NATURALTIME, ");
		sb.append(" sum(t.failure_time) as FAILURETIME, ");
		sb.append(" sum(t.plan_time) as plantime, ");
		sb.append(" round(sum(t.running_time) / sum(t.starting_time) * 100, 2) as RUNEFF, ");
		sb.append(" round(sum(t.starting_time) / sum(t.natural_time) * 100, 2) as ONLINEEFF, ");
		sb.append(" round(sum(t.running_time) / sum(t.natural_time) * 100, 2) as USEEFF, ");
		sb.append(" round(sum(t.failure_time) / sum(t.starting_time) * 100, 2) as FAILEFF ");
		sb.append(" from " + schema + ".MDC_EFFECTIVENESS_DATA t join " + schema + ".T_EQUI_MACHINETOOL y on t.resourceid=y.mato_id ");
		List<Object> args = new ArrayList<>();
		sb.append(" where t.resourceid in( " + ConvertUtil.inClause(mtid, args) + ") ");
		// A row qualifies if its day is after the begin day, or is the begin day with an hour at
		// or past the begin hour. The end bound mirrors this. A begin time of 08:30 and an end
		// time of 17:00 therefore cover hour 8 of the first day through hour 17 of the last.
		sb.append(" and  (t.blongdate > CONVERT(datetime,'" + sdf.format(sdf.parse(beginDate)) + "', 111) or (t.blongdate = CONVERT(datetime,'" + sdf.format(sdf.parse(beginDate)) + "', 111) and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY)
				+ ")) ");
		sb.append(" and (t.blongdate < CONVERT(datetime,'" + sdf.format(sdf.parse(endDate)) + "', 111) or (t.blongdate = CONVERT(datetime,'" + sdf.format(sdf.parse(endDate)) + "', 111) and blonghour <= " + cal2.get(Calendar.HOUR_OF_DAY)
				+ ")) ");
		sb.append(" group by resourceid,y.mato_name order by resourceid  ");
		List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
		return list;
	}

	/**
	 * Returns per-machine OEE figures over the same hour-precise window as getEfficiencyForTable.
	 * Availability is running/plan time, performance is actual/planned output, and quality is good
	 * output/actual output. The percentages are returned as text rather than as numbers.
	 */
	@Override
	public List<Map<String, Object>> getOeeData(String mtid, String beginDate, String endDate) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(sd.parse(beginDate));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(sd.parse(endDate));

		StringBuffer sb = new StringBuffer();
		sb.append(" select t.resourceid,y.mato_name,y.MATO_CODE, ");
		// The rounded ratio is converted to varchar, and SUBSTRING(...,0,6) keeps its first five
		// characters before "%" is appended. A value whose text begins 87.25 becomes "87.25%", and
		// 100.00 becomes "100.0%".
		sb.append(" SUBSTRING(CONVERT(varchar(10),round(SUM(t.running_time ) / SUM ( t.plan_time ) * 100, 2 )),0,6)+'%' AS AVAILABILITYS, ");
		sb.append(" SUBSTRING(CONVERT(varchar(10),round( SUM ( t.ACTUAL_PRODUCE ) / SUM ( t.PLAN_PRODUCE ) * 100, 2 )),0,6)+'%' AS PERFORMANCES, ");
		sb.append(" SUBSTRING(CONVERT(varchar(10),round(( SUM ( t.ACTUAL_PRODUCE )");
		sb.append(" - SUM ( t.DEFECT_NUMBER )) / SUM ( t.ACTUAL_PRODUCE ) * 100, 2 )),0,6)+'%' AS QUALITYS,");
		// OEE multiplies the three ratios after rounding each to two places, then scales by 100
		// and truncates to five characters with no percent sign. For ratios 0.90, 0.80 and 0.95
		// the product is 0.684, giving 68.4.
		sb.append(" SUBSTRING(CONVERT(varchar(10),round(");
		sb.append("round( SUM ( t.running_time ) / SUM ( t.plan_time ), 2 ) * round( SUM ( t.ACTUAL_PRODUCE ) "
				+ "/ SUM ( t.PLAN_PRODUCE ), 2 ) * round(( SUM ( t.ACTUAL_PRODUCE ) - SUM ( t.DEFECT_NUMBER )) /");
		sb.append("SUM ( t.ACTUAL_PRODUCE ), 2 ) * 100,2 )),0,6)+'' AS OEE ");
		sb.append(" from " + schema + ".MDC_EFFECTIVENESS_DATA t ");
		sb.append(" join " + schema + ".T_EQUI_MACHINETOOL y ");
		sb.append(" on t.resourceid = y.mato_id ");
		List<Object> args = new ArrayList<>();
		sb.append(" where t.resourceid in( " + ConvertUtil.inClause(mtid, args) + ") ");
		sb.append(" and  (t.blongdate > CONVERT(datetime,'" + sdf.format(sdf.parse(beginDate)) + "', 111) or (t.blongdate = CONVERT(datetime,'" + sdf.format(sdf.parse(beginDate)) + "', 111) and t.blonghour >= " + cal1.get(Calendar.HOUR_OF_DAY)
				+ ")) ");
		sb.append(" and (t.blongdate < CONVERT(datetime,'" + sdf.format(sdf.parse(endDate)) + "', 111) or (t.blongdate = CONVERT(datetime,'" + sdf.format(sdf.parse(endDate)) + "', 111) and blonghour <= " + cal2.get(Calendar.HOUR_OF_DAY)
				+ ")) ");
		sb.append(" group by resourceid,y.mato_name,y.mato_code order by resourceid  ");
		List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sb.toString(), args.toArray());
		return list;
	}

	/**
	 * Lists each machine group linked to the user, each group's machines, and the user id. A
	 * machine appears only if the user also has a relationship row whose machinegroup_id equals
	 * that machine's id. The left joins keep groups that have no such machine, with null machine
	 * columns.
	 */
	@Override
	public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception {
		//下拉机床树:查询用户关联的机床组及机床
		String sql2 = "select distinct m2.mtgrpid ,m2.grpname," + "m2.mtgrpid ,m2.fid," + "                 m.mato_id mtid, m.mato_name ,m1.user_id from  " + schema
				+ ".mdc_user_machine_relationship m1" + "                   inner join " + schema + ".mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid" + "                    left join " + schema
				+ ".mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id" + "                 left join " + schema
				+ ".mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id and m6.user_id = ?" + "                 left join " + schema
				+ ".T_EQUI_MACHINETOOL m on m6.machinegroup_id = m.mato_id where m1.user_id = ? order by m1.user_id,m2.mtgrpid,m2.grpname,m.mato_name";

		// The first userId binds the m6 join condition and the second binds the WHERE on m1, in
		// the order the ? marks appear.
		return this.jdbcTemplate.queryForList(sql2, userId, userId);
	}

	/**
	 * Of the given group ids, only top-level groups (fid = 0) are returned with their id and name.
	 */
	@Override
	public List<Map<String, Object>> getGroupData(String machineGroupId) throws Exception {
		List<Object> args = new ArrayList<>();
		String sql = "select  MTGRPID,GRPNAME from " + schema + ".mdc_mtgroup t where t.fid=0 and t.mtgrpid in(" + ConvertUtil.inClause(machineGroupId, args) + ")";
		return this.jdbcTemplate.queryForList(sql, args.toArray());
	}

	/**
	 * Returns every real-time item of one machine with its definition name, alias, machine name
	 * and machine type name. These are inner joins, so an item missing any of the joined rows is
	 * left out. These tables carry no schema prefix.
	 */
	@Override
	public List<Map<String, Object>> getEBoardData(String mtid) throws Exception {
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
	 * Returns the dashboard layout rows stored in mdc_kanban for the given machines, ordered by
	 * machine, then display row, then sequence, so callers can lay items out in order.
	 */
	@Override
	public List<Map<String, Object>> getEBoardStructureData(String mtidList) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("select t.MTID, m.MATO_NAME, m.MATO_CODE, d.NAME, r.ALIAX, t.SEQ, t.ROWSSHOW ");
		stringBuffer.append("from " + this.schema + ".mdc_kanban t ");
		stringBuffer.append(" left join " + this.schema + ".t_equi_machinetool m ");
		stringBuffer.append(" on t.mtid = m.mato_id ");
		stringBuffer.append(" left join " + this.schema + ".mdc_dataitem_definition d ");
		stringBuffer.append(" on t.dataitemid = d.id ");
		stringBuffer.append(" left join " + this.schema + ".mdc_dataitem_relationship r ");
		stringBuffer.append(" on d.id = r.itemid ");
		List<Object> args = new ArrayList<>();
		// The filter is on m.mato_id, so kanban rows without a matching machine are removed even
		// though the join is a left join.
		stringBuffer.append(" where m.mato_id in (" + ConvertUtil.inClause(mtidList, args) + ") ");
		stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq ");

		return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
	}

	/**
	 * Returns the same layout as getEBoardStructureData, with the current value of each configured
	 * item from mdc_real_time_data.
	 */
	@Override
	public List<Map<String, Object>> getEBoardValue(String mtidList) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("select t.MTID, d.NAME, r.ALIAX, t.SEQ, t.ROWSSHOW,g.VALUE ");
		stringBuffer.append("from " + this.schema + ".mdc_kanban t ");
		stringBuffer.append("left join " + this.schema + ".t_equi_machinetool m ");
		stringBuffer.append("on t.mtid = m.mato_id ");
		stringBuffer.append(" left join " + this.schema + ".mdc_dataitem_definition d ");
		stringBuffer.append("on t.dataitemid = d.id ");
		stringBuffer.append(" left join " + this.schema + ".mdc_dataitem_relationship r ");
		stringBuffer.append(" on d.id = r.itemid ");
		// Aliases are matched on both item id and the machine's type, so an item keeps a distinct
		// alias per machine type. When no alias or value row exists, ALIAX or VALUE is null while
		// the layout row is kept.
		stringBuffer.append(" and m.mato_typeid = r.resourcetype ");
		stringBuffer.append(" left join " + this.schema + ".mdc_real_time_data g ");
		stringBuffer.append(" on t.mtid = g.resourceid ");
		List<Object> args = new ArrayList<>();
		stringBuffer.append(" and t.dataitemid=g.itemid where m.mato_id in (" + ConvertUtil.inClause(mtidList, args) + ") ");
		stringBuffer.append(" order by t.mtid, t.rowsshow, t.seq");

		return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
	}

	/**
	 * Returns one page of distinct machine ids in a group, ordered by id. Each row also carries
	 * COUNTS, the group's total number of distinct machines, from the cross-joined subquery t2.
	 */
	@Override
	public List<Map<String, Object>> getMachineForPage(String fid, String ps, String pn) throws Exception {
		// pn is 1-based. For ps=10 and pn=3, numOne=30 and numTwo=20, so row numbers 21 to 30 are
		// kept. Non-numeric ps or pn throws NumberFormatException.
		int numOne = Integer.parseInt(ps) * Integer.parseInt(pn);
		int numTwo = Integer.parseInt(ps) * Integer.parseInt(pn) - Integer.parseInt(ps);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("SELECT * FROM(SELECT top 100 percent ");
		stringBuffer.append("MATO_ID FROM(SELECT tt.*,ROW_NUMBER() over(order by tt.mato_id)");
		stringBuffer.append(" as  rowno FROM( SELECT DISTINCT  top 100 percent   ( mato_id ) mato_id");
		stringBuffer.append(" FROM " + this.schema + ".MDC_MTGROUP_WITH_MACHINE t WHERE t.mtgrp_id = ? ORDER BY");
		stringBuffer.append(" mato_id ) tt ) table_alias WHERE table_alias.rowno > " + numTwo + " and");
		// The group id is bound twice: once for the paged subquery and once for the count.
		stringBuffer.append(" rowno <= " + numOne + " ORDER BY mato_id ) t1,(SELECT count( DISTINCT ( mato_id ) ) ");
		stringBuffer.append("COUNTS FROM " + this.schema + ".MDC_MTGROUP_WITH_MACHINE WHERE mtgrp_id = ? ) t2 ");
		return this.jdbcTemplate.queryForList(stringBuffer.toString(), fid, fid);
	}

	/**
	 * Counts the machines of one group by their current value of the item named "status",
	 * returning one (VALUE, NUMS) row per distinct value.
	 */
	@Override
	public List<Map<String, Object>> getStatusByGroup(String fid) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("select VALUE, count(*) NUMS ");
		stringBuffer.append("from " + this.schema + ".mdc_real_time_data t  ");
		stringBuffer.append("where t.resourceid in (select distinct (mato_id) counts  ");
		stringBuffer.append("from " + this.schema + ".MDC_MTGROUP_WITH_MACHINE where mtgrp_id = ?)  ");
		// The item id is looked up by name with "=", so the subquery must find exactly one
		// definition named "status".
		stringBuffer.append("and t.itemid = (select id from " + this.schema + ".mdc_dataitem_definition y where y.name = 'status') ");
		stringBuffer.append("group by value order by value  ");

		return this.jdbcTemplate.queryForList(stringBuffer.toString(), fid);
	}

	/**
	 * For every distinct day in MDC_STATUS_DURATION, every resource and every hour, sums the
	 * seconds spent in each status and inserts one MDC_EFFECTIVENESS_DATA row. With 2 days and 5
	 * resources that is 2*5*24 = 240 reads and inserts. The return value is only the update count
	 * of the last insert, or 0 when nothing was inserted.
	 */
	@Override
	public int setEfficiencyData() throws Exception {

		// The zero-padded strings are appended to the yyyymmdd day text to form yyyymmddhh24
		// values. Index y+1 supplies the exclusive end of hour y.
		String[] hour = new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23" };

		String sql = "select distinct(t.resourceid) from MDC_STATUS_DURATION t order by t.resourceid";
		List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sql);

		// BTIME is the day as yyyymmdd text. It is concatenated into every later statement, along
		// with RESOURCEID from the first query.
		String sql1 = "select distinct(to_char(stime,'yyyymmdd')) as BTIME from MDC_STATUS_DURATION t order by  to_char(stime,'yyyymmdd') ";
		List<Map<String, Object>> list1 = this.jdbcTemplate.queryForList(sql1);

		int result = 0;
		for (int g = 0; g < list1.size(); g++) {
			for (int i = 0; i < list.size(); i++) {
				for (int y = 0; y < hour.length; y++) {
					StringBuffer stringBuffer = new StringBuffer();
					// Hours 0 to 22 end at the next hour. Hour 23 has no hour[24], so the else
					// branch ends at 23:59:59 instead.
					if (y != 23) {
						stringBuffer.append(" select value, resourceid, sum(duration) as duration ");
						stringBuffer.append(" from ( ");
						stringBuffer.append(" select value, ");
						stringBuffer.append(" resourceid, ");
						stringBuffer.append(" stime, ");
						stringBuffer.append(" etime, ");
						// Each interval overlapping the hour is clipped to it before the
						// subtraction. The day difference times 1440*60 gives seconds. An interval
						// from 07:40 to 08:20, counted for hour 08, becomes 08:00 to 08:20, which
						// is 1200 seconds.
						stringBuffer.append(" round((etime - stime) * 1440 * 60, 0) as duration ");
						stringBuffer.append(" from (select t.value, ");
						stringBuffer.append(" t.resourceid, ");
						stringBuffer.append(" case when t.stime < ");
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
						stringBuffer.append(" 'yyyyMMddhh24') then ");
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME") + hour[y] + "', ");
						stringBuffer.append(" 'yyyyMMddhh24') ");
						stringBuffer.append(" else ");
						stringBuffer.append(" t.stime ");
						stringBuffer.append(" end as stime, ");
						stringBuffer.append(" case ");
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
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
						stringBuffer.append(" 'yyyyMMddhh24') then ");
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', ");
						stringBuffer.append(" 'yyyyMMddhh24') ");
						stringBuffer.append(" else ");
						stringBuffer.append(" t.stime ");
						stringBuffer.append(" end as stime, ");
						stringBuffer.append(" case ");
						stringBuffer.append(" when t.etime >= ");
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959', ");
						stringBuffer.append(" 'yyyyMMddhh24miss') then ");
						stringBuffer.append(" to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959', ");
						stringBuffer.append(" 'yyyyMMddhh24miss') ");
						stringBuffer.append("  else ");
						stringBuffer.append(" t.etime ");
						stringBuffer.append("  end as etime ");
						stringBuffer.append("  from MDC_STATUS_DURATION t ");
						stringBuffer.append("  where t.resourceid = " + list.get(i).get("RESOURCEID") + " ");
						stringBuffer.append("  and t.stime < ");
						stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "5959', 'yyyyMMddhh24miss') ");
						stringBuffer.append(" and t.etime >= ");
						stringBuffer.append("   to_date('" + list1.get(g).get("BTIME").toString() + hour[y] + "', 'yyyyMMddhh24') ))");
						stringBuffer.append(" group by value, resourceid ");
					}

					List<Map<String, Object>> list2 = this.jdbcTemplate.queryForList(stringBuffer.toString());
					int run = 0;
					int alarm = 0;
					int online = 0;
					int idle = 0;
					int poweroff = 0;
					// Rows are grouped by value for a single resource, so each status appears at
					// most once. Statuses other than the five listed are ignored, and any status
					// not found stays 0.
					if (list2.size() > 0) {
						for (int v = 0; v < list2.size(); v++) {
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
					// natural_time is fixed at 3600 seconds per hour. blongdate is the day at
					// midnight, blonghour is the hour as an integer (for example "08" becomes 8),
					// and blongtime is the day plus that hour.
					String insertSql = "insert into MDC_EFFECTIVENESS_DATA(running_time,starting_time,natural_time,failure_time,poweroff_time,idle_time, "
							+ "blongdate,blonghour,resourceid,blongtime ) " + "values(" + run + "," + online + ",3600," + alarm + "," + poweroff + "," + idle
							+ ",to_date('" + list1.get(g).get("BTIME") + "000000" + "','yyyymmddhh24miss')," + Integer.parseInt(hour[y]) + ","
							+ list.get(i).get("RESOURCEID") + ",to_date('" + list1.get(g).get("BTIME") + hour[y] + "0000','yyyymmddhh24miss'))";
					// Each hour is inserted whether or not any status rows were found, so an hour
					// with no data still gets a row with zero durations.
					result = this.jdbcTemplate.update(insertSql);
				}
			}
		}
		return result;
	}

	/**
	 * Counts the given machines by their current "status" value. Machines that have no status row
	 * are absent from the counts.
	 */
	@Override
	public List<Map<String, Object>> getStatusCount(String mtid) throws Exception {
		List<Object> args = new ArrayList<>();
		String sql = "select value, count(1) as nums from " + this.schema + ".mdc_real_time_data t where t.resourceid in (" + ConvertUtil.inClause(mtid, args)
				+ ") and t.itemid =(select y.id from " + this.schema + ".mdc_dataitem_definition y where y.name = 'status') group by value";
		return this.jdbcTemplate.queryForList(sql, args.toArray());
	}

	/**
	 * Returns per-machine RUN (running/starting), NOR (running/natural), ONLINET
	 * (starting/natural) and FAIL (failure/starting) percentages over the rows whose blongtime
	 * lies between the two bounds, both bounds included.
	 */
	@Override
	public List<Map<String, Object>> getEfficiencyForhome(String mtid, String beginDate, String endDate) throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" select g.MATO_CODE,g.MATO_ID, ");
		stringBuffer.append(" round(sum(t.running_time) / sum(t.starting_time) * 100, 2) as RUN, ");
		stringBuffer.append(" round(sum(t.running_time) / sum(t.natural_time) * 100, 2) as NOR, ");
		stringBuffer.append(" round(sum(t.starting_time) / sum(t.natural_time) * 100, 2) as ONLINET, ");
		stringBuffer.append(" round(sum(t.failure_time) / sum(t.starting_time) * 100, 2) as FAIL ");
		stringBuffer.append(" from " + this.schema + ".MDC_EFFECTIVENESS_DATA t ");
		stringBuffer.append(" left join " + this.schema + ".t_equi_machinetool g ");
		stringBuffer.append(" on t.resourceid = g.mato_id ");
		List<Object> args = new ArrayList<>();
		stringBuffer.append(" where t.resourceid in (" + ConvertUtil.inClause(mtid, args) + ") ");
		// The date values are added after the IN clause call because their ? marks follow the IN
		// list in the SQL.
		stringBuffer.append(" and t.blongtime >= ");
		stringBuffer.append(" CONVERT(datetime,?, 120) ");
		stringBuffer.append(" and t.blongtime <= ");
		stringBuffer.append(" CONVERT(datetime,?, 120) ");
		args.add(beginDate);
		args.add(endDate);
		stringBuffer.append(" group by g.mato_code, g.mato_id ");
		stringBuffer.append(" order by g.mato_id ");

		return this.jdbcTemplate.queryForList(stringBuffer.toString(), args.toArray());
	}

	/**
	 * Returns basic identity and IP columns for one machine, or for all machines when matoId is
	 * blank. Any query exception is printed and null is returned instead of being thrown.
	 */
	@Override
	public List<Map<String, Object>> findMachineToolInfoById(String matoId) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,temt.MATO_ASSETCODE,temt.IP\n FROM  T_EQUI_MACHINETOOL temt");
		Object[] args = {};
		// StringUtils.isNotBlank treats null, empty and whitespace-only ids alike, so all of them
		// skip the WHERE and return every machine.
		if (StringUtils.isNotBlank(matoId)) {
			sql.append(" WHERE MATO_ID = ?");
			args = new Object[] { matoId };
		}
		try {
			List<Map<String, Object>> queryForList = jdbcTemplate.queryForList(sql.toString(), args);
			return queryForList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the machinegroup_id of each relationship row for the user whose status is 1. Rows
	 * with any other status are excluded.
	 */
	@Override
	public List<Map<String, Object>> getMachineGroupIdByUserId(String userId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select  t.machinegroup_id from " + this.schema + ".mdc_user_machine_relationship t where t.status = 1 and t.user_id = ?");
		return this.jdbcTemplate.queryForList(sql.toString(), userId);
	}
	
	/**
	 * Returns data item definitions with their aliases. When names is null, no WHERE is added and
	 * every definition is returned. Otherwise only items whose NAME is in the array are returned.
	 */
	@Override
	public List<Map<String, Object>> selectCurveType(String[] names) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT mdd.ID,mdd.NAME,mdr.ALIAX FROM MDC_DATAITEM_DEFINITION mdd LEFT JOIN MDC_DATAITEM_RELATIONSHIP mdr on mdr.ITEMID=mdd.ID  ");
		// One "?," is appended per name, so the number of placeholders equals names.length and the
		// array itself supplies the bind values.
		if (names != null) {
			sql.append(" WHERE mdd.NAME in(");
			for (int i = 0; i < names.length; i++) {
				sql.append("?,");
			}
			// Removes the trailing comma left by the loop. For two names the list becomes "?,?"
			// before the closing parenthesis.
			sql.deleteCharAt(sql.length() - 1) ;
			sql.append(")");
		}
		return jdbcTemplate.queryForList(sql.toString(), (Object[]) names);
	}
}
