/*
 * Declares a credential check that returns a boolean and receives the HTTP session along with the
 * credentials.
 */
package com.zendarel.dao;

import javax.servlet.http.HttpSession;

public interface LoginDao {
	boolean checkLogin(String username, String password, HttpSession session);
}
