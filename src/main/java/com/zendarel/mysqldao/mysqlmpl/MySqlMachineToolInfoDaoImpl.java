/*
 * Reads machine lists and live status, and creates, lists and deletes makeup status-duration
 * records through the secondaryJdbcTemplate bean. The live-state and per-user machine lookups
 * catch any exception and return null, while the other methods let exceptions propagate, so
 * callers must expect both. Rows written by addMakeupState are the ones selectListMakeupStateData
 * reads and deleteMakeupState removes by ID. Their VALUE must match an ST_CODE in the state table
 * for the listing to show them.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlMachineToolInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 查询mysql数据库接口实现类
 * </p>
 */
@Repository
public class MySqlMachineToolInfoDaoImpl implements MySqlMachineToolInfoDao {
    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;


    /**
     * 查询设备的实时状态
     *
     * @param matoId 设备的id,不传查全部
     * @return
     */
    @Override
    public List<Map<String, Object>> getMachineToolRealTimeState(String matoId) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // Only real-time rows whose ITEMID belongs to a data item named status are kept, each
        // joined to its machine for the name. A blank matoId returns that row for every machine.
        sql.append("SELECT  mrt.RESOURCEID,  mrt.VALUE ITEMVALUE,tem.MATO_NAME \n ");
        sql.append("       FROM \n");
        sql.append("             MDC_REAL_TIME_DATA mrt , \n");
        sql.append("             T_EQUI_MACHINETOOL tem \n");
        sql.append("        WHERE tem.MATO_ID=mrt.RESOURCEID \n");
        sql.append("        AND  ITEMID in ( SELECT ID FROM MDC_DATAITEM_DEFINITION mdd WHERE mdd.NAME = 'status' ) ");
        if (StringUtils.isNotBlank(matoId)) {
            sql.append("AND mrt.RESOURCEID=?");
            params.add(matoId);
        }
        try {
            return jdbcTemplate.queryForList(sql.toString(), params.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询设备列表
     *
     * @param userId 用户id
     * @return
     */
    @Override
    public List<Map<String, Object>> selectListMachineTool(String userId) {
        // Takes relationship rows with STATUS 2 for the user. The left join keeps rows whose
        // MACHINEGROUP_ID matches no machine, and those come back with null machine columns.
        String sql = "SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE FROM MDC_USER_MACHINE_RELATIONSHIP mumr\t" +
                " LEFT JOIN T_EQUI_MACHINETOOL temt " +
                " ON temt.MATO_ID=mumr.MACHINEGROUP_ID " +
                "WHERE mumr.STATUS=2 AND USER_ID=?";
        try {
            List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, userId);
            return maps;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备补录状态
     *
     * @param id 主键id
     * @return
     */
    @Override
    public int addMakeupState(Long id, String matoId, String itemId, String startDate, String endDate, String makeupState, Long duration) {
        // makeupState is bound fourth, ahead of the two dates, unlike the signature order, because
        // the positional VALUES must follow the table's column order. Both dates are passed as
        // text in the year-month-day hour-minute-second form that date_format is given.
        String sql = "INSERT into MDC_STATUS_DURATION VALUES(?,?,?,?," +
                "date_format(?,'%Y-%m-%d %H:%i:%s'),date_format(?,'%Y-%m-%d %H:%i:%s'),?)";
        return jdbcTemplate.update(sql, id, matoId, itemId, makeupState, startDate, endDate, duration);
    }

    /**
     * 查询设备状态信息
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> selectListStateInfo() {
        // Only the code, name and colour of each state are returned, while getStatusInfo reads
        // every column of the same table.
        String sql = "SELECT mst.ST_CODE,mst.ST_NAME,mst.COLOR FROM MDC_SETMTSTATEDETAIL mst";
        return jdbcTemplate.queryForList(sql);
    }

    /**
     * 查询设备补录状态数据
     *
     * @param matoId    设备id(选填)
     * @param itemId    状态id(选填)
     * @param startDate 开始时间(选填)
     * @param endDate   结束时间(选填)
     * @return
     */
    @Override
    public List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // The implicit inner joins keep only durations whose VALUE equals a state ST_CODE and
        // whose RESOURCEID is a known machine. A makeup row with an unknown code is therefore
        // stored but never listed here.
        sql.append("SELECT \n" +
                "\ttemt.MATO_CODE, msd.ID,\n" +
                "\tmsd.RESOURCEID,\n" +
                "\tmsd.ITEMID,\n" +
                "\tmsd.VALUE,\n" +
                "\tmsd.STIME,\n" +
                "\tmsd.ETIME,\n" +
                "\tmsd.DURATION ,\n" +
                "\tmst.ID STATEID,\n" +
                "\tmst.ST_NAME,\n" +
                "\tmst.ST_CODE,\n" +
                "\tmst.COLOR\n" +
                "FROM\n" +
                " MDC_STATUS_DURATION msd ,\n" +
                "\t MDC_SETMTSTATEDETAIL mst , T_EQUI_MACHINETOOL temt \n" +
                "\tWHERE msd.value=mst.ST_CODE  AND temt.MATO_ID = msd.RESOURCEID");
        if (StringUtils.isNotBlank(matoId)) {
            sql.append("  AND msd.RESOURCEID =?");
            params.add(matoId);
        }
        if (StringUtils.isNotBlank(startDate)) {
            // Both date bounds test STIME, so a record is chosen by its start alone; with endDate
            // 10:00, a record running from 09:50 to 11:00 is included.
            sql.append("  AND  msd.STIME  >= date_format(?,'%Y-%m-%d %H:%i:%s')");
            params.add(startDate);
        }
        if (StringUtils.isNotBlank(endDate)) {
            sql.append("  AND msd.STIME  <= date_format(?,'%Y-%m-%d %H:%i:%s')");
            params.add(endDate);
        }
        return jdbcTemplate.queryForList(sql.toString(), params.toArray());
    }

    /**
     * 删除补录状态
     *
     * @param stateId 状态id(主键ID)
     * @return
     */
    @Override
    public int deleteMakeupState(String stateId) {
        // Returns the number of rows removed, which is 0 when no record has that ID.
        String sql = "DELETE FROM MDC_STATUS_DURATION WHERE ID =?";
        return jdbcTemplate.update(sql, stateId);
    }
}
