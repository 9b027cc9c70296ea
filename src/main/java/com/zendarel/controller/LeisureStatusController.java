/*
 * Exposes one REST endpoint that passes matoIds and a start/end time straight to
 * LeisureStatusService and returns its rows unchanged as JSON; the controller holds no state
 * beyond the injected service.
 */
package com.zendarel.controller;

import com.zendarel.bll.LeisureStatusService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

//闲置，待命时间
@RestController
public class LeisureStatusController {

	@Autowired
	private LeisureStatusService leisureStatusService;
	
	
	private static Logger logger = LoggerFactory.getLogger(LeisureStatusController.class);

	
	@RequestMapping("getLeisureStatusInfo")
	public List<Map<String, Object>> getLeisureStatusInfo(String matoIds, String startTime, String endTime){
		// Parameters are bound from request parameters by name and are not parsed or checked here,
		// so a missing one reaches the service as null.
		List<Map<String, Object>> result = leisureStatusService.getLeisureStatusInfo(matoIds,startTime,endTime);
		return result;
	}
	
	

}
