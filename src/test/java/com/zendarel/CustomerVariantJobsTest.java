/*
 * Tests customer-specific endpoints and three autowired DAOs against the primary template. Each
 * test empties the tables it uses with clear() before inserting fixed rows, so the tests don't
 * depend on each other. twoMachines() sets up one department with machines 1 and 2, which most
 * queries join for names. START and END span the single day 2020-01-01 and serve as the query
 * window in most tests. Some tests call a DAO directly and check the returned maps; others go
 * through mockMvc and JSONPath.
 */
package com.zendarel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alberex.CustomerCustomization.HarbinDongAn.HarbinDongAnDao;
import com.alberex.CustomerCustomization.WuXiXianDao.MdcShiftEfficiency;
import com.alberex.CustomerCustomization.WuXiXianDao.WuXiXianDaoDao;

/**
 * Customer variants on the primary (jobs 28-30). What reaches CONNECT BY, user_tab_partitions or
 * DATE minus DATE needs a real Oracle and is not run here.
 */
class CustomerVariantJobsTest extends JobTest {

	private static final String START = "2020-01-01 00:00:00";
	private static final String END = "2020-01-02 00:00:00";

	@Autowired
	private MdcShiftEfficiency mdcShiftEfficiency;

	@Autowired
	private WuXiXianDaoDao wuXiXianDaoDao;

	@Autowired
	private HarbinDongAnDao harbinDongAnDao;

	/**
	 * Table names are joined into the statement as they are, so only the fixed literals of these
	 * tests are passed.
	 */
	private void clear(String... tables) {
		for (String table : tables) {
			primary.update("delete from " + table);
		}
	}

	private void twoMachines() {
		clear("MDC_MACHINETOOLS", "GD_DEPARTMENT");
		primary.update("insert into GD_DEPARTMENT values (10, '一车间')");
		// The inserts follow the table's column order, with the department 10 from the line above
		// given to both machines.
		primary.update("insert into MDC_MACHINETOOLS values (1, '车床1', 'T1', 'C1', 101, 10), (2, '车床2', 'T2', 'C2', 102, 10)");
	}

