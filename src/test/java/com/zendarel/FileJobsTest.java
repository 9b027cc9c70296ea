/*
 * Tests file-based endpoints: plugin upload and download, shop-floor production entry, slide
 * settings, branding images, log-file parsing and images stored in the database. Uploads are built
 * with file(), which wraps UTF-8 text as an octet-stream part, so empty text makes a zero-byte
 * file. Endpoints that depend on the user are called with session(...) from JobTest. The plugin
 * test writes real files under storage/plugins and deletes them in its finally block, so the next
 * run won't hit the "already exists" answer.
 */
package com.zendarel;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/** Plugins, shop-floor production entry, slides, branding, log-file upload and images kept in the database. */
class FileJobsTest extends JobTest {

	/**
	 * part is the form field the endpoint reads, such as "fileUpload" or "files", and name is the
	 * original file name the endpoints store and check.
	 */
	private static MockMultipartFile file(String part, String name, String text) {
		return new MockMultipartFile(part, name, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void pluginsAreUploadedListedDownloadedAndDeletedTogether() throws Exception {
		mysql.update("delete from T_BASE_PARTY");
		mysql.update("delete from MDC_PLUGIN_MANAGER");
		mysql.update("insert into T_BASE_PARTY (PATY_ID, PATY_NAME) values (1, '张三'), (2, '李四')");
		File a = new File("storage/plugins/filejobs-a.jar");
		File b = new File("storage/plugins/filejobs-b.jar");
		try {
			mockMvc.perform(multipart("/jsp/plugin_upload").file(file("fileUpload", "filejobs-a.jar", "AAA"))
					.file(file("fileUpload", "filejobs-b.jar", "BBB")).session(session("2")))
					.andExpect(jsonPath("$[0].result").value("文件上传成功"));
			// A file name that is already present is refused by name, whatever its content.
			mockMvc.perform(multipart("/jsp/plugin_upload").file(file("fileUpload", "filejobs-a.jar", "AAA")).session(session("2")))
					.andExpect(jsonPath("$[0].result").value("filejobs-a.jar文件已经存在"));
			// The empty-file message counts files from 0 within the request.
			mockMvc.perform(multipart("/jsp/plugin_upload").file(file("fileUpload", "filejobs-c.jar", "")).session(session("2")))
					.andExpect(jsonPath("$[0].result").value("第 0 个文件上传失败因为文件为空"));
			// Both records come back with the uploader's name taken from T_BASE_PARTY for session
			// user 2, and the folder path stored as "storage/plugins/".
			mockMvc.perform(get("/plugin_getData"))
					.andExpect(jsonPath("$.length()").value(2))
					.andExpect(jsonPath("$[0].PATY_NAME").value("李四"))
					.andExpect(jsonPath("$[0].FILEPATH").value("storage/plugins/"));
			mockMvc.perform(get("/plugin_download").param("fileName", "filejobs-b.jar").param("filePath", "storage/plugins/"))
					.andExpect(content().string(startsWith("BBB")));
			// A file name that climbs out of the folder gets the not-found text instead of the
			// file.
			mockMvc.perform(get("/plugin_download").param("fileName", "../../pom.xml").param("filePath", "storage/plugins/"))
					.andExpect(content().string("File cannot be found!"));
			List<Long> ids = mysql.queryForList("select ID from MDC_PLUGIN_MANAGER", Long.class);
			// Comma-separated ids remove both records in one call.
			mockMvc.perform(get("/plugin_del").param("id", ids.get(0) + "," + ids.get(1)))
					.andExpect(jsonPath("$[0].result").value("删除操作成功"));
			assertEquals(0, mysql.queryForObject("select count(*) from MDC_PLUGIN_MANAGER", Integer.class));
		} finally {
			a.delete();
			b.delete();
		}
	}

	@Test
	void productionIsEnteredForEachMachineAndListedWithNames() throws Exception {
		mysql.update("delete from T_BASE_PARTY");
		mysql.update("delete from MDC_SHIFT_MANEGE");
		mysql.update("delete from T_EQUI_MACHINETOOL");
		mysql.update("delete from MDC_SCENE_PRODUCT");
		mysql.update("insert into T_BASE_PARTY (PATY_ID, PATY_NAME, PATY_CODE) values (1, '张三', 'w1'), (2, '李四', 'w2')");
		mysql.update("insert into MDC_SHIFT_MANEGE values (21, '早班'), (22, '晚班')");
		mysql.update("insert into T_EQUI_MACHINETOOL (MATO_ID, MATO_NAME, MATO_CODE) values (31, '车床1', 'C1'), (32, '车床2', 'C2')");
		mockMvc.perform(get("/scene_getGroup")).andExpect(jsonPath("$[1].SHIFTNAME").value("晚班"));
		mockMvc.perform(get("/scene_getMachine")).andExpect(jsonPath("$[1].MATO_CODE").value("C2"));
		mockMvc.perform(get("/scene_getWorker")).andExpect(jsonPath("$.length()").value(2));
		// Only the party whose id matches the session user, 2, is returned.
		mockMvc.perform(get("/scene_getUserOnline").session(session("2")))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].PATY_NAME").value("李四"));
		// "31,32" stores one production row per machine; the shift id 22 and worker id 1 are shown
		// as names by scene_getProduct.
		mockMvc.perform(get("/scene_saveProduuct").param("production", "齿轮").param("itime", "2024-05-06 07:08:09")
				.param("mtid", "31,32").param("mclass", "22").param("worker", "1"));
		mockMvc.perform(get("/scene_getProduct"))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[?(@.MID == 32)].MTID").value("车床2"))
				.andExpect(jsonPath("$[0].CLASS").value("晚班"))
				.andExpect(jsonPath("$[0].WORKER").value("张三"))
				.andExpect(jsonPath("$[0].PRODUCTION").value("齿轮"));
	}

	@Test
	void slidesAreSavedPerUserUpdatedAndDeletedTogether() throws Exception {
		primary.update("delete from MDC_SLIDE_MANAGE");
		// A slide of another user; it must survive every later save and delete.
		primary.update("insert into MDC_SLIDE_MANAGE values (9, '别人的', '/x', 5, 1, 'other')");
		// Empty ids inserts a new slide for session user 1, stored under the user name 'admin', as
		// the query further down relies on.
		mockMvc.perform(get("/slide_saveConfig").param("title", "第二").param("urlpath", "/b").param("intervaltime", "10")
				.param("priority", "2").param("ids", "").session(session("1")))
				.andExpect(jsonPath("$[0].result").value("数据保存成功！"));
		mockMvc.perform(get("/slide_saveConfig").param("title", "第一").param("urlpath", "/a").param("intervaltime", "5")
				.param("priority", "1").param("ids", "").session(session("1")));
		// Slides come back ordered by priority, so 第一 (priority 1) is ahead of 第二.
		mockMvc.perform(get("/slide_getConfig").session(session("1")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].TITLE").value("第一"))
				.andExpect(jsonPath("$[1].URL").value("/b"));
		// Without a session the endpoint writes an empty body.
		mockMvc.perform(get("/slide_getConfig")).andExpect(content().string(""));
		List<Long> ids = primary.queryForList("select ID from MDC_SLIDE_MANAGE where USERNAME = 'admin' order by PRIORITY", Long.class);
		// A filled ids value updates that slide instead of inserting; its new priority 3 moves it
		// after 第二, to index 1.
		mockMvc.perform(get("/slide_saveConfig").param("title", "改").param("urlpath", "/c").param("intervaltime", "7")
				.param("priority", "3").param("ids", ids.get(0).toString()).session(session("1")));
		mockMvc.perform(get("/slide_getConfig").session(session("1")))
				.andExpect(jsonPath("$[1].TITLE").value("改"))
				.andExpect(jsonPath("$[1].INTERVALTIME").value(7));
		mockMvc.perform(get("/slide_del").param("id", ids.get(0) + "," + ids.get(1)))
				.andExpect(jsonPath("$[0].result").value("删除成功"));
		assertEquals(List.of(9L), primary.queryForList("select ID from MDC_SLIDE_MANAGE", Long.class));
	}

	@Test
	void brandingIsUploadedServedKeptWhereEmptyAndReset() throws Exception {
		primary.update("delete from MDC_SYS_IMG");
		primary.update("insert into MDC_SYS_IMG values (1, ?, ?, '默认版权', '默认标题', 'l.png', 'b.png', 0)",
				"L0".getBytes(), "B0".getBytes());
		mockMvc.perform(multipart("/sys_batchUpload").file(file("files", "logo.png", "L1")).file(file("files", "bg.png", "B1"))
				.param("copyright", "版权所有").param("title", "看板"))
				.andExpect(content().string("<SCRIPT LANGUAGE=\"JavaScript\">alert(\" SUCCESS! \")</SCRIPT>"));
		mockMvc.perform(multipart("/sys_batchUpload").file(file("files", "logo2.png", "L2")).file(file("files", "none.png", ""))
				.param("title", "新看板"));
		mockMvc.perform(get("/sys_getInfo"))
				.andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].LOGONAME").value("logo2.png"));
		mockMvc.perform(get("/sys_getCpTitle"))
				.andExpect(jsonPath("$[0].COPYRIGHT").value("版权所有"))
				.andExpect(jsonPath("$[0].TITLE").value("新看板"));
		mockMvc.perform(get("/sys_getLogoImg")).andExpect(content().bytes("L2".getBytes()));
		mockMvc.perform(get("/sys_getBgImg")).andExpect(content().bytes("B1".getBytes()));
		// A lone logo file with no text fields is answered with the error script.
		mockMvc.perform(multipart("/sys_batchUpload").file(file("files", "logo.png", "L3")))
				.andExpect(content().string("<SCRIPT LANGUAGE=\"JavaScript\">alert(\" Error! \")</SCRIPT>"));
		mockMvc.perform(get("/resetSys"))
				.andExpect(content().string("<SCRIPT LANGUAGE=\"JavaScript\">alert(\"重置成功!\")</SCRIPT>"));
		mockMvc.perform(get("/sys_getCpTitle")).andExpect(jsonPath("$[0].TITLE").value("默认标题"));
		mockMvc.perform(get("/sys_getLogoImg")).andExpect(content().bytes("L0".getBytes()));
	}

	@Test
	void logFileLinesAreParsedOnceAndOtherFilesRefused() throws Exception {
		mysql.update("delete from MWDK_CS");
		// Each line reads "date time : TRANS VALUE INFO"; the single quotes around 'a' are stored
		// as double quotes.
		String log = "2024-05-06 07:08:09 : I1 2.5 放电电流 'a'\n2024-05-06 13:10:11 : I2 3.5 alarm two\n";
		mockMvc.perform(multipart("/file/fileUploadParsing").file(file("file", "log1.txt", log)))
				.andExpect(content().string("上传成功"));
		assertEquals(List.of("I1 2.5 2024-05-06 07:08:09 放电电流 \"a\"", "I2 3.5 2024-05-06 13:10:11 alarm two"),
				mysql.queryForList("select concat_ws(' ', TRANS, VALUE, DATETIME, INFO) from MWDK_CS where FILENAME = 'log1.txt' order by DATETIME", String.class));
		mockMvc.perform(multipart("/file/fileUploadParsing").file(file("file", "log1.txt", log)))
				.andExpect(content().string("已存在相同文件名的数据!"));
		// A line with only a timestamp and colon is stored with empty TRANS and VALUE, which
		// concat_ws keeps as empty strings, hence the two leading spaces.
		mockMvc.perform(multipart("/file/fileUploadParsing").file(file("file", "log3.txt", "2024-05-06 14:00:00 : I3 4.5\n2024-05-06 14:00:01 :\n")))
				.andExpect(content().string("上传成功"));
		assertEquals(List.of("I3 4.5 2024-05-06 14:00:00", "  2024-05-06 14:00:01"),
				mysql.queryForList("select concat_ws(' ', TRANS, VALUE, DATETIME) from MWDK_CS where FILENAME = 'log3.txt' order by DATETIME", String.class));
		mockMvc.perform(multipart("/file/fileUploadParsing").file(file("file", "log2.txt", "")))
				.andExpect(content().string("上传失败，空文件!"));
		// A .csv file is refused by its extension even though its content is a valid log.
		mockMvc.perform(multipart("/file/fileUploadParsing").file(file("file", "log.csv", log)))
				.andExpect(content().string("不支持的文件类型!"));
	}

	@Test
	void imagesAreServedFromTheDatabase() throws Exception {
		primary.update("delete from MDC_MACHINETOOLS");
		primary.update("delete from GD_RELA_FILE");
		primary.update("delete from MDC_FILE");
		primary.update("delete from MDC_MACHINELAYOUT");
		primary.update("insert into MDC_MACHINETOOLS (ID, MATOLNAME) values (1, '车床1'), (2, '车床2')");
		// GD_RELA_FILE links each machine row to its file ids: machine 1 to 11 and 12, machine 2
		// to 13.
		primary.update("insert into GD_RELA_FILE values ('MDC_MACHINETOOLS', 1, 11), ('MDC_MACHINETOOLS', 1, 12), ('MDC_MACHINETOOLS', 2, 13)");
		primary.update("insert into MDC_FILE values (11, '1-run.png', ?), (12, '1-stop.png', ?), (13, '2-run.png', ?)",
				"R1".getBytes(), "S1".getBytes(), "R2".getBytes());
		primary.update("insert into MDC_MACHINELAYOUT (ID, WORKPLACENAME, IMG) values (5, '车间', ?)", "BG".getBytes());
		// The filename param is matched against the stored names of the machine's files, so "stop"
		// picks 1-stop.png.
		mockMvc.perform(get("/bl/db-file/image").param("id", "1").param("filename", "stop"))
				.andExpect(content().bytes("S1".getBytes()));
		mockMvc.perform(get("/bl/db-file/image").param("id", "2").param("filename", "run"))
				.andExpect(content().bytes("R2".getBytes()));
		mockMvc.perform(get("/bl/db-file/bg-image").param("id", "5")).andExpect(content().bytes("BG".getBytes()));
		// A layout id with no row redirects to the error page.
		mockMvc.perform(get("/bl/db-file/bg-image").param("id", "6")).andExpect(redirectedUrl("/error/error.html"));
	}
}
