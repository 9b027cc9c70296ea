/*
 * Reads mwdk_cs rows whose datetime lies in [btime, etime) through the primary JdbcTemplate,
 * oldest first, with each row as a column-name map. Both bounds are bound as parameters and parsed
 * by Oracle to_date, so callers must pass them in yyyy/mm/dd hh24:mi:ss form.
 */
package com.alberex.CustomerCustomization.MengweiDaiKa;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class MengWeiDaiKaDao {
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbc;

    /**
     * 查询放电电流实时数据~
     * @param btime
     * @param etime
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> get_logLineChart(String btime, String etime) throws Exception {

        StringBuilder sql = new StringBuilder();

        // The lower bound is inclusive and the upper exclusive, so back-to-back ranges never
        // return the same row twice.
        sql.append("select * from mwdk_cs where datetime>=to_date(?,'yyyy/mm/dd hh24:mi:ss') and datetime<to_date(?,'yyyy/mm/dd hh24:mi:ss') order by datetime");
        List<Map<String, Object>> list = jdbc.queryForList(sql.toString(), btime, etime);
        return list;
    }

}
