/*
 * Checks a login by passing username, password and the HTTP session to the DAO chosen by the
 * DatasourceSign flags.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.LoginDao;
import com.zendarel.mysqldao.MySqlLoginDao;
import com.zendarel.sqlserverdao.SqlServerLoginDao;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginService {

	@Autowired
	private LoginDao loginDao;
	@Autowired
	private MySqlLoginDao mySqlLoginDao;
	@Autowired
	private SqlServerLoginDao sqlserverLoginDao;
	
	/**
	 * MySQL is tried first, then SQL Server, then LoginDao; the DAO's boolean is returned
	 * unchanged.
	 */
	public boolean checkLogin(String username,String password,HttpSession session){
		if(DatasourceSign.getMySqlDatasourceSign()){
			return mySqlLoginDao.checkLogin(username, password, session);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			return sqlserverLoginDao.checkLogin(username, password, session);
		}else{
			return loginDao.checkLogin(username, password, session);
		}
	}
	
}
