/*
 * Exercises the layout endpoints of two stores: the secondary database for the workshop layout and
 * the primary database for the local one. Workshop tests first empty the secondary layout tables
 * with clearMysqlLayout, then insert rows, call endpoints and check both the JSON and the side
 * effects: image files written under storage/images, and rows left in MDC_MACHINETOOLS_LAYOUT and
 * MDC_LAYOUT_REFRESH_TIME. Run states come from the shared status server, set through statusJson.
 * Local tests empty their own primary tables.
 */
package com.zendarel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs 12 (workshop layout, MariaDB) and 13 (local layout, H2). */
class LayoutJobsTest extends JobTest {

	/**
	 * A small fixed byte array used as image content; the tests compare what is served and written
	 * against it byte for byte.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };

	/**
	 * Empties the secondary tables the workshop tests read, so rows from other tests cannot change
	 * the lengths or ids they assert.
	 */
	private void clearMysqlLayout() {
		for (String t : new String[] { "MDC_LAYOUT_IMG", "MDC_LAYOUT_IMG_RELATIONSHIP", "mdc_mtgroup", "MDC_MTGROUP_WITH_MACHINE",
				"MDC_MT_IMGS", "MDC_MT_IMGS_RELATIONSHIP", "MDC_MACHINETOOLS_LAYOUT", "MDC_LAYOUT_REFRESH_TIME",
				"T_EQUI_MACHINETOOL", "mdc_user_machine_relationship" })
			mysql.update("delete from " + t);
	}

	@Test
	void backgroundImageIsWrittenAndServedUnderImages() throws Exception {
		clearMysqlLayout();
		// Deleting the file first means the read below can only pass if the endpoint writes the
		// file itself.
		Files.deleteIfExists(Path.of("storage/images/layoutTestBg.png"));
		// The cast to Object passes the array as one bound parameter instead of spreading it as
		// varargs.
		mysql.update("insert into MDC_LAYOUT_IMG (ID, IMGNAME, CONTENT, WIDTH, HEIGHT) values (5, 'layoutTestBg.png', ?, 800, 600)", (Object) PNG);
		// Links id 10 to image 5, so the lookup by 10 reaches this image.
		mysql.update("insert into MDC_LAYOUT_IMG_RELATIONSHIP values (10, 5)");
		// srcPath is the image name under /images/, and WIDTH comes back as a double.
		mockMvc.perform(get("/getBackgroundImageById").param("id", "10"))
				.andExpect(jsonPath("$.srcPath").value("/images/layoutTestBg.png"))
				.andExpect(jsonPath("$.WIDTH").value(800.0));
		// Fetching that path checks that the written file is served under /images with the same
		// bytes.
		byte[] served = mockMvc.perform(get("/images/layoutTestBg.png")).andReturn().getResponse().getContentAsByteArray();
		assertThat(served).isEqualTo(PNG);
		// A blank id answers an empty body.
		mockMvc.perform(get("/getBackgroundImageById").param("id", "")).andExpect(content().string(""));
	}

