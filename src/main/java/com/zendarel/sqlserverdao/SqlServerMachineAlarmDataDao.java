package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Alarm counts per machine, per machine and alarm type, and per alarm content.
 * getMachineAlarmDataById takes the machine id first, while the other two methods take the times
 * first.
 */
public interface SqlServerMachineAlarmDataDao {
	/**
	  * Description：获取机床告警次数数据
	  *
	  * @param startTime 开始时间
	  * @param endTime 结束时间
	  * @param matoIds 机床id
	  *
	  * @return name::机床名称
	  * @return value::告警数量
	  */
	List<Map<String, Object>> getMachineAlarmData(String startTime,String endTime,String matoIds);
	
	/**
	  * Description：按机床id获取机床告警次数数据
	  *
	  * @param startTime 开始时间
	  * @param endTime 结束时间
	  * @param matoId 机床id
	  * @param type 告警分类
	  *
	  * @return name::机床名称
	  * @return value::告警数量
	  */
	List<Map<String, Object>> getMachineAlarmDataById(String matoId,String startTime,String endTime,String type);
	
	/**
	  * Description：按conf_id获取机床告警内容数据
	  *
	  * @param startTime 开始时间
	  * @param endTime 结束时间
	  * @param matoIds 机床id
	  *
	  * @return CONTENT:告警内容::内容
	  * @return conf_id::告警id
	  * @return MATO_ID::机床id
	  * @return sum::告警数量
	  */
	List<Map<String, Object>> getMachineAlarmBarData(String startTime,String endTime,String matoIds);
	
}
