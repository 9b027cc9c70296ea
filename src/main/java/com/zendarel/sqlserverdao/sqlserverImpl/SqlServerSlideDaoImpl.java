/*
 * Reads, inserts and deletes slideshow configuration rows in MDC_SLIDE_MANAGE, each holding an id,
 * title, URL path, interval and priority. It uses primaryJdbcTemplate and table names without a
 * schema prefix.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerSlideDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
* Module:  幻灯片配置(自动刷新)
* SqlServerSlideDaoImpl.java
* 
* 刷新数据配置界面
 */
@Repository
public class SqlServerSlideDaoImpl implements SqlServerSlideDao{
	
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	
	/**
	 * 获取所有配置信息
	 */
	@Override
	public List<Map<String, Object>> getConfig() throws Exception {
		StringBuffer sql = new StringBuffer();
		// Rows come back sorted by priority, lowest first.
		sql.append("select * from MDC_SLIDE_MANAGE t order by t.priority");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public void saveSlideData(Long id, String title, String urlpath, Long intervaltime,String priority)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		// Values go in by position, so the table's columns must be id, title, url path, interval,
		// priority in that order.
		sql.append("insert into MDC_SLIDE_MANAGE values(?,?,?,?,?)");
		jdbcTemplate.update(sql.toString(),new Object[]{id,title,urlpath,intervaltime,priority});
	}

	@Override
	public void deleteObject(Object ... objs) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("delete MDC_SLIDE_MANAGE t where t.id=?");
		// Only the first argument is used, as the row id, bound in its string form. Extra
		// arguments are ignored, and a call with none throws ArrayIndexOutOfBoundsException.
		jdbcTemplate.update(sql.toString(), String.valueOf(objs[0]));
	}


}