	@Test
	void groupsAndMachineImagesOfTheUser() throws Exception {
		clearMysqlLayout();
		// Removed first so that the test proves the endpoint writes the file, named from image id
		// 77 and the RUNNING column.
		Files.deleteIfExists(Path.of("storage/images/77RUNNING.png"));
		// Groups 10 to 12 exist, but user 9 is linked below only to 10 and 11, so group 12 must be
		// left out.
		mysql.update("insert into mdc_mtgroup values (10, '一车间', 1), (11, '二车间', 1), (12, '三车间', 1)");
		mysql.update("insert into MDC_MTGROUP_WITH_MACHINE values (10, 1), (10, 2), (10, 3)");
		mysql.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME) values (1, '车床1'), (2, '车床2'), (3, '车床3')");
		mysql.update("insert into MDC_MT_IMGS (ID, IMGNAME, RUNNING) values (77, 'lathe', ?)", (Object) PNG);
		mysql.update("insert into MDC_MT_IMGS_RELATIONSHIP values (1, 77), (2, 77), (3, 77)");
		// Only machine 1 gets a layout row, so machine 2 shows what the endpoint gives a machine
		// without one.
		mysql.update("insert into MDC_MACHINETOOLS_LAYOUT (MTID, MTGROUPID, POINTX, POINTY, IMGWIDTH, IMGHEIGHT) values (1, 10, 15, 25, 40, 30)");
		//user 9 sees groups 10, 11 and machines 1, 2 (3 has another status)
		mysql.update("insert into mdc_user_machine_relationship values (9, 10, 2), (9, 11, 2), (9, 1, 2), (9, 2, 2), (9, 3, 1)");
		mockMvc.perform(get("/selectMtgroup").session(session("9")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[1].GRPNAME").value("二车间"));
		// Group 10 holds machines 1 to 3, but machine 3's link has status 1, so two come back.
		// Machine 1 keeps its stored POINTX 15, while machine 2, with no layout row, gets POINTX
		// 0.0 and IMGWIDTH 100.0. RUNNING is a path to the written file, and the unset POWEROFF
		// image stays null.
		mockMvc.perform(get("/selectMachineImageInfo").param("mtgroupId", "10").session(session("9")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.MATO_ID==1)].POINTX").value(15.0))
				.andExpect(jsonPath("$[?(@.MATO_ID==2)].POINTX").value(0.0))
				.andExpect(jsonPath("$[?(@.MATO_ID==2)].IMGWIDTH").value(100.0))
				.andExpect(jsonPath("$[0].RUNNING").value("/images/77RUNNING.png"))
				.andExpect(jsonPath("$[0].POWEROFF").value(nullValue()));
		// The file on disk must hold exactly the stored blob.
		assertThat(Files.readAllBytes(Path.of("storage/images/77RUNNING.png"))).isEqualTo(PNG);
		//no user in the session
		mockMvc.perform(get("/selectMachineImageInfo").param("mtgroupId", "10")).andExpect(content().string(""));
	}

	@Test
	void runStatusComesFromTheStatusServer() throws Exception {
		clearMysqlLayout();
		// Machine names come from the primary table, while groups, images and user links are
		// secondary rows, so this test spans both databases.
		primary.update("delete from T_EQUI_MACHINETOOL");
		primary.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME) values (1, '车床1'), (2, '车床2'), (3, '车床3')");
		mysql.update("insert into MDC_MTGROUP_WITH_MACHINE values (10, 1), (10, 2), (10, 3)");
		mysql.update("insert into MDC_MT_IMGS_RELATIONSHIP values (1, 77), (2, 77), (3, 77)");
		mysql.update("insert into mdc_user_machine_relationship values (9, 1, 2), (9, 2, 2), (9, 3, 2)");
		// Machine 2 is IDLE with an alarm code and is reported as ALARM. Machine 3's alarm is a
		// single space, which does not count, so it stays IDLE.
		statusJson = "{\"1_status\":\"RUNNING\",\"2_status\":\"IDLE\",\"2_alarmstatus\":\"E1001\",\"3_status\":\"IDLE\",\"3_alarmstatus\":\" \"}";
		mockMvc.perform(get("/selectRunStatusByGroupId").param("groupId", "10").session(session("9")))
				.andExpect(jsonPath("$.length()").value(3))
				.andExpect(jsonPath("$[?(@.RESOURCEID==1)].ITEMVALUE").value("RUNNING"))
				.andExpect(jsonPath("$[?(@.RESOURCEID==2)].ITEMVALUE").value("ALARM"))
				.andExpect(jsonPath("$[?(@.RESOURCEID==3)].ITEMVALUE").value("IDLE"));
		// A blank group id answers an empty body.
		mockMvc.perform(get("/selectRunStatusByGroupId").param("groupId", " ").session(session("9"))).andExpect(content().string(""));
	}

