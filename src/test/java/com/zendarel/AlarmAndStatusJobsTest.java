/*
 * Tests six report endpoints through mockMvc against rows written directly with the mysql and
 * primary templates that JobTest provides. Each test deletes and re-inserts the tables it reads,
 * so no test relies on another test's data or on the order the tests run in. machines() supplies
 * the two machine rows that the endpoints take names from. Most assertions pick rows with JSONPath
 * filters, so they hold whatever order the rows come back in.
 */
package com.zendarel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/** Jobs 6 to 11: alarms, idle status, process info, custom table, MES orders, efficiency-interval styles. */
class AlarmAndStatusJobsTest extends JobTest {

	/**
	 * Machines 1 and 2 exist after this call; later assertions look for their names, such as 车床2
	 * in the bar data.
	 */
	private void machines() {
		mysql.update("delete from t_equi_machinetool");
		mysql.update("insert into t_equi_machinetool (mato_id, mato_name, mato_code) values (1, '车床1', 'C1'), (2, '车床2', 'C2')");
	}

	@Test
	void alarmCountsBarsAndDetails() throws Exception {
		machines();
		mysql.update("delete from mdc_alarm_info");
		mysql.update("delete from mdc_alarm_class_with_machine");
		mysql.update("delete from mdc_alarm_template");
		mysql.update("insert into mdc_alarm_template (id, name) values (10, '电气'), (11, '液压')");
		// Alarm codes link to templates per machine: on machine 1, A1 is template 10 and A2 is
		// template 11, and machine 2 has only A1; the template name is the TYPE the counts are
		// grouped by.
		mysql.update("insert into mdc_alarm_class_with_machine values (1, 'A1', 10), (1, 'A2', 11), (2, 'A1', 10)");
		// Within the 12:00 to 23:00 window the 08:00 'early' row is left out, leaving machine 1
		// with two A1 rows and one A2 row and machine 2 with one A1 row, which gives the three
		// machine and type rows expected.
		mysql.update("insert into mdc_alarm_info values "
				+ "(1, 'A1', '过流', 'm1', '2020-01-01 13:00:00', '2020-01-01 13:10:00', 600), "
				+ "(1, 'A1', '过流', 'm2', '2020-01-01 14:00:00', '2020-01-01 14:10:00', 600), "
				+ "(1, 'A2', '油压低', 'm3', '2020-01-01 15:00:00', '2020-01-01 15:05:00', 300), "
				+ "(2, 'A1', '过流', 'm4', '2020-01-01 16:00:00', '2020-01-01 16:01:00', 60), "
				+ "(1, 'A1', '过流', 'early', '2020-01-01 08:00:00', '2020-01-01 08:10:00', 600)");
		//afternoon bounds: the morning alarm is left out
		mockMvc.perform(get("/getMachineAlarmData").param("matoIds", "1,2")
				.param("stime", "2020-01-01 12:00:00").param("etime", "2020-01-01 23:00:00"))
				.andExpect(jsonPath("$.resultTable.length()").value(3))
				.andExpect(jsonPath("$.resultTable[?(@.MATO_ID == 1 && @.TYPE == '电气')].TOTAL").value(2))
				.andExpect(jsonPath("$.resultTable[?(@.MATO_ID == 1 && @.TYPE == '液压')].TOTAL").value(1));
		// The bar sums each machine's counts: machine 1 gives 2 + 1 = 3, returned as a double.
		mockMvc.perform(get("/getMachineAlarmBarData").param("matoIds", "1,2")
				.param("stime", "2020-01-01 12:00:00").param("etime", "2020-01-01 23:00:00"))
				.andExpect(jsonPath("$.barResult.length()").value(2))
				.andExpect(jsonPath("$.barResult[?(@.matoId == '1')].total").value(3.0))
				.andExpect(jsonPath("$.barResult[?(@.matoId == '2')].matoName").value("车床2"));
		// Up to 14:30 and only for type 电气, m1 and m2 remain; their times come back as yyyy-MM-dd
		// HH:mm:ss strings.
		mockMvc.perform(get("/getMachineAlarmDataById").param("matoId", "1")
				.param("startTime", "2020-01-01 12:00:00").param("endTime", "2020-01-01 14:30:00").param("type", "电气"))
				.andExpect(jsonPath("$.resultTable.length()").value(2))
				.andExpect(jsonPath("$.resultTable[?(@.ALARMMSG == 'm1')].STIME").value("2020-01-01 13:00:00"))
				.andExpect(jsonPath("$.resultTable[?(@.ALARMMSG == 'm2')].ETIME").value("2020-01-01 14:10:00"));
		//the whole afternoon: only the alarms of the asked type
		mockMvc.perform(get("/getMachineAlarmDataById").param("matoId", "1")
				.param("startTime", "2020-01-01 12:00:00").param("endTime", "2020-01-01 23:00:00").param("type", "液压"))
				.andExpect(jsonPath("$.resultTable.length()").value(1))
				.andExpect(jsonPath("$.resultTable[0].ALARMMSG").value("m3"));
		//blank machines and times: every alarm counts
		mockMvc.perform(get("/getMachineAlarmBarData").param("matoIds", ""))
				.andExpect(jsonPath("$.barResult[?(@.matoId == '1')].total").value(4.0));
	}

