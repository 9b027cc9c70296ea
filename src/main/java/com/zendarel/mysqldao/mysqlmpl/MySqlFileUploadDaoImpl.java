/*
 * Writes and looks up upload log rows in MWDK_CS through the secondary JdbcTemplate.
 * addfileUploadLog inserts one row per upload, and selectFileExistByName returns the rows already
 * logged under a file name.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlFileUploadDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlFileUploadDaoImpl implements MySqlFileUploadDao {

    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 添加上传日志
     *
     * @param id
     * @param trans
     * @param value
     * @param filename
     * @return
     */
    @Override
    public int addfileUploadLog(Long id, String trans, String value, String splitDate, String info, String filename) {
        // No column list is given, so the six values must match MWDK_CS's column order. splitDate
        // goes through date_format and is stored as a full date-time string.
        String sql = "INSERT into " +
                " MWDK_CS VALUES(?,?,?," +
                "date_format(?,'%Y-%m-%d %H:%i:%s'),?,?) ";
        int update = jdbcTemplate.update(sql, id, trans, value, splitDate, info, filename);
        return update;

    }

    /**
     * 上传文件之前先校验是否上传过
     *
     * @param filename
     * @return
     */
    @Override
    public List<Map<String, Object>> selectFileExistByName(String filename) {
        String sql = "SELECT * FROM MWDK_CS WHERE  FILENAME = ?";
        // Any query failure is printed and turned into null, so callers must tell null (error)
        // apart from an empty list (no row with that name).
        try{
            return jdbcTemplate.queryForList(sql, filename);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
