/*
 * Exposes one endpoint that returns table columns and data for a resource over a date range, taken
 * from CustomTableDataService.
 */
package com.zendarel.controller;

import com.zendarel.bll.CustomTableDataService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CustomTableDataController {

	@Autowired
	private CustomTableDataService customTableDataService;
	
	@RequestMapping("/selectTableColumnsAndData")
	public List<Map<String,Object>> selectTableColumnsAndData(String resourceId,String startDate,String endDate){
		// Both dates must be non-blank or null is returned without a query; resourceId is passed
		// on unchecked.
		if(StringUtils.isBlank(startDate)||StringUtils.isBlank(endDate)) {
			return null;
		}
		List<Map<String,Object>> list = customTableDataService.selectTableColumnsAndData(resourceId,startDate,endDate);
		 return list;
	}
}
