/*
 * Builds Oracle queries over alarm records, joining each alarm to its per-machine class, its
 * template and the machine tool table. Each method starts from a fixed SQL prefix ending in "where
 * 1 = 1", appends optional filters that each begin with " and", and collects bind values in the
 * same order as their placeholders before running the statement through the primary JdbcTemplate.
 * The first and third methods count alarms per machine, the first split by template name. The
 * second lists the individual alarms of one template type.
 */
package com.zendarel.dao.impl;

import com.zendarel.util.ConvertUtil;
import com.zendarel.dao.MachineAlarmDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MachineAlarmDataDaoImpl implements  MachineAlarmDataDao {

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;


    @Override
    public List<Map<String, Object>> getMachineAlarmData(String stime, String etime, String matoIds) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // Alarms with no class or template row fall into the '未分类' bucket through nvl, so a
        // machine can yield one row per template name plus one unclassified row.
        sql.append("select t.mato_name MATO_NAME,t.mato_code MATO_CODE,t.mato_id MATO_ID,nvl(tmp.name,'未分类') TYPE,count(info.id) Total\n" +
                "  from mdc_alarm_info info\n" +
                "  left join mdc_alarm_class_with_machine cm on cm.alarmcode =info.alarmcode and cm.resourceid=info.resourceid\n" +
                " left join mdc_alarm_template tmp on tmp.id = cm.templateid\n" +
                " left join t_equi_machinetool t on\n" +
                " t.mato_id = info.resourceid where 1 = 1");

        if(!StringUtils.isBlank(matoIds)){
            // The params list is handed to ConvertUtil.inPlaceholders before the time values are
            // added, matching the order in which the placeholders appear in the SQL.
            sql.append(" and info.resourceid in ("+ConvertUtil.inPlaceholders(matoIds, params)+")");
        }
        if(!StringUtils.isBlank(stime)){
            // The two bounds test different columns: an alarm is kept only if it starts at or
            // after stime and ends at or before etime, so alarms crossing either bound are left
            // out; a blank time removes that bound.
            sql.append(" and info.stime  >= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
            params.add(stime);
        }
        if(!StringUtils.isBlank(etime)){
            sql.append(" and info.etime <= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
            params.add(etime);
        }
        sql.append(" group by t.mato_name,t.mato_code,t.mato_id,tmp.name");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
    }

	@Override
	public List<Map<String, Object>> getMachineAlarmDataById(String matoId, String startTime, String endTime,
			String type) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		// The inner query repeats the template classification of getMachineAlarmData, so a TYPE
		// value from its rows, '未分类' included, can be passed back as type. The outer left join
		// prefers contents and note from mdc_alarm_tem_with_machine and falls back to the raw
		// alarm values.
		sql.append(" select son.alarmcode,nvl(tt.alarmcontents,son.alarmcontents) ALARMCONTENTS,nvl(tt.note,son.alarmmsg) ALARMMSG,son.stime,son.etime,son.duration from(\n" + 
				"select * from (\n" + 
				"select \n" + 
				"       nvl(tmp.name, '未分类') TYPE,\n" + 
				"       info.alarmcode,\n" + 
				"       info.alarmcontents,\n" + 
				"       info.alarmmsg,\n" + 
				"       to_char(info.stime,'yyyy/mm/dd hh24:mi:ss') STIME,\n" + 
				"       to_char(info.etime,'yyyy/mm/dd hh24:mi:ss') ETIME,\n" + 
				"       info.duration DURATION,\n" + 
				"       info.resourceid\n" + 
				"  from mdc_alarm_info info\n" + 
				"  left join mdc_alarm_class_with_machine cm\n" + 
				"    on cm.alarmcode = info.alarmcode\n" + 
				"   and cm.resourceid = info.resourceid\n" + 
				"  left join mdc_alarm_template tmp\n" + 
				"    on tmp.id = cm.templateid\n" + 
				"  left join t_equi_machinetool t\n" + 
				"    on t.mato_id = info.resourceid\n" + 
				"    where 1 = 1");
       
        if(!StringUtils.isBlank(matoId)){
            sql.append(" and info.resourceid=?");
            params.add(matoId);
        }
        if(!StringUtils.isBlank(startTime)){
            // This method parses times with slashes between year, month and day, unlike the dash
            // pattern used by the other two methods, so callers must format them to match.
            sql.append(" and info.stime >= to_date(?,'yyyy/mm/dd hh24:mi:ss')");
            params.add(startTime);
        }
        if(!StringUtils.isBlank(endTime)){
            sql.append(" and info.etime <= to_date(?,'yyyy/mm/dd hh24:mi:ss')");
            params.add(endTime);
        }
        // The type placeholder comes after the time filters in the SQL, so its value is added
        // last. A null type binds NULL, and "type = NULL" matches no rows.
        sql.append(")where type = ? )son left join mdc_alarm_tem_with_machine tt\n" + 
        		" on son.alarmcode = tt.alarmcode and son.resourceid = tt.resourceid");
        params.add(type);
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
	}

    @Override
    public List<Map<String, Object>> getMachineAlarmBarData(String stime, String etime, String matoIds) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<>();
        // Counts all alarms per machine without splitting them by template. The inner join to
        // t_equi_machinetool drops alarms whose resource id has no machine row.
        sql.append("select  mt.mato_name MATO_NAME,mt.mato_code MATO_CODE,mt.mato_id MATO_ID,count(*)Total\n" +
                "                  from mdc_alarm_info t\n" +
                "                  left join mdc_alarm_class_with_machine t2\n" +
                "                  on t2.resourceid = t.resourceid\n" +
                "                  and t2.alarmcode = t.alarmcode\n" +
                "                  left join mdc_alarm_template t3 on t3.id =t2.templateid\n" +
                "                  inner join t_equi_machinetool mt on mt.mato_id=t.resourceid\n" +
                "                  where 1 = 1");
        if(!StringUtils.isBlank(matoIds)) {
            sql.append(" and t.resourceid in (" + ConvertUtil.inPlaceholders(matoIds, params) + ")");
        }
        if(!StringUtils.isBlank(stime)){
            sql.append(" and t.stime  >= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
            params.add(stime);
        }
        if(!StringUtils.isBlank(etime)){
            sql.append(" and t.etime <= to_date(?,'yyyy-mm-dd hh24:mi:ss ')");
            params.add(etime);
        }
        sql.append(" group by  mt.mato_name,mt.mato_code,mt.mato_id");
        List<Map<String, Object>> querryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        return querryList;
    }

}