	@Test
	void processInfoTotalsAndRuns() throws Exception {
		machines();
		mysql.update("delete from MDC_PROGRAM_DURATION");
		// In the window, machine 1 has 3600 + 1800 = 5400 seconds and its 08:00 run falls outside;
		// machine 2's only run has a null duration, which the bar reports as 0.0.
		mysql.update("insert into MDC_PROGRAM_DURATION values "
				+ "(1, 'O1001', '2020-01-01 13:00:00', '2020-01-01 14:00:00', 3600), "
				+ "(1, 'O1002', '2020-01-01 15:00:00', '2020-01-01 15:30:00', 1800), "
				+ "(2, 'O2001', '2020-01-01 16:00:00', '2020-01-01 16:10:00', null), "
				+ "(1, 'O0999', '2020-01-01 08:00:00', '2020-01-01 09:00:00', 3600)");
		//quoted ids; a machine with no run time gets a zero bar
		mockMvc.perform(get("/getProcessInfo").param("matoIds", "'1','2'")
				.param("stime", "2020-01-01 12:00:00").param("etime", "2020-01-01 23:00:00"))
				.andExpect(jsonPath("$.resultTable.length()").value(2))
				.andExpect(jsonPath("$.barResult[?(@.matoId == '1')].total").value(5400.0))
				.andExpect(jsonPath("$.barResult[?(@.matoId == '2')].total").value(0.0));
		// The per-machine query keeps only machine 1's two afternoon runs.
		mockMvc.perform(get("/getProcessInfoById").param("matoId", "1")
				.param("startTime", "2020-01-01 12:00:00").param("endTime", "2020-01-01 23:00:00"))
				.andExpect(jsonPath("$.resultTable.length()").value(2))
				.andExpect(jsonPath("$.resultTable[?(@.PROGRAMNAME == 'O1002')].ETIME").value("2020-01-01 15:30:00"));
	}

	@Test
	void customTableHasAColumnPerDayAndShift() throws Exception {
		machines();
		mysql.update("delete from MDC_SHIFT_EFFI_DSS_SHOW");
		mysql.update("delete from MDC_SHIFT_EFFICIENCY");
		// Two display columns are configured, one for each shift, both of type RUN.
		mysql.update("insert into MDC_SHIFT_EFFI_DSS_SHOW values (1, '白班', 'RUN', '白班开机率'), (2, '夜班', 'RUN', '夜班开机率')");
		// The 2020-01-05 row lies after the requested end date and must not appear.
		mysql.update("insert into MDC_SHIFT_EFFICIENCY values (1, '2020-01-01', '白班', 'RUN', 0.8), "
				+ "(1, '2020-01-02', '夜班', 'RUN', 0.6), (2, '2020-01-02', '白班', 'RUN', 0.5), (2, '2020-01-05', '白班', 'RUN', 0.9)");
		// Two days times two shifts gives four field cells in header row 1, each named date +
		// shift + type; in header row 0 each date spans two columns, and the body holds one row
		// per machine.
		mockMvc.perform(get("/selectTableColumnsAndData").param("resourceId", "1,2")
				.param("startDate", "2020/01/01").param("endDate", "2020/01/02"))
				.andExpect(jsonPath("$[0].tableColumnsData[0][3].title").value("2020-01-02"))
				.andExpect(jsonPath("$[0].tableColumnsData[0][3].colspan").value(2))
				.andExpect(jsonPath("$[0].tableColumnsData[1].length()").value(4))
				.andExpect(jsonPath("$[0].tableColumnsData[1][1].field").value("2020-01-01夜班RUN"))
				.andExpect(jsonPath("$[1].tableBodyData.length()").value(2))
				.andExpect(jsonPath("$[1].tableBodyData[?(@.name == '车床1')]['2020-01-01白班RUN']").value(0.8))
				.andExpect(jsonPath("$[1].tableBodyData[?(@.name == '车床1')]['2020-01-02夜班RUN']").value(0.6))
				.andExpect(jsonPath("$[1].tableBodyData[?(@.name == '车床2')]['2020-01-02白班RUN']").value(0.5));
		//no end date: nothing
		mockMvc.perform(get("/selectTableColumnsAndData").param("resourceId", "1").param("startDate", "2020/01/01"))
				.andExpect(content().string(""));
	}

	@Test
	void mesOrdersAreWrappedAsData() throws Exception {
		machines();
		mysql.update("delete from mdc_mes_order");
		// Order MO2 names machine 9, which is not in the machine table, yet both orders are
		// expected back; its null plan time and zero run seconds stay as they are.
		mysql.update("insert into mdc_mes_order (orderno, partno, mtid, programname, planstime, runsec) values "
				+ "('MO1', 'P1', 1, 'O1001', '2020-01-01 13:00:00', 21600), ('MO2', 'P2', 9, 'O2001', null, 0)");
		mockMvc.perform(get("/getMdcMesTimeIntegration"))
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.data[?(@.ORDERNO == 'MO1')].MATO_NAME").value("车床1"))
				.andExpect(jsonPath("$.data[?(@.ORDERNO == 'MO1')].PLANSTIME").value("2020-01-01 13:00:00"))
				.andExpect(jsonPath("$.data[?(@.ORDERNO == 'MO2')].RUNSEC").value(0));
	}

	@Test
	void efficiencyIntervalStylesOfOneTypeComeFromThePrimary() throws Exception {
		// These styles are read from the primary template, not from mysql.
		primary.update("delete from MDC_EFFI_GROUP");
		primary.update("insert into MDC_EFFI_GROUP (ID, TYPE, FROMNUM, TONUM, COLOR) values "
				+ "(1, 'run', 60, 100, 'green'), (2, 'run', 0, 60, 'red'), (3, 'fault', 0, 10, 'blue')");
		// Only the two 'run' rows come back, lowest FROMNUM first, with RANGE built as
		// FROMNUM-TONUM; the 'fault' row is excluded.
		mockMvc.perform(get("/getEfficiencyIntervalStyleData").param("type", "run"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].COLOR").value("red"))
				.andExpect(jsonPath("$[0].RANGE").value("0-60"))
				.andExpect(jsonPath("$[1].RANGE").value("60-100"));
	}
}
