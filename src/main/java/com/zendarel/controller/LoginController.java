/*
 * Handles login page redirects and the session login. checkLogin rejects blank input, then blocks
 * login for certain licence result codes, and then asks LoginService to check the credentials. On
 * success it stores the user name in the session under "user". logout removes the session
 * attributes that other controllers rely on.
 */
package com.zendarel.controller;

import com.zendarel.bll.LoginService;
import com.zendarel.context.LicenceManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LoginController {

	@Autowired
	private LoginService loginService;
	
	private static Logger logger = LoggerFactory.getLogger(LoginController.class);


	@RequestMapping("/toLogin")
	public String toLogin() {
		return "redirect:/login.html";
	}

	@RequestMapping("/")
	public String login() {
		return "redirect:/index.html";
	}

	@RequestMapping("/checkLogin")
	@ResponseBody
	public Map<String, String> checkLogin(String username, String password, HttpSession session) throws Exception {
		// CODE starts as FAIL, so every early return and the catch path report failure; only the
		// success branch switches it to SUCCESS.
		Map<String, String> restMap = new HashMap<String, String>();
		restMap.put("CODE", "FAIL");
		restMap.put("MESSAGE", "");
		try {
			if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
				restMap.put("MESSAGE", "用户名异常!");
				return restMap;
			}
			
			//验证许可
			if(LicenceManager.getLicenceResult().getResultCode() == -7) {
				restMap.put("MESSAGE", "获取许可出错!");
				logger.error("Getting A License Error!");
				return restMap;
			}
			
			if(LicenceManager.getLicenceResult().getResultCode() == -1) {
				restMap.put("MESSAGE", "许可已过期!");
				logger.error("The License Has Expired!");
				return restMap;
			}
			
			if(LicenceManager.getLicenceResult().getResultCode() == -2) {
				restMap.put("MESSAGE", "超过许可人数!");
				logger.error("Exceeding The Permissible Number!");
				return restMap;
			}
			
			if(LicenceManager.getLicenceResult().getResultCode() == -8) {
				restMap.put("MESSAGE", "获取许可出错!");
				logger.error("Getting A License Error!");
				return restMap;
			}
			
			
			// The session is passed to the service as well; this method itself only sets "user",
			// not "privId".
			boolean b = loginService.checkLogin(username, password, session);
			if (b) {
				session.setAttribute("user", username);
				// 登录成功
				restMap.put("CODE", "SUCCESS");
				restMap.put("MESSAGE", "登录成功!");
				return restMap;
			} else {
				restMap.put("MESSAGE", "用户名或密码错误!");
			}
		} catch (Exception e) {
			// Exceptions are caught here, so callers get a FAIL map with a generic message rather
			// than an error response.
			e.printStackTrace();
			restMap.put("MESSAGE", "登录异常!");
		}
		return restMap;
	}

	@RequestMapping("/logout")
	public String logout(HttpSession session) {
		// Clearing "privId" makes MenuController and selectListMachineTool return null afterwards;
		// the session itself is not invalidated.
		session.removeAttribute("user");
		session.removeAttribute("privId");
		return "redirect:/login.html";
	}

}
