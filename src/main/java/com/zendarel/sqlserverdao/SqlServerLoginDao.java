package com.zendarel.sqlserverdao;

import javax.servlet.http.HttpSession;

public interface SqlServerLoginDao {
	/**
	  * Description：登录
	  *
	  * @param paty_code 用户名
	  * @param paty_secrect 密码
	  * @param session 会话
	  *
	  */
	boolean checkLogin(String paty_code, String paty_secrect, HttpSession session);
	}
