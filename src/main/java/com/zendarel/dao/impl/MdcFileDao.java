/*
 * Reads stored images as raw bytes through the primary JdbcTemplate: a machine tool's PNG
 * attachment, found through the gd_rela_file link table, or a layout image from mdc_machinelayout.
 */
package com.zendarel.dao.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

@Service
public class MdcFileDao {
    private static Logger logger= LoggerFactory.getLogger(MdcFileDao.class);

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    JdbcTemplate jdbcTemplate;

    /**
     * Follows link rows for MDC_MACHINETOOLS to mdc_file and matches names ending in "-", then
     * fileName, then ".png", so fileName "front" matches "x-front.png"; queryForObject throws when
     * no row or more than one row matches.
     */
    public byte[] getImageById(String id, String fileName) {
        String sql = "select  f.filecontent from mdc_machinetools m  left join (select * from gd_rela_file where tablename = 'MDC_MACHINETOOLS') r  on m.id = r.otherid left join mdc_file f  on r.fileid = f.fileid  where f.filename is not null and m.id = ? and f.filename like ?  order by m.id ";
        return (byte[]) jdbcTemplate.queryForObject(sql, new SingleColumnRowMapper(), id, "%-" + fileName + ".png");
    }

    /**
     * Returns the img column for one layout id; queryForObject throws on zero rows or several
     * rows.
     */
    public byte[] getMachineLayoutImageById(String id) {
        String sql = "select img from mdc_machinelayout where id = ?";
        return (byte[]) jdbcTemplate.queryForObject(sql, new SingleColumnRowMapper(), id);
    }


}
