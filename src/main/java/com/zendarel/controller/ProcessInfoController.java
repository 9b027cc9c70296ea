/*
 * Returns processing information from ProcessInfoService: one endpoint covers stime, etime and
 * matoIds, and another covers a single matoId.
 */
package com.zendarel.controller;

import com.zendarel.bll.ProcessInfoService;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProcessInfoController {
	
    @Autowired
    private ProcessInfoService processInfoService;
    private static final Logger logger = Logger.getLogger(ProcessInfoController.class);

    
    // @MethodName : getProcessInfo
    // @Description：机床加工信息
    @RequestMapping("getProcessInfo")
    public Map<String,Object> getProcessInfo(String stime,String etime,String matoIds) {
        Map<String,Object> result = processInfoService.getProcessInfo(stime,etime,matoIds);
        return result;
    }
    
    //单台机床
    @RequestMapping("getProcessInfoById")
    public Map<String, Object> getProcessInfoById(String startTime, String endTime, String matoId) {
        // Uses startTime/endTime where getProcessInfo uses stime/etime; Spring binds by name, so
        // clients sending the other names get null values.
        Map<String, Object> result = processInfoService.getProcessInfoById(startTime, endTime, matoId);
        return result;
    }
   
}
