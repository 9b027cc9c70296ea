/*
 * Checks an account name and password against T_BASE_PARTY through the primary JdbcTemplate and,
 * when at least one row matches, stores that party's PATY_ID in the HTTP session under "privId"
 * before returning true.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.LoginDao;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LoginDaoImpl implements LoginDao {

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean checkLogin(String username, String password, HttpSession session) {

		String sql = "SELECT * FROM T_BASE_PARTY WHERE paty_accountname = ?  AND  PATY_PASSWORD = ?";

		List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, username, password);
		String privId = "";
		if (maps.size() > 0) {
			// When several rows match, each pass overwrites privId, so the session receives the
			// PATY_ID of the last row returned.
			for (Map<String, Object> map : maps) {
				privId = map.get("PATY_ID").toString();
			}
			session.setAttribute("privId", privId);
			return true;
		}
		return false;
		
	}
	
}