	@Test
	void imagePositionsAreAddedThenMovedAndResized() throws Exception {
		clearMysqlLayout();
		// Each list entry sets a machine's point inside a group; machines with no row yet get one
		// inserted.
		mockMvc.perform(post("/updateImagePosition").param("imageChangeXYList",
				"[{\"MTID\":\"1\",\"NEWPOINTX\":\"10\",\"NEWPOINTY\":\"20\",\"MTGROUPID\":\"10\"},"
				+ "{\"MTID\":\"2\",\"NEWPOINTX\":\"30\",\"NEWPOINTY\":\"40\",\"MTGROUPID\":\"10\"}]"))
				.andExpect(content().string("修改成功!"));
		// Points are stored as doubles, hence 10.0 and 20.0.
		assertThat(mysql.queryForList("select MTID, POINTX, POINTY, MTGROUPID from MDC_MACHINETOOLS_LAYOUT order by MTID").toString())
				.isEqualTo("[{MTID=1, POINTX=10.0, POINTY=20.0, MTGROUPID=10}, {MTID=2, POINTX=30.0, POINTY=40.0, MTGROUPID=10}]");
		// A second call for machine 2 moves its existing row rather than adding one, and
		// imageChangeWH sets that machine's width and height.
		mockMvc.perform(post("/updateImagePosition")
				.param("imageChangeXYList", "[{\"MTID\":\"2\",\"NEWPOINTX\":\"35\",\"NEWPOINTY\":\"45\",\"MTGROUPID\":\"10\"}]")
				.param("imageChangeWH", "{\"MTID\":\"2\",\"NEWIMGWIDTH\":\"60\",\"NEWIMGHEIGHT\":\"50\"}"))
				.andExpect(content().string("修改成功!"));
		// Machine 1 was not in the second call, so its size is still null.
		assertThat(mysql.queryForList("select MTID, POINTX, POINTY, IMGWIDTH, IMGHEIGHT from MDC_MACHINETOOLS_LAYOUT order by MTID").toString())
				.isEqualTo("[{MTID=1, POINTX=10.0, POINTY=20.0, IMGWIDTH=null, IMGHEIGHT=null}, {MTID=2, POINTX=35.0, POINTY=45.0, IMGWIDTH=60.0, IMGHEIGHT=50.0}]");
	}

	@Test
	void refreshTimeIsAddedThenUpdated() throws Exception {
		clearMysqlLayout();
		// Group 10 has no row yet, so the answer is an empty body.
		mockMvc.perform(get("/getRefreshTimeByGroupId").param("groupId", "10")).andExpect(content().string(""));
		mockMvc.perform(get("/addRefreshTime").param("groupId", "10").param("time", "30")).andExpect(content().string("1"));
		mockMvc.perform(get("/addRefreshTime").param("groupId", "11").param("time", "60")).andExpect(content().string("1"));
		// A second add for group 10 updates its row, so its time becomes 45 and the table keeps
		// two rows.
		mockMvc.perform(get("/addRefreshTime").param("groupId", "10").param("time", "45")).andExpect(content().string("1"));
		mockMvc.perform(get("/getRefreshTimeByGroupId").param("groupId", "10")).andExpect(jsonPath("$.REFRESH_TIME").value("45"));
		// A blank group id answers 0 and writes nothing, as the count of 2 below confirms.
		mockMvc.perform(get("/addRefreshTime").param("groupId", "").param("time", "45")).andExpect(content().string("0"));
		assertThat(mysql.queryForObject("select count(*) from MDC_LAYOUT_REFRESH_TIME", Integer.class)).isEqualTo(2);
	}

