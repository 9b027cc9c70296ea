/*
 * Drives the rate endpoints through mockMvc against rows written with the mysql and primary
 * JdbcTemplates inherited from JobTest, and checks the JSON they return. The @BeforeEach method
 * resets the machine and hourly effectiveness tables before every test, so each test starts from
 * three machines and the same five hourly rows. The status and formula tests then replace their
 * own tables before making requests. The RATES table lets one loop send the same query to six
 * endpoints and compare the totals per machine.
 */
package com.zendarel;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: efficiency rates and the rate by a stored formula. */
class RateJobsTest extends JobTest {

	/** endpoint, then the totals of machines 1 and 2 on 2020-01-01 */
	private static final Object[][] RATES = {
			{ "/selectMachineRunData", 66.67, 50.0 },
			{ "/selectStartingUpRate", 100.0, 50.0 },
			{ "/selectTotalStartingUpRate", 100.0, 50.0 },
			{ "/selectTotalUtilization", 66.67, 25.0 },
			{ "/selectUtilization", 66.67, 25.0 },
			{ "/selectFaultRate", 8.33, 16.67 } };

	/**
	 * Deletes before inserting so ids 1 to 3 never collide with rows left by an earlier test.
	 * Machine 1 also gets one row on the second day, which only the unfiltered requests see.
	 */
	@BeforeEach
	void rows() {
		mysql.update("delete from t_equi_machinetool");
		mysql.update("delete from mdc_effectiveness_data");
		mysql.update("insert into t_equi_machinetool (mato_id, mato_name, mato_code) values (1, '车床1', 'C1'), (2, '车床2', 'C2'), (3, '车床3', 'C3')");
		// machine 3 never started: every rate over starting or plan time divides by 0
		mysql.update("insert into mdc_effectiveness_data (resourceid, blongdate, blonghour, blongtime, running_time, starting_time, natural_time, plan_time, failure_time) values "
				+ "(1, '2020-01-01', 8, '2020-01-01 08:00:00', 1800, 3600, 3600, 3600, 600), "
				+ "(1, '2020-01-01', 9, '2020-01-01 09:00:00', 3000, 3600, 3600, 3600, 0), "
				+ "(2, '2020-01-01', 8, '2020-01-01 08:00:00', 900, 1800, 3600, 3600, 300), "
				+ "(1, '2020-01-02', 8, '2020-01-02 08:00:00', 3600, 3600, 3600, 3600, 0), "
				+ "(3, '2020-01-01', 8, '2020-01-01 08:00:00', 0, 0, 3600, 0, 0)");
	}

