/*
 * Checks the machine-tool endpoints that read and write the secondary database: real-time states,
 * the signed-in user's machines, and makeup states that are added, listed with filters and
 * deleted. Each test starts from three machines and two state definitions, and a makeup row added
 * through one endpoint is then read and removed through the others.
 */
package com.zendarel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 3: machine-tool info and makeup states (MySQL DAOs). */
class MachineToolJobsTest extends JobTest {

	@BeforeEach
	void rows() {
		// Emptying these tables before each test keeps lengths and ids independent of earlier
		// tests.
		for (String table : new String[] { "t_equi_machinetool", "mdc_real_time_data", "mdc_dataitem_definition",
				"mdc_user_machine_relationship", "mdc_setmtstatedetail", "mdc_status_duration" }) {
			mysql.update("delete from " + table);
		}
		mysql.update("insert into t_equi_machinetool (mato_id, mato_name, mato_code) values (1, '车床1', 'C1'), (2, '车床2', 'C2'), (3, '车床3', 'C3')");
		// Two state definitions, a code with its name and colour, used for ST_NAME in the lists
		// below.
		mysql.update("insert into mdc_setmtstatedetail values (1, 'RUNNING', '运行', 'green'), (2, 'IDLE', '待机', 'yellow')");
	}

	@Test
	void realTimeStatesAndTheUsersMachines() throws Exception {
		mysql.update("insert into mdc_dataitem_definition values (10, 'status'), (11, 'speed')");
		// Machine 1 has rows for both items, but only the status item counts toward the real-time
		// state.
		mysql.update("insert into mdc_real_time_data values (1, 10, 'RUNNING'), (2, 10, 'IDLE'), (1, 11, '1200')");
		mysql.update("insert into mdc_user_machine_relationship values (7, 1, 2), (7, 2, 2), (7, 3, 1), (8, 3, 2)");

		// Two rows come back, one status per machine; machine 1's speed row is left out.
		mockMvc.perform(get("/getMachineToolRealTimeState"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.RESOURCEID==1)].ITEMVALUE").value("RUNNING"));
		mockMvc.perform(get("/getMachineToolRealTimeState").param("matoId", "2"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_NAME").value("车床2"));

		// User 7's links with status 2 cover machines 1 and 2; machine 3's status-1 link and user
		// 8's row are left out.
		mockMvc.perform(get("/selectListMachineTool").session(session("7")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[*].MATO_CODE", containsInAnyOrder("C1", "C2")));
		// no privId in the session: nothing
		mockMvc.perform(get("/selectListMachineTool")).andExpect(content().string(""));
	}

	@Test
	void makeupStatesAreAddedListedAndDeleted() throws Exception {
		// Each successful add answers CODE SUCCESS and stores one row in mdc_status_duration.
		mockMvc.perform(get("/addMakeupState").param("matoId", "1").param("itemId", "10")
				.param("startDate", "2020-01-01 13:00:00").param("endDate", "2020-01-01 14:30:00").param("makeupState", "RUNNING"))
				.andExpect(jsonPath("$.CODE").value("SUCCESS"));
		mockMvc.perform(get("/addMakeupState").param("matoId", "2").param("itemId", "10")
				.param("startDate", "2020-01-02 08:00:00").param("endDate", "2020-01-02 09:00:00").param("makeupState", "IDLE"))
				.andExpect(jsonPath("$.MESSAGE").value("补录成功!"));
		// a blank machine id is refused (the insert fails and the service answers nothing)
		mockMvc.perform(get("/addMakeupState").param("matoId", "").param("itemId", "10")
				.param("startDate", "2020-01-02 08:00:00").param("endDate", "2020-01-02 09:00:00").param("makeupState", "IDLE"))
				.andExpect(content().string(""));

		mockMvc.perform(get("/selectListStateInfo"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.ST_CODE=='IDLE')].ST_NAME").value("待机"));

		mockMvc.perform(get("/selectListMakeupStateData"))
				.andExpect(jsonPath("$.length()").value(2));
		// DURATION is in seconds: 13:00 to 14:30 is 90 minutes, or 5400. STIME comes back in ISO
		// form.
		mockMvc.perform(get("/selectListMakeupStateData").param("matoId", "1"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].DURATION").value(5400))
				.andExpect(jsonPath("$[0].STIME").value("2020-01-01T13:00:00"))
				.andExpect(jsonPath("$[0].ST_NAME").value("运行"));
		// Only machine 2's row lies inside the 2 January range.
		mockMvc.perform(get("/selectListMakeupStateData")
				.param("startDate", "2020-01-02 00:00:00").param("endDate", "2020-01-02 23:59:59"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_CODE").value("C2"));

		// the MySQL branch deletes from MariaDB
		Long id = mysql.queryForObject("select id from mdc_status_duration where resourceid = 2", Long.class);
		// The first delete finds the row and answers true; the second finds none and answers
		// false.
		mockMvc.perform(get("/deleteMakeupState").param("stateId", id.toString())).andExpect(content().string("true"));
		assertThat(mysql.queryForList("select resourceid from mdc_status_duration", Long.class)).containsExactly(1L);
		mockMvc.perform(get("/deleteMakeupState").param("stateId", id.toString())).andExpect(content().string("false"));
	}
}
