/*
 * Stores and reads plugin file records in MDC_PLUGIN_MANAGER. Rows are inserted with a generated
 * id and the current time, listed with row numbers, looked up by name and path, and removed by id.
 * Every call goes through the secondary template.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlPluginManagerDao;
import com.zendarel.util.BaseDomain;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlPluginManagerDaoImpl implements MySqlPluginManagerDao{
	
	 /**
	  * Resolved to the bean named secondaryJdbcTemplate.
	  */
	 @Autowired
	 @Qualifier(value="secondaryJdbcTemplate")
	 private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getTableData() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select @rownum:=@rownum+1 AS ROWNUM,t.*,u.PATY_NAME from (select @rownum:=0) r,MDC_PLUGIN_MANAGER t ,T_BASE_PARTY u where t.userid = u.paty_id order by t.ITIME desc;");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}


	@Override
	public List<Map<String, Object>> getDataByParam(String fileName, String filePath) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" select @rownum:=@rownum+1 AS rownum,t.* from MDC_PLUGIN_MANAGER t,(select @rownum:=0) r where t.filename = ?");
		sql.append(" and t.filepath = ?");
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), fileName, filePath);
		return list;
	}

	

	/**
	 * The positional insert relies on the table having exactly five columns, in this order: id
	 * from BaseDomain.createId, file name, path, current time and user id. A user id that is not
	 * numeric makes Long.parseLong throw NumberFormatException before anything is written.
	 */
	@Override
	public void saveData(String fileName, String filePath, String userid) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" insert into MDC_PLUGIN_MANAGER values(?,?,?,?,?) ");
	    Long id = BaseDomain.createId();
	    jdbcTemplate.update(sql.toString(),new Object[]{id, fileName, filePath,new Date(),Long.parseLong(userid)});
	}


	/**
	 * Only the first argument is used, converted with String.valueOf. Calling with no arguments
	 * throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void deleteObject(Object... objs) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from  MDC_PLUGIN_MANAGER  where id = ?");
		jdbcTemplate.update(sql.toString(), String.valueOf(objs[0]));
		
	}
	
	
	
}