	/**
	 * The requests cover machines 1 and 2 on the first day only, so machine 1 sums its hour 8 and
	 * hour 9 rows: running 4800, starting 7200, plan 7200, failure 600. Machine 2 has running 900,
	 * starting 1800, plan 3600, failure 300. The expected totals match 4800/7200 = 66.67 and
	 * 900/1800 = 50 for run data, 900/3600 = 25 for utilization, and 600/7200 = 8.33 and 300/1800
	 * = 16.67 for the fault rate.
	 */
	@Test
	void ratesOfTheChosenMachinesAndDay() throws Exception {
		// Each pass checks that both machines appear once in the bar data and in the table. It
		// reads the totals by matoId, so the order of the bars does not matter.
		for (Object[] rate : RATES) {
			mockMvc.perform(get((String) rate[0]).param("resourceId", "1,2")
					.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
					.andExpect(jsonPath("$.barResult.length()").value(2))
					.andExpect(jsonPath("$.barResult[?(@.matoId==1)].total").value(rate[1]))
					.andExpect(jsonPath("$.barResult[?(@.matoId==2)].total").value(rate[2]))
					.andExpect(jsonPath("$.resultTable.length()").value(2));
		}
		// Utilization also reports extremes and a spread. The average of 66.67 and 25 is 45.835,
		// expected as the string 45.84, and each machine lands in a different bucket: 66.67
		// between sixty and eighty, and 25 in the lowest one.
		mockMvc.perform(get("/selectUtilization").param("resourceId", "1,2")
				.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
				.andExpect(jsonPath("$.efficiencyMax.matoName").value("车床1"))
				.andExpect(jsonPath("$.efficiencyMin.min").value(25.0))
				.andExpect(jsonPath("$.efficiencyAvg.avg").value("45.84"))
				.andExpect(jsonPath("$.percentNum.sixtyToEighty").value(1))
				.andExpect(jsonPath("$.percentNum.zeroyToThirt").value(1));
	}

	/**
	 * With no machine or date parameters, all three machines and both days are included. Machine 3
	 * has zero starting and plan time, yet the test expects status 200 and a total of 0.0 for it,
	 * which also makes it the minimum.
	 */
	@Test
	void ratesWithoutFiltersCountAMachineThatNeverStartedAsZero() throws Exception {
		for (Object[] rate : RATES) {
			mockMvc.perform(get((String) rate[0]))
					.andExpect(status().isOk())
					.andExpect(jsonPath("$.barResult.length()").value(3))
					.andExpect(jsonPath("$.barResult[?(@.matoId==3)].total").value(0.0))
					.andExpect(jsonPath("$.efficiencyMin.matoName").value("车床3"));
		}
	}

	/**
	 * The three status rows fall on three consecutive days. The range covers the first two, so
	 * machine 2's row on the third day is left out and two rows come back.
	 */
	@Test
	void statusDurationsInARange() throws Exception {
		mysql.update("delete from mdc_status_duration");
		mysql.update("insert into mdc_status_duration (id, resourceid, itemid, value, stime, etime, duration) values "
				+ "(1, 1, 10, 'ALARM', '2020-01-01 13:00:00', '2020-01-01 14:00:00', 3600), "
				+ "(2, 2, 10, 'IDLE', '2020-01-02 03:00:00', '2020-01-02 04:00:00', 3600), "
				+ "(3, 2, 10, 'RUNNING', '2020-01-03 03:00:00', '2020-01-03 04:00:00', 3600)");
		// Both endpoints are held to the same expectations. In the second request the IDLE row
		// ends at 04:00, before the 05:00 start, yet it is returned, so only the date part of
		// startDate bounds the range.
		for (String path : new String[] { "/selectRunRateCustomData", "/selectRunRateCustomDataForRate" }) {
			mockMvc.perform(get(path).param("resourceId", "1,2")
					.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-02 23:59:59"))
					.andExpect(jsonPath("$.length()").value(2))
					.andExpect(jsonPath("$[?(@.MATO_CODE=='C1')].MTSTARTS").value("ALARM"));
			// no end date: the whole day of the start date
			mockMvc.perform(get(path).param("startDate", "2020-01-02 05:00:00"))
					.andExpect(jsonPath("$.length()").value(1))
					.andExpect(jsonPath("$[0].MTSTARTS").value("IDLE"))
					.andExpect(jsonPath("$[0].ENDDATE").value("2020-01-02T04:00:00"));
		}
	}

	@Test
	void statusDataComesFromThePrimary() throws Exception {
		// These tables are written in upper case through primary, the template this endpoint
		// reads, unlike the mysql tables used in the other tests here.
		primary.update("delete from T_EQUI_MACHINETOOL");
		primary.update("delete from MDC_STATUS_DURATION");
		primary.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE) values (1, '车床1', 'C1'), (2, '车床2', 'C2')");
		primary.update("insert into MDC_STATUS_DURATION (ID, RESOURCEID, ITEMID, VALUE, STIME, ETIME, DURATION) values "
				+ "(1, 1, 10, 'ALARM', timestamp '2020-01-01 10:00:00', timestamp '2020-01-01 11:00:00', 3600), "
				+ "(2, 1, 10, 'ALARM', timestamp '2020-01-01 12:00:00', timestamp '2020-01-01 12:05:00', 300), "
				+ "(3, 1, 10, 'ONLINE', timestamp '2020-01-01 10:00:00', timestamp '2020-01-01 13:00:00', 10800), "
				+ "(4, 2, 10, 'IDLE', timestamp '2020-01-01 10:00:00', timestamp '2020-01-01 10:20:00', 1200)");
		// In single mode for machine 1, statusType keeps the ALARM and IDLE rows, and operator
		// with whenLong keeps durations over 600 seconds. Of the 3600 and 300 second alarms only
		// ID 1 remains, and the ONLINE row is dropped by type.
		mockMvc.perform(get("/selectStatusData").param("singleMany", "single").param("resourceId", "1")
				.param("statusType", "ALARM,IDLE").param("operator", ">").param("whenLong", "600")
				.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].ID").value(1));
		// no matching rows: the machine's row spans the whole range
		mockMvc.perform(get("/selectStatusData").param("singleMany", "single").param("resourceId", "2").param("statusType", "ALARM")
				.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
				.andExpect(jsonPath("$[0].ETIME").value(startsWith("2020-01-01T23:59:59")));
		// Many mode groups all machines by status value and sums the durations. Machine 1's two
		// alarms give 3600 + 300 = 3900, its ONLINE row forms a third group, and machine 2's IDLE
		// row gives 1200.
		mockMvc.perform(get("/selectStatusData").param("singleMany", "many")
				.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
				.andExpect(jsonPath("$.length()").value(3))
				.andExpect(jsonPath("$[?(@.MATO_ID==1 && @.VALUE=='ALARM')].DURATION").value(3900))
				.andExpect(jsonPath("$[?(@.MATO_ID==2)].DURATION").value(1200));
		// neither single nor many: nothing
		mockMvc.perform(get("/selectStatusData")).andExpect(content().string(""));
	}

	@Test
	void rateByAStoredFormula() throws Exception {
		// The formula rows are inserted without a column list, so their values must follow the
		// table's column order. The expected totals treat the first named time column as the
		// numerator and the second as the denominator. With no filters, the fault formula still
		// lists machine 3 despite its zero plan time, and machine 2 gives 300/3600 = 8.33.
		mysql.update("delete from mdc_efficiency_formula");
		mysql.update("insert into mdc_efficiency_formula values (1, '有效开动率', 'effRun', 'RUNNING_TIME', 'STARTING_TIME', 1), "
				+ "(2, '故障率', 'fault', 'FAILURE_TIME', 'PLAN_TIME', 2)");
		// For machine 1 on the first day, effRun gives 4800/7200 = 66.67; for machine 2 it gives
		// 900/1800 = 50. C1 is expected first.
		mockMvc.perform(get("/selectMachineToolRateByFormula").param("formulaEName", "effRun").param("resourceId", "1,2")
				.param("startDate", "2020-01-01 00:00:00").param("endDate", "2020-01-01 23:59:59"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MATO_CODE").value("C1"))
				.andExpect(jsonPath("$[0].RUNNING_TIME").value(4800))
				.andExpect(jsonPath("$[0].TOTAL").value(66.67))
				.andExpect(jsonPath("$[1].TOTAL").value(50.0));
		// all machines: machine 3 has no plan time
		mockMvc.perform(get("/selectMachineToolRateByFormula").param("formulaEName", "fault"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(3))
				.andExpect(jsonPath("$[?(@.MATO_ID==2)].TOTAL").value(8.33));
		// unknown or missing formula: nothing
		mockMvc.perform(get("/selectMachineToolRateByFormula").param("formulaEName", "nope")).andExpect(content().string(""));
		// Without formulaEName the body is empty, just as for an unknown name, rather than an
		// error.
		mockMvc.perform(get("/selectMachineToolRateByFormula")).andExpect(content().string(""));
	}
}
