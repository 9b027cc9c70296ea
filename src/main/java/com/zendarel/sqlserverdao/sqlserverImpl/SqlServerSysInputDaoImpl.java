package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerSysInputDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SqlServerSysInputDaoImpl implements SqlServerSysInputDao {

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public void upload(Long id, byte[] logo, byte[] bgimg,String copyright,String title,String logoName,String bgimgName) {
		StringBuffer sql = new StringBuffer();
		sql.append(" insert into MDC_SYS_IMG values(?,?,?,?,?,?,?) ");
		jdbcTemplate.update(sql.toString(),id,logo,bgimg,copyright,title,logoName,bgimgName);
	}

	@Override
	public void updateInfo(Long id, byte[] logo, byte[] bgimg,String copyright,String title,String logoName,String bgimgName) {
		StringBuffer sql = new StringBuffer();
		// Every field is written, so a null image or name replaces the stored one; id binds last
		// to match the WHERE placeholder.
		sql.append(" update MDC_SYS_IMG t set t.logo=?,t.bgimg=?,t.copyright=?,t.title=?,t.logoname=?,t.bgimgname=? where t.id=?");
		jdbcTemplate.update(sql.toString(),logo,bgimg,copyright,title,logoName,bgimgName,id);
	}

	@Override
	public List<Map<String, Object>> getInfo() {
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from MDC_SYS_IMG t ");
		return jdbcTemplate.queryForList(sql.toString());
	}

}
