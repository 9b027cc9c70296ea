/*
 * Serves layout board data: two endpoints build SQL over MDC_MACHINETOOLS_LAYOUT joined to
 * MDC_MTGROUP and run it through OtherDao, and the others pass a request parameter on to
 * LayoutBll. Results go back as JSON lists of row maps, except the running state, which is written
 * as raw text.
 */
package com.zendarel.controller;

import com.zendarel.bll.LayoutBll;
import com.zendarel.dao.impl.OtherDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LayoutController {
	@Autowired
	OtherDao otherDao;
	@Autowired
	LayoutBll layoutBll;
	
	private static Logger logger = LoggerFactory.getLogger(LayoutController.class);

	//电子看板中查找层图信息
	@RequestMapping(value = "/select_information-local", method = {RequestMethod.POST, RequestMethod.GET})
	public @ResponseBody List<Map<String,Object>> select_information(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String id = request.getParameter("id");
		StringBuffer stringBuffer = new StringBuffer();
		
		// The WHERE clause ends with a space so an optional AND condition can be appended
		// directly.
		stringBuffer.append("SELECT\n"+
				"	mmtl.IMGWIDTH,\n" + 
				"	mmtl.IMGHEIGHT,\n" + 
				"	mmg.GRPNAME,\n"+
				"	mmtl.MTGROUPID \n"+
				"FROM\n" + 
				"	MDC_MACHINETOOLS_LAYOUT mmtl,\n" + 
				"	MDC_MTGROUP mmg \n"+
				"WHERE\n"+
				"	mmtl.MTGROUPID = mmg.MTGRPID ");
		if(StringUtils.isNotBlank(id))
		{
			// Single quotes are doubled before the id is placed in the literal, e.g. a'b becomes
			// 'a''b'. Without an id every layout is returned, the same rows as
			// get_layoutinfomation.
			stringBuffer.append("AND mmtl.MTGROUPID='"+id.replace("'", "''")+"'");
		}
	
		// OtherDao.select gets the SQL text and a null second argument here; its result is cast to
		// a list of row maps.
		List<Map<String, Object>> dataList = (List<Map<String, Object>>) (otherDao.select(stringBuffer.toString(), null));
	
		return dataList;
	}

	//生产线下拉框
	@RequestMapping(value = "/get_layoutinfomation-local", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody List<Map<String, Object>> get_layoutinfomation(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
	
		// No filter, so there is one row per layout whose MTGROUPID matches an MTGRPID in
		// MDC_MTGROUP.
		String sql_page = ("SELECT\n" + 
				"	mmtl.IMGWIDTH,\n" + 
				"	mmtl.IMGHEIGHT,\n" + 
				"	mmg.GRPNAME,\n" + 
				"	mmtl.MTGROUPID \n" + 
				"FROM\n" + 
				"	MDC_MACHINETOOLS_LAYOUT mmtl,\n" + 
				"	MDC_MTGROUP mmg \n" + 
				"WHERE\n" + 
				"	mmtl.MTGROUPID = mmg.MTGRPID");

		List<Map<String, Object>> dataList = (List<Map<String, Object>>) otherDao.select(sql_page, null);
		return dataList;
	}
	
	
	//显示设备信息
	@RequestMapping(value = "/get_LayoutData-local", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody List<Map<String, Object>> get_LayoutData(ServletRequest request) throws Exception {
		String layoutId = request.getParameter("layoutId");
		List<Map<String, Object>> dataList = layoutBll.get_LayoutData(layoutId);
		return dataList;
	}
	
	//延迟
	@RequestMapping(value = "/get_running_state-local", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody void get_running_state(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");

		String state = layoutBll.get_running_state(mtid);

		// Writes the state string as UTF-8 bytes straight to the output stream without setting a
		// content type; the method returns nothing for Spring to convert.
		response.getOutputStream().write(state.getBytes("utf-8"));
	}
	
	//折线
	@RequestMapping(value = "/get_LayoutBTime-local", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody List<Map<String, Object>>  get_LayoutBTime(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");
		String status = request.getParameter("status");
		List<Map<String, Object>> dataList = layoutBll.get_LayoutBTime(mtid,status);
		// An empty result gets one point with TIME_1 set to the current time in epoch
		// milliseconds, so the chart always has a value; the list from the service must accept
		// add.
		if(dataList.size()==0)
		{
			long currentTime = new Date().getTime();
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("TIME_1", currentTime);
			dataList.add(map);
		}
		return dataList;
	}
	
	/**
	 * 
	* @Description: 通过机台ID查询MTGROUP
	 */
	@RequestMapping(value = "/getMtGroupByMtid", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody List<Map<String, Object>> getMtGroupByMtid(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");
		
		// mtid is passed on as read, null when the parameter is absent.
		List<Map<String, Object>> mtGroupByMtid = layoutBll.getMtGroupByMtid(mtid);
		return mtGroupByMtid;
	}

	

}
