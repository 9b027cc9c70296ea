/*
 * Stores per-user slideshow entries in MDC_SLIDE_MANAGE: it reads a user's slides by priority,
 * inserts, updates and deletes them. Unlike the other inserts here, the caller supplies the id.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.SlideDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SlideDaoImpl implements SlideDao{
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getConfig(String user) throws Exception {
		
		StringBuffer sql = new StringBuffer();
		sql.append("select * from MDC_SLIDE_MANAGE t where USERNAME=?  order by t.priority");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), new Object[]{user});
		return list;
	}

	@Override
	public void saveSlideData(Long id,String title, String urlpath, Long intervaltime, String priority, String user)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into MDC_SLIDE_MANAGE values(?,?,?,?,?,?)");
		// Values bind by column position, with the owning user last.
		jdbcTemplate.update(sql.toString(), new Object[]{id,title,urlpath,intervaltime,priority,user});
	}
	
	@Override
	public void deleteObject(Object... objs) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("delete MDC_SLIDE_MANAGE t where t.id=?");
		// Uses only the first argument as the id; no arguments gives
		// ArrayIndexOutOfBoundsException.
		jdbcTemplate.update(sql.toString(), new Object[]{objs[0]});
	}

	@Override
	public void updateSlideData(String id, String title, String urlpath, Long intervaltime, String priority)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(
	      "update mdc_slide_manage\n"
	    + "   set \n"
	    + "       title = ?,\n"
	    + "       url = ?,\n"
	    + "       intervaltime = ?,\n"
	    + "       priority = ?\n"
	    + " where id = ?\n");
		// The id is the last value because it fills the where clause. The owning user is never
		// changed by an update.
		jdbcTemplate.update(sql.toString(), new Object[]{title,urlpath,intervaltime,priority,id});
	}
}
