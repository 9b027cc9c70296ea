/*
 * Exposes the reporting, dashboard and equipment-tree HTTP endpoints. Each handler reads request
 * parameters, and some read the session attributes privId or user, then passes them to the
 * injected ReportFormBll and returns its result. Most results go back as response bodies. The
 * curve endpoints instead write the result's text as UTF-8 bytes straight to the response stream.
 * The real logic here is the equipment tree: equiTreeData hands an ordered list of path rows to
 * the recursive EquiTreeDataGenerate, which walks the rows once through a shared Box index and
 * nests group and machine nodes. The only other computed endpoint builds a fixed seven-day window
 * for four trend series.
 */
package com.zendarel.controller;

import com.zendarel.bll.ReportFormBll;
import com.zendarel.util.LocaleDateTimeUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ReportFormController {
	
	/**
	 * The single service that every data endpoint delegates to; apart from the logger, the
	 * controller keeps no other state.
	 */
	@Autowired
	ReportFormBll reportFormBll;
	
    public static final Logger logger = LoggerFactory.getLogger(ReportFormController.class);
	
	/**
	 * 获取基本URL地址
	 * @param response
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/info")
    @ResponseBody
    public String serverInfomation(HttpServletResponse response, HttpServletRequest request){
		
		// getRequestURL gives scheme, host, port and path, without the query string.
		StringBuffer url = request.getRequestURL();
		int num = 0;
        // num ends one past the last '/', because the loop keeps jumping to the next slash until
        // indexOf returns -1; a URL ending in /app/info leaves num just after /app/.
        while (url.indexOf("/", num)!=-1) {
            num = url.indexOf("/", num)+1;
        }
        // Keeps everything up to and including that last slash, dropping the final path segment.
        String ContextPath = url.subSequence(0, num).toString();
        return ContextPath;
    }
	
	/**
	 * 报表之 IO、OEE、spindle、power、cutting 的表格曲线
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping("/getCurveData")
	public void getCurveData(HttpServletResponse response, HttpServletRequest request) throws Exception {
		
		// All four parameters reach the service as raw strings, null when absent; parsing and
		// validation are left to ReportFormBll.
		String mtid      = request.getParameter("mtid");
		String type      = request.getParameter("type"); 
		String beginDate = request.getParameter("beginDate");
		String endDate   = request.getParameter("endDate");
		
		// toString turns whatever the service returns into the text sent to the client.
		String curveData = reportFormBll.getCurveData(mtid, type, beginDate, endDate).toString();
		
		// Writes UTF-8 bytes directly to the servlet output stream rather than returning a body,
		// and no content type is set here.
		response.getOutputStream().write(curveData.getBytes("utf-8"));
	}
	
	/**
	 * 报表之状态曲线图
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping(value="/getCurveDataChange")
    @ResponseBody
	public void getCurveDataChange(HttpServletResponse response, HttpServletRequest request) throws Exception {
		
		String mtid      = request.getParameter("mtid");
		String type      = request.getParameter("type");
		// Slashes in the dates become dashes before the service sees them; both dates must be
		// present, since replace is called on the raw parameter.
		String beginDate = request.getParameter("beginDate").replace("/", "-");
		String endDate   = request.getParameter("endDate").replace("/", "-");
		
		String curveData = reportFormBll.getCurveDataChange(mtid, type, beginDate, endDate);

		// @ResponseBody has no effect on a void method, so the output comes only from this write.
		response.getOutputStream().write(curveData.getBytes("utf-8"));
	}
	
	/**
	 * 报表之 效率-产能、工单-工序的曲线图
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping("/getProcessCurveData")
	public void getProcessCurveData(HttpServletResponse response, HttpServletRequest request) throws Exception {
		String mtid = request.getParameter("mtid");
		String type = request.getParameter("type");
		String beginDate = request.getParameter("beginDate");
		String endDate = request.getParameter("endDate");
		
		String curveData = reportFormBll.getProcessCurveData(mtid, type, beginDate, endDate).toString();
		
		response.getOutputStream().write(curveData.getBytes("utf-8"));
	}
	
	/**
	 * 报表之 效率的趋势图
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping(value="/getTrendChart")
    @ResponseBody
	public List<Map<String, Object>> getTrendChart(HttpServletResponse response, HttpServletRequest request) throws Exception {
		
		String mtid      = request.getParameter("mtid");
		String type1     = request.getParameter("type1");
		String type2     = request.getParameter("type2");
		String beginDate = request.getParameter("beginDate");
		String endDate   = request.getParameter("endDate");
		
		// type1 and type2 are forwarded unchanged as a pair together with the machine and date
		// range.
		List<Map<String, Object>> list = reportFormBll.getTrendChart(mtid, type1, type2, beginDate, endDate);
		
		return list;
	}

	/**
	 * 报表之 效率信息的详细表格
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping(value="/getEfficiencyForTable")
    @ResponseBody
	public List<Map<String, Object>> getEfficiencyForTable(HttpServletResponse response, HttpServletRequest request) throws Exception {
		
		String mtid      = request.getParameter("mtid");
		String beginDate = request.getParameter("beginDate");
		String endDate   = request.getParameter("endDate");
		
		List<Map<String, Object>> list = reportFormBll.getEfficiencyForTable(mtid, beginDate, endDate);
		return list;
	}
	
	/**
	 * 报表之 oee 的曲线图
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping(value="/getOeeData")
    @ResponseBody
	public List<Map<String, Object>> getOeeData(HttpServletResponse response, HttpServletRequest request) throws Exception {
		
		String mtid      = request.getParameter("mtid");
		String beginDate = request.getParameter("beginDate");
		String endDate   = request.getParameter("endDate");
		
		List<Map<String, Object>> list = reportFormBll.getOeeData(mtid, beginDate, endDate);
		return list;
	}
	
	/**
	 * 左侧设备树形提取
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/equiTreeData")
    @ResponseBody
	public Object equiTreeData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The session's privId gates the tree; without it the handler returns null and the body is
		// empty.
		Object userId = request.getSession().getAttribute("privId");
		if (userId == null)
			return null;
		String grpSortId = request.getParameter("grpSortId");
		// grpSortId must be a numeric string, because Long.parseLong throws NumberFormatException
		// when it is missing or not a number. The rows must arrive ordered so that each group's
		// own rows and descendants follow it directly, since the generator walks them once in
		// order.
		List<Map<String, Object>> data = reportFormBll.getEquiAndGroupTree(Long.parseLong(grpSortId), userId.toString());
		if(data==null || data.isEmpty()){
			// An empty result is reported as this plain string rather than an empty list, so
			// callers get two different response shapes.
			return "Data is empty.";
		}else{
			List<Map<String, Object>> rst = new ArrayList<Map<String,Object>>(1);
			// A fresh Box starts the walk at row 0, and the first row's path becomes the root; the
			// root and any same-depth siblings end up in rst.
			EquiTreeDataGenerate(data,new Box(),rst,null);
			return rst;
		}
	}
	/**
	 * Builds one group node from the path at the shared index, adds it to rst, and consumes the
	 * rows that belong to it. Same-path rows add machine leaves, and rows one level deeper start a
	 * child group. A same-depth row with another path starts a sibling in rst, and any other row
	 * ends this node. Example: rows 1-Plant (no mtid) then 1-Plant/2-Line (mtid 7) give Plant with
	 * child Line holding machine 7.
	 */
	private void EquiTreeDataGenerate(List<Map<String, Object>> data,Box idx,List<Map<String,Object>> rst,String path){
		// Every call passes null for path, so a node's path is always the path of the row at the
		// current index.
		String nodePath= path==null? data.get(idx.idx).get("path").toString():path;
		// Paths split on either '/' or '>', so both act as level separators and the segment count
		// is the depth.
		String[] nodeParts=nodePath.split("/|>");
		
		Map<String, Object> node = new HashMap<String, Object>(4);
		// The last segment must contain '-': the id is the text before the first '-' and the label
		// is the rest, so 12-Line A gives id 12 and text Line A; without a '-', substring(0, -1)
		// throws.
		node.put("id", nodeParts[nodeParts.length-1].substring(0, nodeParts[nodeParts.length-1].indexOf('-')));
		node.put("text", nodeParts[nodeParts.length-1].substring(nodeParts[nodeParts.length-1].indexOf('-')+1));
		node.put("color", "white");
		node.put("backColor", "RGB(34,45,50)");
		// Group nodes always get levels 1 whatever their depth, while machine leaves get 3.
		node.put("levels", 1);
		rst.add(node);
		
		// Children are collected separately and attached only if some are found, so an empty group
		// has no nodes key.
		List<Map<String,Object>> childs = new LinkedList<Map<String,Object>>();
		while(idx.idx<data.size()){
			String rowPath=data.get(idx.idx).get("path").toString();
			String[] rowParts=rowPath.split("/|>");
			
			// Rows with this node's path, including the row that created it, each add a machine
			// leaf when mtid is set, and mato_name must then be non-null; a row with null mtid
			// only stands for the group.
			if(rowPath.equals(nodePath)){
				if(data.get(idx.idx).get("mtid") != null){
					Map<String,Object> map = new HashMap<String, Object>(4);
					childs.add(map);
					map.put("id", data.get(idx.idx).get("mtid").toString());
					map.put("text", data.get(idx.idx).get("mato_name").toString());
					map.put("levels", 3);
					map.put("color", "white");
					map.put("backColor", "RGB(34,45,50)");
				}
			}else if(rowParts.length-nodeParts.length == 1){
				// A row one segment deeper opens a child group; the recursive call consumes its
				// subtree and leaves the index on the last row it used.
				EquiTreeDataGenerate(data, idx, childs, null);
			}else if(rowParts.length == nodeParts.length){
				// A same-depth row with a different path is a sibling, so it joins the list this
				// node went into, not its children.
				EquiTreeDataGenerate(data, idx, rst, null);
			}else{
				idx.idx--; // 这一行不属于本节点，退回去由上层处理
				// When the outermost call stops here the walk ends, so rows after a shallower or
				// more-than-one-level-deeper row are not added.
				break;
			}
			
			// Moves past the row just handled; after a recursive call this steps beyond the last
			// row the child consumed.
			idx.idx++;
		}
		if(!childs.isEmpty())
			node.put("nodes", childs);
	}
	/**
	 * Mutable holder, so every recursive call reads and advances one shared row index; a plain int
	 * argument would give each call its own copy.
	 */
	private static class Box{
		public int idx=0;
	}
	
	/**
	 * 左侧树形-父节点信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getGroupData")
    @ResponseBody
	public Object getGroupData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same privId gate as the tree; the id reaches the service as a string.
		Object userId = request.getSession().getAttribute("privId");
		if (userId == null)
			return null;
		
		List<Map<String, Object>> list = reportFormBll.getGroupData(userId.toString());
		
		return list;
	}
	
	/**
	 * 得到登录机器的用户名
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getLoginUser")
    @ResponseBody
	public Object getLoginUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Requires a user attribute in the session, since toString is called on it directly.
		return request.getSession().getAttribute("user").toString();
	}
	
	/**
	 * 看板明细界面的数据 -- 提取表格数据
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getEBoardDetailData")
    @ResponseBody
	public Object getEBoardData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");
		
		List<Map<String, Object>> list = reportFormBll.getEBoardData(mtid);
		return list;
	}
	
	/**
	 * 看板明细界面的数据 -- 提取 属性值、类型、数据时间
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getEBoardStructureData")
    @ResponseBody
	public Object getEBoardStructureData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The single mtid parameter is forwarded unchanged, and any list handling is up to the
		// service.
		String mtidList = request.getParameter("mtid");
		
		List<Map<String, Object>> list = reportFormBll.getEBoardStructureData(mtidList);
		return list;
	}
	
	/**
	 * 看板明细界面的数据 -- 收集表格具体值
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getEBoardValue")
    @ResponseBody
	public Object getEBoardValue(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String mtidList = request.getParameter("mtid");
		
		List<Map<String, Object>> list = reportFormBll.getEBoardValue(mtidList);
		return list;
	}

	/**
	 * 看板 -- 更新分组信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getMachineForPage")
    @ResponseBody
	public Object getMachineForPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// fid, ps and pn are forwarded as raw strings together with the session's privId.
		String fid = request.getParameter("fid");
		String ps = request.getParameter("ps");
		String pn = request.getParameter("pn");
		Object userId = request.getSession().getAttribute("privId");
		if (userId == null)
			return null;
		
			List<Map<String, Object>> list = reportFormBll.getMachineForPage(fid, ps, pn, userId.toString());
			
			return list;
		
	}
	
	/**
	 * 看板首页状态矩阵表格信息提取
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getMachineForPage1")
    @ResponseBody
	public Object getMachineForPage1(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String fid = request.getParameter("fid");
		Object userId = request.getSession().getAttribute("privId");
		if (userId == null)
			return null;
		
			List<Map<String, Object>> list = reportFormBll.getMachineForPage1(fid, userId.toString());
			
			return list;
		
	}
	
	/**
	 * 左侧树形信息状态柱状图收集
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getStatusByGroup")
    @ResponseBody
	public Object getStatusByGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String fid = request.getParameter("fid");
		
		List<Map<String, Object>> list = reportFormBll.getStatusByGroup(fid);
		return list;
	}
	
	
	/**
	 * 效率计算
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/setEfficiencyData")
    @ResponseBody
	public int setEfficiencyData(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// Reads no request input; the int from the service is the whole response.
		return reportFormBll.setEfficiencyData();
	}
	
	
	/**
	 * 看板界面，查看详情，曲线绘制，获取各种状态的数量
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/getStatusCount")
    @ResponseBody
	public Object getStatusCount(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String mtid = request.getParameter("mtid");
		
		return reportFormBll.getStatusCount(mtid);
	}
	
	
	/**
	 * 首页之 效率的信息（首页中顶部的信息）
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/getEfficiencyForhome")
    @ResponseBody
	public Object getEfficiencyForhome(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String mtid      = request.getParameter("mtid");
		String beginDate = request.getParameter("beginDate");
		String endDate   = request.getParameter("endDate");
		
		List<Map<String, Object>> list = reportFormBll.getEfficiencyForhome(mtid, beginDate, endDate);
		
		return list;
	}
	
	
	
	//根据设备id获取设备一些基本信息
	@RequestMapping("findMachineToolInfoById")
    public List<Map<String,Object>> findMachineToolInfoById(String matoId) {
		// matoId is bound from the request parameter of the same name and is null when that
		// parameter is absent.
		return reportFormBll.findMachineToolInfoById(matoId);
		
	}
	
	/**
	 * 看板界面。分组详细信息里的分时状态
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getStatusInfoByMemory")
    public Object getStatusInfoByMemory(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String type = request.getParameter("type");
		String mtid = request.getParameter("mtid");
		
		List<Map<String, Object>> list = reportFormBll.getStatusInfoByMemory(type, mtid);
		
		return list;
	}
	
	
	@RequestMapping(value = "getEBorderDataForEboardDetail")
	@ResponseBody
	public Object getEBorderDataForEboardDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Reads the machine id from the id parameter, not from mtid as the similar endpoints do.
		String mtid = request.getParameter("id");
		
		List<Map<String, Object>> list = reportFormBll.getEBorderDataForEboardDetail(mtid);
		return list;
	}
	
	@RequestMapping("selectCurveType")
    public List<Map<String, Object>> selectCurveType(HttpServletRequest request, HttpServletResponse response) {
		
		// The parameter name here is matoid in lower case.
		String matoId =request.getParameter("matoid");
		List<Map<String, Object>> list = reportFormBll.getCurveType(matoId);
		return list;
		
	}
	
	@RequestMapping(value = "getCurrentDatas")
    @ResponseBody
	public Object getCurrentDatas(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String groupid = request.getParameter("groupid");
		Object userId = request.getSession().getAttribute("privId");
		
		// privId must be in the session, since toString is called on it directly.
		return reportFormBll.getCurrentDatas(groupid, userId.toString());
	}
	
	
	
	/*
	 * 根据mtid和状态查询设备最近若干小时的详细信息
	 */
	@RequestMapping("getDetailLastHoursByTypeAndId")
    @ResponseBody
	public Object getDetailLastHoursByTypeAndId(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String mtid     = request.getParameter("mtid");
		String status   = request.getParameter("status");
		
		// An unmatched status leaves both column names as empty strings, which are passed to the
		// service unchanged.
		String first  = "";
		String second = "";
		// status must be present, because a switch on a null String throws NullPointerException.
		// Each known status pairs a time column with STARTING_TIME; for example, ALARM gives
		// FAILURE_TIME and STARTING_TIME.
		switch(status){
		case "RUNNING":
			first  = "RUNNING_TIME";
			second = "STARTING_TIME";
			break;
		case "IDLE":
			first = "IDLE_TIME";
			second = "STARTING_TIME";
			break;
		case "ALARM":
			first = "FAILURE_TIME";
			second = "STARTING_TIME";
			break;
		}
		
		List<Map<String, Object>> list = reportFormBll.getDetailLastHoursByTypeAndId(mtid, first, second);
		return list;
	}
	
	
	@RequestMapping("getDetailLastHoursGroupStatus")
    @ResponseBody
	public Object getDetailLastHoursGroupStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");
		List<Map<String, Object>> returnList = reportFormBll.getDetailLastHoursGroupStatus(mtid);
		
		return returnList;
	}
	
	/**
	 * 设备状态（看板之） 饼状图与表格
	 */
	@RequestMapping(value="selectBarAndTableData")
	public HashMap<String,Object> selectBarAndTableData(){
		// Reads no request input; the service's map is returned as the body.
		return reportFormBll.selectBarAndTableData();
		
	}
	
	/**
	 * 获取首页状态所属的组别id
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="getIndexGroupId")
    @ResponseBody
	public Object getIndexGroupId(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		List<Map<String, Object>> returnList = reportFormBll.getIndexGroupId();
		
		
		return returnList;
	}
	
	@RequestMapping(value="getEfficiencyChartByGoertek")
    @ResponseBody
	public Object getEfficiencyChartByGoertek(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The window ends at the last instant of today, via LocalTime.MAX.
		LocalDateTime endLocalDateTime = LocalDateTime.of(LocalDate.now(),LocalTime.MAX);
		// The start is that same instant seven days earlier, so the window is exactly 168 hours
		// long and ends with today.
		LocalDateTime startLocalDateTime = endLocalDateTime.minusDays(7);
		// Both bounds are turned into strings by LocaleDateTimeUtils before reaching the service.
		String beginDate = LocaleDateTimeUtils.localDateTimeToStrDateTime(startLocalDateTime);
		String endDate = LocaleDateTimeUtils.localDateTimeToStrDateTime(endLocalDateTime);
		
		// Each series passes the same machine-id query text plus a pair of column names; the four
		// calls differ only in that pair, e.g. running uses RUNNING_time with STARTING_TIME.
		List<Map<String, Object>> runningList = reportFormBll.getTrendChartByGoertek("select mato_id from t_equi_machinetool", "RUNNING_time", "STARTING_TIME", beginDate, endDate);
		List<Map<String, Object>> onlineList = reportFormBll.getTrendChartByGoertek("select mato_id from t_equi_machinetool", "STARTING_TIME", "natural_time", beginDate, endDate);
		List<Map<String, Object>> useList = reportFormBll.getTrendChartByGoertek("select mato_id from t_equi_machinetool", "RUNNING_time", "natural_time", beginDate, endDate);
		List<Map<String, Object>> alarmList = reportFormBll.getTrendChartByGoertek("select mato_id from t_equi_machinetool", "failure_time", "STARTING_TIME", beginDate, endDate);
		
		// The four series go into one map, keyed running, online, use and alarm, inside a
		// single-element list.
		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
		Map map = new HashMap();
		map.put("running", runningList);
		map.put("online", onlineList);
		map.put("use", useList);
		map.put("alarm", alarmList);
		returnList.add(map);
		return returnList;
	}
	
}