	@Test
	void harbinDongAnGroupsAndEfficiencyOfUnknownMachines() throws Exception {
		twoMachines();
		clear("MDC_MTGROUP", "MDC_RELA_MACH_GROU");
		// Groups form a two-level tree: 100 and 200 have parent 0, with 110 and 120 under 100 and
		// 210 under 200; machine 2 belongs to groups in both trees, yet the endpoint gives one row
		// per top-level group, so two rows.
		primary.update("insert into MDC_MTGROUP values (100, '一厂', 0), (110, '车削组', 100), (120, '铣削组', 100), (200, '二厂', 0), (210, '磨组', 200)");
		primary.update("insert into MDC_RELA_MACH_GROU values (110, 1), (120, 2), (210, 2)");
		//one entry per workshop, however many groups and machines it holds
		mockMvc.perform(get("/harbinda/getGroupMode").param("userId", "7"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MTGRPID").value(100))
				.andExpect(jsonPath("$[0].GRPNAME").value("一厂"))
				.andExpect(jsonPath("$[1].MTGRPID").value(200));
		//no such machines: one point per start date, without data
		mockMvc.perform(get("/Dongan_get_efficiency").param("startDate", START + ",2020-01-02 00:00:00")
				.param("endDate", END + ",2020-01-03 00:00:00").param("eName", "RUNNING").param("arr", "9,"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[1].data").doesNotExist());
	}

	@Test
	void wuXiXianDaoStatisticsAlarmsAndShifts() throws Exception {
		twoMachines();
		clear("MDC_MDSTATUS", "MDC_MDALARMDATA", "MDC_SHIFT_EFFICIENCY", "MDC_TEAMGROUPINFO", "MDC_DSSEXPRESSIONS");
		// Machine 1 runs 3600 s and alarms 1800 s, and machine 2 has a 21600 s row; over a 24 h
		// day, 1 h gives YXRATIO 1/24 × 100 = 4.17, 0.5 h is BJTIME, and 6 h gives 25 percent.
		primary.update("insert into MDC_MDSTATUS values (1, 1, 1, 'RUNNING', timestamp '2020-01-01 08:00:00', timestamp '2020-01-01 09:00:00', 3600, null), "
				+ "(2, 1, 1, 'ALARM', timestamp '2020-01-01 09:00:00', timestamp '2020-01-01 09:30:00', 1800, null), "
				+ "(3, 2, -1, 'RUNNING', timestamp '2020-01-01 10:00:00', timestamp '2020-01-01 16:00:00', 21600, null)");
		// Alarm 3 falls on 2020-01-03, outside the day, so the counts are 2 and 0, and the 09:00
		// alarm is listed before the 10:00 one.
		primary.update("insert into MDC_MDALARMDATA values (1, 1, timestamp '2020-01-01 10:00:00', 'E2', 'T', '超温'), "
				+ "(2, 1, timestamp '2020-01-01 09:00:00', 'E1', 'T', '过载'), (3, 2, timestamp '2020-01-03 09:00:00', 'E3', 'T', '急停')");
		primary.update("insert into MDC_TEAMGROUPINFO values (1, '早班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 08:00:00', timestamp '2020-01-01 16:00:00', 28800), "
				+ "(1, '晚班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 16:00:00', timestamp '2020-01-02 00:00:00', 28800)");
		// VALUE is quoted because it is a reserved word in SQL; for the trend chart, the early
		// shift on 2020-01-01 averages (80 + 60) / 2 = 70, and the 总开机率 row doesn't count toward
		// RUNNING.
		primary.update("insert into MDC_SHIFT_EFFICIENCY (ID, RESOURCEID, BLONGDATE, SHIFT, \"VALUE\", DATATYPE) values "
				+ "(1, 1, timestamp '2020-01-01 00:00:00', '早班', 80, '运行效率'), (2, 2, timestamp '2020-01-01 00:00:00', '早班', 60, '运行效率'), "
				+ "(3, 1, timestamp '2020-01-02 00:00:00', '晚班', 50, '运行效率'), (4, 1, timestamp '2020-01-01 00:00:00', '晚班', 10, '总开机率')");
		primary.update("insert into MDC_DSSEXPRESSIONS values ('运行效率', 'RUNNING', 2, "
				+ "'<root><nd value=\"[MDC_MDSTATUS.RUNNING]/[MDC_MDSTATUS.ONLINE]\"/></root>'), ('总开机率', 'ONLINE', 1, null)");
		mockMvc.perform(get("/MachineConditionStatistics").param("startDate", START).param("endDate", END).param("arr", "1,2"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].YXTIME").value(1))
				.andExpect(jsonPath("$[0].YXRATIO").value(4.17))
				.andExpect(jsonPath("$[0].BJTIME").value(0.5))
				.andExpect(jsonPath("$[1].KXTIME").value(6))
				.andExpect(jsonPath("$[1].KXRATIO").value(25));
		mockMvc.perform(get("/get_alarmNums").param("startDate", START).param("endDate", END).param("arr", "1,2"))
				.andExpect(jsonPath("$[0].ANUMS").value(2))
				.andExpect(jsonPath("$[0].RESULTMATOID").value("车床1LGCX1"))
				.andExpect(jsonPath("$[1].ANUMS").value(0));
		mockMvc.perform(get("/get_alarmInfo").param("startDate", START).param("endDate", END).param("arr", "1,2"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].ALARMINFO").value("过载"));
		mockMvc.perform(get("/get_AllMachines")).andExpect(jsonPath("$.length()").value(2));
		mockMvc.perform(get("/get_Shiftname")).andExpect(jsonPath("$.length()").value(2));
		mockMvc.perform(get("/getAllEffecName")).andExpect(jsonPath("$[0].CNAME").value("总开机率"));
		//the day's mean per shift; a shift without values is there as null
		mockMvc.perform(get("/get_trendchartByShift").param("startDate", START).param("endDate", END)
				.param("eName", "RUNNING").param("arr", "1"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].date").value("20200101"))
				.andExpect(jsonPath("$[0].早班").value(70))
				.andExpect(jsonPath("$[0].晚班").doesNotExist())
				.andExpect(jsonPath("$[1].晚班").value(50));
		//no such machine, or a machine without shifts: nothing to compute
		mockMvc.perform(get("/get_efficiency").param("startDate", START).param("endDate", END).param("eName", "RUNNING").param("arr", "9,"))
				.andExpect(content().string(""));
		// Machine 2 has no team-group rows in this test, so the by-shift result is an empty array.
		mockMvc.perform(get("/get_efficiencyByShift").param("startDate", START).param("endDate", END).param("eName", "RUNNING").param("arr", "2"))
				.andExpect(jsonPath("$.length()").value(0));
	}

	@Test
	void wuXiXianDaoLayoutAndRunningState() throws Exception {
		twoMachines();
		clear("MDC_MACHINELAYOUT", "MDC_MACHINETOOLS_LAYOUT", "MDC_MTPOSITION", "MDC_MDSTATUS", "LA_PUBL_TEMP_DATA");
		// Layout 5 holds machines 1 and 2, layout 6 only machine 2, so listing layout 5 returns
		// two machines.
		primary.update("insert into MDC_MACHINELAYOUT (ID, WORKPLACENAME, WIDTHS, HEIGHTS) values (5, '一号厂房', 800, 600), (6, '二号厂房', 400, 300)");
		// Positions are fractions of the layout size: 0.5 × 800 = 400 for X and 0.25 × 600 = 150
		// for Y on machine 1.
		primary.update("insert into MDC_MACHINETOOLS_LAYOUT (MTID, WORKPLACE, POINTXPROP, POINTYPROP) values (1, 5, 0.5, 0.25), (2, 5, 0.1, 0.2), (2, 6, 0.5, 0.5)");
		// Only machine 1 has a size row, so machine 2's WIDTH is absent.
		primary.update("insert into MDC_MTPOSITION values (1, 40, 30)");
		// The row is keyed 101, machine 1's code, and its 2020 timestamp is far more than five
		// minutes old, so the running state is "1".
		primary.update("insert into LA_PUBL_TEMP_DATA values (101, 'real_time_equi_data_item_flag', '2020-01-01 08:00:00', timestamp '2020-01-01 08:00:00')");
		mockMvc.perform(get("/get_layoutinfomation")).andExpect(jsonPath("$.length()").value(2));
		mockMvc.perform(get("/select_information").param("id", "6"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].WORKPLACENAME").value("二号厂房"));
		mockMvc.perform(get("/get_LayoutData").param("layoutId", "5"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MATOLNAME").value("车床1"))
				.andExpect(jsonPath("$[0].X").value(400))
				.andExpect(jsonPath("$[0].Y").value(150))
				.andExpect(jsonPath("$[0].WIDTH").value(40))
				.andExpect(jsonPath("$[1].WIDTH").doesNotExist());
		mockMvc.perform(get("/get_LayoutBTime").param("mtid", "101"))
				.andExpect(jsonPath("$[0].VALU_1").value("2020-01-01 08:00:00"));
		//data over five minutes old: off line
		mockMvc.perform(get("/get_running_state").param("mtid", "1")).andExpect(content().string("1"));
	}

	@Test
	void mengWeiDaiKaCurrentChartAndAlarmLogWithinTheDates() throws Exception {
		clear("MWDK_CS");
		// With the table empty, the chart still returns one zero point at the begin date and one
		// at the end date.
		mockMvc.perform(get("/mengweidk/get_logLineChart").param("beginDate", "2024-01-01 00:00:00").param("endDate", "2024-01-02 00:00:00"))
				.andExpect(content().string("[[\"2024-01-01 00:00:00\",0],[\"2024-01-02 00:00:00\",0]]"));
		// The 2018 row lies outside the dates; the text values '12' and '15.5' are drawn as the
		// numbers 12 and 15.5.
		primary.update("insert into MWDK_CS values (1, 'I', '12', timestamp '2024-01-01 08:00:00', '放电', 'a.txt'), "
				+ "(2, 'I', '15.5', timestamp '2024-01-01 09:00:00', '过流', 'a.txt'), (3, 'I', '9', timestamp '2018-01-01 09:00:00', '旧', 'b.txt')");
		//a current with decimals is drawn as it is
		mockMvc.perform(get("/mengweidk/get_logLineChart").param("beginDate", "2024-01-01 00:00:00").param("endDate", "2024-01-02 00:00:00"))
				.andExpect(content().string("[[\"2024-01-01 08:00:00\",12],[\"2024-01-01 09:00:00\",15.5]]"));
		// Starting at 09:00 leaves only the 09:00 row.
		mockMvc.perform(get("/mengweidk/get_logTable").param("beginDate", "2024-01-01 09:00:00").param("endDate", "2024-01-02 00:00:00"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].INFO").value("过流"));
	}

	@Test
	void shiftEfficiencyIsStoredOncePerShiftAndType() throws Exception {
		clear("MDC_SHIFT_EFFICIENCY", "MDC_TEAMGROUPINFO");
		primary.update("insert into MDC_TEAMGROUPINFO values (1, '白班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 08:00:00', timestamp '2020-01-01 16:00:00', 28800)");
		// Same machine, shift, date and type twice: the chart shows 75.0, so the second call
		// replaced the first value instead of adding a row, and the third call's other type
		// doesn't enter the RUNNING chart.
		mdcShiftEfficiency.updateDataMethod(50.0, 1, "白班", START, "运行效率");
		mdcShiftEfficiency.updateDataMethod(75.0, 1, "白班", START, "运行效率");
		mdcShiftEfficiency.updateDataMethod(20.0, 1, "白班", START, "总开机率");
		mockMvc.perform(get("/get_trendchartByShift").param("startDate", START).param("endDate", START)
				.param("eName", "RUNNING").param("arr", "1"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0]['白班']").value(75.0));
	}

	@Test
	void shiftsAndTeamGroupDurationsKeepToTheAskedMachinesAndDates() throws Exception {
		twoMachines();
		clear("MDC_TEAMGROUPINFO");
		// Machine 1's second early shift starts at 2020-01-02 08:00, after END, so only the
		// 2020-01-01 early shift matches; STARTTIME prints with ".0" as a Timestamp does.
		primary.update("insert into MDC_TEAMGROUPINFO values (1, '早班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 08:00:00', timestamp '2020-01-01 16:00:00', 28800), "
				+ "(1, '晚班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 16:00:00', timestamp '2020-01-02 00:00:00', 20000), "
				+ "(2, '早班', timestamp '2020-01-01 00:00:00', timestamp '2020-01-01 08:00:00', timestamp '2020-01-01 16:00:00', 1000), "
				+ "(1, '早班', timestamp '2020-01-02 00:00:00', timestamp '2020-01-02 08:00:00', timestamp '2020-01-02 16:00:00', 500)");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> shifts = wuXiXianDaoDao.getShiftinfo("早班", sdf.parse(START), sdf.parse(END), 1);
		assertEquals(1, shifts.size());
		assertEquals("2020-01-01 08:00:00.0", shifts.get(0).get("STARTTIME").toString());
		// Durations are summed per machine inside the window: machine 1 gets 28800 + 20000 = 48800
		// without its day-2 row, and machine 2 gets 1000; MTID comes back as the machine name, and
		// asking for machine 2 alone gives one row.
		List<Map<String, Object>> durations = harbinDongAnDao.Mdc_TeamGroupInfo(new int[] { 1, 2 }, sdf.parse(START), sdf.parse(END));
		assertEquals(2, durations.size());
		assertEquals("车床1", durations.get(0).get("MTID"));
		assertEquals(48800, ((Number) durations.get(0).get("DURATION")).intValue());
		assertEquals(1000, ((Number) durations.get(1).get("DURATION")).intValue());
		assertEquals(1, harbinDongAnDao.Mdc_TeamGroupInfo(new int[] { 2 }, sdf.parse(START), sdf.parse(END)).size());
	}
}
