/*
 * Records uploaded-file entries in MWDK_CS and looks them up by file name.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.FileUploadDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class FileUploadDaoImpl implements FileUploadDao {

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    
	@Override
	public int addfileUploadLog(Long id,String key, String value, String splitDate,String info,String fileName) {
		// The insert lists no columns, so the six binds must follow the table's column order.
		// splitDate must match yyyy-MM-dd hh24:mi:ss, with the hour on a 24-hour clock.
		String sql="INSERT into  MWDK_CS VALUES(?,?,?,to_date(?,'yyyy-MM-dd hh24:mi:ss'),?,?) ";
		int update = jdbcTemplate.update(sql, id, key, value, splitDate, info, fileName);
		return update;
	}

	@Override
	public List<Map<String, Object>> selectFileExistByName(String fileName) {
		String sql="SELECT * FROM MWDK_CS WHERE  FILENAME =?";
		// Returns an empty list when no row matches and null when the query fails.
		try {
			return jdbcTemplate.queryForList(sql, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
