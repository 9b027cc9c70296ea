/*
 * Serves report and dashboard data for machines: curve series, trend charts, efficiency and OEE
 * tables, equipment and group trees, e-board item layouts and values, and live status counts. Most
 * public methods pick one of three DAOs by checking DatasourceSign for MySQL first, then SQL
 * Server, and otherwise fall back to reportFormDao. Some methods call reportFormDao directly with
 * no check. Live state comes from MachineCurrentDatas as a list of maps whose keys carry a
 * machine-id prefix, such as "<id>_status". The private helpers getMtStatus,
 * getMachineStatusFromMemory and getValueByJsonArray read those keys, and several methods reshape
 * flat DAO rows into per-machine maps or JSON-like strings.
 */
package com.zendarel.bll;

import com.zendarel.common.MachineCurrentDatas;
import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.ReportFormDao;
import com.zendarel.mysqldao.MySqlReportFormDao;
import com.zendarel.sqlserverdao.SqlServerReportFormDao;
import com.zendarel.util.ConvertUtil;
import com.zendarel.util.LocaleDateTimeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ReportFormBll {

	/**
	 * Used when neither DatasourceSign check is true. It is also the only DAO for methods that
	 * skip the check, such as getCurveDataChange, getStatusCount and getCurrentDatas.
	 */
	@Autowired
	ReportFormDao reportFormDao;
	/**
	 * Chosen first, whenever DatasourceSign.getMySqlDatasourceSign() returns true.
	 */
	@Autowired
	MySqlReportFormDao mysqlReportFormDao;
	/**
	 * Chosen when the MySQL check is false and getSqlServerDatasourceSign() returns true.
	 */
	@Autowired
	SqlServerReportFormDao sqlserverReportFormDao;
	/**
	 * Source of live machine data. getALLMachineCurrentDatas() returns maps keyed "<mtid>_<item>",
	 * for example "<mtid>_mato_id", "<mtid>_status" and "<mtid>_alarmstatus".
	 */
	@Autowired
	MachineCurrentDatas machineCurrentDatas;

	private static final Logger LOGGER = LoggerFactory.getLogger(ReportFormBll.class);

	@Value("${request.status.distribute.url}")
	private String statusDistributeURI;

	@Value("${is.distribute}")
	private String isDistribute;



	/**
	 * Builds one JSON-style array by stripping the outer brackets from each row's HOURDATA string
	 * and joining the inner parts with commas. For example, HOURDATA values "[[a,1]]" and
	 * "[[b,2],[c,3]]" give "[[a,1],[b,2],[c,3]]". Every "UNAVAILABLE" substring is removed before
	 * the trim, so "[a,UNAVAILABLE]" becomes "[a,]" with an empty slot. A null HOURDATA throws
	 * NullPointerException.
	 */
	public StringBuffer getCurveData(String mtid, String type,String beginDate,String endDate) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		List<Map<String, Object>> list=new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getCurveData(mtid, type,beginDate,endDate);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getCurveData(mtid, type,beginDate,endDate);
		}
		else {
			list = reportFormDao.getCurveData(mtid, type,beginDate,endDate);
		}
		// With no rows, the chart still gets a flat line: two points at beginDate and endDate with
		// value 0, shaped like [["b",0],["e",0]].
		if(list.size()<=0)
		{
			sb.append("[");
			sb.append("[\""+beginDate+"\",0],");
			sb.append("[\""+endDate+"\",0]");
			sb.append("]");
			return sb;
		}
		sb.append("[");
		for(int i=0;i<list.size();i++)
		{
			if(i>0)
			{
				sb.append(",");
			}
			// substring(1, length-1) needs at least two characters left after "UNAVAILABLE" is
			// removed; a shorter string throws StringIndexOutOfBoundsException.
			sb.append(list.get(i).get("HOURDATA").toString().replaceAll("UNAVAILABLE", "").substring(1, list.get(i).get("HOURDATA").toString().replaceAll("UNAVAILABLE", "").length()-1));
		}
		sb.append("]");
		return sb;
	}

	/**
	 * Uses reportFormDao whatever the DatasourceSign flags say, and strips every "UNAVAILABLE"
	 * from the returned string. A null DAO result throws NullPointerException at replaceAll.
	 */
	public String getCurveDataChange(String mtid, String itemtype,String beginDate,String endDate) throws Exception
	{

		String curveData = reportFormDao.getCurveDataChange(mtid,itemtype,beginDate,endDate);
		curveData = curveData.replaceAll("UNAVAILABLE", "");
		return curveData;
	}

	/**
	 * Uses the same bracket stripping and comma joining as getCurveData, but keeps "UNAVAILABLE"
	 * in the text. The MySQL and SQL Server paths call the same getCurveData DAO query as
	 * getCurveData; only the default path calls getProcessCurveData.
	 */
	public StringBuffer getProcessCurveData(String mtid, String type,String beginDate,String endDate) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		List<Map<String, Object>> list=new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getCurveData(mtid, type,beginDate,endDate);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getCurveData(mtid, type,beginDate,endDate);
		}else {
			list = reportFormDao.getProcessCurveData(mtid, type,beginDate,endDate);
		}
		// An empty result gets the same two zero points at beginDate and endDate as getCurveData.
		if(list.size()<=0)
		{
			sb.append("[");
			sb.append("[\""+beginDate+"\",0],");
			sb.append("[\""+endDate+"\",0]");
			sb.append("]");
			return sb;
		}
		sb.append("[");
		for(int i=0;i<list.size();i++)
		{
			if(i>0)
			{
				sb.append(",");
			}
			sb.append(list.get(i).get("HOURDATA").toString().substring(1, list.get(i).get("HOURDATA").toString().length()-1));
		}
		sb.append("]");
		return sb;
	}

	/**
	 *
	 * @Description  获取趋势图数据
	 */
	public List<Map<String, Object>> getTrendChart(String mtid, String type1, String type2,String beginDate,String endDate) throws Exception {
		String dataType = "";

		// Both bounds must match "yyyy/MM/dd HH:mm:ss"; otherwise parse throws ParseException,
		// which propagates to the caller.
		SimpleDateFormat sdf =  new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(sdf.parse(beginDate));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(sdf.parse(endDate));
		// Picks the aggregation level from how far apart the two calendar dates are. The same day
		// gives "hour", the same year and month but another day gives "day", and the same year but
		// another month gives "month". A different year gives "year". Time of day is ignored, so a
		// range that ends the next morning is already "day".
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
			dataType = "hour";
		} else if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)) {
			dataType = "day";
		} else if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
			dataType = "month";
		} else {
			dataType = "year";
		}


		List<Map<String, Object>> list = new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			 list = mysqlReportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		else {
			list = reportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		return list;
	}

	/**
	 *
	 * @Description  获取趋势图数据(按天统计,自定义日期)
	 */
	public List<Map<String, Object>> getTrendChartByGoertek(String mtid, String type1, String type2,String beginDate,String endDate) throws Exception {
		//类型hour/day/month/year
		String dataType = "day";

		// Uses the same DAO dispatch as getTrendChart, but the level is fixed at "day". No date
		// parsing happens here, so the strings reach the DAO exactly as given.
		List<Map<String, Object>> list = new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		else {
			list = reportFormDao.getTrendChart(mtid, type1,type2,beginDate,endDate,dataType);
		}
		return list;
	}

	/**
	 *
	 * @Description 获取表格数据
	 */
	public List<Map<String, Object>> getEfficiencyForTable(String mtid,String beginDate,String endDate) throws Exception
	{
		// Returns the chosen DAO's rows unchanged; all three DAOs take the same three arguments.
		List<Map<String, Object>> list = new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getEfficiencyForTable(mtid,beginDate,endDate);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getEfficiencyForTable(mtid,beginDate,endDate);
		}
		else {
			list = reportFormDao.getEfficiencyForTable(mtid,beginDate,endDate);
		}

		return list;
	}

	/**
	 * 共用OEE数字看板
	 */
	public List<Map<String, Object>> getOeeData(String mtid,String beginDate,String endDate) throws Exception
	{
		List<Map<String, Object>> list = new ArrayList<>();
		if(DatasourceSign.getMySqlDatasourceSign()){

			list = mysqlReportFormDao.getOeeData(mtid,beginDate,endDate);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getOeeData(mtid,beginDate,endDate);
		}
		else {
			list = reportFormDao.getOeeData(mtid,beginDate,endDate);
		}

		return list;
	}

	/**
	 * 获取数据报表下的(设备&设备分组)树
	 */
	public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode,String userId) throws Exception{

		//MYSQL
		if(DatasourceSign.getMySqlDatasourceSign()){

			// The MySQL and SQL Server branches are identical apart from the DAO. Root rows are
			// those with fid "0", user_id equal to userId and mtgrpid equal to groupMode, so every
			// root row belongs to the single group requested. A null fid, user_id or mtgrpid in
			// any row throws NullPointerException here, as does a null userId.
			List<Map<String, Object>> rootMenu = mysqlReportFormDao.getEquiAndGroupTree(groupMode,userId);
			//一级菜单没有parentId
			List<Map<String, Object>> menuList = new ArrayList<>();
			for (int i = 0; i < rootMenu.size(); i++) {
				String fid = rootMenu.get(i).get("fid").toString();
				String uId = rootMenu.get(i).get("user_id").toString();
				String mtgrpid = rootMenu.get(i).get("mtgrpid").toString();
				if ("0".equals(fid) && userId.equals(uId) && String.valueOf(groupMode).equals(mtgrpid)) {
					menuList.add(rootMenu.get(i));
				}
			}
			//循环查找子菜单
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> menu : menuList) {
				Map<String, Object> m2 = new HashMap<String, Object>();
				// Each root row becomes one entry with path "/<mtgrpid>-<grpname>", such as
				// "/12-Line", plus its own mtid and mato_name. Several rows for one group
				// therefore give several entries with the same path.
				m2.put("path", "/"+ menu.get("mtgrpid") + "-" + menu.get("grpname"));
				m2.put("mtid", menu.get("mtid"));
				m2.put("mato_name", menu.get("mato_name"));
				list.add(m2);

				// getChild yields only the direct children of this group, or null when it has
				// none.
				List<Map<String, Object>> child = getChild(menu.get("mtgrpid").toString(), rootMenu,userId);
				//根分组的每台设备各占一行，子分组只在第一行后加一次
				if (child == null || menu != menuList.get(0)) {
					continue;
				}
				for (Map<String, Object> map : child) {
					Map<String, Object> m = new HashMap<String, Object>();
					String mtgrpid = map.get("mtgrpid") == null ? null : map.get("mtgrpid").toString();
					String grpname = map.get("grpname") == null ? null : map.get("grpname").toString();
					// The child path nests under the root. Root "/12-Line" with child mtgrpid 34
					// and grpname "Cell" gives "/12-Line/34-Cell"; a missing child id or name
					// prints as "null".
					String path="/"+ menu.get("mtgrpid") + "-" + menu.get("grpname") +"/"+mtgrpid+"-"+grpname;
					m.put("path", path);
					m.put("mtid", map.get("mtid"));
					m.put("mato_name", map.get("mato_name"));
					list.add(m);
				}
			}
			return list;

		}

		//SQL_SERVER
		if(DatasourceSign.getSqlServerDatasourceSign()){

			// Same steps as the MySQL branch, reading the rows from sqlserverReportFormDao.
			List<Map<String, Object>> rootMenu = sqlserverReportFormDao.getEquiAndGroupTree(groupMode,userId);
			//一级菜单没有parentId
			List<Map<String, Object>> menuList = new ArrayList<>();
			for (int i = 0; i < rootMenu.size(); i++) {
				String fid = rootMenu.get(i).get("fid").toString();
				String uId = rootMenu.get(i).get("user_id").toString();
				String mtgrpid = rootMenu.get(i).get("mtgrpid").toString();
				if ("0".equals(fid) && userId.equals(uId) && String.valueOf(groupMode).equals(mtgrpid)) {
					menuList.add(rootMenu.get(i));
				}
			}
			//循环查找子菜单
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> menu : menuList) {
				Map<String, Object> m2 = new HashMap<String, Object>();
				m2.put("path", "/"+ menu.get("mtgrpid") + "-" + menu.get("grpname"));
				m2.put("mtid", menu.get("mtid"));
				m2.put("mato_name", menu.get("mato_name"));
				list.add(m2);
				List<Map<String, Object>> child = getChild(menu.get("mtgrpid").toString(), rootMenu,userId);
				//根分组的每台设备各占一行，子分组只在第一行后加一次
				if (child == null || menu != menuList.get(0)) {
					continue;
				}
				for (Map<String, Object> map : child) {
					Map<String, Object> m = new HashMap<String, Object>();
					String mtgrpid = map.get("mtgrpid") == null ? null : map.get("mtgrpid").toString();
					String grpname = map.get("grpname") == null ? null : map.get("grpname").toString();
					String path="/"+ menu.get("mtgrpid") + "-" + menu.get("grpname") +"/"+mtgrpid+"-"+grpname;
					m.put("path", path);
					m.put("mtid", map.get("mtid"));
					m.put("mato_name", map.get("mato_name"));
					list.add(m);
				}
			}
			return list;

		}

		// On the default path each row already carries a full PATH, so the result is one root
		// entry followed by one entry per row, with no grouping done here.
		String rootPath = "";
		List<Map<String,Object>> resultList = new ArrayList<>();
		List<Map<String, Object>> list = reportFormDao.getEquiAndGroupTree(groupMode,userId);
		//通过第一条数据的PATH获取根节点
		for(Map<String,Object> pathMap : list){
			String path1 = pathMap.get("PATH").toString();
			// The root path is the first row's PATH up to its second "/". For "/12-Line/34-Cell"
			// the indexOf calls give 0 and 8, so the root is "/12-Line". A PATH with a single "/"
			// makes the inner indexOf return -1, and substring then throws.
			rootPath = path1.substring(0,path1.indexOf("/", path1.indexOf("/") + 1));
			break;
		}
		// The root entry is always added first, even when the DAO returns no rows; it then has an
		// empty path, and its mtid and mato_name are null.
		Map<String,Object> rootMap = new HashMap<>();
		rootMap.put("path",rootPath);
		rootMap.put("mtid",null);
		rootMap.put("mato_name",null);
		resultList.add(rootMap);

		for(Map<String,Object> listMap : list){
			Map<String,Object> map = new HashMap<>();
			String path = listMap.get("PATH").toString();
			// MTID and MATO_NAME are converted with toString, so a null in either column throws
			// NullPointerException.
			String mtid = listMap.get("MTID").toString();
			String matoName = listMap.get("MATO_NAME").toString();
			map.put("path",path);
			map.put("mtid",mtid);
			map.put("mato_name",matoName);
			resultList.add(map);
		}

		return resultList;
	}

	//递归查找子菜单
	private List<Map<String, Object>> getChild(String id, List<Map<String, Object>> rootMenu, String userId)
    {
		// 子菜单
		List<Map<String, Object>> childList = new ArrayList<>();
		// Collects rows whose fid equals id and whose user_id equals userId. Each match's "path"
		// key is overwritten in the shared rootMenu rows with "/<fid>-<grpname>". The recursive
		// calls below do the same for deeper levels and change those rows' "path" too, but the
		// method returns only the direct children.
		for (Map<String, Object> menu : rootMenu) {
			// 遍历所有节点，将父菜单id与传过来的id比较
			if (StringUtils.isNotBlank(menu.get("fid").toString()) && menu.get("fid").toString().equals(id) && menu.get("user_id").toString().equals(userId)) {
				menu.put("path", "/"+ menu.get("fid") + "-" + menu.get("grpname"));
				childList.add(menu);
			}
		}
		for (Map<String, Object> menu : childList) {
			getChild(menu.get("mtgrpid").toString(),rootMenu,userId);
		}
		// 递归退出条件
		if (childList.size() == 0) {
			// Callers get null rather than an empty list when the group has no children, so they
			// must check for null before iterating.
			return null;
		}
		return childList;
	}

	/**
	 * 获取数据报表(首页右侧设备分组TabBar)
	 */
	public List<Map<String, Object>> getGroupData(String userId) throws Exception{
		// Runs two queries: first the machine group ids linked to the user, then the group data
		// for those ids.
		List<Map<String, Object>> machineGroupId;
		if(DatasourceSign.getMySqlDatasourceSign()){
			machineGroupId = mysqlReportFormDao.getMachineGroupIdByUserId(userId);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			machineGroupId = sqlserverReportFormDao.getMachineGroupIdByUserId(userId);
		}else {
			machineGroupId = reportFormDao.getMachineGroupIdByUserId(userId);
		}
		String machineGroupIds = "";

		for(Map<String, Object> objectMap:machineGroupId){
			// Builds a comma list with a trailing comma; ids 3 and 7 give "3,7,". The substring
			// calls below drop the final comma and send "3,7".
			machineGroupIds +=objectMap.get("machinegroup_id").toString()+",";

		}
		// A user with no groups gets an empty list and the second query is skipped. This also
		// keeps substring off an empty string, where length()-1 would be -1.
		if (machineGroupIds.isEmpty()) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getGroupData(machineGroupIds.substring(0,machineGroupIds.length()-1));
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getGroupData(machineGroupIds.substring(0,machineGroupIds.length()-1));
		}else {
			list = reportFormDao.getGroupData(machineGroupIds.substring(0,machineGroupIds.length()-1));
		}
		return list;
	}

	/**
	 * 获取所有电子看板设备(首页右侧电子看板设备TabBar)
	 */
	public List<Map<String, Object>> getEBoardData(String mtid) throws Exception{
		// Always uses reportFormDao, whatever the DatasourceSign flags say.
		List<Map<String, Object>> list = reportFormDao.getEBoardData(mtid);
		return list;
	}

	/**
	 * 获取所选电子看板设备Item栏位名称(首页右侧电子看板设备TabContent)
	 */
	public List<Map<String, Object>> getEBoardStructureData(String mtidList) throws Exception{

		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getEBoardStructureData(mtidList);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getEBoardStructureData(mtidList);
		}else {
			list = reportFormDao.getEBoardStructureData(mtidList);
		}
		//去掉重复的MTID
		ArrayList<String> mtids = new ArrayList<String>();
		// arr holds each row's MTID in order, and the loop below keeps only the first occurrence
		// of each. mtids therefore lists distinct machines in first-seen order. contains is a
		// linear scan, so this step is quadratic in the row count, and a null MTID throws
		// NullPointerException.
		ArrayList<String> arr = new ArrayList<String>(list.size());
		for(Map<String, Object> maps : list){
			arr.add(maps.get("MTID").toString());
		}

		for(int i=0;i<arr.size();i++){
			if(!mtids.contains(arr.get(i))){
				mtids.add(arr.get(i));
			}
		}

		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>(list.size());
		HashMap<String, Object> hsp = null;
		// Builds one output map per distinct machine, matching rows to it by MTID and placing them
		// by SEQ and ROWSSHOW. Row 1 with SEQ 1 to 5 fills item1 to item5, and row 2 with SEQ 1 to
		// 5 fills item6 to item10. ALIAX goes to itemN and NAME to itemNExplain, so SEQ "3" with
		// ROWSSHOW "2" fills item8. Other SEQ or ROWSSHOW values add no item, and a later row for
		// the same slot overwrites an earlier one.
		for(int y = 0; y<mtids.size(); y++){
			hsp = new HashMap<String, Object>();
			hsp.put("mtid", mtids.get(y));
			String mato_name = null;
			String mato_code = null;
			for (int j = 0; j<list.size(); j++) {
				if(list.get(j).get("MTID").toString().equals(mtids.get(y).toString())){
					String seq = list.get(j).get("SEQ") == null ? null : list.get(j).get("SEQ").toString();
					String rowsshow = list.get(j).get("ROWSSHOW") == null ? null : list.get(j).get("ROWSSHOW").toString();
					if("1".equals(seq) && "1".equals(rowsshow)) {
						hsp.put("item1", list.get(j).get("ALIAX"));
						hsp.put("item1Explain", list.get(j).get("NAME"));
					}
					else if("2".equals(seq) && "1".equals(rowsshow)) {
						hsp.put("item2", list.get(j).get("ALIAX"));
						hsp.put("item2Explain", list.get(j).get("NAME"));
					}
					else if("3".equals(seq) && "1".equals(rowsshow)) {
						hsp.put("item3", list.get(j).get("ALIAX"));
						hsp.put("item3Explain", list.get(j).get("NAME"));
					}
					else if("4".equals(seq) && "1".equals(rowsshow)) {
						hsp.put("item4", list.get(j).get("ALIAX"));
						hsp.put("item4Explain", list.get(j).get("NAME"));
					}
					else if("5".equals(seq) && "1".equals(rowsshow)) {
						hsp.put("item5", list.get(j).get("ALIAX"));
						hsp.put("item5Explain", list.get(j).get("NAME"));
					}
					else if("1".equals(seq) && "2".equals(rowsshow)) {
						hsp.put("item6", list.get(j).get("ALIAX"));
						hsp.put("item6Explain", list.get(j).get("NAME"));
					}
					else if("2".equals(seq) && "2".equals(rowsshow)) {
						hsp.put("item7", list.get(j).get("ALIAX"));
						hsp.put("item7Explain", list.get(j).get("NAME"));
					}
					else if("3".equals(seq) && "2".equals(rowsshow)) {
						hsp.put("item8", list.get(j).get("ALIAX"));
						hsp.put("item8Explain", list.get(j).get("NAME"));
					}
					else if("4".equals(seq) && "2".equals(rowsshow)) {
						hsp.put("item9", list.get(j).get("ALIAX"));
						hsp.put("item9Explain", list.get(j).get("NAME"));
					}
					else if("5".equals(seq) && "2".equals(rowsshow)) {
						hsp.put("item10", list.get(j).get("ALIAX"));
						hsp.put("item10Explain", list.get(j).get("NAME"));
					}
					// These are read from every matching row, so mtname and mtcode end up with the
					// last matching row's values, or null if that row lacks them.
					mato_name = list.get(j).get("MATO_NAME") == null ? null : list.get(j).get("MATO_NAME").toString();
					mato_code = list.get(j).get("MATO_CODE") == null ? null : list.get(j).get("MATO_CODE").toString();
				}
			}
			hsp.put("mtname", mato_name);
			hsp.put("mtcode", mato_code);
			returnList.add(hsp);
		}
		return returnList;
	}

	/**
	 * 获取所选电子看板设备参数值(首页右侧电子看板设备TabContent)
	 */
	public List<Map<String, Object>> getEBoardValue(String mtidList) throws Exception{
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getEBoardValue(mtidList);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getEBoardValue(mtidList);
		}else {
			list = reportFormDao.getEBoardValue(mtidList);
		}
		//去掉重复的MTID
		ArrayList<String> mtids = new ArrayList<String>();
		// Uses the same first-seen de-duplication of MTID as getEBoardStructureData.
		ArrayList<String> arr = new ArrayList<String>(list.size());
		for(Map<String, Object> maps : list){
			arr.add(maps.get("MTID").toString());
		}

		for(int i=0;i<arr.size();i++){
			if(!mtids.contains(arr.get(i))){
				mtids.add(arr.get(i));
			}
		}

		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>(list.size());
		HashMap<String, Object> hsp = null;
		// Places VALUE into the same SEQ/ROWSSHOW slots as getEBoardStructureData, plus SEQ 6 with
		// ROWSSHOW 1 as item11. A slot with no matching row is absent from the map rather than set
		// to null.
		for(int y = 0; y<mtids.size(); y++){
			hsp = new HashMap<String, Object>();
			hsp.put("mtid", mtids.get(y));
			for (int j = 0; j<list.size(); j++) {
				if(list.get(j).get("MTID").toString().equals(mtids.get(y).toString())){
					String seq = list.get(j).get("SEQ")==null?null:list.get(j).get("SEQ").toString();
					String rowsshow = list.get(j).get("ROWSSHOW")==null?null:list.get(j).get("ROWSSHOW").toString();
					if("1".equals(seq) && "1".equals(rowsshow))
						hsp.put("item1", list.get(j).get("VALUE"));
					else if("2".equals(seq) && "1".equals(rowsshow))
						hsp.put("item2", list.get(j).get("VALUE"));
					else if("3".equals(seq) && "1".equals(rowsshow))
						hsp.put("item3", list.get(j).get("VALUE"));
					else if("4".equals(seq) && "1".equals(rowsshow))
						hsp.put("item4", list.get(j).get("VALUE"));
					else if("5".equals(seq) && "1".equals(rowsshow))
						hsp.put("item5", list.get(j).get("VALUE"));
					else if("1".equals(seq) && "2".equals(rowsshow))
						hsp.put("item6", list.get(j).get("VALUE"));
					else if("2".equals(seq) && "2".equals(rowsshow))
						hsp.put("item7", list.get(j).get("VALUE"));
					else if("3".equals(seq) && "2".equals(rowsshow))
						hsp.put("item8", list.get(j).get("VALUE"));
					else if("4".equals(seq) && "2".equals(rowsshow))
						hsp.put("item9", list.get(j).get("VALUE"));
					else if("5".equals(seq) && "2".equals(rowsshow))
						hsp.put("item10", list.get(j).get("VALUE"));
					else if("6".equals(seq) && "1".equals(rowsshow))
						hsp.put("item11", list.get(j).get("VALUE"));
				}
			}
			returnList.add(hsp);
		}
		return returnList;
	}

	/**
	 * 综合门户首页
	 * 分页展示设备详细信息
	 */
	public List<Map<String, Object>> getMachineForPage(String fid, String ps, String pn,String userId) throws Exception {
		// userId reaches only the default DAO; the MySQL and SQL Server queries receive fid, ps
		// and pn alone.
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getMachineForPage(fid, ps, pn);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getMachineForPage(fid, ps, pn);
		}else {
			list = reportFormDao.getMachineForPage(fid, ps, pn,userId);
		}
		return list;
	}

	/**
	 * 综合门户首页
	 * 默认展示设备详细信息
	 * 默认配置信息中默认设备页面第一页数据
	 */
	public List<Map<String, Object>> getMachineForPage1(String fid,String userId) throws Exception {
		// Always uses reportFormDao, whatever the DatasourceSign flags say.
		List<Map<String, Object>> list = reportFormDao.getMachineForPage1(fid,userId);
		return list;
	}

	/**
	 * 综合门户首页
	 * 获取所有设备状态
	 */
	public List<Map<String, Object>> getStatusByGroup(String fid) throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getStatusByGroup(fid);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getStatusByGroup(fid);
		}
		else {
			list = reportFormDao.getStatusByGroup(fid);
		}
		return list;
	}

	/**
	 * 数据处理
	 * 更新数据到moduletoolefficiency表
	 */
	public int setEfficiencyData() throws Exception {
		// Runs on reportFormDao regardless of the DatasourceSign flags and returns the DAO's int
		// result unchanged.
		return reportFormDao.setEfficiencyData();
	}

	/**
	 *
	 * @return  返回设备状态总数
	 */
	public Map<String,Integer> getStatusCount(String mtid) throws Exception {

		// The machine list always comes from reportFormDao. Each machine's MATO_ID is looked up in
		// the live data through getMtStatus and counted under one of four keys.
		List<Map<String, Object>> mtlist = reportFormDao.GetMachineListByIDs(mtid);
		List<Map<String, Object>> httpRestList = machineCurrentDatas.getALLMachineCurrentDatas();
		int run = 0;
		int alarm = 0;
		int idle = 0;
		int poweroff = 0;
		// When there is no live data at all, every listed machine is counted as POWEROFF.
		if(httpRestList==null){
			poweroff = mtlist.size();
		}
		else {
			for(Map<String, Object> item:mtlist){
				String matoId = item.get("MATO_ID").toString();
				String status = getMtStatus(httpRestList,matoId);
				switch (status){
					case "RUNNING":
						run++;
						break;
					case "IDLE":
						idle++;
						break;
					case "ALARM":
						alarm++;
						break;
					case "POWEROFF":
						poweroff++;
						break;
					// Any status outside the four names is counted as POWEROFF, including "" when
					// the matched live entry has no status value. Each machine is therefore
					// counted exactly once, and the four counts sum to mtlist.size().
					default:
						poweroff++;
						break;
				}
			}
		}
		Map<String,Integer> countMap = new HashMap<String,Integer>();
		countMap.put("RUNNING",run);
		countMap.put("IDLE",idle);
		countMap.put("ALARM",alarm);
		countMap.put("POWEROFF",poweroff);
		return countMap;
	}
	/**
	 * Scans the live maps for the first one whose "<mtid>_mato_id" equals mtid and returns its
	 * "<mtid>_status", or "" if that key is missing. An IDLE machine whose alarm status is neither
	 * empty nor "UNAVAILABLE" is reported as ALARM. For mtid "5",
	 * {"5_mato_id":"5","5_status":"IDLE","5_alarmstatus":"X"} gives "ALARM". With no matching map,
	 * the default "POWEROFF" is returned.
	 */
	public String getMtStatus(List<Map<String, Object>> list,String mtid)
	{
		String status= "POWEROFF";
		String alarmStatus = "";
		for(Map<String, Object> item:list){
			if(item.get(mtid + "_mato_id")==null)
			{
				continue;
			}
			String matoId = item.get(mtid+"_mato_id").toString();

			if(matoId.equals(mtid)){
				status = item.get(mtid+"_status")==null?"":item.get(mtid+"_status").toString();
				alarmStatus = item.get(mtid+"_alarmstatus")==null?"":item.get(mtid+"_alarmstatus").toString();
				if(status.equals("IDLE")&&!alarmStatus.equals("")&&!alarmStatus.equals("UNAVAILABLE")){
					status = "ALARM";
				}
				break;
			}
		}
		return status;
	}

	/**
	 * 首页
	 * 表格展示信息
	 */
	public List<Map<String, Object>> getEfficiencyForhome(String mtid, String beginDate, String endDate) throws Exception {
		List<Map<String, Object>> list;
		if(DatasourceSign.getMySqlDatasourceSign()){
			list = mysqlReportFormDao.getEfficiencyForhome(mtid,beginDate,endDate);
		}
		else if(DatasourceSign.getSqlServerDatasourceSign()){
			list = sqlserverReportFormDao.getEfficiencyForhome(mtid,beginDate,endDate);
		}else {
			list = reportFormDao.getEfficiencyForhome(mtid, beginDate, endDate);
		}
		return list;
	}

	/**
	 *
	 * @description 根据设备ID 获取设备专案编码
	 */
	public List<Map<String, Object>> findMachineToolInfoById(String matoId){
		return reportFormDao.findMachineToolInfoById(matoId);
	}

	/**
	 * 获取所有指定状态的设备信息
	 */
	public List<Map<String, Object>> getStatusInfoByMemory(String type,String mtid) throws Exception{
		// Keeps each machine whose computed status equals type exactly, returning MATO_NAME,
		// MATO_CODE, MTSTARTS, STARTDATE and DURATION. For example, type "ALARM" keeps only
		// machines that are IDLE with a usable alarm status. Rows without mato_id are skipped.
		// restList must not be null, because getMachineStatusFromMemory iterates it.
		List<Map<String, Object>> mtlist = reportFormDao.GetMachineListByIDs(mtid);
		List<Map<String, Object>> restList = machineCurrentDatas.getALLMachineCurrentDatas();
		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
		Map map = null;
		for(int i = 0;i<mtlist.size();i++)
		{
			map = new  HashMap<String, Object>();
			Map<String, Object> data = mtlist.get(i);
			if(data.get("mato_id")==null)
				continue;
			String mato_id = data.get("mato_id").toString();
			map.put("MATO_NAME",data.get("mato_name"));
			map.put("MATO_CODE",data.get("mato_code"));

			Map<String, Object> t = getMachineStatusFromMemory(mato_id,restList);
			if(t.get("MTSTARTS").toString().equals(type)){
				map.putAll(t);
				returnList.add(map);
			}
		}
		return returnList;
	}
	/**
	 * 完全从内存中获取设备的信息
	 */
	private Map<String,Object> getMachineStatusFromMemory(String mtid,List<Map<String, Object>> list){
		// Unlike getMtStatus, this does not check "<mtid>_mato_id" and does not stop at the first
		// hit. Every map holding "<mtid>_status" is applied in turn, so the last such map decides
		// the status. An empty status becomes POWEROFF and IDLE with a usable alarm status becomes
		// ALARM. stime and duration keep the last non-null values seen, defaulting to "", and with
		// no match the status stays POWEROFF.
		Map<String,Object> m = new HashMap<String,Object>();
		String status = "POWEROFF";
		String stime = "";
		String duration = "";
		String key,alarmKey;
		for(Map<String, Object> maps:list){
			key = mtid +"_"+ "status";
			alarmKey = mtid +"_"+ "alarmstatus";
			if(maps.get(key)!=null){
				status = maps.get(key).toString().equals("") ? "POWEROFF" : maps.get(key).toString();
				if(maps.get(alarmKey)!=null && !maps.get(alarmKey).toString().equals("UNAVAILABLE") && !maps.get(alarmKey).toString().equals("") && maps.get(key).toString().equals("IDLE")){
					status = "ALARM";
				}
				if(maps.get(mtid + "_" + "status_stime")!=null){
					stime = maps.get(mtid + "_" + "status_stime").toString();
				}
				if(maps.get(mtid + "_" + "status_duration")!=null){
					duration = maps.get(mtid + "_" + "status_duration").toString();
				}
			}
		}
		m.put("MTSTARTS",status);
		m.put("STARTDATE",stime);
		m.put("DURATION",duration);
		return m;
	}

	/**
	 *
	 * @Description  获取设备实时信息里某参数的值
	 */
	private String getValueByJsonArray(String mtid,String itemname,List<Map<String, Object>> httpRestList) throws Exception {
		// Returns "<mtid>_<itemname>" from a live map whose "<mtid>_mato_id" equals mtid. The loop
		// does not break, so the last matching map wins. "UNAVAILABLE", a missing key, and a null
		// or empty list all yield "". Exceptions inside are swallowed and the value found so far
		// is returned, so callers get a blank value instead of an exception.
		String value = "";
		try {
			if(httpRestList!=null&&httpRestList.size()>0){
				for (int i = 0; i < httpRestList.size(); i++) {
					Map<String , Object> map = httpRestList.get(i);
					String mtids = map.get(mtid + "_" + "mato_id")==null?"":map.get(mtid + "_" + "mato_id").toString();
					if(mtids.equals(mtid)){
						value = map.get(mtid + "_" + itemname)==null?"":map.get(mtid + "_" + itemname).toString();
						if("UNAVAILABLE".equals(value)){
							value = "";
						}
					}
				}
			}
		}catch (Exception e){

		}
		return value;
	}

	/**
	 *
	 * @Description 根据设备ID获取设备g_test所有item值(单个EBoard弹窗)
	 */
	public List<Map<String, Object>> getEBorderDataForEboardDetail(String matoId) throws Exception{
		List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();

		// Finds the first live map whose "<matoId>_mato_id" equals matoId and turns every key of
		// that map into a row with name, aliax and value. It then stops, and the list stays empty
		// if no map matches. A null result from getALLMachineCurrentDatas throws
		// NullPointerException at the loop.
		List<Map<String, Object>> mCurrentlist = machineCurrentDatas.getALLMachineCurrentDatas();

		List<Map<String, Object>> aliaxList = reportFormDao.getAliax(matoId);

		for(Map<String, Object> m : mCurrentlist){
			if(m.get(matoId + "_" + "mato_id")==null)
			{
				continue;
			}
			String mtid = m.get(matoId + "_mato_id").toString();
			if(!matoId.equals(mtid)){
				continue;
			}
			//根据页面展示的item，匹配g_test中符合的所有item值
			for(String k : m.keySet()){
				//获取item名称，g_test中原值
				Map<String,Object> tmap = new HashMap<String , Object>();
				// getItemName removes the key's machine-id prefix, and getAliax replaces the rest
				// with its alias when aliaxList has one. A null map value becomes "".
				String itemname = getItemName(k);
				String aliax = getAliax(itemname,aliaxList);
				String value ="";
				if(m.get(k)!=null){
					value = m.get(k).toString();
				}
				tmap.put("name",itemname);
				tmap.put("aliax",aliax);
				tmap.put("value",value);
				returnList.add(tmap);
			}
			break;
		}

		return returnList;
	}
	/**
	 * Matches NAME against itemname ignoring case and returns the first match's ALIAX. It returns
	 * itemname itself when no row matches or the matching row's ALIAX is null; rows with a null
	 * NAME are skipped.
	 */
	private String getAliax(String itemname,List<Map<String, Object>> aliaxList){
		String re = itemname;
		for(Map<String, Object> m :aliaxList){
			if(m.get("NAME")==null)
			{
				continue;
			}
			if(m.get("NAME").toString().toLowerCase().equals(itemname.toLowerCase())){
				re = m.get("ALIAX")==null?itemname:m.get("ALIAX").toString();
				break;
			}
		}
		return re;
	}
	/**
	 * Drops the first "_"-separated segment and rejoins the rest with "_", so "5_status_stime"
	 * gives "status_stime". A key with no "_" gives "". split discards trailing empty segments, so
	 * "5_x_" gives "x". A machine id that itself contains "_" leaves part of the id behind:
	 * "a_b_status" gives "b_status".
	 */
	private String getItemName(String key){
		String tmp = "";
		String[] keyParts = key.split("_");
		if(keyParts.length>1){
			for(int i = 1; i< keyParts.length; i++){
				if(i==1)
				{
					tmp +=keyParts[i];
				}
				else{
					tmp += "_" + keyParts[i];
				}
			}
		}
		if(tmp.length()>0)
		{
			tmp.substring(1,tmp.length()-1);
		}
		return tmp;
	}

	/**
	 *
	 * @param curveTypeNames 曲线名称
	 * @Description 查询曲线的所有名称
	 */
	public List<Map<String,Object>> selectCurveType(String curveTypeNames) {
		// A blank curveTypeNames leaves names null, and that null goes to the DAO as is. Otherwise
		// the comma-separated parts are not trimmed, so "a, b" gives "a" and " b".
		List<Map<String,Object>> mapList=new ArrayList<>();
		String[] names=null;
		if (StringUtils.isNotBlank(curveTypeNames)){
			names=curveTypeNames.split(",");
		}

		if(DatasourceSign.getMySqlDatasourceSign()){
			mapList=mysqlReportFormDao.selectCurveType(names);
		}else if(DatasourceSign.getSqlServerDatasourceSign()) {
			mapList=sqlserverReportFormDao.selectCurveType(names);
		}
		else {
			mapList=reportFormDao.selectCurveType(names);
		}
		return mapList;
	}

	/**
	 * @return 展板的实时数据(检查用户是否有权限查看该设备的数据)
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> getCurrentDatas(String groupID, String Userid) throws Exception {
		// Reports only machines returned by GetUserMachineList for this group and user; an empty
		// or null list leaves the result map empty. The result holds "statusCount" with four
		// counters and "datas". "datas" is the DAO's own row maps, with "status" and item1 to
		// item11 added to each.
		Map<String,Object> reList = new HashMap<String, Object>();
		try {
			List<Map<String, Object>> UserMachinelist = reportFormDao.GetUserMachineList(groupID, Userid);
			if (UserMachinelist!=null && UserMachinelist.size()>0) {
				List<Map<String, Object>> httpRestList = machineCurrentDatas.getALLMachineCurrentDatas();
				List<Map<String, Object>> Itemslist = reportFormDao.getKanbanDataItems();
				int runningNum = 0;
				int alarmNum = 0;
				int idleNum = 0;
				int poweroffNum = 0;
				for (Map<String, Object> maps : UserMachinelist) {
					String mato_id = maps.get("MATO_ID") == null ? "" : maps.get("MATO_ID").toString();
					HashMap<String,String> baseInfoMap = new HashMap<String,String>();
					//状态
                    String status = getValueByJsonArray(mato_id, "status", httpRestList);
					//报警状态
					String alarmStatus = getValueByJsonArray(mato_id, "alarmstatus", httpRestList);
					// A blank status becomes POWEROFF; getValueByJsonArray returns "" for a
					// missing key and for "UNAVAILABLE". IDLE with a non-empty alarm status
					// becomes ALARM.
					if (status.equals("")) {
						status = "POWEROFF";
					} else if ("IDLE".equals(status) && !alarmStatus.equals("") && !alarmStatus.equals("UNAVAILABLE")) {
						status = "ALARM";
                    }
					maps.put("status", status);

					//按状态分别计数
                    switch (status) {
                        case "RUNNING":
                            runningNum++;
                            break;
                        case "IDLE":
                            idleNum++;
                            break;
                        case "ALARM":
                            alarmNum++;
                            break;
                        // Any other status string is counted as poweroff but is left unchanged in
                        // the row's "status".
                        default:
                            poweroffNum++;
                            break;
                    }

                    //配置Item1至Item11的值
                    Map<String, Object> item1 = getItems(mato_id, "1", "1", Itemslist, httpRestList, baseInfoMap);
                    maps.put("item1", item1);
					Map<String, Object> item2 = getItems(mato_id, "2", "1", Itemslist, httpRestList, baseInfoMap);
					maps.put("item2", item2);
					Map<String, Object> item3 = getItems(mato_id, "3", "1", Itemslist, httpRestList, baseInfoMap);
					maps.put("item3", item3);
					Map<String, Object> item4 = getItems(mato_id, "4", "1", Itemslist, httpRestList, baseInfoMap);
					maps.put("item4", item4);
					Map<String, Object> item5 = getItems(mato_id, "5", "1", Itemslist, httpRestList, baseInfoMap);
					maps.put("item5", item5);
					Map<String, Object> item6 = getItems(mato_id, "6", "1", Itemslist, httpRestList, baseInfoMap);
					maps.put("item6", item6);

					Map<String, Object> item7 = getItems(mato_id, "1", "2", Itemslist, httpRestList, baseInfoMap);
					maps.put("item7", item7);
					Map<String, Object> item8 = getItems(mato_id, "2", "2", Itemslist, httpRestList, baseInfoMap);
					maps.put("item8", item8);
					Map<String, Object> item9 = getItems(mato_id, "3", "2", Itemslist, httpRestList, baseInfoMap);
					maps.put("item9", item9);
					Map<String, Object> item10 = getItems(mato_id, "4", "2", Itemslist, httpRestList, baseInfoMap);
					maps.put("item10", item10);
					Map<String, Object> item11 = getItems(mato_id, "5", "2", Itemslist, httpRestList, baseInfoMap);
					maps.put("item11", item11);
				}
				Map<String,Object> mapCounts=new HashMap<>();
				mapCounts.put("running",runningNum);
				mapCounts.put("alarm",alarmNum);
				mapCounts.put("idle",idleNum);
				mapCounts.put("poweroff",poweroffNum);

				reList.put("statusCount",mapCounts);
				reList.put("datas",UserMachinelist);
			}

		} catch (Exception ex) {
			// Any exception is printed and swallowed. Both result keys are set only after the
			// loop, so a failure partway returns an empty map, although the DAO rows may already
			// have been changed.
			ex.printStackTrace();
		}
		return reList;
	}

	/**
	 * Uses the first row of datas whose MTID, SEQ and ROWSSHOW equal matoid, seq and row and whose
	 * NAME is set. The id is "<MTID>_<NAME>", the name is ALIAX or falls back to NAME, and the
	 * value comes from getValueByJsonArray. For MTID "5", NAME "speed" and no ALIAX this gives id
	 * "5_speed", code "speed" and name "speed". Matching rows without NAME are skipped and the
	 * search continues.
	 */
	public Map<String,Object> getItems(String matoid, String seq, String row, List<Map<String, Object>> datas,List<Map<String, Object>> httpRestList,HashMap<String,String> baseInfoMap)
	{

		Map<String,Object> item = new HashMap<String, Object>();
		item.put("id", null);
		item.put("code", null);
		item.put("name", null);
		item.put("value", null);
		if(datas.size()>0){
			for(Map<String, Object> en:datas){
				String enmtid = en.get("MTID")==null?"":en.get("MTID").toString();
				String enseq = en.get("SEQ")==null?"":en.get("SEQ").toString();
				String enrow = en.get("ROWSSHOW")==null?"":en.get("ROWSSHOW").toString();
				if(matoid.equals(enmtid)&&seq.equals(enseq)&&row.equals(enrow)){
					if (en.get("NAME") == null) {
						continue;
					}
					String itemName = en.get("NAME").toString();
                    String id = enmtid + "_" + itemName;
                    String name = en.get("ALIAX")==null?itemName:en.get("ALIAX").toString();
                    String value = "";
                    try {
                        value = getValueByJsonArray(enmtid,itemName,httpRestList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.put("id", id);
                    item.put("code", itemName);
                    item.put("name", name);
                    item.put("value", value);
                    break;
				}
			}
		}
		return item;
	}

	/**
	 * 根据设备ID获取实时设备/单位能耗曲线图 title
	 */
	public List<Map<String,Object>> getCurveType(String matoId) {
		List<Map<String,Object>> types=new ArrayList<>();
		// Always uses reportFormDao; the DAO result replaces the empty list created above.
		types=reportFormDao.getCurveType(matoId);
		return types;
	}

	/**
	 * 根据设备ID及两个数据项获取24小时内每小时的数据(实时设备能耗/单位能耗/生产条件曲线)
	 */

	public List<Map<String,Object>> getDetailLastHoursByTypeAndId(String mtid,String first,String second) throws Exception {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		// Builds the year, then month, day and hour each passed through
		// ConvertUtil.YesOrNoLessTen, then "0000" for minutes and seconds. One is added to the
		// month because Calendar counts months from zero.
		String nowTime = String.valueOf(year) + ConvertUtil.YesOrNoLessTen(month) + ConvertUtil.YesOrNoLessTen(day) + ConvertUtil.YesOrNoLessTen(hour) + "0000";

		// oldTime is 24 hours before the current hour; Calendar rolls over the day, month and year
		// as needed.
		cal.add(Calendar.HOUR_OF_DAY, -24);
		int oldYear = cal.get(Calendar.YEAR);
		int oldMonth = cal.get(Calendar.MONTH) + 1;
		int oldDay = cal.get(Calendar.DAY_OF_MONTH);
		int oldHour = cal.get(Calendar.HOUR_OF_DAY);

		String oldTime = String.valueOf(oldYear) + ConvertUtil.YesOrNoLessTen(oldMonth) + ConvertUtil.YesOrNoLessTen(oldDay) + ConvertUtil.YesOrNoLessTen(oldHour) + "0000";
		List<Map<String, Object>> list = reportFormDao.getDetailLastHoursByTypeAndId(mtid, nowTime, oldTime);
		Map map;
		//取出当前时间（X轴）
		List<String> contrastList = new ArrayList<>();
		// Builds X-axis labels for the current hour and the 23 before it, oldest first, in
		// "year-month-day hour:00:00.0" form. Each label starts with efficiency "N/A" and keeps it
		// unless a DAO row matches its hour.
		for (int i = 23; i >= 0; i--) {
			Calendar calMap = Calendar.getInstance();
			calMap.add(Calendar.HOUR_OF_DAY, -i);
			int mapYear = calMap.get(Calendar.YEAR);
			int mapMonth = calMap.get(Calendar.MONTH) + 1;
			int mapDay = calMap.get(Calendar.DAY_OF_MONTH);
			int mapHour = calMap.get(Calendar.HOUR_OF_DAY);

			String mapTime = String.valueOf(mapYear) + "-" + ConvertUtil.YesOrNoLessTen(mapMonth) + "-" + ConvertUtil.YesOrNoLessTen(mapDay) + " " + ConvertUtil.YesOrNoLessTen(mapHour) + ":00:00.0";
			contrastList.add(mapTime);
		}

		List<Map<String, Object>> contrastListMap = new ArrayList<>();
		for (int i = 0; i < contrastList.size(); i++) {
			map = new HashMap<>();
			map.put("blongtime", contrastList.get(i));
			map.put("efficiency", "N/A");
			contrastListMap.add(map);
		}
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String firstData = list.get(i).get(first) == null ? null : list.get(i).get(first).toString();
				String secondData = list.get(i).get(second) == null ? null : list.get(i).get(second).toString();

				// A row with either value blank is skipped, so its hour stays "N/A".
				if (StringUtils.isBlank(firstData) || StringUtils.isBlank(secondData)) {
					continue;
				}

				Double efficiency = 0.0;

				// Computes efficiency as first / second × 100, rounded half-up to two decimals.
				// First 1 and second 3 give 33.33; first 3 and second 8 give 37.5. A second value
				// of zero or less gives 0.0, and non-numeric text throws NumberFormatException out
				// of the method.
				if (Double.parseDouble(secondData) > 0) {
					BigDecimal bg = new BigDecimal(Double.parseDouble(firstData) / Double.parseDouble(secondData) * 100);
					efficiency = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				} else {
					efficiency = 0.0;
				}

				// BLONGTIME must match a label's text exactly, including the ".0" ending, or the
				// value is dropped. A null BLONGTIME throws NullPointerException.
				String blonghour = list.get(i).get("BLONGTIME").toString();
				for (Map<String, Object> maps : contrastListMap) {
					if (blonghour.equals(maps.get("blongtime").toString())) {
						maps.put("efficiency", efficiency);
					}
				}
			}
		}
		return contrastListMap;
	}

	/**
	 * 根据设备ID获取24小时内每小时最后一条数据(实时设备能耗设备组状态)
	 */

	public List<Map<String,Object>> getDetailLastHoursGroupStatus(String mtid) throws Exception {

		// Uses the same 24-hour window and compact bounds as getDetailLastHoursByTypeAndId, and
		// returns the DAO rows unchanged.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		String nowTime = String.valueOf(year) + ConvertUtil.YesOrNoLessTen(month) + ConvertUtil.YesOrNoLessTen(day) + ConvertUtil.YesOrNoLessTen(hour) + "0000";

		cal.add(Calendar.HOUR_OF_DAY, -24);
		int oldYear = cal.get(Calendar.YEAR);
		int oldMonth = cal.get(Calendar.MONTH) + 1;
		int oldDay = cal.get(Calendar.DAY_OF_MONTH);
		int oldHour = cal.get(Calendar.HOUR_OF_DAY);

		String oldTime = String.valueOf(oldYear) + ConvertUtil.YesOrNoLessTen(oldMonth) + ConvertUtil.YesOrNoLessTen(oldDay) + ConvertUtil.YesOrNoLessTen(oldHour) + "0000";
		List<Map<String, Object>> resultList = reportFormDao.getDetailLastHoursGroupStatus(mtid, nowTime, oldTime);
		return resultList;
	}

	/**
	 * 获取bar图和表格数据（首页）
	 */
	public HashMap<String,Object> selectBarAndTableData() {
		// The window ends at the last instant of today (LocalTime.MAX) and starts seven days
		// earlier at the same time of day. It therefore spans today and the six days before it,
		// bounded by end-of-day instants.
		final LocalDateTime endLocalDateTime = LocalDateTime.of(LocalDate.now(), LocalTime.MAX);
		LocalDateTime startLocalDateTime = endLocalDateTime.minusDays(7);
		List<Map<String, Object>> selectBarData = reportFormDao.selectBarData(LocaleDateTimeUtils.localDateTimeToStrDateTime(startLocalDateTime),LocaleDateTimeUtils.localDateTimeToStrDateTime(endLocalDateTime));
		// The table query receives only the current year as a number.
		List<Map<String, Object>> selectTableData = reportFormDao.selectTableData(LocalDate.now().getYear());
		HashMap<String, Object> restMap = new HashMap<>();
		restMap.put("bardata",selectBarData);
		restMap.put("tabledata",selectTableData);
		return restMap;
	}

	/**
	 * 获取默认需要展示的正在监控设备组
	 */
    public List<Map<String, Object>> getIndexGroupId() throws Exception{
        // Always uses reportFormDao, whatever the DatasourceSign flags say.
        List<Map<String, Object>> returnList  = reportFormDao.getIndexGroupId();
        return returnList;
    }

	/**
	 * 获取默认需要展示的正在监控设备组
	 */
	public List<Map<String, Object>> getEfficiencyChartByGoertek() throws Exception{
		// Calls the same reportFormDao.getIndexGroupId query as getIndexGroupId, so both methods
		// return the same data.
		List<Map<String, Object>> returnList  = reportFormDao.getIndexGroupId();
		return returnList;
	}
}
