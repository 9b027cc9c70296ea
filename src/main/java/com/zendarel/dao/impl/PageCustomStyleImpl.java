/*
 * Reads the colour bands of efficiency ranges for one type from MDC_EFFI_GROUP.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.PageCustomStyleDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PageCustomStyleImpl implements PageCustomStyleDao{
	
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Map<String, Object>> getEfficiencyIntervalStyleData(String type) {
		// FROMNUM||-TONUM concatenates FROMNUM with the negated TONUM, so 60 and 80 give RANGE
		// "60-80". Bands are sorted by their upper bound.
		String sql = "SELECT  ID,TYPE,FROMNUM,TONUM,COLOR,FROMNUM||-TONUM as RANGE   FROM MDC_EFFI_GROUP  WHERE type=? ORDER BY TONUM ";
		List<Map<String,Object>> list=jdbcTemplate.queryForList(sql, new Object[]{type}); 
		return list;
	}

}
