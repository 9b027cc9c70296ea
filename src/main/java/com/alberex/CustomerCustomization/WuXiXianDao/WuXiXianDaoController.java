/*
 * Exposes HTTP endpoints for machine efficiency, status, alarm, gantt, trend and layout data. Each
 * endpoint reads raw request parameters and delegates to WuXiXianDaoBll, and Spring serializes the
 * returned lists as the response body. Most endpoints parse startDate and endDate with yyyy-MM-dd
 * HH:mm:ss and turn the comma-separated arr parameter into an int array of machine ids; the gantt
 * endpoints take a single id and date-only values. get_trendchart also snaps the range to year,
 * month, day or hour boundaries before delegating, and get_running_state writes its string
 * straight to the response stream.
 */
package com.alberex.CustomerCustomization.WuXiXianDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WuXiXianDaoController {

	/**
	 * This is the service every endpoint delegates to; the controller holds no other state.
	 */
	@Autowired
	WuXiXianDaoBll wuXiXianDaoBll;

	// 警报信息------运行效率
	@RequestMapping(value = "/get_efficiency")
	@ResponseBody
	public Object get_operatingefficiency(ServletRequest request)
			throws Exception {

		// A missing startDate or endDate reaches sdf.parse as null and fails, and text not in
		// yyyy-MM-dd HH:mm:ss form raises ParseException.
		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String eName = request.getParameter("eName");
		String arr = request.getParameter("arr");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>(arrayList.length);
		for (int i = 0; i < arrayList.length; i++) {
			// Blank pieces are skipped, so "1,,2" and "1, ,2" both give [1, 2]. A non-blank piece
			// is parsed untrimmed, so " 2" throws NumberFormatException.
			if (arrayList[i] != null && !arrayList[i].isEmpty()
					&& !arrayList[i].trim().isEmpty()) {
				list.add(Integer.parseInt(arrayList[i]));
			}
		}
		// Copies the boxed ids into the primitive int[] the service takes, keeping their order.
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}
		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_Efficiency_v6(
				mtids, eName, sTime, eTime);
		return dataList;
	}

	// 获取甘特图数据
	@RequestMapping(value = "/get_gantinfo")
	@ResponseBody
	public Object get_gantinfo(ServletRequest request, ServletResponse response)
			throws Exception {

		String bDate = request.getParameter("beginDate");
		String eDate = request.getParameter("endDate");
		String arr = request.getParameter("arr");
		// Here arr holds one machine id, not a list; a non-numeric value throws
		// NumberFormatException.
		int arrId = Integer.parseInt(arr);

		// Date-only parse, so both bounds fall at midnight of their days.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// java.util.Date
		Date sTime = sdf.parse(bDate);
		Date eTime = sdf.parse(eDate);

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_gantInfo(arrId, sTime, eTime);

		return dataList;
	}

	// 警报信息------机床状态统计
	@RequestMapping(value = "/MachineConditionStatistics")
	@ResponseBody
	public Object MachineConditionStatistics(ServletRequest request)
			throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);
		String arr = request.getParameter("arr");

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.length; i++) {
			// Unlike get_efficiency, this loop skips no blank pieces: "1,,2" throws
			// NumberFormatException.
			list.add(Integer.parseInt(arrayList[i]));
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}

		List<Map<String, Object>> dataList = wuXiXianDaoBll
				.MachineConditionStatistics(mtids, sTime, eTime);
		return dataList;
	}

	// 警报信息------累计报警次数
	@RequestMapping(value = "/get_alarmNums")
	@ResponseBody
	public Object get_alarmNums(ServletRequest request) throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String arr = request.getParameter("arr");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.length; i++) {
			// Every piece must be a plain integer; an empty or space-padded id throws
			// NumberFormatException.
			list.add(Integer.parseInt(arrayList[i]));
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_AlarmNums(
				mtids, sTime, eTime);
		return dataList;
	}

	// 获取所有报警信息
	@RequestMapping(value = "/get_alarmInfo")
	@ResponseBody
	public Object get_alarmInfo(ServletRequest request) throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String arr = request.getParameter("arr");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.length; i++) {
			// Same strict id parsing as get_alarmNums; duplicate ids are kept and passed on.
			list.add(Integer.parseInt(arrayList[i]));
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_AlarmInfo(
				mtids, sTime, eTime);
		return dataList;
	}

	// 获取所有机床
	@RequestMapping(value = "/get_AllMachines")
	@ResponseBody
	public Object get_AllMachines(ServletRequest request) throws Exception {

		// Takes no parameters and returns whatever list the service builds.
		List<Map<String, Object>> list = wuXiXianDaoBll.get_AllMachines();
		return list;
	}

	// 警报信息------运行效率--按班次
	@RequestMapping(value = "/get_efficiencyByShift")
	@ResponseBody
	public Object get_operatingefficiencyByShift(ServletRequest request)
			throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String eName = request.getParameter("eName");
		String arr = request.getParameter("arr");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>(arrayList.length);
		for (int i = 0; i < arrayList.length; i++) {
			// Same blank-skipping rule as get_efficiency; e.g. "4,,5" yields [4, 5].
			if (arrayList[i] != null && !arrayList[i].isEmpty()
					&& !arrayList[i].trim().isEmpty()) {
				list.add(Integer.parseInt(arrayList[i]));
			}
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}
		List<Map<String, Object>> dataList = wuXiXianDaoBll
				.get_EfficiencyByShift(mtids, eName, sTime, eTime);
		return dataList;
	}

	// 获取甘特图数据(表格)
	@RequestMapping(value = "/get_ganttable")
	@ResponseBody
	public Object get_gantTable(ServletRequest request, ServletResponse response)
			throws Exception {

		String bDate = request.getParameter("beginDate");
		String eDate = request.getParameter("endDate");
		String arr = request.getParameter("arr");
		// Same single-id, date-only input as get_gantinfo.
		int arrId = Integer.parseInt(arr);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// java.util.Date
		Date sTime = sdf.parse(bDate);
		Date eTime = sdf.parse(eDate);

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_gantTable(arrId, sTime, eTime);

		return dataList;
	}

	// 警报信息------运行效率--折线图
	@RequestMapping(value = "/get_trendchart")
	@ResponseBody
	public Object get_trendchart(ServletRequest request) throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String eName = request.getParameter("eName");
		String dateType = request.getParameter("dateType");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.util.Date
		Date sTime = sdf.parse(startDate);
		Date eTime = sdf.parse(endDate);
		String arr = request.getParameter("arr");

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.length; i++) {
			list.add(Integer.parseInt(arrayList[i]));
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}

		// The differences are taken per calendar field, not as elapsed time, and the first
		// positive one picks the granularity. For example, a start in December and an end in the
		// next January give year = 1 and yearly buckets, even for a one-day span.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(sTime);
		calendar2.setTime(eTime);
		int year = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
		int month = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);
		int day = calendar2.get(Calendar.DATE) - calendar1.get(Calendar.DATE);

		Date beginTime = null;
		Date endTime = null;
		Calendar calendar = Calendar.getInstance();
		if (year > 0) {
			SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
			// parse reads only the leading year of startDate, so beginTime is January 1 of the
			// start year and endTime is January 1 of the year after the end.
			beginTime = sdfYear.parse(startDate);
			calendar.setTime(eTime);
			calendar.add(Calendar.YEAR, 1);
			endTime = sdfYear.parse(sdfYear.format(calendar.getTime()));
		} else if (month > 0) {
			SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
			// For month granularity, beginTime is the first of the start month and endTime the
			// first of the month after the end month.
			beginTime = sdfMonth.parse(startDate);
			calendar.setTime(eTime);
			calendar.add(Calendar.MONTH, 1);
			endTime = sdfMonth.parse(sdfMonth.format(calendar.getTime()));
		} else if (day > 0) {
			SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
			// For day granularity, both bounds are cut to midnight, so endTime marks the start of
			// the end day.
			beginTime = sdfDay.parse(startDate);
			endTime = sdfDay.parse(endDate);
		} else {
			// For the same calendar day, both bounds are cut to the whole hour; e.g. 10:45:00
			// becomes 10:00.
			SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
			beginTime = sdfHour.parse(startDate);
			endTime = sdfHour.parse(endDate);
		}

		// dateType passes through unchanged; the granularity chosen above only shapes the two
		// bounds.
		List<Object> dataList = wuXiXianDaoBll.get_trendchart(mtids, eName,
				beginTime, endTime, dateType);
		return dataList;
	}

	// 警报信息------运行效率--折线图-按班次
	@RequestMapping(value = "/get_trendchartByShift")
	@ResponseBody
	public Object get_trendchartByShift(ServletRequest request)
			throws Exception {

		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		String eName = request.getParameter("eName");
		String dateType = request.getParameter("dateType");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Accepts either '-' or '/' as the date separator by changing it to '/' before parsing.
		Date sTime = sdf.parse(startDate.replace("-", "/"));
		Date eTime = sdf.parse(endDate.replace("-", "/"));
		String arr = request.getParameter("arr");

		String[] arrayList = arr.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < arrayList.length; i++) {
			// Strict id parsing, as in get_alarmNums.
			list.add(Integer.parseInt(arrayList[i]));
		}
		Integer[] tmpInteger = new Integer[list.size()];
		int[] mtids = new int[list.size()];
		list.toArray(tmpInteger);
		for (int i = 0; i < tmpInteger.length; i++) {
			mtids[i] = tmpInteger[i].intValue();
		}

		List<Object> dataList = wuXiXianDaoBll.get_trendchartByShift(mtids,
				eName, sTime, eTime, dateType);
		return dataList;
	}

	// 运行效率----按班次-查询班次
	@RequestMapping(value = "/get_Shiftname")
	@ResponseBody
	public Object get_Shiftname(ServletRequest request, ServletResponse response)
			throws Exception {

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_Shiftname();
		return dataList;
	}

	// 获取全部布局
	@RequestMapping(value = "/get_layoutinfomation")
	@ResponseBody
	public Object get_layoutinfomation(ServletRequest request,
			ServletResponse response) throws Exception {

		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_layoutinfomation();
		return dataList;
	}

	// 根据id获取布局数据
	@RequestMapping(value = "/select_information")
	@ResponseBody
	public Object select_information(ServletRequest request,
			ServletResponse response) throws Exception {

		String id = request.getParameter("id");
		// id is passed on as raw text and is null when the parameter is missing.
		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_information(id);
		return dataList;
	}

	// 根据布局id获取机床信息
	@RequestMapping(value = "/get_LayoutData")
	@ResponseBody
	public Object get_LayoutData(ServletRequest request,
			ServletResponse response) throws Exception {

		String layoutId = request.getParameter("layoutId");
		List<Map<String, Object>> dataList = wuXiXianDaoBll.get_LayoutData(layoutId);
		return dataList;
	}

	// 获取布局机床开机时间
	@RequestMapping(value = "/get_LayoutBTime")
	@ResponseBody
	public List<Map<String, Object>> get_LayoutBTime(ServletRequest request,
			ServletResponse response) throws Exception {

		// The mtid parameter is forwarded as a string, unparsed.
		String sort_2 = request.getParameter("mtid");
		List<Map<String, Object>> listData = wuXiXianDaoBll
				.get_LayoutBTime(sort_2);
		return listData;
	}

	//工作状况（运行效率）--------根据mtid查询机床当前状态
	@RequestMapping(value = "/get_running_state")
	@ResponseBody
	public void get_running_state(ServletRequest request, ServletResponse response) throws Exception {
		String mtid = request.getParameter("mtid");
		String state = wuXiXianDaoBll.get_running_state(mtid);
		// Writes the state text as UTF-8 bytes straight to the output stream instead of returning
		// a body, so no JSON conversion applies; a null state throws here.
		response.getOutputStream().write(state.getBytes("utf-8"));
	}

	//工作状况（运行效率）--------获取所有效率项
	@RequestMapping(value = "/getAllEffecName")
    @ResponseBody
	public List<Map<String,Object>> getAllEffecName() throws Exception{
		return wuXiXianDaoBll.getAllEffecName();
	}

}
