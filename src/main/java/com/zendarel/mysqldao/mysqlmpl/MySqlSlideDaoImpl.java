/*
 * Stores slide settings in MDC_SLIDE_MANAGE through the secondary JdbcTemplate: getConfig lists
 * every row ordered by priority, saveSlideData inserts one, and deleteObject removes one by id.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlSlideDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlSlideDaoImpl implements MySqlSlideDao {
	@Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public List<Map<String, Object>> getConfig() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from MDC_SLIDE_MANAGE t order by t.priority");
		 List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
		return list;
	}

	@Override
	public void saveSlideData(Long id, String title, String urlpath, Long intervaltime,String priority) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into MDC_SLIDE_MANAGE values(?,?,?,?,?)");
		// Values are bound positionally, so they must match the table's five-column order.
		jdbcTemplate.update(sql.toString(),id,title,urlpath,intervaltime,priority);
	}

	@Override
	public void deleteObject(Object... objs) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from MDC_SLIDE_MANAGE where id=?");
		// Only the first argument is used as the id; callers must pass at least one, or the array
		// index throws.
		jdbcTemplate.update(sql.toString(), objs[0]);
		
	}

}
