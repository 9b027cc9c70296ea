/*
 * Reads shift efficiency data from SQL Server. One query returns the display column rows in SEQ
 * order. The other returns machine tools joined with their shift efficiency rows, limited by an
 * optional date range and an optional set of machine ids. Both queries prefix table names with the
 * configured schema, run through the injected SQL Server JdbcTemplate and return each row as a map
 * keyed by column name.
 */
package com.zendarel.sqlserverdao.sqlserverImpl;

import com.zendarel.sqlserverdao.SqlServerCustomTableDataDao;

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

/**
 * 自定义表格-历史数据实现类
 */
@Repository
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class SqlServerCustomTableDataDaoImpl implements SqlServerCustomTableDataDao {

    @Autowired
    @Qualifier("sqlServerJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    /**
     * Schema name placed in front of every table name in the SQL, read from the sqlserver.schema
     * property.
     */
    @Value("${sqlserver.schema}")
    private String schema;



    @Override
    public List<Map<String, Object>> selectTableColumns() {
        String sql = "SELECT * FROM "+schema+".MDC_SHIFT_EFFI_DSS_SHOW ORDER BY SEQ ";
        return jdbcTemplate.queryForList(sql);
    }
    @Override
    public List<Map<String, Object>> selectTableData(String[] resourceIdsArray ,String startDate ,String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // The LEFT JOIN keeps every selected machine tool even when it has no efficiency rows in
        // range; such machines come back once with null date, shift, value, type and resource
        // columns. BLONGDATE is cut to the first ten characters of style 120, which is its
        // yyyy-mm-dd part.
        strBuffer.append("SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE,CONVERT(varchar(10),restmse.BLONGDATE,120) BLONGDATE,restmse.SHIFT,restmse.VALUE,restmse.DATATYPE ,restmse.RESOURCEID   FROM "+schema+".T_EQUI_MACHINETOOL temt LEFT JOIN  " +
                "(" +
                " SELECT * FROM "+schema+".MDC_SHIFT_EFFICIENCY mse WHERE 1=1  ");
        // The date bounds sit inside the subquery rather than the outer WHERE, so they narrow the
        // joined rows without dropping machines that have none; each value is added to params in
        // the same order as its placeholder.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  mse.BLONGDATE >= CONVERT(DATETIME,?,120)");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND  mse.BLONGDATE <= CONVERT(DATETIME,?,120)");
            params.add(endDate);
        }
        strBuffer.append(") restmse ON temt.MATO_ID = restmse.RESOURCEID WHERE 1 = 1 " );
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND  temt.MATO_ID IN(");
            for (String resourceId: resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            // Worked case: three ids append "?,?,?," and removing the last character leaves
            // "?,?,?". The ids are added after the dates, matching where IN(...) sits in the
            // finished SQL.
            strBuffer.deleteCharAt(strBuffer.length()-1);
            strBuffer.append(")");
        }
        return jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
    }



}
