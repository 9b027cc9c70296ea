/*
 * Three REST endpoints forward alarm queries to MachineAlarmDataService and return its maps
 * unchanged. Two take stime, etime and matoIds: one for the alarm data and one for a bar-chart
 * variant. The third queries a single matoId and adds a type parameter.
 */
package com.zendarel.controller;

import com.zendarel.bll.MachineAlarmDataService;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MachineAlarmDataController {

	@Autowired
	private MachineAlarmDataService machineAlarmDataService;

	private static final Logger logger = Logger.getLogger(MachineAlarmDataController.class);

	
	//@MethodName : getMachineAlarmData
	//@Description : 机床报警数据
	@RequestMapping("getMachineAlarmData")
	public Map<String, Object> getMachineAlarmData(String stime, String etime, String matoIds) {
		Map<String, Object> result = machineAlarmDataService.getMachineAlarmData(stime, etime, matoIds);
		return result;
	}

	@RequestMapping("getMachineAlarmDataById")
	public Map<String, Object> getMachineAlarmDataById(String matoId, String startTime, String endTime, String type) {
		// Parameter names differ from the other endpoints (startTime/endTime rather than
		// stime/etime), and Spring binds by name, so clients must send these names or the values
		// arrive as null.
		Map<String, Object> result = machineAlarmDataService.getMachineAlarmDataById(matoId,startTime,endTime,type);
		return result;
	}
	
	@RequestMapping("getMachineAlarmBarData")
	public Map<String, Object> getMachineAlarmBarData(String stime, String etime, String matoIds) {
		Map<String, Object> result = machineAlarmDataService.getMachineAlarmBarData(stime, etime, matoIds);
		return result;
	}
	
}
