/*
 * Exercises the board, curve, efficiency report and equipment tree endpoints through mockMvc. Data
 * is seeded with the primary or mysql JdbcTemplate, depending on which one each endpoint reads.
 * The machines and efficiency helpers reset their tables and insert the same rows on either
 * template, and every test calls them or clears its own tables first. One test calls the MySQL
 * report DAO directly to check its aggregation without a request. statusJson, set in JobTest,
 * supplies the real-time status object for one test and is restored afterwards.
 */
package com.zendarel;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.zendarel.mysqldao.MySqlReportFormDao;

/** Jobs 20 e-boards, 21 report curves, 22 efficiency reports, 23 equipment tree and groups. */
class ReportJobsTest extends JobTest {

	/**
	 * Injected so setEfficiencyData can be run twice in a row and its table inspected directly.
	 */
	@Autowired
	private MySqlReportFormDao mysqlReportFormDao;

	/**
	 * Resets the machine table to machines 1 (C1) and 2 (C2) on whichever template is passed.
	 * Tests that need more machines insert them after this call.
	 */
	private void machines(org.springframework.jdbc.core.JdbcTemplate db) {
		db.update("delete from T_EQUI_MACHINETOOL");
		db.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE) values (1, '车床1', 'C1'), (2, '车床2', 'C2')");
	}

	@Test
	void eBoardShowsTheMachineAndItsRunParameters() throws Exception {
		machines(primary);
		// The status code is stored on the machine row and resolved to a name through
		// T_BASE_DICTIONARY, which is what the DICT_NAME check reads.
		primary.update("update T_EQUI_MACHINETOOL set MATO_STATUS = 'S1' where MATO_ID = 1");
		primary.update("delete from T_BASE_DICTIONARY");
		primary.update("delete from MDC_DATAITEM_DEFINITION");
		primary.update("delete from MDC_REAL_TIME_DATA");
		primary.update("insert into T_BASE_DICTIONARY (DICT_CODE, DICT_NAME) values ('S1', '正常')");
		primary.update("insert into MDC_DATAITEM_DEFINITION (ID, DATAITEMID, NAME) values (1, 'mode', '模式'), (2, 'program', '程序')");
		// VALUE is quoted because it is an SQL keyword. Machine 2's MDI row must not appear in
		// machine 1's mode list, and no data item is defined for a tool id, so resultToolId is
		// expected to be empty.
		primary.update("insert into MDC_REAL_TIME_DATA (RESOURCEID, ITEMID, \"VALUE\") values (1, 1, 'AUTO'), (1, 2, 'O100'), (2, 1, 'MDI')");
		mockMvc.perform(get("/getEboardsData").param("matoId", "1"))
				.andExpect(jsonPath("$[0].resultBaseInfo[0].MATO_NAME").value("车床1"))
				.andExpect(jsonPath("$[0].resultBaseInfo[0].DICT_NAME").value("正常"))
				.andExpect(jsonPath("$[0].resultMode[*].VALUE").value(contains("AUTO")))
				.andExpect(jsonPath("$[0].resultProgram[0].VALUE").value("O100"))
				.andExpect(jsonPath("$[0].resultToolId.length()").value(0));

		// With the setting table empty, the save reports 0 and the read returns an empty body.
		// Once a row exists, the save reports 1 and the read returns 30, so the endpoint updates
		// an existing row rather than inserting one.
		primary.update("delete from MDC_SANJIANG_DINGZHI");
		mockMvc.perform(get("/SaveUpTime").param("whenLong", "30")).andExpect(content().string("0"));
		mockMvc.perform(get("/getSanJiangKanTime")).andExpect(content().string(""));
		primary.update("insert into MDC_SANJIANG_DINGZHI (SETTIME) values ('10')");
		mockMvc.perform(get("/SaveUpTime").param("whenLong", "30")).andExpect(content().string("1"));
		mockMvc.perform(get("/getSanJiangKanTime")).andExpect(content().string("30"));
	}

	@Test
	void sanJiangBoardShowsLongIdleMachinesFromTheStatusServer() throws Exception {
		machines(primary);
		// Machine 1 has been IDLE for 600 seconds and has start and end times; machine 2 has been
		// IDLE for 60 seconds and has no times.
		statusJson = "{\"1_status\":\"IDLE\",\"1_statusduration\":\"600\",\"1_statusstime\":\"2024/03/05 08:00:00\","
				+ "\"1_statusetime\":\"2024/03/05 08:10:00\",\"2_status\":\"IDLE\",\"2_statusduration\":\"60\"}";
		try {
			// With a 300 second threshold, machine 1 keeps its status and start time. Machine 2 is
			// under the threshold but still gets a row with its name and duration, with an empty
			// STATUS.
			mockMvc.perform(get("/getSanJiangKanbanData").param("time", "300"))
					.andExpect(jsonPath("$.length()").value(2))
					.andExpect(jsonPath("$[?(@.MATO_CODE == 'C1')].STATUS").value(contains("IDLE")))
					.andExpect(jsonPath("$[?(@.MATO_CODE == 'C1')].STIME").value(contains("2024/03/05 08:00:00")))
					.andExpect(jsonPath("$[?(@.MATO_CODE == 'C2')].STATUS").value(contains("")))
					.andExpect(jsonPath("$[?(@.MATO_CODE == 'C2')].MATO_NAME").value(contains("车床2")))
					.andExpect(jsonPath("$[?(@.MATO_CODE == 'C2')].DURATION").value(contains("60")));
			// Without the time threshold the endpoint answers with an empty body.
			mockMvc.perform(get("/getSanJiangKanbanData")).andExpect(content().string(""));
		} finally {
			// Restored in finally so later tests see an empty status object even when an
			// expectation here fails.
			statusJson = "{}";
		}
	}

	@Test
	void curvesComeFromTheHourlyHistory() throws Exception {
		mysql.update("delete from MDC_HISTORICAL_DATA_BYHOUR");
		mysql.update("insert into MDC_HISTORICAL_DATA_BYHOUR (resourceid, itemtype, marktime, hourdata) values "
				+ "(1, 'spindle', '2024-03-05 08:00:00', '[[\"2024-03-05 08:00:00\",1],[\"2024-03-05 08:30:00\",UNAVAILABLE]]'), "
				+ "(1, 'spindle', '2024-03-05 09:00:00', '[[\"2024-03-05 09:00:00\",3]]'), "
				+ "(1, 'power', '2024-03-05 09:00:00', '[[\"2024-03-05 09:00:00\",7]]'), "
				+ "(1, 'spindle', '2024-03-05 10:00:00', '[[\"2024-03-05 10:00:00\",9]]')");
		// From hour 08 up to hour 10, the 08 and 09 spindle rows are joined into one array in time
		// order. The 10:00 row is not included, the power row is skipped by type, and the
		// UNAVAILABLE reading is written as an empty value.
		mockMvc.perform(get("/getCurveData").param("mtid", "1").param("type", "spindle")
				.param("beginDate", "2024/03/05 08").param("endDate", "2024/03/05 10"))
				.andExpect(content().string("[[\"2024-03-05 08:00:00\",1],[\"2024-03-05 08:30:00\",],[\"2024-03-05 09:00:00\",3]]"));
		// The process curve filters the same table by type, so only the single power row comes
		// back.
		mockMvc.perform(get("/getProcessCurveData").param("mtid", "1").param("type", "power")
				.param("beginDate", "2024/03/05 08").param("endDate", "2024/03/05 10"))
				.andExpect(content().string("[[\"2024-03-05 09:00:00\",7]]"));
		// Without a machine id, the reply is just the two range ends, each paired with 0, in the
		// same text format as the request.
		mockMvc.perform(get("/getCurveData").param("type", "spindle")
				.param("beginDate", "2024/03/05 08").param("endDate", "2024/03/05 10"))
				.andExpect(content().string("[[\"2024/03/05 08\",0],[\"2024/03/05 10\",0]]"));

		primary.update("delete from MDC_HISTORICAL_DATA_BYHOUR");
		// One value per second of the hour: 3600 readings of 5, with the first replaced by
		// UNAVAILABLE. They are gzipped into COMPRESSDATA, while HOURDATA holds an empty array.
		String seconds = String.join(",", Collections.nCopies(3600, "5"));
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(seconds.replaceFirst("5", "UNAVAILABLE").getBytes(StandardCharsets.UTF_8));
		}
		primary.update("insert into MDC_HISTORICAL_DATA_BYHOUR (ID, RESOURCEID, ITEMID, MARKTIME, HOURDATA, COMPRESSDATA) "
				+ "values (1, 1, 5, timestamp '2024-03-05 08:00:00', '[]', ?)", (Object) zipped.toByteArray());
		// Each reading is stamped one second after the previous one, starting from MARKTIME, so
		// the first sits at 08:00:00 and the 3600th at 08:59:59. The UNAVAILABLE reading becomes
		// 0.
		mockMvc.perform(get("/getCurveDataChange").param("mtid", "1").param("type", "5")
				.param("beginDate", "2024/03/05 08:00:00").param("endDate", "2024/03/05 09:00:00"))
				.andExpect(content().string(startsWith("[[\"2024-03-05 08:00:00\",0],[\"2024-03-05 08:00:01\",5],")))
				.andExpect(content().string(endsWith(",[\"2024-03-05 08:59:59\",5]]")));

		primary.update("delete from MDC_MACHINE_PROCESSITEM");
		primary.update("delete from MDC_DATAITEM_RELATIONSHIP");
		machines(primary);
		primary.update("insert into MDC_MACHINE_PROCESSITEM (MATOLID, ITEMID, ITEMNAME) values (1, 5, 'power'), (1, 6, 'speed'), (2, 5, 'power')");
		// Item 6 has a null alias, so its expected ALIAX falls back to the item name speed, while
		// item 5 keeps its alias. Machine 2's row is excluded by matoid.
		primary.update("insert into MDC_DATAITEM_RELATIONSHIP (ITEMID, ALIAX) values (5, '功率'), (6, null)");
		mockMvc.perform(get("/selectCurveType").param("matoid", "1"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.ITEMID == 5)].ALIAX").value(contains("功率")))
				.andExpect(jsonPath("$[?(@.ITEMID == 6)].ALIAX").value(contains("speed")));
	}

	/**
	 * Inserts four hourly rows: machine 1 at hours 8 and 9 of day1, machine 2 at hour 8 of day1,
	 * and machine 1 at hour 8 of day2. Typed timestamp literals let the same statement run on
	 * either template, and the days are passed as text so callers can choose fixed days or days
	 * relative to today.
	 */
	private void efficiency(org.springframework.jdbc.core.JdbcTemplate db, String day1, String day2) {
		machines(db);
		db.update("delete from MDC_EFFECTIVENESS_DATA");
		db.update("insert into MDC_EFFECTIVENESS_DATA (RESOURCEID, BLONGDATE, BLONGHOUR, BLONGTIME, RUNNING_TIME, STARTING_TIME, "
				+ "NATURAL_TIME, PLAN_TIME, FAILURE_TIME, IDLE_TIME, ACTUAL_PRODUCE, PLAN_PRODUCE, DEFECT_NUMBER) values "
				+ "(1, timestamp '" + day1 + " 00:00:00', 8, timestamp '" + day1 + " 08:00:00', 1800, 3600, 3600, 3600, 360, 1800, 90, 100, 9), "
				+ "(1, timestamp '" + day1 + " 00:00:00', 9, timestamp '" + day1 + " 09:00:00', 3600, 3600, 3600, 3600, 0, 0, 100, 100, 0), "
				+ "(2, timestamp '" + day1 + " 00:00:00', 8, timestamp '" + day1 + " 08:00:00', 900, 1800, 3600, 3600, 180, 900, 50, 100, 5), "
				+ "(1, timestamp '" + day2 + " 00:00:00', 8, timestamp '" + day2 + " 08:00:00', 1200, 2400, 3600, 3600, 0, 1200, 80, 100, 0)");
	}

	@Test
	void efficiencyReportsSumTheHourlyRows() throws Exception {
		efficiency(mysql, "2024-03-05", "2024-03-06");
		String begin = "2024/03/05 00:00:00";
		String end = "2024/03/06 23:00:00";
		// Over both days machine 1 sums running 6600, plan 10800, actual 270 of 300 planned and 9
		// defects. That gives availability 6600/10800 = 61.11%, performance 270/300 = 90% and
		// quality (270 - 9)/270 = 96.67%. Machine 2 gives 900/3600 = 25%.
		mockMvc.perform(get("/getOeeData").param("mtid", "1,2").param("beginDate", begin).param("endDate", end))
				.andExpect(jsonPath("$[0].AVAILABILITYS").value("61.11%"))
				.andExpect(jsonPath("$[0].PERFORMANCES").value("90.00%"))
				.andExpect(jsonPath("$[0].QUALITYS").value("96.67%"))
				.andExpect(jsonPath("$[0].OEE").value(53.25))
				.andExpect(jsonPath("$[1].AVAILABILITYS").value("25.00%"));
		// These figures match starting time as the base: machine 1 runs 6600 of 9600 starting
		// seconds, which is 68.75, and machine 2 fails 180 of 1800, which is 10.0.
		mockMvc.perform(get("/getEfficiencyForTable").param("mtid", "1,2").param("beginDate", begin).param("endDate", end))
				.andExpect(jsonPath("$[0].RUNNINGTIME").value(6600))
				.andExpect(jsonPath("$[0].RUNEFF").value(68.75))
				.andExpect(jsonPath("$[1].MATO_NAME").value("车床2"))
				.andExpect(jsonPath("$[1].FAILEFF").value(10.0));
		// Running from 09:00 to 08:00 the next day keeps only machine 1's hour 9 row and its
		// next-day hour 8 row. Machine 2 drops out, and availability is (3600 + 1200)/7200 =
		// 66.67%.
		mockMvc.perform(get("/getOeeData").param("mtid", "1,2").param("beginDate", "2024/03/05 09:00:00").param("endDate", "2024/03/06 08:00:00"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].AVAILABILITYS").value("66.67%"));
		mockMvc.perform(get("/getEfficiencyForTable").param("mtid", "1,2").param("beginDate", "2024/03/05 09:00:00").param("endDate", "2024/03/06 08:00:00"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].RUNNINGTIME").value(4800));
		// ONLINET matches starting over natural time, 9600/10800 = 88.89 for machine 1. Machine
		// 2's NOR matches 900/3600 = 25.
		mockMvc.perform(get("/getEfficiencyForhome").param("mtid", "1,2").param("beginDate", begin).param("endDate", end))
				.andExpect(jsonPath("$[0].MATO_CODE").value("C1"))
				.andExpect(jsonPath("$[0].ONLINET").value(88.89))
				.andExpect(jsonPath("$[1].NOR").value(25.0));
		// Within one day the x axis is the hour, and both machines are summed per hour. Hour 8
		// gives (1800 + 900)/(3600 + 1800) = 50, and hour 9 gives 3600/3600 = 100.
		mockMvc.perform(get("/getTrendChart").param("mtid", "1,2").param("type1", "running_time").param("type2", "starting_time")
				.param("beginDate", "2024/03/05 00:00:00").param("endDate", "2024/03/05 23:59:59"))
				.andExpect(jsonPath("$[*].XAXIS").value(contains(8, 9)))
				.andExpect(jsonPath("$[*].EFFICIENCY").value(contains(50.0, 100.0)));
		mockMvc.perform(get("/getTrendChart").param("mtid", "1,2").param("type1", "running_time").param("type2", "starting_time")
				.param("beginDate", "2024/03/05 09:00:00").param("endDate", "2024/03/05 23:59:59"))
				.andExpect(jsonPath("$[*].XAXIS").value(contains(9)));
		// Over a range longer than a day the axis switches to dates. Machine 1 gives (1800 +
		// 3600)/7200 = 75 on the first day and 1200/2400 = 50 on the second.
		mockMvc.perform(get("/getTrendChart").param("mtid", "1").param("type1", "running_time").param("type2", "starting_time")
				.param("beginDate", "2024/03/05 00:00:00").param("endDate", "2024/03/07 00:00:00"))
				.andExpect(jsonPath("$[*].XAXIS").value(contains("2024/03/05", "2024/03/06")))
				.andExpect(jsonPath("$[*].EFFICIENCY").value(contains(75.0, 50.0)));
		// A type1 containing a parenthesis is not a plain column name, and the request is expected
		// to redirect to the error page.
		mockMvc.perform(get("/getTrendChart").param("mtid", "1").param("type1", "running_time)").param("type2", "starting_time")
				.param("beginDate", "2024/03/05 00:00:00").param("endDate", "2024/03/07 00:00:00"))
				.andExpect(redirectedUrl("/error/error.html"));
	}

	@Test
	void goertekChartCoversEveryMachineOfTheLastWeek() throws Exception {
		// The days are set relative to today so both fall in the last-week window. Each series has
		// one point per day, summed across machines: running 6300/9000 = 70 then 1200/2400 = 50,
		// online 9000/10800 = 83.33 then 2400/3600 = 66.67, use 6300/10800 = 58.33 then 1200/3600
		// = 33.33, and alarm 540/9000 = 6 on the first day.
		efficiency(mysql, LocalDate.now().minusDays(2).toString(), LocalDate.now().minusDays(1).toString());
		mockMvc.perform(get("/getEfficiencyChartByGoertek"))
				.andExpect(jsonPath("$[0].running[*].EFFICIENCY").value(contains(70.0, 50.0)))
				.andExpect(jsonPath("$[0].online[*].EFFICIENCY").value(contains(83.33, 66.67)))
				.andExpect(jsonPath("$[0].use[*].EFFICIENCY").value(contains(58.33, 33.33)))
				.andExpect(jsonPath("$[0].alarm[0].EFFICIENCY").value(6.0));
	}

	@Test
	void homeBarsAndTableAndEfficiencyRecalculationUseThePrimary() throws Exception {
		String yesterday = LocalDate.now().minusDays(1).toString();
		// Setting both days to yesterday puts all four rows on one date. One bar then holds
		// running 1800 + 3600 + 900 + 1200 = 7500 over starting 11400, which is 65.79. The month
		// row, keyed by the first seven characters of the date, carries the same 7500.
		efficiency(primary, yesterday, yesterday);
		mockMvc.perform(get("/selectBarAndTableData"))
				.andExpect(jsonPath("$.bardata.length()").value(1))
				.andExpect(jsonPath("$.bardata[0].BLONGDATE").value(yesterday))
				.andExpect(jsonPath("$.bardata[0].RUNNINGTIME").value(7500))
				.andExpect(jsonPath("$.bardata[0].TOTAL").value(65.79))
				.andExpect(jsonPath("$.tabledata[?(@.BLONGDATE == '" + yesterday.substring(0, 7) + "')].RUNNINGTIME").value(contains(7500)));

		// With no status durations in primary, the recalculation reports 0.
		primary.update("delete from MDC_STATUS_DURATION");
		mockMvc.perform(get("/setEfficiencyData")).andExpect(content().string("0"));
	}

	@Test
	void mysqlEfficiencyAggregationSumsEachHourOnce() throws Exception {
		mysql.update("delete from MDC_STATUS_DURATION");
		mysql.update("delete from MDC_EFFECTIVENESS_DATA");
		// Machine 1 runs from 08:30 to 09:15 and then idles until 09:45, so both states cross or
		// touch the hour boundary.
		mysql.update("insert into MDC_STATUS_DURATION (ID, RESOURCEID, VALUE, STIME, ETIME) values "
				+ "(1, 1, 'RUNNING', '2024-03-05 08:30:00', '2024-03-05 09:15:00'), (2, 1, 'IDLE', '2024-03-05 09:15:00', '2024-03-05 09:45:00')");
		mysqlReportFormDao.setEfficiencyData();
		// Called twice on purpose: the count of 24 checks that the second run does not add another
		// set of hourly rows.
		mysqlReportFormDao.setEfficiencyData();
		assertEquals(24, mysql.queryForObject("select count(*) from MDC_EFFECTIVENESS_DATA", Integer.class));
		// Hour 8 gets the 1800 seconds from 08:30 to 09:00. Hour 9 gets 900 running seconds up to
		// 09:15 and 1800 idle seconds. The where clause also requires blongtime to equal the day
		// plus the hour.
		assertEquals("[{blonghour=8, running_time=1800, idle_time=0}, {blonghour=9, running_time=900, idle_time=1800}]",
				mysql.queryForList("select blonghour, running_time, idle_time from MDC_EFFECTIVENESS_DATA "
						+ "where blongtime = blongdate + interval blonghour hour and blongdate = '2024-03-05' and blonghour in (8, 9) order by blonghour").toString());
	}

	@Test
	void equipmentTreeAndGroupsOfTheUser() throws Exception {
		machines(mysql);
		// Machine 3 is added after the helper so three machines can be split over two subgroups.
		mysql.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE) values (3, '铣床3', 'X3')");
		mysql.update("delete from mdc_mtgroup");
		mysql.update("delete from MDC_MTGROUP_WITH_MACHINE");
		mysql.update("delete from mdc_user_machine_relationship");
		mysql.update("delete from mdc_real_time_data");
		mysql.update("delete from mdc_dataitem_definition");
		// Group 10 has children 11 and 12; groups 20 and 30 are further top-level groups with fid
		// 0.
		mysql.update("insert into mdc_mtgroup (mtgrpid, grpname, fid) values (10, '车间', 0), (11, '一组', 10), (12, '二组', 10), (20, '厂区', 0), (30, '仓库', 0)");
		mysql.update("insert into MDC_MTGROUP_WITH_MACHINE (MTGRP_ID, MATO_ID) values (11, 1), (11, 2), (12, 3)");
		// machinegroup_id holds both group ids and machine ids. User 7 has groups 10, 11, 12 and
		// 20, group 30 with status 0, and machines 1 to 3. User 8 has only groups 10 and 11 and no
		// machines.
		mysql.update("insert into mdc_user_machine_relationship (user_id, machinegroup_id, status) values "
				+ "(7, 10, 1), (7, 11, 1), (7, 12, 1), (7, 20, 1), (7, 30, 0), (7, 1, 1), (7, 2, 1), (7, 3, 1), (8, 10, 1), (8, 11, 1)");
		mysql.update("insert into mdc_dataitem_definition (id, name) values (100, 'status')");
		mysql.update("insert into mdc_real_time_data (resourceid, itemid, value) values (1, 100, 'RUNNING'), (2, 100, 'IDLE'), (3, 100, 'RUNNING')");

		// For user 7, the tree under group 10 is one root holding both subgroups, with machines 1
		// and 2 under group 11 as ids and machine 3 under group 12.
		mockMvc.perform(get("/equiTreeData").param("grpSortId", "10").session(session("7")))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].text").value("车间"))
				.andExpect(jsonPath("$[0].nodes[*].text").value(contains("一组", "二组")))
				.andExpect(jsonPath("$[0].nodes[0].nodes[*].id").value(contains("1", "2")))
				.andExpect(jsonPath("$[0].nodes[1].nodes[0].text").value("铣床3"));
		// User 8 sees group 11, but with no machine relations it has no nodes key at all.
		mockMvc.perform(get("/equiTreeData").param("grpSortId", "10").session(session("8")))
				.andExpect(jsonPath("$[0].nodes[*].text").value(contains("一组")))
				.andExpect(jsonPath("$[0].nodes[0].nodes").doesNotExist());
		// A group the user has no relation to yields the text Data is empty., and a request
		// without a session yields an empty body.
		mockMvc.perform(get("/equiTreeData").param("grpSortId", "20").session(session("8")))
				.andExpect(content().string("Data is empty."));
		mockMvc.perform(get("/equiTreeData").param("grpSortId", "10")).andExpect(content().string(""));
		// Only top-level groups with status 1 are listed, so 30 is missing. No session gives an
		// empty body, and a user with no relations gives an empty array.
		mockMvc.perform(get("/getGroupData").session(session("7")))
				.andExpect(jsonPath("$[*].GRPNAME").value(contains("车间", "厂区")));
		mockMvc.perform(get("/getGroupData")).andExpect(content().string(""));
		mockMvc.perform(get("/getGroupData").session(session("9"))).andExpect(content().string("[]"));
		// Counts the real-time status values of the machines in group 11, expected in the order
		// IDLE, RUNNING, with one machine each.
		mockMvc.perform(get("/getStatusByGroup").param("fid", "11"))
				.andExpect(jsonPath("$[*].VALUE").value(contains("IDLE", "RUNNING")))
				.andExpect(jsonPath("$[*].NUMS").value(contains(1, 1)));

		// Machines placed directly in group 10 appear beside its subgroups. The expected order
		// puts machine 4 first and machine 5 last, with group 11 still holding its two machines at
		// index 1.
		mysql.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE) values (4, '磨床4', 'M4'), (5, '磨床5', 'M5')");
		mysql.update("insert into MDC_MTGROUP_WITH_MACHINE (MTGRP_ID, MATO_ID) values (10, 4), (10, 5)");
		mysql.update("insert into mdc_user_machine_relationship (user_id, machinegroup_id, status) values (7, 4, 1), (7, 5, 1)");
		mockMvc.perform(get("/equiTreeData").param("grpSortId", "10").session(session("7")))
				.andExpect(jsonPath("$[0].nodes[*].text").value(contains("磨床4", "一组", "二组", "磨床5")))
				.andExpect(jsonPath("$[0].nodes[1].nodes.length()").value(2));

		primary.update("delete from MDC_MTGROUP");
		// getIndexGroupId reads this table through primary, and the groups with fid 0, here 10 and
		// 20, are expected.
		primary.update("insert into MDC_MTGROUP (MTGRPID, GRPNAME, FID) values (10, '车间', 0), (11, '一组', 10), (20, '厂区', 0)");
		mockMvc.perform(get("/getIndexGroupId")).andExpect(jsonPath("$[*].MTGRPID").value(contains(10, 20)));
	}
}