	@Test
	void localLayoutsAndTheirMachines() throws Exception {
		// The local layout lives in the primary database, which clearMysqlLayout does not touch,
		// so these tables are emptied here.
		for (String t : new String[] { "MDC_MACHINETOOLS_LAYOUT", "MDC_MTGROUP", "MDC_MACHINELAYOUT", "MDC_MACHINETOOLS", "MDC_DSSLAYOUT", "MDC_MDSTATUS" })
			primary.update("delete from " + t);
		primary.update("insert into MDC_MTGROUP (MTGRPID, GRPNAME, FID) values (10, '一车间', 1), (11, '二车间', 1)");
		// POINTXPROP and POINTYPROP are fractions of the workplace size, and WORKPLACE 2 points at
		// the MDC_MACHINELAYOUT row with id 2.
		primary.update("insert into MDC_MACHINETOOLS_LAYOUT (MTID, MTGROUPID, WORKPLACE, POINTXPROP, POINTYPROP, IMGWIDTH, IMGHEIGHT) values "
				+ "(1, 10, 2, 0.5, 0.25, 40, 30), (2, 11, 2, 0.1, 0.5, 60, 50)");
		primary.update("insert into MDC_MACHINELAYOUT (ID, WIDTHS, HEIGHTS) values (2, 800, 400)");
		primary.update("insert into MDC_MACHINETOOLS (ID, MATOLNAME) values (1, '车床1'), (2, '车床2')");
		primary.update("insert into MDC_DSSLAYOUT (MTID, LAYOUTID, XSERIES, WIDTH, HEIGHT) values (1, 3, 'a', 50, 60), (2, 3, 'b', 70, 80)");
		primary.update("insert into MDC_MDSTATUS (ID, ANTI, STATUS) values (1, 0, 'RUNNING')");
		// With an id only that group comes back; without one, both do.
		mockMvc.perform(get("/select_information-local").param("id", "11"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].GRPNAME").value("二车间"));
		mockMvc.perform(get("/select_information-local")).andExpect(jsonPath("$.length()").value(2));
		mockMvc.perform(get("/get_layoutinfomation-local"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.GRPNAME=='一车间')].MTGROUPID").value(10));
		// Machines of DSSLAYOUT layout 3: for machine 1, X = 0.5 × 800 = 400.0 and Y = 0.25 × 400
		// = 100.0. STATUS comes from MDC_MDSTATUS id 1, and WIDTH is MDC_DSSLAYOUT's 70, not the
		// layout table's 60.
		mockMvc.perform(get("/get_LayoutData-local").param("layoutId", "3"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MATOLNAME").value("车床1"))
				.andExpect(jsonPath("$[0].X").value(400.0))
				.andExpect(jsonPath("$[0].Y").value(100.0))
				.andExpect(jsonPath("$[0].STATUS").value("RUNNING"))
				.andExpect(jsonPath("$[1].WIDTH").value(70));
	}

	@Test
	void localRunningStateCollectTimeAndGroups() throws Exception {
		for (String t : new String[] { "MDC_MACHINETOOLS", "LA_PUBL_TEMP_DATA", "MDC_LAYOUT_IMG_RELATIONSHIP", "MDC_MTGROUP_WITH_MACHINE" })
			primary.update("delete from " + t);
		// COLSERVERID ties a machine to the SORT_2 of a collector flag row; machine 2's server 6
		// has no such row.
		primary.update("insert into MDC_MACHINETOOLS (ID, MATOLNAME, COLSERVERID) values (1, '车床1', 5), (2, '车床2', 6)");
		//last collected long ago: offline, before any status is read
		primary.update("insert into LA_PUBL_TEMP_DATA (SORT_2, SORT_3, VALU_1, TIME_1) values "
				+ "(5, 'real_time_equi_data_item_flag', '2020-01-01 08:00:00', null), (1, 'RUNNING', 'RUNNING:1', TIMESTAMP '2020-01-01 12:00:00')");
		mockMvc.perform(get("/get_running_state-local").param("mtid", "1")).andExpect(content().string("1"));
		// Without mtid the request fails and ends on the error page.
		mockMvc.perform(get("/get_running_state-local")).andExpect(redirectedUrl("/error/error.html"));
		// Machine 1's RUNNING row supplies the time, serialised in ISO form with a T.
		mockMvc.perform(get("/get_LayoutBTime-local").param("mtid", "1").param("status", "RUNNING"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].TIME_1").value(startsWith("2020-01-01T")));
		//nothing collected: the current time stands in
		mockMvc.perform(get("/get_LayoutBTime-local").param("mtid", "2").param("status", "RUNNING"))
				.andExpect(jsonPath("$[0].TIME_1").value(greaterThan(System.currentTimeMillis() - 60000)));
		// Machine 1 is in groups 10, 11 and 12; machine 2 is in 13.
		primary.update("insert into MDC_MTGROUP_WITH_MACHINE (MTGRP_ID, MATO_ID) values (10, 1), (11, 1), (12, 1), (13, 2)");
		primary.update("insert into MDC_LAYOUT_IMG_RELATIONSHIP values (11, 5), (10, 4), (12, null), (13, 6)");
		// Group 12 has a null image, and 13 holds only machine 2, so just 10 and 11 come back, in
		// that order.
		mockMvc.perform(get("/getMtGroupByMtid").param("mtid", "1"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].MTGROUP_ID").value(10))
				.andExpect(jsonPath("$[1].MTGROUP_ID").value(11));
	}
}
