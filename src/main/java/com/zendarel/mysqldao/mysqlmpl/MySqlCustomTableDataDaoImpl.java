/*
 * Reads the dynamic table's configuration and its per-shift values through the secondary
 * JdbcTemplate. selectTableColumns returns every configuration row ordered by SEQ. selectTableData
 * builds one parameterized query that joins each machine tool to its shift efficiency rows, with
 * an optional date range and an optional ID filter.
 */
package com.zendarel.mysqldao.mysqlmpl;

import com.zendarel.mysqldao.MySqlCustomTableDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MySqlCustomTableDataDaoImpl implements MySqlCustomTableDataDao {

    /**
     * Injected with the bean named secondaryJdbcTemplate rather than the default one, so both
     * queries run against that data source.
     */
    @Autowired
    @Qualifier("secondaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    /**
     * 需要动态展示表哪些表头
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> selectTableColumns() {
        String sql = "SELECT * FROM MDC_SHIFT_EFFI_DSS_SHOW ORDER BY SEQ ";
        return jdbcTemplate.queryForList(sql);
    }

    /**
     * 需要动态展示表的数据
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> selectTableData(String[] resourceIdsArray, String startDate, String endDate) {
        StringBuffer strBuffer = new StringBuffer();
        List<Object> params = new ArrayList<>();
        strBuffer.append("SELECT  temt.MATO_ID,temt.MATO_NAME,temt.MATO_CODE," +
                "date_format(restmse.BLONGDATE,'%Y-%m-%d') BLONGDATE," +
                "restmse.SHIFT,restmse.VALUE,restmse.DATATYPE ,restmse.RESOURCEID   FROM T_EQUI_MACHINETOOL temt\n" +
                "                 LEFT JOIN  " +
                "( SELECT * FROM MDC_SHIFT_EFFICIENCY mse WHERE 1=1   ");

        // Date bounds sit inside the derived table, not the outer WHERE, so the LEFT JOIN still
        // returns every selected machine tool; tools with no rows in range come back once with
        // null shift columns. A blank date drops that bound.
        if (!StringUtils.isBlank(startDate)) {
            strBuffer.append("  AND  mse.BLONGDATE >= date_format(?,'%Y-%m-%d')");
            params.add(startDate);
        }
        if (!StringUtils.isBlank(endDate)) {
            strBuffer.append("  AND  mse.BLONGDATE <= date_format(?,'%Y-%m-%d')");
            params.add(endDate);
        }

        strBuffer.append(") restmse ON temt.MATO_ID = restmse.RESOURCEID WHERE 1 = 1 ");
        // For ids {"a","b"} the loop appends "?,?," and deleteCharAt drops the trailing comma,
        // giving IN(?,?). A null or empty array adds no filter, so every machine tool is returned.
        if (resourceIdsArray != null && resourceIdsArray.length > 0) {
            strBuffer.append(" AND  temt.MATO_ID IN(");
            for (String resourceId : resourceIdsArray) {
                strBuffer.append("?,");
                params.add(resourceId);
            }
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            strBuffer.append(")");
        }
        // Parameters were added in placeholder order: start date, end date, then the IDs.
        return jdbcTemplate.queryForList(strBuffer.toString(), params.toArray());
    }


}
