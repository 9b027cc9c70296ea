/*
 * Reads and writes layout data for machine groups through the secondary JdbcTemplate. This covers
 * a group's background image, each machine's image set with position and size, image links used
 * for run status, and a per-group refresh time. The machine queries only return machines listed
 * for the user in MDC_USER_MACHINE_RELATIONSHIP with STATUS = 2. getImagePositionByMtid (1 or 0)
 * and getRefreshTimeByGroupId (map or null) let a caller decide between the matching add and
 * update methods, because the update methods change nothing when no row exists yet.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlLayoutInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlLayoutInfoDaoImpl implements MySqlLayoutInfoDao {

    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * Joins the group-to-image link with the image itself and returns only the first row. There is
     * no ORDER BY, so when a group has several images the database order decides which one is
     * returned.
     */
    @Override
    public Map<String, Object> getBackgroundImageById(String id) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        sql.append("SELECT\n" +
                "\tmli.CONTENT,mli.IMGNAME,mli.WIDTH,mli.HEIGHT\n" +
                "FROM\n" +
                "\tMDC_LAYOUT_IMG_RELATIONSHIP mlir,\n" +
                "\tMDC_LAYOUT_IMG mli \n" +
                "\tWHERE \n" +
                "\t mlir.LAYOUT_IMG_ID = mli.ID ");
        // A blank id adds no group filter, so the first image linked to any group is returned.
        if (StringUtils.isNotBlank(id)) {
            sql.append("AND mlir.MTGROUP_ID = ?");
            params.add(id);
        }
        List<Map<String, Object>> mapList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        // When nothing matches, the result is null rather than an empty map.
        if (mapList.size() > 0) {
            return mapList.get(0);
        }
        return null;
    }

    /**
     * Starts from the group's membership rows, so a machine with no image still appears, with null
     * image columns. Missing layout values default to POINTX/POINTY 0 and IMGWIDTH/IMGHEIGHT 100.
     * For example, a machine whose image exists but has never been placed comes back at (0,0),
     * sized 100 by 100.
     */
    @Override
    public List<Map<String, Object>> selectMachineImageInfo(String mtgroupId, String userId) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("SELECT \n" +
                "                 mmwm.*, " +
                "\n                 mmresult.MTID, " +
                "\n                 IFNULL ( mmresult.POINTX, 0 ) POINTX,\n" +
                "                 IFNULL ( mmresult.POINTY, 0 ) POINTY,\n" +
                "                 IFNULL ( mmresult.IMGWIDTH, 100 ) IMGWIDTH,\n" +
                "                 IFNULL ( mmresult.IMGHEIGHT, 100 ) IMGHEIGHT,\n" +
                "                 mmresult.RUNNING, " +
                "\n                 mmresult.POWEROFF, " +
                "\n                 mmresult.IMGNAME, " +
                "\n                 mmresult.ALARM, " +
                "\n                 mmresult.IDLE, " +
                "\n                 mmresult.IMAGESID, " +
                "\n                 tem.MATO_NAME  " +
                "\n                 FROM " +
                "\n                 MDC_MTGROUP_WITH_MACHINE mmwm " +
                "\n                 LEFT JOIN ( " +
                "\n                 SELECT " +
                "\n                 *  " +
                "\n                 FROM " +
                "\n                 ( " +
                "\n                 SELECT " +
                "\n                 restImg.*, " +
                "\n                 mmtl.POINTX, " +
                "\n                 mmtl.POINTY, " +
                "\n                 mmtl.IMGWIDTH, " +
                "\n                 mmtl.IMGHEIGHT " +
                "\n                 FROM " +
                "\n                 (SELECT mmi.RUNNING,mmi.POWEROFF,mmi.IMGNAME,mmi.IDLE,mmi.ID IMAGESID,mmi.ALARM,mmirs.MTID  FROM MDC_MT_IMGS_RELATIONSHIP mmirs,MDC_MT_IMGS mmi " +
                "WHERE mmirs.IMGID = mmi.ID ) restImg " +
                "LEFT JOIN  " +
                "\n                 MDC_MACHINETOOLS_LAYOUT " +
                "mmtl ON mmtl.MTID=restImg.MTID \n" +
                "                 ) mmtimage " +
                "\n                 ) mmresult ON mmresult.MTID = mmwm.MATO_ID  " +
                "\n                 LEFT JOIN T_EQUI_MACHINETOOL tem ON mmwm.MATO_ID = tem.MATO_ID" +
                "                 " +
                "WHERE mmwm.MTGRP_ID = ? " +
                "AND mmwm.MATO_ID in(SELECT mumr.MACHINEGROUP_ID FROM MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID= ?  AND STATUS=2)");
        // Bind order matches the SQL: the group ID for MTGRP_ID, then the user ID for the
        // subquery.
        List<Map<String, Object>> mapList = jdbcTemplate.queryForList(strBuffer.toString(), mtgroupId, userId);
        return mapList;
    }

    /**
     * Lists the distinct groups reachable from the user's relationship rows, excluding groups
     * whose fid is 0. Unlike the machine queries, it applies no STATUS filter.
     */
    @Override
    public List<Map<String, Object>> selectMtgroup(String userId) {
        String sql = "select distinct m2.MTGRPID,m2.GRPNAME  from \n" +
                "                  mdc_user_machine_relationship m1       \n" +
                "                  LEFT join mdc_mtgroup m2 on m1.machinegroup_id = m2.mtgrpid \n" +
                "                  LEFT join mdc_mtgroup_with_machine m3 on m2.mtgrpid = m3.mtgrp_id\n" +
                "                  LEFT join mdc_user_machine_relationship m6 on m3.mato_id = m6.machinegroup_id\n" +
                "                  where m1.user_id = ? AND m2.fid != 0  order by m2.mtgrpid ";
        return jdbcTemplate.queryForList(sql, userId);
    }

    /**
     * An inner join against the image links, so machines in the group with no image link are left
     * out of the result.
     */
    @Override
    public List<Map<String, Object>> selectRunStatusByGroupId(String groupId, String userId) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("\nSELECT\n" +
                "\tmmwm.MTGRP_ID ,\n" +
                "\tmmwm.MATO_ID RESOURCEID,\n" +
                "\tmmirs.IMGID \n" +
                "FROM\n" +
                "\tMDC_MTGROUP_WITH_MACHINE mmwm,\n" +
                "\tMDC_MT_IMGS_RELATIONSHIP mmirs \n" +

                "WHERE\n" +
                "\tmmwm.MATO_ID = mmirs.MTID \n" +
                "\t  AND mmwm.MTGRP_ID= ?" +
                "     AND mmwm.MATO_ID IN( SELECT mumr.MACHINEGROUP_ID FROM MDC_USER_MACHINE_RELATIONSHIP mumr WHERE USER_ID = ? AND STATUS = 2 ) ");
        return jdbcTemplate.queryForList(strBuffer.toString(), groupId, userId);
    }

    /**
     * Argument order x, y, mtid matches SET POINTX, SET POINTY, WHERE MTID. It returns the
     * affected row count, which is 0 when the machine has no layout row yet.
     */
    @Override
    public int updateImagePosition(String mtid, String newpointx, String pointy) {
        String sql = "UPDATE MDC_MACHINETOOLS_LAYOUT mmtl SET mmtl.POINTX  = ? ," +
                "mmtl.POINTY = ? WHERE mmtl.MTID = ?";
        return jdbcTemplate.update(sql, newpointx, pointy, mtid);
    }

    /**
     * Builds the SET clause from whichever sizes are given: with both, "IMGWIDTH= ? ,IMGHEIGHT=
     * ?"; with only a width, just IMGWIDTH; with only a height, just IMGHEIGHT.
     */
    @Override
    public int updateImageWH(String mtid, String mtgroupId, String newImgwidth, String newImgheight) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        sql.append("UPDATE MDC_MACHINETOOLS_LAYOUT  mmtl SET ");
        if (StringUtils.isNotBlank(newImgwidth)) {
            sql.append(" mmtl.IMGWIDTH= ?");
            params.add(newImgwidth);
        }
        // The leading comma is needed only when the width clause has already been written; the
        // else-if covers the height-only case.
        if (StringUtils.isNotBlank(newImgheight) && StringUtils.isNotBlank(newImgwidth)) {
            sql.append(" ,mmtl.IMGHEIGHT= ?");
            params.add(newImgheight);
        } else if (StringUtils.isBlank(newImgwidth)) {
            // 只有高度时不加逗号
            sql.append(" mmtl.IMGHEIGHT= ?");
            params.add(newImgheight);
        }
        // A non-blank group ID resizes every layout row of that group and ignores mtid. For
        // example, a group with three placed machines returns 3; otherwise only the row for mtid
        // changes.
        if (StringUtils.isNotBlank(mtgroupId)) {
            sql.append(" WHERE mmtl.MTGROUPID = ?");
            params.add(mtgroupId);
        } else {
            sql.append(" WHERE mmtl.MTID = ?");
            params.add(mtid);
        }
        int update = jdbcTemplate.update(sql.toString(), params.toArray());
        return update;
    }

    /**
     * queryForMap throws unless exactly one row matches, so this returns null for no row, for
     * several rows, and for any other failure.
     */
    @Override
    public Map<String, Object> getRefreshTimeByGroupId(String groupId) {
        String sql = "SELECT  MTGRP_ID,REFRESH_TIME FROM  MDC_LAYOUT_REFRESH_TIME WHERE MTGRP_ID= ?";
        try {
            return jdbcTemplate.queryForMap(sql, groupId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts a new refresh-time row; a group that already has one can end up with a second row.
     */
    @Override
    public int addRefreshTimeByGroupId(String groupId, String time) {
        String sql = "INSERT INTO MDC_LAYOUT_REFRESH_TIME (MTGRP_ID, REFRESH_TIME) VALUES (?, ?)";
        return jdbcTemplate.update(sql, groupId, time);
    }

    /**
     * Bind order is the time first, then the group, matching SET before WHERE. It returns 0 when
     * the group has no row yet.
     */
    @Override
    public int updateRefreshTimeByGroupId(String groupId, String time) {
        String sql = "UPDATE MDC_LAYOUT_REFRESH_TIME  mlrt  SET mlrt.REFRESH_TIME= ? WHERE mlrt.MTGRP_ID= ? ";
        return jdbcTemplate.update(sql, time, groupId);
    }

    /**
     * Returns 1 when exactly one layout row exists for mtid. queryForMap throws on zero or several
     * rows, and the catch maps those cases, and any other error, to 0.
     */
    @Override
    public int getImagePositionByMtid(String mtid) {
        String sql = "SELECT * FROM MDC_MACHINETOOLS_LAYOUT  WHERE MTID = ?";
        try {
            Map<String, Object> queryForMap = jdbcTemplate.queryForMap(sql, mtid);
            if (queryForMap != null && queryForMap.size() > 0) {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Inserts only position and group; the width and height are not set here. If they end up null,
     * selectMachineImageInfo reports them as 100.
     */
    @Override
    public void addImagePosition(String mtid, String newpointx, String pointy, String mtgroupId) {
        String sql = "INSERT into MDC_MACHINETOOLS_LAYOUT (MTID,POINTX,POINTY,MTGROUPID) VALUES(?,?,?,?)";
        jdbcTemplate.update(sql, mtid, newpointx, pointy, mtgroupId);

    }
}
