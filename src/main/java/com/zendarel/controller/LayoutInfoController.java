/*
 * Serves the machine layout view: group lists, machine images and run states per group, background
 * images, image position updates and refresh times, all through LayoutInfoService. Endpoints that
 * depend on the user read its id from the privId session attribute and return null when it is
 * absent.
 */
package com.zendarel.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarel.bll.LayoutInfoService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LayoutInfoController {

	@Autowired
	private LayoutInfoService layoutInfoService;
	
	/**
	 * 查询所有mtgroup层并根据用户在该层是否有权限进行排序
	 * @return List<Map<String,Object>>
	 */
	@RequestMapping("/selectMtgroup")
	public List<Map<String,Object>> selectMtgroup(HttpServletRequest request) {
		// getSession creates a session if none exists, so a first-time caller gets a new empty
		// session and a null result.
		Object userId = request.getSession().getAttribute("privId");
		if(userId==null) return null;
		return layoutInfoService.selectMtgroup(userId.toString());
	}
	
	/**
	 * 查询指定mtgroup下所有机台的信息和机台对应图片信息
	 * @param mtgroupId mtgroup层的id
	 * @return List<Map<String,Object>> 集合中是所有机台的信息，每个机台对应的图片等信息，年月日时分秒没有毫秒
	 */
	@RequestMapping("/selectMachineImageInfo")
	public List<Map<String,Object>> selectMachineImageInfo(String mtgroupId,HttpServletRequest httpServletRequest) {
		// A blank group id is rejected before the session is read.
		if(StringUtils.isBlank(mtgroupId)) return null;
		Object privId = httpServletRequest.getSession().getAttribute("privId");
		if(privId==null) return null;
		String userId = privId.toString();
		return layoutInfoService.selectMachineImageInfo(mtgroupId,userId);
	}
	
	/**
	 * 根据mtgroup_id获得背景图片
	 * @param id mtgroupid
	 * @return {id=7bf13bfb-0d9b-4edf-984a-e4e1cad51742, width=697, height=385, imageFile=/image/lls71.jpg, mtGroupID=7bf13bfb-0d9b-4edf-984a-e4e1cad51742}
	 */
	@RequestMapping("/getBackgroundImageById")
	public Map<String,Object> getBackgroundImageById(String id) {
		if(StringUtils.isBlank(id)) return null;
		return layoutInfoService.getBackgroundImageById(id);
	}
	
	/**
	 * 根据当前显示的mtgroupid获得其该组下所有机台的运行状态
	 * @param groupId mtgroup层的id
	 * @param httpServletRequest
	 * @return List<Map<String,Object>> 集合中是所有机台的运行状态，包括机台id和对应的运行状态
	 */
	@RequestMapping("/selectRunStatusByGroupId")
	public List<Map<String,Object>> selectRunStatusByGroupId(String groupId,HttpServletRequest httpServletRequest) {
		// Same checks as selectMachineImageInfo: a blank group id or no privId gives null.
		if(StringUtils.isBlank(groupId)) return null;
		Object privId = httpServletRequest.getSession().getAttribute("privId");
		if(privId==null) return null;
		String userId = privId.toString();
		return layoutInfoService.selectRunStatusByGroupId(groupId,userId);
	}
	
	/**
	 * 根据前台修改过位置和尺寸的图片信息来更新服务器中图片的最新位置和尺寸
	 * @param imageChangeXYList所有被改变了位置的image元素的id和x和y属性。格式[{id=7bf13bfb-0d9b-4edf-984a-e4e1cad51742, x=10, y=20},...]
	 * @param imageChangeWH 初始背景长款和缩放后背景长款。格式为{初始宽度width=9880,初始高度hight=5575,缩放后背景宽度zoomWidth=12345.0,缩放后背景高度zoomHight=6966.0}
	 * @return 更新前后的信息
	 */
	@RequestMapping("/updateImagePosition") 
	public String updateImagePosition(String imageChangeXYList,String imageChangeWH) {
		Gson gson = new Gson();
		// Gson parses the JSON text into string maps, e.g. a list with one object holding id, x
		// and y gives one map with those three keys; a null or empty parameter yields null, which
		// is passed on.
		List<Map<String,String>> imageChangeList = gson.fromJson(imageChangeXYList,new TypeToken<List<Map<String,String>>>(){}.getType());
		// JSON numbers become their text form, e.g. width 9880 arrives as 9880 and zoomWidth
		// 12345.0 as 12345.0.
		Map<String,String> imageChangeWHMap =gson.fromJson(imageChangeWH,new TypeToken<Map<String,String>>(){}.getType());
		return layoutInfoService.updateImagePosition(imageChangeList,imageChangeWHMap);
	}
	
	/**
	 * 根据当前显示的mtgroupId获得刷新时间
	 * @param groupId
	 * @return Map时间(秒)count(1)
	 */
	@RequestMapping("/getRefreshTimeByGroupId")
	public Map<String,Object> getRefreshTimeByGroupId(String groupId) {
		if(StringUtils.isBlank(groupId)) return null;
		return layoutInfoService.getRefreshTimeByGroupId(groupId);
	}
	
	/**
	 * 把当前的刷新时间存到数据库中
	 * @param groupId
	 * @param time
	 */
	@RequestMapping("/addRefreshTime")
	public int addRefreshTimeByGroupId(String groupId,String time) {
		// A blank group id returns 0 without calling the service; time is passed on unchecked.
		if(StringUtils.isBlank(groupId)) return 0;
		int i = layoutInfoService.addRefreshTimeByGroupId(groupId,time);
		return i;
	}
	
	
}
