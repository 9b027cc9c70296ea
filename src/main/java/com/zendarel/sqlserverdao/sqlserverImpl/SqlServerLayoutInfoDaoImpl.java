/*
 * Reads and writes machine-layout screen data in SQL Server through a JdbcTemplate, putting the
 * configured schema in front of most table names. Reads return rows as column-name maps, and
 * writes return the affected-row count from JdbcTemplate.update. Machine positions live in
 * MDC_MACHINETOOLS_LAYOUT keyed by MTID. getImagePositionByMtid tells whether such a row exists,
 * so a caller can choose addImagePosition for a new machine or updateImagePosition for one already
 * placed. Refresh times in MDC_LAYOUT_REFRESH_TIME use the same split between read, insert and
 * update by group id.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerLayoutInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@PropertySource(value={"classpath:application.properties"},encoding="utf-8")
public class SqlServerLayoutInfoDaoImpl implements SqlServerLayoutInfoDao {

	// Picked by qualifier from several JdbcTemplate beans; every query in this class runs through
	// it.
	@Autowired
	@Qualifier("sqlServerJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	// Schema name from sqlserver.schema in application.properties. It is pasted into the SQL text
	// because table names cannot be bound as ? parameters.
	@Value("${sqlserver.schema}")
	private String schema;
	
	/**
	 * 获取机床布局图背景图
	 * @param id
	 * @return 图片二进制流
	 */
	@Override
	public Map<String, Object> getBackgroundImageById(String id) {
		// The group filter is appended only together with its parameter, so params always matches
		// the placeholders in sql.
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		sql.append("SELECT\n");
		sql.append("\tmli.CONTENT,mli.IMGNAME,mli.WIDTH,mli.HEIGHT\n");
		sql.append("FROM\n");
		sql.append("\t"+schema+".MDC_LAYOUT_IMG_RELATIONSHIP mlir,\n");
		sql.append("\t"+schema+".MDC_LAYOUT_IMG mli \n");
		sql.append("\tWHERE \n");
		sql.append("\t mlir.LAYOUT_IMG_ID = mli.ID ");
		// With a blank or null id no filter applies, and the first joined row of any group is
		// returned.
		if (StringUtils.isNotBlank(id)) {
			sql.append("AND mlir.MTGROUP_ID =?");
			params.add(id);
		}
		List<Map<String, Object>> mapList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
		// Only the first row is used if a group links to several images, and an empty result gives
		// null, so callers must check for it.
		if (mapList.size()>0) {
			return mapList.get(0);
		}
		return null;
	}
	
	/**
	 * 获取对应机床布局图各机床的坐标及状态
	 * @param mtgroupId
	 * @param userId
	 * @return 返回所有机床信息
	 */
	@Override
	public List<Map<String,Object>> selectMachineImageInfo(String mtgroupId,String userId){
		
		StringBuffer strBuffer=new StringBuffer();
		// Starts from the group's machine links in MDC_MTGROUP_WITH_MACHINE. It left-joins each
		// machine's status images, its layout box and its name from T_EQUI_MACHINETOOL, so a
		// machine with no image or layout row still appears with null columns. The IN subquery
		// keeps only machines linked to the user with STATUS = 2. MDC_MT_IMGS is named without the
		// schema prefix and resolves in the connection's default schema.
		strBuffer.append("SELECT \n                 mmwm.*, \n                 mmresult.MTID, \n                 case mmresult.POINTX when NULL then 0 else mmresult.POINTX end POINTX,\n                 case mmresult.POINTY when NULL then 0 else mmresult.POINTY end POINTY,\n                 case mmresult.IMGWIDTH when NULL then 100 else mmresult.IMGWIDTH end IMGWIDTH,\n                 case mmresult.IMGHEIGHT when NULL then 100 else mmresult.IMGHEIGHT end IMGHEIGHT,\n                 mmresult.RUNNING, \n                 mmresult.POWEROFF, \n                 mmresult.IMGNAME, \n                 mmresult.ALARM, \n                 mmresult.IDLE, \n                 mmresult.IMAGESID, \n                 tem.MATO_NAME  \n                 FROM \n                 "+schema+".MDC_MTGROUP_WITH_MACHINE mmwm \n                 LEFT JOIN ( \n                 SELECT \n                 *  \n                 FROM \n                 ( \n                 SELECT \n                 restImg.*, \n                 mmtl.POINTX, \n                 mmtl.POINTY, \n                 mmtl.IMGWIDTH, \n                 mmtl.IMGHEIGHT \n                 FROM \n                 (SELECT mmi.RUNNING,mmi.POWEROFF,mmi.IMGNAME,mmi.IDLE,mmi.ID IMAGESID,mmi.ALARM,mmirs.MTID  FROM  "+schema+".MDC_MT_IMGS_RELATIONSHIP mmirs,MDC_MT_IMGS mmi WHERE mmirs.IMGID = mmi.ID ) restImg LEFT JOIN  \n                 "+schema+".MDC_MACHINETOOLS_LAYOUT mmtl ON mmtl.MTID=restImg.MTID \n                 ) mmtimage \n                 ) mmresult ON mmresult.MTID = mmwm.MATO_ID  \n                 LEFT JOIN "+schema+".T_EQUI_MACHINETOOL tem ON mmwm.MATO_ID = tem.MATO_ID                  WHERE mmwm.MTGRP_ID =? AND mmwm.MATO_ID in(SELECT mumr.MACHINEGROUP_ID FROM "+schema+".MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID=?  AND STATUS=2)");
		// Arguments bind in order: group id to MTGRP_ID, then user id to USER_ID.
		List<Map<String, Object>> mapList = jdbcTemplate.queryForList(strBuffer.toString(), mtgroupId, userId);
		return mapList;
	}
	
	/**
	 * 获取用户相关机床画面的布局图分组
	 * @param userId
	 * @return 返回符合条件的所有分组
	 */
	@Override
	public List<Map<String,Object>> selectMtgroup(String userId){
		// Collects the groups reachable from the user's relationship rows. The m2.fid test in
		// WHERE also drops rows where the left join found no group. Duplicates from the m3 and m6
		// joins collapse under DISTINCT, and results are ordered by group id.
		String sql = "select distinct m2.MTGRPID,m2.GRPNAME  from \n"
                 +schema+"                  .mdc_user_machine_relationship m1       \n"
                 +"                  left join "+schema+".mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid \n"
                 +"                  left join "+schema+".mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id\n"
                 +"                  left join "+schema+".mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id\n"
                 +"                  where m1.user_id = ? AND m2.fid != 0 order by m2.mtgrpid ";
		return jdbcTemplate.queryForList(sql, userId);
	}
	
	/**
	 * 根据布局组编号及用户编号获取对应组下的机床编号与运行状态
	 * @param groupId
	 * @param userId
	 * @return 所有符合条件的机床运行状态信息
	 */
	@Override
	public List<Map<String,Object>> selectRunStatusByGroupId(String groupId,String userId){
		StringBuffer strBuffer=new StringBuffer();
		// These tables carry no schema prefix, so they resolve in the connection's default schema.
		// The join with MDC_MT_IMGS_RELATIONSHIP gives one row per linked image and leaves out
		// machines with no image link.
		strBuffer.append("\nSELECT\n"
										+"	mmwm.MTGRP_ID ,\n"
										+"	mmwm.MATO_ID RESOURCEID,\n"
										+"	mmirs.IMGID \n"
										+"FROM\n"
										+"	MDC_MTGROUP_WITH_MACHINE mmwm,\n"
										+"	MDC_MT_IMGS_RELATIONSHIP mmirs \n"
										+"WHERE\n"
										+"	mmwm.MATO_ID = mmirs.MTID \n"
										+"	AND mmwm.MTGRP_ID=?");
		// Same user filter as selectMachineImageInfo, keeping STATUS = 2 links only; groupId and
		// then userId bind in that order.
		strBuffer.append(" AND mmwm.MATO_ID IN ( SELECT mumr.MACHINEGROUP_ID FROM MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID = ? AND STATUS = 2 ) ");
		return jdbcTemplate.queryForList(strBuffer.toString(), groupId, userId);
	}
	
	/**
	 * 修改机床位置
	 * 
	 * @param mtid
	 * @param newpointx
	 * @param pointy
	 * @return 更新的行数
	 */
	@Override
	public int updateImagePosition(String mtid, String newpointx, String pointy) {
		// Moves the layout row for the machine whatever its group. The result is 0 when the
		// machine has no layout row yet, which is the case addImagePosition covers. Parameters
		// bind as x, then y, then MTID.
		String sql = "UPDATE " + schema + ".MDC_MACHINETOOLS_LAYOUT SET POINTX  =? ,"
				+ "POINTY =? WHERE MTID =?";
		return jdbcTemplate.update(sql, newpointx, pointy, mtid);
	}

	/**
	 * 修改机床图标大小
	 * @param mtid
	 * @param mtgroupId
	 * @param newImgwidth
	 * @param newImgheight
	 * @return 更新的行数
	 */
	@Override
	public int updateImageWH(String mtid, String mtgroupId,String newImgwidth, String newImgheight) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// Builds the SET list from whichever sizes are non-blank. Width 120 with height 80 gives
		// SET IMGWIDTH=? ,IMGHEIGHT=?, width 120 alone gives SET IMGWIDTH=?, and a blank width
		// gives SET IMGHEIGHT=? bound to the height.
		sql.append("UPDATE " + schema + ".MDC_MACHINETOOLS_LAYOUT "+" SET ");
		if (StringUtils.isNotBlank(newImgwidth)) {
			sql.append(" IMGWIDTH=?");
			params.add(newImgwidth);
		}
		if (StringUtils.isNotBlank(newImgheight) && StringUtils.isNotBlank(newImgwidth)) {
			sql.append(" ,IMGHEIGHT=?");
			params.add(newImgheight);
		}else if (StringUtils.isBlank(newImgwidth)) {
			sql.append(" IMGHEIGHT=?");
			params.add(newImgheight);
		}
			// A non-blank mtgroupId resizes every machine in that group at once; otherwise only
			// the row for mtid changes.
			if (StringUtils.isNotBlank(mtgroupId)) {
				sql.append(" WHERE MTGROUPID =?");
				params.add(mtgroupId);
			}else {
				sql.append(" WHERE MTID =?");
				params.add(mtid);
			}
		int update = jdbcTemplate.update(sql.toString(), params.toArray());
		return update;
	}
	
	/**
	 * 根据分组Id获取对应的刷新时间
	 * @param groupId
	 * @return 刷新时间，查询失败时为null
	 */
	@Override
	public Map<String, Object> getRefreshTimeByGroupId(String groupId) {
		String sql = "SELECT  MTGRP_ID,REFRESH_TIME FROM  "+schema+".MDC_LAYOUT_REFRESH_TIME WHERE MTGRP_ID=?";
		// queryForMap throws when the group has no row or more than one, and any such exception
		// becomes null here.
		try {
			return jdbcTemplate.queryForMap(sql, groupId);
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * 根据分组编号新增其对应的刷新时间
	 * @param groupId
	 * @param time
	 * @return 新增的行数
	 */
	@Override
	public int addRefreshTimeByGroupId(String groupId, String time) {
		String sql = "INSERT INTO "+schema+".MDC_LAYOUT_REFRESH_TIME (MTGRP_ID, REFRESH_TIME) VALUES (?, ?)";
		return jdbcTemplate.update(sql, groupId, time);
	}

	/**
	 * 根据分组编号更新刷新时间
	 * @param groupId
	 * @param time
	 * @return 更新的行数
	 */
	@Override
	public int updateRefreshTimeByGroupId(String groupId, String time) {
		String sql = "UPDATE " + schema + ".MDC_LAYOUT_REFRESH_TIME "
				+ " SET REFRESH_TIME=? WHERE MTGRP_ID=? ";
		return jdbcTemplate.update(sql, time, groupId);
	}

	/**
	 * 根据机床Id判断是否已有机床坐标
	 * @param mtid
	 * @return 存在返回1，否则返回0
	 */
	@Override
	public int getImagePositionByMtid(String mtid) {
		 String sql = "SELECT * FROM "+schema+".MDC_MACHINETOOLS_LAYOUT  WHERE MTID =?";
		 // Returns 1 only when queryForMap finds exactly one row; no row, several rows or any
		 // other failure all give 0.
		 try {
			 Map<String, Object> queryForMap = jdbcTemplate.queryForMap(sql, mtid);
			 return queryForMap != null && queryForMap.size()>0 ? 1 : 0;
		 }catch (Exception e) {
			 return 0;
		}
	}

	/**
	 * 新增机床坐标位置
	 * @param mtid
	 * @param newpointx
	 * @param pointy
	 * @param mtgroupId
	 */
	@Override
	public void addImagePosition(String mtid, String newpointx, String pointy,String mtgroupId) {
		// Stores the group id with the position. IMGWIDTH and IMGHEIGHT are left out of the column
		// list.
		String sql = "INSERT into "+schema+".MDC_MACHINETOOLS_LAYOUT (MTID,POINTX,POINTY,MTGROUPID) VALUES(?,?,?,?)";
		jdbcTemplate.update(sql, mtid, newpointx, pointy, mtgroupId);
	}

}
