/*
 * Declares a boolean login check over username, password and HTTP session.
 */
package com.zendarel.mysqldao;

import javax.servlet.http.HttpSession;

public interface MySqlLoginDao{

	boolean checkLogin(String username, String password, HttpSession session);

	
}
