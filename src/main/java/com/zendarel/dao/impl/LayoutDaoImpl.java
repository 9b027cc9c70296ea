/*
 * Supplies floor-layout and live-status data for machine tools and is registered as the layoutDao
 * bean. Coordinates, the collector server's flag data, status durations, timestamps and the
 * machine's image-bearing groups each come from a separate query. GetStatusInfo is the only method
 * that reshapes its result, turning elapsed seconds into a day-hour-minute-second string.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.LayoutDao;
import com.zendarel.util.ConvertUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service(value="layoutDao")
public class LayoutDaoImpl implements LayoutDao {

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	JdbcTemplate jdbc;

	private static Logger logger = LoggerFactory.getLogger(LayoutDaoImpl.class);
	
	@Override
	public List<Map<String, Object>> LayoutData(String layoutId) throws Exception {
		StringBuilder sql = new StringBuilder();
		
		// Stored point proportions are multiplied by the layout's width and height to give
		// absolute x and y coordinates. Only workplace 2 and the given layout id are returned,
		// ordered by machine id.
		sql.append("select e.id, matolname, t.pointxprop * m.widths x, t.pointyprop * m.heights y, ");
		sql.append(" t.*, m.widths, m.heights , y.width, y.height ,g.anti, g.status ");
		sql.append("from MDC_MACHINETOOLS_LAYOUT t, mdc_machinelayout m, mdc_machinetools e ");
		sql.append("left join mdc_dsslayout y on e.id = y.mtid ");
		sql.append("left join MDC_MDSTATUS g on g.id = e.id ");
		sql.append("where t.workplace = m.id and t.mtid = e.id and ");
		sql.append(" t.workplace = 2 ");
		sql.append("and y.xseries is not null ");
		sql.append("and y.layoutid=? order by id ");
		List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), layoutId);
		return list;
	}
	
	@Override
	public List<Map<String, Object>> GetColserveridTime(String mtid) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select sysdate, valu_1 from LA_PUBL_TEMP_DATA y ");
		// Matches the machine's collector server id against the absolute value of sort_2. Each row
		// returns the database sysdate alongside valu_1.
		sql.append("where abs(y.sort_2) = (select t.colserverid from mdc_machinetools t where t.id = ?) ");
		sql.append("and y.sort_3 = 'real_time_equi_data_item_flag' ");
		List<Map<String, Object>> rst = jdbc.queryForList(sql.toString(), mtid);
		return rst;
	}
	
	@Override
	public List<Map<String, Object>> GetStatusInfo(String mtid, String status) throws Exception {
		// intervaltime is the whole number of seconds since time_1, measured on the database
		// clock: the date difference in days times 86400, floored.
		String sqlGetStatusInfo = "select floor((sysdate - time_1)*60*60*24) intervaltime,to_char(valu_1) statusdata from la_publ_temp_data where sort_2=? and sort_3=?";
		List<Map<String, Object>> rst = jdbc.queryForList(sqlGetStatusInfo, mtid,status);
		if (rst == null || rst.size() < 1) return rst;
		// 将间隔秒数格式化为 天时分秒
		for(Map<String, Object> item : rst)
		{
			// Worked example: 90061 seconds gives d=1, leaving 3661; h=1, leaving 61; m=1 and s=1.
			// The value becomes 1天1时1分1秒 and replaces the number in the same map.
			long v = ConvertUtil.toLongNoError(item.get("intervaltime").toString(), 0);
			long d = v/86400;
			v -= d*86400;
			long h = v/3600;
			v -= h*3600;
			long m = v/60;
			v -= m*60;
			long s = v;
			String str = d + "天"+h + "时"+m + "分"+s + "秒";
			item.put("intervaltime", str);
		}
		return rst;
	}

	@Override
	public List<Map<String, Object>> GetLayoutBTime(String sort_2, String sort_3) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select time_1 from la_publ_temp_data y where y.sort_2 in ");
		// The subquery limits sort_2 to an id present in mdc_machinetools, so an unknown machine
		// id returns no rows.
		sql.append("(select t.id from mdc_machinetools t where t.id = ? ) and ");
		sql.append(" y.sort_3 = ? ");
		List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), sort_2, sort_3);
		return list;
	}

	@Override
	public List<Map<String, Object>> getMtGroupByMtid(String mtid) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select y.mtgroup_id\n");
		sql.append("  from mdc_layout_img_relationship y\n");
		// Returns the groups that contain the machine and have a layout image attached, ordered by
		// group id.
		sql.append(" where y.mtgroup_id in (select t.mtgrp_id\n");
		sql.append("                          from MDC_MTGROUP_WITH_MACHINE t\n");
		sql.append("                         where mato_id = ?)\n");
		sql.append("   and y.layout_img_id is not null order by y.mtgroup_id");
		List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), mtid);
		return list;
	}
	
}
