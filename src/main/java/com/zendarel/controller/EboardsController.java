/*
 * Maps electronic board requests to EboardsService and returns its results unchanged.
 */
package com.zendarel.controller;

import com.zendarel.bll.EboardsService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EboardsController {

	@Autowired
	private EboardsService eboardsService;
	/**
	 * 加载实时电子看板数据
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping("/getEboardsData")
	public List getEboardsData(HttpServletRequest request) {
		// The request parameters are named matoId, startDate and endDate; absent ones arrive as
		// null.
		String mtid = request.getParameter("matoId");
		String beginDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		List eboardsDataList = eboardsService.getEboardsData(mtid, beginDate, endDate);
		return eboardsDataList;
	}
	/**
	 * 保存看板 刷新时间
	 * @param request
	 * @return
	 */
	@RequestMapping("/SaveUpTime")
	public String SaveUpTime(HttpServletRequest request) {
		String settime = request.getParameter("whenLong");
		
		// The service's int result is returned as text, e.g. 1 becomes the body 1.
		int i = eboardsService.SaveUpTime(settime);
		
		return String.valueOf(i);
	}
	@RequestMapping("/getSanJiangKanbanData")
	public List<Map<String,Object>> getSanJiangKanbanData(String time){
		return  eboardsService.getSanJiangKanbanData(time);
	}
	
	/**
	 * Spring adds the leading slash, so this maps to /getSanJiangKanTime.
	 */
	@RequestMapping("getSanJiangKanTime")
	public String getSanJiangKanTime(){
		return eboardsService.getSanJiangKanTime();
	}

}
