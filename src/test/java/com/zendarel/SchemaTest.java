/*
 * Checks that each database behind the application answers a request. One endpoint reads data item
 * definitions through primary, and another totals idle and off seconds per machine from the mysql
 * tables.
 */
package com.zendarel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/** Both schemas load and serve a job: H2 for the Oracle side, MariaDB for the MySQL side. */
class SchemaTest extends JobTest {

	@Test
	void dataItemDefinitionsComeFromThePrimary() throws Exception {
		// Clearing first leaves exactly one definition, so the length check can be exact.
		primary.update("delete from MDC_DATAITEM_DEFINITION");
		primary.update("insert into MDC_DATAITEM_DEFINITION (ID, DATAITEMID, NAME) values (1, 'status', '状态')");
		mockMvc.perform(get("/hellodd"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].NAME").value("状态"));
	}

	@Test
	void idleTimesComeFromMariaDb() throws Exception {
		mysql.update("delete from t_equi_machinetool");
		mysql.update("delete from mdc_setmtstatedetail");
		mysql.update("delete from mdc_status_duration");
		mysql.update("insert into t_equi_machinetool (mato_id, mato_name, mato_code) values (1, '车床1', 'C1'), (2, '车床2', 'C2')");
		// These rows supply the titles of the fourth and fifth columns, in id order.
		mysql.update("insert into mdc_setmtstatedetail (id, st_code, st_name) values (1, 'IDLE', '待机'), (2, 'OFF', '关机')");
		// Against the 13:00 to 23:00 range, machine 1's IDLE total is 1800 + 600 = 2400, returned
		// as a string. Its OFF cell is empty because the night row runs past the end, and machine
		// 2 has only OFF 600.
		mysql.update("insert into mdc_status_duration (id, resourceid, value, stime, etime, duration) values "
				+ "(1, 1, 'IDLE', '2020-01-01 08:00:00', '2020-01-01 09:00:00', 3600), "
				+ "(2, 1, 'IDLE', '2020-01-01 14:00:00', '2020-01-01 14:30:00', 1800), "
				+ "(3, 1, 'IDLE', '2020-01-01 15:00:00', '2020-01-01 15:10:00', 600), "
				+ "(4, 2, 'OFF', '2020-01-01 15:00:00', '2020-01-01 15:10:00', 600), "
				+ "(5, 1, 'OFF', '2020-01-01 22:00:00', '2020-01-02 01:00:00', 10800)");
		//afternoon bounds: the morning row is before the start, the night row ends after the end
		mockMvc.perform(get("/getLeisureStatusInfo").param("matoIds", "1,2")
				.param("startTime", "2020-01-01 13:00:00").param("endTime", "2020-01-01 23:00:00"))
				.andExpect(jsonPath("$[0].tableData.length()").value(2))
				.andExpect(jsonPath("$[0].tableData[0].MATO_NAME").value("车床1"))
				.andExpect(jsonPath("$[0].tableData[0].IDLE").value("2400"))
				.andExpect(jsonPath("$[0].tableData[0].OFF").value(""))
				.andExpect(jsonPath("$[0].tableData[1].OFF").value("600"))
				.andExpect(jsonPath("$[0].tableData[1].IDLE").value(""))
				.andExpect(jsonPath("$[0].tableColumnsData[3].title").value("待机"))
				.andExpect(jsonPath("$[0].tableColumnsData[4].title").value("关机"));
	}
}
