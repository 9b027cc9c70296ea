/*
 * Serves machine tool state data: current status values from real-time data, the machines assigned
 * to a user, the state definitions, and the recorded state intervals in MDC_STATUS_DURATION.
 * Intervals can be listed, added and deleted by id. Queries take their table names from the
 * configured schema and bind the caller's values as parameters. The insert and delete return the
 * row count from JdbcTemplate.update, while two of the read methods print the stack trace and
 * return null when the query throws.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerMachineToolInfoDao;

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
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerMachineToolInfoDaoImpl implements SqlServerMachineToolInfoDao {

    @Autowired
    @Qualifier("sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    @Value("${sqlserver.schema}")
    private String schema;
    @Override
    public List<Map<String, Object>> getMachineToolRealTimeState(String matoId) {
        StringBuffer sql =new StringBuffer();
        List<Object> params = new ArrayList<>();
        // Keeps only real-time rows whose ITEMID belongs to a data item definition named 'status',
        // joined to the machine table for MATO_NAME; without matoId, the status rows of every
        // machine are returned.
        sql.append("SELECT\n" +
                "\tmrt.RESOURCEID,\n" +
                "\tmrt.VALUE ITEMVALUE,tem.MATO_NAME\n" +
                "\t\n" +
                "FROM\n" +
                "\t"+schema+".MDC_REAL_TIME_DATA mrt ,\n" +
                "\t"+schema+".T_EQUI_MACHINETOOL tem\n" +
                "WHERE\n" +
                "\ttem.MATO_ID=mrt.RESOURCEID AND \n" +
                "\tITEMID in ( SELECT ID FROM "+schema+".MDC_DATAITEM_DEFINITION mdd WHERE mdd.NAME = 'status' ) ");
        if (StringUtils.isNotBlank(matoId)) {
            sql.append("AND mrt.RESOURCEID=?");
            params.add(matoId);
        }
        // Callers get null rather than an empty list when the query throws.
        try {
            return jdbcTemplate.queryForList(sql.toString(), params.toArray());
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据用户id查询对应的设备组
     */
    @Override
    public List<Map<String, Object>> selectListMachineTool(String userId) {
        // Only relationships with STATUS 2 for the given user are read. Because of the LEFT JOIN,
        // a relationship whose MACHINEGROUP_ID matches no machine still yields a row with null
        // MATO columns.
        String sql ="SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE FROM "+schema+".MDC_USER_MACHINE_RELATIONSHIP mumr  LEFT JOIN "+schema+".T_EQUI_MACHINETOOL temt  " +
                "ON temt.MATO_ID=mumr.MACHINEGROUP_ID WHERE mumr.STATUS=2 AND USER_ID=?";
        try{
            List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, userId);
            return maps;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置补录状态
     */
    @Override
    public int addMakeupState(Long id, String matoId, String itemId, String startDate, String endDate, String makeupState,Long duration) {
        // The values are positional, so their order must follow the table's column order: id,
        // machine, item, state, start, end, duration. makeupState is passed fourth, ahead of the
        // dates, which differs from the method's parameter order.
        String sql="INSERT into "+schema+".MDC_STATUS_DURATION VALUES(?,?,?,?,CONVERT(varchar(100),?,121),CONVERT(varchar(100),?,121),?)";
        return jdbcTemplate.update(sql, id, matoId, itemId, makeupState, startDate, endDate, duration);
    }
    /**
     * 查询状态
     */
    @Override
    public List<Map<String, Object>> selectListStateInfo() {
        String sql ="SELECT mst.ST_CODE,mst.ST_NAME,mst.COLOR FROM "+schema+".MDC_SETMTSTATEDETAIL mst";
        return jdbcTemplate.queryForList(sql);
    }

    /**
     * 查询补录状态和实时状态
     */
    @Override
    public List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate) {
        StringBuffer sql=new StringBuffer();
        List<Object> params = new ArrayList<>();
        // Each interval is paired with its state definition through VALUE = ST_CODE and with its
        // machine, so intervals whose value has no definition, or whose machine is missing, are
        // left out.
        sql.append("SELECT\n" +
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
                " "+schema+".MDC_STATUS_DURATION msd ,\n" +
                "\t "+schema+".MDC_SETMTSTATEDETAIL mst , "+schema+".T_EQUI_MACHINETOOL temt \n" +
                "\tWHERE msd.VALUE=mst.ST_CODE  AND temt.MATO_ID = msd.RESOURCEID");
        if (StringUtils.isNotBlank(matoId)) {
            sql.append("  AND msd.RESOURCEID =?");
            params.add(matoId);
        }

        if (StringUtils.isNotBlank(startDate)) {
            sql.append("  AND  msd.STIME  >= CONVERT(varchar(100),?,121)");
            params.add(startDate);
        }
        // Both bounds apply to STIME, so an interval is included when it starts within the range,
        // even if it ends after endDate.
        if (StringUtils.isNotBlank(endDate)) {
            sql.append("  AND msd.STIME  <= CONVERT(varchar(100),?,121)");
            params.add(endDate);
        }
        return jdbcTemplate.queryForList(sql.toString(), params.toArray());
    }

    /**
     * Returns the number of rows deleted, which is zero when no interval has that ID.
     */
    @Override
    public int deleteMakeupState(String stateId) {
        String sql="DELETE FROM "+schema+".MDC_STATUS_DURATION WHERE ID =?";
        return jdbcTemplate.update(sql, stateId);
    }


}
