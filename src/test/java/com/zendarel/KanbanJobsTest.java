/*
 * Checks the kanban endpoints against two sources at once: rows put into the primary and secondary
 * databases, and the machine values that the shared status server returns from statusJson. The
 * BeforeEach seeds four machines of one type, two data items, three kanban placements and a status
 * map, and each test then calls endpoints through MockMvc and asserts on JSON paths. Some tests
 * add rows of their own first, so what comes back also shows which database an endpoint reads.
 */
package com.zendarel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 24: kanban with live machine states (status server values plus rows of both databases). */
class KanbanJobsTest extends JobTest {

	/**
	 * Runs before every test, so each one starts from the same primary rows and the same status
	 * map, whatever an earlier test or another class left in statusJson.
	 */
	@BeforeEach
	void machines() {
		for (String table : new String[] { "T_EQUI_MACHINETOOL", "MDC_MACHINE_TYPE", "MDC_DATAITEM_DEFINITION",
				"MDC_DATAITEM_RELATIONSHIP", "MDC_REAL_TIME_DATA", "MDC_KANBAN", "MDC_MTGROUP",
				"MDC_MTGROUP_WITH_MACHINE", "MDC_USER_MACHINE_RELATIONSHIP", "MDC_EFFECTIVENESS_DATA" }) {
			// Table names are joined into the SQL, so they must stay fixed strings; emptying each
			// table first keeps rows left by earlier tests out of the lengths and ids asserted
			// below.
			primary.update("delete from " + table);
		}
		primary.update("insert into MDC_MACHINE_TYPE (ID, NAME) values (10, '车床类')");
		primary.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE, MATO_TYPEID) values "
				+ "(1, '车床1', 'C1', 10), (2, '车床2', 'C2', 10), (3, '车床3', 'C3', 10), (4, '车床4', 'C4', 10)");
		primary.update("insert into MDC_DATAITEM_DEFINITION (ID, NAME) values (100, 'status'), (101, 'spindle')");
		primary.update("insert into MDC_DATAITEM_RELATIONSHIP (ITEMID, RESOURCETYPE, ALIAX) values (100, 10, '状态'), (101, 10, '主轴转速')");
		primary.update("insert into MDC_KANBAN (MTID, DATAITEMID, SEQ, ROWSSHOW) values (1, 100, 1, 1), (1, 101, 1, 2), (2, 101, 1, 2)");
		// Keys are a machine id, an underscore and an item name. Machine 1 runs, machine 2 is IDLE
		// with an alarm code, machine 3 is IDLE with alarm UNAVAILABLE and a status start time,
		// and machine 4 has no key at all. Position values pack four parts separated by {ROW}.
		statusJson = "{\"1_status\":\"RUNNING\",\"1_alarmstatus\":\"\",\"1_spindle\":\"1200\","
				+ "\"1_pos1\":\"X{ROW}ABS{ROW}12.5{ROW}mm\",\"1_pos2\":\"Y{ROW}MACH{ROW}3{ROW}mm\","
				+ "\"2_status\":\"IDLE\",\"2_alarmstatus\":\"E101\",\"2_spindle\":\"UNAVAILABLE\",\"2_pos1\":\"X{ROW}ABS{ROW}99{ROW}mm\","
				+ "\"3_status\":\"IDLE\",\"3_alarmstatus\":\"UNAVAILABLE\",\"3_status_stime\":\"2020-01-01 08:00:00\"}";
	}

	@Test
	void eBoardItemsAndValues() throws Exception {
		// These secondary rows feed the structure and value endpoints; their kanban placement
		// differs from the primary rows seeded above.
		mysql.update("delete from t_equi_machinetool");
		mysql.update("delete from mdc_dataitem_definition");
		mysql.update("delete from mdc_dataitem_relationship");
		mysql.update("delete from mdc_real_time_data");
		mysql.update("delete from mdc_kanban");
		mysql.update("insert into t_equi_machinetool (mato_id, mato_name, mato_code) values (1, '车床1', 'C1'), (2, '车床2', 'C2')");
		mysql.update("insert into mdc_dataitem_definition (id, name) values (100, 'status'), (101, 'spindle')");
		mysql.update("insert into mdc_dataitem_relationship (itemid, resourcetype, aliax) values (100, 10, '状态'), (101, 10, '主轴转速')");
		mysql.update("insert into mdc_real_time_data (resourceid, itemid, value) values (1, 100, 'RUNNING'), (1, 101, '1200'), (2, 101, '0')");
		// SEQ and ROWSSHOW pick a numbered slot: machine 1's spindle at SEQ 2 on row 1 comes back
		// as item2, and machine 2's at SEQ 1 on row 2 comes back as item6.
		mysql.update("insert into mdc_kanban (mtid, dataitemid, seq, rowsshow) values (1, 100, 1, 1), (1, 101, 2, 1), (2, 101, 1, 2)");
		mockMvc.perform(get("/getEBoardStructureData").param("mtid", "1,2"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].mtname").value("车床1"))
				.andExpect(jsonPath("$[0].item2").value("主轴转速"))
				.andExpect(jsonPath("$[0].item2Explain").value("spindle"))
				.andExpect(jsonPath("$[1].item6").value("主轴转速"));
		// Values use the same slots as the structure, so item1 holds machine 1's status and item6
		// holds machine 2's spindle value from mdc_real_time_data.
		mockMvc.perform(get("/getEBoardValue").param("mtid", "1,2"))
				.andExpect(jsonPath("$[0].item1").value("RUNNING"))
				.andExpect(jsonPath("$[0].item2").value("1200"))
				.andExpect(jsonPath("$[1].item6").value("0"));

		// The primary value 1500 differs from the secondary 1200, so the detail assertions show
		// which database this endpoint reads; VALUE is quoted so that it is taken as a column
		// name.
		primary.update("insert into MDC_REAL_TIME_DATA (RESOURCEID, ITEMID, \"VALUE\") values (1, 101, '1500')");
		// MATO_TYPE is reached through machine 1's MATO_TYPEID 10 into MDC_MACHINE_TYPE.
		mockMvc.perform(get("/getEBoardDetailData").param("mtid", "1"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].ALIAX").value("主轴转速"))
				.andExpect(jsonPath("$[0].VALUE").value("1500"))
				.andExpect(jsonPath("$[0].MATO_TYPE").value("车床类"));
	}

	@Test
	void machinesOfAGroupPageByPage() throws Exception {
		mysql.update("delete from MDC_MTGROUP_WITH_MACHINE");
		// Group 5 holds machines 1, 2 and 3, and machine 4 in group 6 must stay out. With ps 2 and
		// pn 2, the second page holds only the third machine, and COUNTS carries the group's total
		// of 3.
		mysql.update("insert into MDC_MTGROUP_WITH_MACHINE (mtgrp_id, mato_id) values (5, 1), (5, 2), (5, 3), (6, 4)");
		//the group and page asked for, not group 1 and its first six
		mockMvc.perform(get("/getMachineForPage").param("fid", "5").param("ps", "2").param("pn", "2").session(session("7")))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_ID").value(3))
				.andExpect(jsonPath("$[0].COUNTS").value(3));
		// The same request with no session holding privId answers an empty body.
		mockMvc.perform(get("/getMachineForPage").param("fid", "5").param("ps", "2").param("pn", "1"))
				.andExpect(content().string(""));

		primary.update("insert into MDC_MTGROUP (MTGRPID, GRPNAME, FID) values (5, '一车间', 0)");
		primary.update("insert into MDC_MTGROUP_WITH_MACHINE (MTGRP_ID, MATO_ID, ORDER_ID) values (5, 1, 1), (5, 2, 2), (5, 3, 3)");
		// getMachineForPage1 reads these primary rows. User 7 is linked to group 5 and to machines
		// 1 and 3, while machine 2 belongs to user 8, so only 1 and 3 come back, in ORDER_ID
		// order.
		primary.update("insert into MDC_USER_MACHINE_RELATIONSHIP (USER_ID, MACHINEGROUP_ID, STATUS) values (7, 5, 1), (7, 1, 1), (7, 3, 1), (8, 2, 1)");
		mockMvc.perform(get("/getMachineForPage1").param("fid", "5").session(session("7")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MATO_ID").value(1))
				.andExpect(jsonPath("$[1].MATO_ID").value(3));
	}

	/**
	 * Machine 2 counts as ALARM because its alarm code is set. Machine 3 stays IDLE because its
	 * alarm is UNAVAILABLE. Machine 4 has no status key and counts as POWEROFF.
	 */
	@Test
	void liveStatesCountedListedAndShown() throws Exception {
		//IDLE with an alarm is ALARM; IDLE with UNAVAILABLE stays IDLE; no status is POWEROFF
		mockMvc.perform(get("/getStatusCount").param("mtid", "1,2,3,4"))
				.andExpect(jsonPath("$.RUNNING").value(1))
				.andExpect(jsonPath("$.ALARM").value(1))
				.andExpect(jsonPath("$.IDLE").value(1))
				.andExpect(jsonPath("$.POWEROFF").value(1));
		// Listing by state follows the same rules as the count, so asking for ALARM returns only
		// machine 2.
		mockMvc.perform(get("/getStatusInfoByMemory").param("type", "ALARM").param("mtid", "1,2,3,4"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_NAME").value("车床2"));
		// STARTDATE is taken from the 3_status_stime key of the status map.
		mockMvc.perform(get("/getStatusInfoByMemory").param("type", "IDLE").param("mtid", "1,2,3,4"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_CODE").value("C3"))
				.andExpect(jsonPath("$[0].STARTDATE").value("2020-01-01 08:00:00"));

		// getCurrentDatas reads group 5's machines that user 7 is linked to, here machines 1 and
		// 2, and counts their states.
		primary.update("insert into MDC_MTGROUP_WITH_MACHINE (MTGRP_ID, MATO_ID, ORDER_ID) values (5, 1, 1), (5, 2, 2)");
		primary.update("insert into MDC_USER_MACHINE_RELATIONSHIP (USER_ID, MACHINEGROUP_ID, STATUS) values (7, 1, 1), (7, 2, 1)");
		// Machine 1's spindle, placed at SEQ 1 on row 2, lands in item7 here. Machine 2's spindle
		// is UNAVAILABLE in the status map and comes back as an empty string.
		mockMvc.perform(get("/getCurrentDatas").param("groupid", "5").session(session("7")))
				.andExpect(jsonPath("$.statusCount.running").value(1))
				.andExpect(jsonPath("$.statusCount.alarm").value(1))
				.andExpect(jsonPath("$.datas[0].status").value("RUNNING"))
				.andExpect(jsonPath("$.datas[0].item1.name").value("状态"))
				.andExpect(jsonPath("$.datas[0].item1.value").value("RUNNING"))
				.andExpect(jsonPath("$.datas[0].item7.value").value("1200"))
				.andExpect(jsonPath("$.datas[1].status").value("ALARM"))
				.andExpect(jsonPath("$.datas[1].item7.value").value(""));

		mockMvc.perform(get("/findMachineToolInfoById").param("matoId", "2"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].MATO_NAME").value("车床2"));
		// A blank id is no filter: all four seeded machines come back.
		mockMvc.perform(get("/findMachineToolInfoById").param("matoId", ""))
				.andExpect(jsonPath("$.length()").value(4));
	}

	/**
	 * A position value such as X{ROW}ABS{ROW}12.5{ROW}mm splits into four parts. The second part
	 * becomes the entry name, and the first, third and fourth form the value X:12.5mm with a
	 * trailing comma. The raw pos1 entry is kept too. Machine 2's pos1 also names ABS, so a single
	 * ABS value of 12.5 shows that other machines' keys are left out.
	 */
	@Test
	void itemsOfOneMachineWithPositions() throws Exception {
		//machine 2's "2_pos1" must not count as machine 1's
		mockMvc.perform(get("/getEBorderDataForEboardDetail").param("id", "1"))
				.andExpect(jsonPath("$[?(@.name=='ABS')].value").value("X:12.5mm,"))
				.andExpect(jsonPath("$[?(@.name=='MACH')].value").value("Y:3mm,"))
				.andExpect(jsonPath("$[?(@.name=='pos1')].value").value("X{ROW}ABS{ROW}12.5{ROW}mm"))
				.andExpect(jsonPath("$[?(@.name=='spindle')].aliax").value("主轴转速"))
				.andExpect(jsonPath("$[?(@.name=='mato_name')].value").value("车床1"));
		// Machine 9 has neither status keys nor rows, and gets an empty array rather than an
		// error.
		mockMvc.perform(get("/getEBorderDataForEboardDetail").param("id", "9"))
				.andExpect(jsonPath("$.length()").value(0));
	}

	@Test
	void lastTwentyFourHours() throws Exception {
		// Truncating to the hour puts the inserted BLONGTIME values exactly on the hourly slots
		// that the endpoint reports.
		LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		// Machine 1, one hour ago: RUNNING 1800 of STARTING 3600 gives 50.0 efficiency. Two hours
		// ago: 3600 of 3600 gives 100.0. Machine 2's row must not change either figure.
		primary.update("insert into MDC_EFFECTIVENESS_DATA (RESOURCEID, BLONGTIME, RUNNING_TIME, IDLE_TIME, FAILURE_TIME, STARTING_TIME) values "
				+ "(1, ?, 1800, 1200, 600, 3600), (1, ?, 3600, 0, 0, 3600), (2, ?, 100, 100, 100, 300)",
				Timestamp.valueOf(hour.minusHours(1)), Timestamp.valueOf(hour.minusHours(2)), Timestamp.valueOf(hour.minusHours(1)));
		// Matches the text form of blongtime in the response: minutes and seconds zeroed, with a
		// .0 fraction.
		DateTimeFormatter label = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00.0");
		// The answer has 24 hourly slots; $[23] has no row for machine 1 and so reports N/A.
		mockMvc.perform(get("/getDetailLastHoursByTypeAndId").param("mtid", "1").param("status", "RUNNING"))
				.andExpect(jsonPath("$.length()").value(24))
				.andExpect(jsonPath("$[?(@.blongtime=='" + hour.minusHours(1).format(label) + "')].efficiency").value(50.0))
				.andExpect(jsonPath("$[?(@.blongtime=='" + hour.minusHours(2).format(label) + "')].efficiency").value(100.0))
				.andExpect(jsonPath("$[23].efficiency").value("N/A"));
		// Totals over machine 1's two rows: RUN is 1800+3600 = 5400 and ALARM comes from
		// FAILURE_TIME, 600+0 = 600. Against STARTING 7200, RUNEFF is 5400/7200 = 75.0 and IDLEEFF
		// is 1200/7200 = 16.67, rounded to two places.
		mockMvc.perform(get("/getDetailLastHoursGroupStatus").param("mtid", "1"))
				.andExpect(jsonPath("$[0].RUN").value(5400))
				.andExpect(jsonPath("$[0].ALARM").value(600))
				.andExpect(jsonPath("$[0].RUNEFF").value(75.0))
				.andExpect(jsonPath("$[0].IDLEEFF").value(16.67));
	}
}
