/*
 * Checks a login by looking up T_BASE_PARTY rows whose account name and password both equal the
 * given values. On a match it stores the row's PATY_ID in the HTTP session under privId and
 * returns true. Otherwise it returns false and leaves the session unchanged.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerLoginDao;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 用户登录
 */

@Repository
public class SqlServerLoginImpl implements SqlServerLoginDao {
    @Autowired
    @Qualifier("sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    @Value("${sqlserver.schema}")
    private String schema;
    @Override
    public boolean checkLogin(String username, String password, HttpSession session) {
        //按用户名和密码查询用户
        String sql =  "SELECT * FROM "+schema+".T_BASE_PARTY WHERE PATY_ACCOUNTNAME = ?  AND  PATY_PASSWORD = ?";
        List<Map<String, Object>> mapList = jdbcTemplate.queryForList(sql, username, password);
        String privId="";
        // If several rows match, the loop leaves privId holding the PATY_ID of the last row
        // returned.
        if(mapList.size()>0){
            for (Map<String, Object> objectMap : mapList) {
                privId=objectMap.get("PATY_ID").toString();
            }
            session.setAttribute("privId", privId);
            return true;
        }else{
            return false;
        }
    }
}
