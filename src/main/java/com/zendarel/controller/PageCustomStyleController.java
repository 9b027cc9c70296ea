/*
 * Forwards a type string to PageCustomStyleService and returns the efficiency interval style rows
 * it yields.
 */
package com.zendarel.controller;

import com.zendarel.bll.PageCustomStyleService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PageCustomStyleController {


   @Autowired
   private PageCustomStyleService pageCustomStyleService;



	// @MethodName :getEfficiencyIntervalStyleData
	// @Description : 获取效率区间样式的数据
	@RequestMapping("getEfficiencyIntervalStyleData")
	public List<Map<String,Object>> getEfficiencyIntervalStyleData(String type){
		
		// type is not checked here; a missing parameter reaches the service as null.
		return pageCustomStyleService.getEfficiencyIntervalStyleData(type);
	}
	
	 
}
