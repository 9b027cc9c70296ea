/*
 * Reads machine rows, the full status-definition table and summed status durations through the
 * JdbcTemplate bean named secondaryJdbcTemplate. Each query method builds its SQL in a buffer that
 * starts with a constant true condition, so every optional filter can be appended with a leading
 * and. Bind values are collected in the same order as their placeholders and passed to a single
 * queryForList call. Rows come back as column-name maps, and no state is kept between calls
 * besides the injected template.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.util.ConvertUtil;
import com.zendarel.mysqldao.MySqlLeisureStatusDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 查询mysql数据库接口实现类
 * </p>
 * @see com.zendarel.mysqldao.mysqlmpl
 */
@Repository
public class MySqlLeisureStatusDaoImpl implements MySqlLeisureStatusDao {
    
	@Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    
    /**
     * 根据设备id获取该设备的设备信息
     * @return
     */
	@Override
	public List<Map<String, Object>> getLeisureStatusInfo(String matoIds){
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sql.append(" select t.mato_id MATO_ID,t.mato_name MATO_NAME,t.mato_code MATO_CODE from t_equi_machinetool t\n");
		sql.append("where 1 = 1");
        if(!StringUtils.isBlank(matoIds)){
        	// The id string and params are handed to ConvertUtil.inPlaceholders, whose result goes
        	// inside the IN list. A blank id string drops this filter, so every machine is
        	// returned.
        	sql.append(" and t.mato_id in("+ConvertUtil.inPlaceholders(matoIds, params)+")");
        }
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}
	
	  /**
     * 查询闲置状态
     * @return
     */
	@Override
	public List<Map<String, Object>> getStatusInfo(){
		StringBuffer sql = new StringBuffer();
		// Returns every column of every status-definition row with no filter; selectListStateInfo
		// reads three columns of the same table.
		sql.append(" select mdc.* from mdc_setmtstatedetail mdc");	
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString());
		return querryList;
	}
    
	  /**
     * 根据条件查询闲置
     * @return
     */
	@Override
	public List<Map<String, Object>> getOriginalDataMap(String matoIds,String startTime,String endTime){
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// Sums durations per resource and status value, and the cast to DECIMAL(19,0) yields a
		// whole number. Example: rows of 120 and 45 for one resource and value give DURATION 165.
		sql.append(" select t.resourceid RESOURCEID, t.value VALUE,  cast( sum(t.duration) AS DECIMAL (19, 0))AS DURATION  \n");
		sql.append("  from mdc_status_duration t \n");
		sql.append("  where 1 = 1");
        if(!StringUtils.isBlank(matoIds)){
        	sql.append(" and t.resourceid in("+ConvertUtil.inPlaceholders(matoIds, params)+")");
        }
        if(!StringUtils.isBlank(startTime)){
        	// Params end up as the IN values first, then startTime, then endTime, matching
        	// placeholder order. With both bounds set, only rows lying wholly inside the window
        	// count, so a row from 08:00 to 09:00 is dropped for a window starting at 08:30.
        	sql.append(" and t.stime >= date_format(?,'%Y-%m-%d %H:%i:%s' )");
        	params.add(startTime);
        }
        if(!StringUtils.isBlank(endTime)){
        	sql.append(" and t.etime <= date_format(?,'%Y-%m-%d %H:%i:%s' )");
        	params.add(endTime);
        }
        sql.append(" group by t.resourceid, t.value");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		return querryList;
	}
}
