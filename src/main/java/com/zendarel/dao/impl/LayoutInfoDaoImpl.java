/*
 * Backs a layout screen for machine groups. It loads a group's background image, the user's groups
 * and refresh interval, and the machines a user may see in a group together with their status
 * images and positions; it also writes position and size changes. Visibility is limited to
 * machines listed for the user with STATUS 2. Position and refresh-time storage each offer a read,
 * an insert and an update, so a row can be created or changed.
 */
package com.zendarel.dao.impl;

import com.zendarel.dao.LayoutInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LayoutInfoDaoImpl implements LayoutInfoDao {

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
	
	@Override
	public Map<String, Object> getBackgroundImageById(String id) {
		StringBuffer sql=new StringBuffer();
		List<Object> args=new ArrayList<Object>();
		sql.append("SELECT\n"
				+ "	mli.CONTENT,mli.IMGNAME,mli.WIDTH,mli.HEIGHT\n"
				+ "FROM\n"
				+ "	MDC_LAYOUT_IMG_RELATIONSHIP mlir,\n"
				+ "	MDC_LAYOUT_IMG mli \n"
				+ "	WHERE \n"
				+ "	 mlir.LAYOUT_IMG_ID = mli.ID ");
		// A blank id drops the group filter, and the first joined row across all groups is
		// returned. With no ORDER BY, which row that is isn't fixed. Null means no image matched.
		if(StringUtils.isNotBlank(id)){
			sql.append("AND mlir.MTGROUP_ID =?");
			args.add(id);
		}
		List<Map<String, Object>>  mapList=jdbcTemplate.queryForList(sql.toString(), args.toArray());
		if(mapList.size()>0){
			return mapList.get(0);
		}
		return null;
	}

	@Override
	public List<Map<String, Object>> selectMachineImageInfo(String mtgroupId,String userId) {
		StringBuffer strBuffer=new StringBuffer();
		// A machine without a layout row in this group defaults to position 0,0 and size 50x50.
		// One without an image relationship keeps null image columns, because both joins are left
		// joins.
		strBuffer.append("SELECT "
				+ " 		mmwm.*, "
				+ "        mmresult.MTID, "
				+ "        NVL ( mmresult.POINTX, 0 ) POINTX, "
				+ "        NVL ( mmresult.POINTY, 0 ) POINTY, "
				+ "        NVL ( mmresult.IMGWIDTH, 50 ) IMGWIDTH, "
				+ "        NVL ( mmresult.IMGHEIGHT, 50 ) IMGHEIGHT, "
				+ "        mmresult.RUNNING, "
				+ "        mmresult.POWEROFF, "
				+ "        mmresult.IMGNAME, "
				+ "        mmresult.ALARM, "
				+ "        mmresult.IDLE, "
				+ "        mmresult.IMAGESID, "
				+ "        tem.MATO_NAME  "
				+ "        FROM "
				+ "        MDC_MTGROUP_WITH_MACHINE mmwm "
				+ "        LEFT JOIN ( "
				+ "        SELECT "
				+ "        *  "
				+ "        FROM "
				+ "        ( "
				+ "        SELECT "
				+ "        restImg.*, "
				+ "        mmtl.POINTX, "
				+ "        mmtl.POINTY, "
				+ "        mmtl.IMGWIDTH, "
				+ "        mmtl.IMGHEIGHT "
				+ "        FROM "
				+ "        (SELECT mmi.RUNNING,mmi.POWEROFF,mmi.IMGNAME,mmi.IDLE,mmi.ID IMAGESID,mmi.ALARM,mmirs.MTID  FROM MDC_MT_IMGS_RELATIONSHIP mmirs,MDC_MT_IMGS mmi WHERE mmirs.IMGID = mmi.ID ) restImg LEFT JOIN  "
				+ "        MDC_MACHINETOOLS_LAYOUT mmtl ON mmtl.MTID=restImg.MTID  WHERE mmtl.MTGROUPID =?        ) mmtimage "
				+ "        ) mmresult ON mmresult.MTID = mmwm.MATO_ID  "
				+ "        LEFT JOIN T_EQUI_MACHINETOOL tem ON mmwm.MATO_ID = tem.MATO_ID  "     
				+ " WHERE mmwm.MTGRP_ID =? AND mmwm.MATO_ID in(SELECT mumr.MACHINEGROUP_ID FROM MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID=?  AND STATUS=2)");
		// The group id is bound twice: once to pick layout rows inside the subquery and once to
		// pick group members. The user id then limits members to the user's STATUS 2
		// relationships.
		List<Map<String, Object>>  mapList=jdbcTemplate.queryForList(strBuffer.toString(), mtgroupId, mtgroupId, userId);
		return mapList;
	}

	@Override
	public List<Map<String, Object>> selectMtgroup(String userId) {
         // DISTINCT collapses the repeats produced by joining every machine of each group. Groups
         // with fid 0 are excluded, and the result is ordered by group id.
         String sql="select distinct m2.mtgrpid,m2.grpname  from \n"
				+"                  mdc_user_machine_relationship m1       \n"
				+"                  left join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid \n"
				+"                  left join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id\n"
				+"                  left join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id\n"
				+"                  where m1.user_id = ? AND m2.fid != 0 order by m2.mtgrpid ";
		return  jdbcTemplate.queryForList(sql, userId);
	}

	@Override
	public List<Map<String, Object>> selectRunStatusByGroupId(String groupId,String userId) {
		StringBuffer strBuffer=new StringBuffer();
		// The inner joins leave out a machine without an image relationship. A machine with
		// several image relationships appears once per image.
		strBuffer.append("\n"
				+ "SELECT\n"			
				+ "	mmwm.MTGRP_ID ,\n"
				+ "	mmwm.MATO_ID RESOURCEID,\n"
				+ "	mmirs.IMGID \n"
				+ "FROM\n"
				+ "	MDC_MTGROUP_WITH_MACHINE mmwm,\n"
				+ "	MDC_MT_IMGS_RELATIONSHIP mmirs \n"
				+ "WHERE\n"
				+ "	mmwm.MATO_ID = mmirs.MTID \n" 
				+ "	  AND mmwm.MTGRP_ID=?    "
				+ " AND mmwm.MATO_ID IN( SELECT mumr.MACHINEGROUP_ID FROM MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID = ? AND STATUS = 2 ) ");
		return jdbcTemplate.queryForList(strBuffer.toString(), groupId, userId);
	}

	@Override
	public int updateImagePosition(String mtid, String mtgroupId, String newpointx, String pointy) {
		// The binds run x, y, then machine and group, so the method's argument order differs from
		// the SQL order. The return value is the number of rows changed.
		String sql="UPDATE MDC_MACHINETOOLS_LAYOUT mmtl SET mmtl.POINTX  =? ,mmtl.POINTY =? WHERE mmtl.MTID =? AND mmtl.MTGROUPID=?";
		return jdbcTemplate.update(sql, newpointx, pointy, mtid, mtgroupId);
	}
	
	
	@Override
	public int updateImageWH(String mtid, String mtgroupId, String newImgwidth, String newImgheight) {
		StringBuffer sql=new StringBuffer();
		List<Object> args=new ArrayList<Object>();
		sql.append("UPDATE MDC_MACHINETOOLS_LAYOUT"+"  mmtl SET ");
		// Height gets a leading comma only when a width was also added. Width 80 with a blank
		// height yields SET mmtl.IMGWIDTH=?, while both set yields SET mmtl.IMGWIDTH=?
		// ,mmtl.IMGHEIGHT=?.
		if(StringUtils.isNotBlank(newImgwidth)){
		  sql.append( " mmtl.IMGWIDTH=?");
		  args.add(newImgwidth);
		}
		if(StringUtils.isNotBlank(newImgheight)&&StringUtils.isNotBlank(newImgwidth)){
			sql.append( " ,mmtl.IMGHEIGHT=?");
			args.add(newImgheight);
		}else if(StringUtils.isNotBlank(newImgheight)){
			sql.append( " mmtl.IMGHEIGHT=?");
			args.add(newImgheight);
		}
		sql.append(" WHERE 1=1 ");
		// Each blank key drops its filter, so a blank group id updates that machine in every
		// group.
		if(StringUtils.isNotBlank(mtgroupId)){
		    sql.append( " AND  mmtl.MTGROUPID =?");
		    args.add(mtgroupId);
		}
		if(StringUtils.isNotBlank(mtid)){
		    sql.append( " AND mmtl.MTID =?");
		    args.add(mtid);
		}
		int update = jdbcTemplate.update(sql.toString(), args.toArray());
		return update;
	}

	@Override
	public Map<String, Object> getRefreshTimeByGroupId(String groupId) {
		String sql="SELECT  MTGRP_ID,REFRESH_TIME FROM  MDC_LAYOUT_REFRESH_TIME WHERE MTGRP_ID=?";
		try {
			// queryForMap throws when the group has no row or several rows, and either case
			// returns null.
			return jdbcTemplate.queryForMap(sql, groupId);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int addRefreshTimeByGroupId(String groupId, String time) {
		String sql="INSERT INTO MDC_LAYOUT_REFRESH_TIME (MTGRP_ID, REFRESH_TIME) VALUES (?, ?)";
		return jdbcTemplate.update(sql, groupId, time);
	}

	@Override
	public int updateRefreshTimeByGroupId(String groupId, String time) {
		String sql="UPDATE MDC_LAYOUT_REFRESH_TIME  mlrt  SET mlrt.REFRESH_TIME=? WHERE mlrt.MTGRP_ID=? ";
		return jdbcTemplate.update(sql, time, groupId);
	}

	@Override
	public int getImagePositionByMtid(String mtid, String mtgroupId) {
		String sql="SELECT * FROM MDC_MACHINETOOLS_LAYOUT  WHERE MTID =? AND MTGROUPID=?";
		try {
			// Returns 1 only when exactly one layout row exists for the machine and group. No row,
			// duplicate rows or any other failure give 0.
			Map<String, Object> queryForMap = jdbcTemplate.queryForMap(sql, mtid, mtgroupId);
			if(queryForMap!=null&&queryForMap.size()>0){
				return 1;
			}else{
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void addImagePosition(String mtid, String newpointx, String pointy, String mtgroupId) {
		// The new row carries only the machine, the position and the group; the size columns are
		// not written here.
		String sql="INSERT into MDC_MACHINETOOLS_LAYOUT mmtl (MTID,POINTX,POINTY,MTGROUPID) VALUES(?,?,?,?)";
		jdbcTemplate.update(sql, mtid, newpointx, pointy, mtgroupId);
	}
	
}
