/*
 * Checks a login by looking up party rows whose account name and password both equal the given
 * values, binding both as parameters. On a match it records that party's id in the HTTP session
 * under privId.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlLoginDao;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <p>
 *    查询mysql数据库接口实现类
 * </p>
 */
@Repository
public class MySqlLoginImpl implements MySqlLoginDao {
    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 查询用户登录信息
     *
     * @param username 用户名称
     * @param password 登陆密码
     * @param session  会话域
     * @return
     */
    @Override
    public boolean checkLogin(String username, String password, HttpSession session) {
        String sql = "SELECT * FROM T_BASE_PARTY WHERE PATY_ACCOUNTNAME = ?  AND  PATY_PASSWORD = ?";
        List<Map<String, Object>> mapList = jdbcTemplate.queryForList(sql, username, password);
        String privId = "";
        // When several rows match, the loop overwrites privId each time, so the last row's PATY_ID
        // is stored. With no match the session is left unchanged and false is returned.
        if (mapList.size() > 0) {
            for (Map<String, Object> objectMap : mapList) {
                privId = objectMap.get("PATY_ID").toString();
            }
            session.setAttribute("privId", privId);
            return true;
        }
        return false;
    }
}
