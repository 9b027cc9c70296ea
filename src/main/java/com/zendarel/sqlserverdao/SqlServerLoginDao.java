package com.zendarel.sqlserverdao;

import javax.servlet.http.HttpSession;

/**
 * Checks a user name and password. The HTTP session is passed in along with them.
 */
public interface SqlServerLoginDao {
	/**
	  * Description：登录
	  *
	  * @param username 用户名
	  * @param password 密码
	  * @param session 会话
	  *
	  */
	boolean checkLogin(String username, String password, HttpSession session);
	}
