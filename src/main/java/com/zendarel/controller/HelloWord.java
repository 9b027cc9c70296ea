/*
 * Returns every row of MDC_DATAITEM_DEFINITION as a list of column-to-value maps at /hellodd, read
 * through the bean named primaryJdbcTemplate.
 */
package com.zendarel.controller;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HelloWord {
	
	private static Logger logger =  LoggerFactory.getLogger(HelloWord.class);
	
	
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	
	@RequestMapping("/hellodd")
	@ResponseBody
	public List<Map<String,Object>> hello() {
	
		List<Map<String, Object>> list = getData();
		// Logs the whole result list at info level, so a large table gives a large log line.
		logger.info("返回集合为："+list);
		return list;
	}

	/**
	 * Public and unmapped, so other code can call it directly; it queries on every call.
	 */
	public List<Map<String,Object>> getData() {
		String sql = "select * from MDC_DATAITEM_DEFINITION";
		
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
		
		return list;
	}
	
}
