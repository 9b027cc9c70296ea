/*
 * Drives sign-in through the controller, where the licence check refuses it, and through
 * LoginService directly to test the account check behind it. Then it tests the session endpoints,
 * the role-based menu and the error redirect. Rows go into the secondary database's party, role
 * and privilege tables, and sessions from session() carry the privId a signed-in user would hold.
 */
package com.zendarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

import com.zendarel.bll.LoginService;

/** Job 1 sign-in (licence-gated), job 2 the user's menu, job 27 the error page. */
class LoginJobsTest extends JobTest {

	/**
	 * Called directly to reach the password check that the controller does not get to without a
	 * licence.
	 */
	@Autowired
	private LoginService loginService;

	@BeforeEach
	void users() {
		// One account, admin with password secret, whose PATY_ID 7 becomes the session privId.
		mysql.update("delete from T_BASE_PARTY");
		mysql.update("insert into T_BASE_PARTY (PATY_ID, PATY_NAME, PATY_ACCOUNTNAME, PATY_PASSWORD) values (7, '管理员', 'admin', 'secret')");
	}

	@Test
	void signInIsRefusedWithoutALicence() throws Exception {
		// Even the right password fails here, with the licence message.
		mockMvc.perform(post("/checkLogin").param("username", "admin").param("password", "secret"))
				.andExpect(jsonPath("$.CODE").value("FAIL"))
				.andExpect(jsonPath("$.MESSAGE").value("获取许可出错!"));
		// A blank username gets a message of its own instead.
		mockMvc.perform(post("/checkLogin").param("username", "").param("password", "secret"))
				.andExpect(jsonPath("$.MESSAGE").value("用户名异常!"));
	}

	@Test
	void behindTheLicenceTheUserIsCheckedAndSignedOut() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// A wrong password returns false and leaves the session without privId.
		assertFalse(loginService.checkLogin("admin", "wrong", session));
		assertNull(session.getAttribute("privId"));
		assertTrue(loginService.checkLogin("admin", "secret", session));
		// privId is stored as the string "7", not a number.
		assertEquals("7", session.getAttribute("privId"));

		// getLoginUser answers the session's user attribute, which is set by hand here.
		session.setAttribute("user", "admin");
		mockMvc.perform(get("/getLoginUser").session(session)).andExpect(content().string("admin"));
		// Signing out removes privId and redirects to the login page.
		mockMvc.perform(get("/logout").session(session)).andExpect(redirectedUrl("/login.html"));
		assertNull(session.getAttribute("privId"));
		mockMvc.perform(get("/toLogin")).andExpect(redirectedUrl("/login.html"));
		mockMvc.perform(get("/")).andExpect(redirectedUrl("/index.html"));
	}

	@Test
	void menuHoldsTheRoleMenusWithTheirChildren() throws Exception {
		mysql.update("delete from T_BASE_PARTY_ROLE_RLT");
		mysql.update("delete from T_BASE_ROLE_PRIVILEGE_RLT");
		mysql.update("delete from t_base_privilege");
		// User 7 holds roles 1 and 2, and user 8 holds role 3.
		mysql.update("insert into T_BASE_PARTY_ROLE_RLT (PATY_ID, ROLE_ID) values (7, 1), (7, 2), (8, 3)");
		mysql.update("insert into t_base_privilege (priv_id, priv_pid, priv_name, icons, priv_order, priv_resourcecode) values "
				+ "(100, null, '根菜单', null, 0, null), (10, 100, '报表', 'r', 2, null), (11, 100, '看板', 'k', 1, null), "
				+ "(12, 100, '系统', 's', 3, null), (20, 10, '效率报表', null, 1, 'report.html'), "
				+ "(21, 10, '报警报表', null, 2, 'alarm.html'), (22, 11, '车间看板', null, 1, 'kanban.html')");
		// role 1 sees 报表 and 效率报表, role 2 sees 看板, 车间看板 and 报警报表; 系统 only belongs to role 3
		mysql.update("insert into T_BASE_ROLE_PRIVILEGE_RLT (ROLE_ID, PRIV_ID) values "
				+ "(1, 10), (1, 20), (2, 11), (2, 22), (2, 21), (3, 12)");
		// The menu merges both of user 7's roles. Top items are ordered by PRIV_ORDER, so the
		// order-1 item comes before the order-2 one. The report item gets one child from role 1
		// and one from role 2. Root 100 is not listed, and role 3's item is absent.
		mockMvc.perform(get("/getMenuJson").session(session("7")))
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].PRIV_NAME").value("看板"))
				.andExpect(jsonPath("$[0].children.length()").value(1))
				.andExpect(jsonPath("$[1].PRIV_NAME").value("报表"))
				.andExpect(jsonPath("$[1].children.length()").value(2));
		// privId 9 has no roles, so the answer is an empty array.
		mockMvc.perform(get("/getMenuJson").session(session("9"))).andExpect(jsonPath("$.length()").value(0));
	}

	@Test
	void aRequestThatThrowsEndsOnTheErrorPage() throws Exception {
		// With no session getLoginUser throws, and the request is redirected to the error page.
		mockMvc.perform(get("/getLoginUser")).andExpect(redirectedUrl("/error/error.html"));
	}
}
