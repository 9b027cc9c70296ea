/*
 * Keeps a registry of uploaded plugin files in MDC_PLUGIN_MANAGER: listing rows with the
 * uploader's name, finding rows by file name and path, inserting a new row, and deleting by id.
 * Each query prefixes table names with the configured schema.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerPluginManagerDao;
import com.zendarel.util.BaseDomain;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerPluginManagerDaoImpl implements SqlServerPluginManagerDao {

    @Autowired
    @Qualifier(value = "sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    @Value("${sqlserver.schema}")
    private String schema;


    /**
     * ROW_NUMBER over ITIME adds a 1-based sequence column. The comma join with T_BASE_PARTY is an
     * inner join, so only rows whose userid matches a party appear.
     */
    @Override
    public List<Map<String, Object>> getTableData() throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("select ROW_NUMBER() over(order by t.ITIME) as ROWNUM,t.*,u.PATY_NAME from " + schema + ".MDC_PLUGIN_MANAGER t ," + schema + ".T_BASE_PARTY u where t.userid = u.paty_id");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
        return list;
    }

    /**
     * Both name and path must match exactly; the rownum sequence restarts at 1 within the matched
     * rows.
     */
    @Override
    public List<Map<String, Object>> getDataByParam(final String fileName, final String filePath) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" select ROW_NUMBER() over(order by t.ITIME) as rownum,t.* from " + schema + ".MDC_PLUGIN_MANAGER t where t.filename = ?");
        sql.append(" and t.filepath =?");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), fileName, filePath);
        return list;
    }

    /**
     * The insert lists no columns, so the table's column order must be id, file name, path, time,
     * user id. The current time is stored, and a non-numeric userid throws NumberFormatException
     * before anything is written.
     */
    @Override
    public void saveData(final String fileName, final String filePath, final String userid) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" insert into "+schema+".MDC_PLUGIN_MANAGER values(?,?,?,?,?) ");
        Long id = BaseDomain.createId();
        jdbcTemplate.update(sql.toString(), id, fileName, filePath, new Date(), Long.parseLong(userid));
    }

    /**
     * Only the first argument is used as the id; calling with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void deleteObject(final Object... objs) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("delete from "+schema+".MDC_PLUGIN_MANAGER  where id=?");
        jdbcTemplate.update(sql.toString(), objs[0]);
    }
}
