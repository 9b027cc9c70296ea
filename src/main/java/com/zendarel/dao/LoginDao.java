package com.zendarel.dao;

import javax.servlet.http.HttpSession;

public interface LoginDao {
	boolean checkLogin(String loginName, String password, HttpSession session);
}
