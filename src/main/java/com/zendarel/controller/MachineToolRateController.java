/*
 * Exposes rate statistics for machines: run data, custom run-rate data, starting-up rate,
 * utilization, fault rate and per-status durations. Each endpoint maps request parameters of the
 * same names onto one MachineToolRateService method and returns its result unchanged. Every
 * endpoint takes resourceId with a startDate/endDate range, and several add effiType. No
 * validation happens here, so missing parameters reach the service as null.
 */
package com.zendarel.controller;

import com.zendarel.bll.MachineToolRateService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

// 设备使用率，有效率

@RestController
public class MachineToolRateController {

    @Autowired
    private MachineToolRateService machineToolRateService;

    @RequestMapping("/selectMachineRunData")
    public Map<String, Object> selectMachineRunData(String resourceId, String startDate,
                                                    String endDate, String effiType) {

        // effiType is forwarded as received; how it changes the computation is decided inside the
        // service.
        return machineToolRateService.selectMachineRunData(resourceId, startDate, endDate, effiType);
    }

    @RequestMapping("/selectRunRateCustomData")
    public List<Map<String, Object>> selectRunRateCustomData(String resourceId, String startDate, String endDate) {
        return machineToolRateService.selectRunRateCustomData(resourceId, startDate, endDate);
    }

    @RequestMapping("/selectRunRateCustomDataForRate")
    public List<Map<String, Object>> selectRunRateCustomDataForRate(String resourceId, String startDate, String endDate) {
        // Takes the same parameters as selectRunRateCustomData but calls a separate service
        // method, so the two can be changed independently.
        return machineToolRateService.selectRunRateCustomDataForRate(resourceId, startDate, endDate);
    }

    @RequestMapping("/selectStartingUpRate")
    public Map<String, Object> selectStartingUpRate(String resourceId, String startDate, String endDate) {
        return machineToolRateService.selectStartingUpRate(resourceId, startDate, endDate);
    }

    @RequestMapping("/selectTotalStartingUpRate")
    public Map selectTotalStartingUpRate(String resourceId, String startDate, String endDate, String effiType) {
        // The raw Map return type means the result is not type-checked at compile time; the
        // service's value is passed through as is.
        return machineToolRateService.selectTotalStartingUpRate(resourceId, startDate, endDate, effiType);
    }

    @RequestMapping("/selectTotalUtilization")
    public Map<String, Object> selectTotalUtilization(String resourceId, String startDate, String endDate,
                                                      String effiType) {

        return machineToolRateService.selectTotalUtilization(resourceId, startDate, endDate, effiType);
    }

    @RequestMapping("/selectUtilization")
    public Map selectUtilization(String resourceId, String startDate, String endDate, String effiType) {

        return machineToolRateService.selectUtilization(resourceId, startDate, endDate, effiType);
    }

    @RequestMapping("/selectFaultRate")
    public Map selectFaultRate(String resourceId, String startDate,
                               String endDate, String effiType) {
        return machineToolRateService
                .selectFaultRate(resourceId, startDate, endDate, effiType);
    }

    /**
     * 查询各个设备中某个状态的所用时间
     */
    @RequestMapping("/selectStatusData")
    public List<Map<String, Object>> selectStatusData(String resourceId, String statusType, String startDate,
                                                      String endDate, String operator, String whenLong, String singleMany) {

        // operator, whenLong and singleMany are passed as unparsed strings whose allowed values
        // the service decides. Every argument is a String, so swapping two in this call would
        // still compile; keep the order matching the service signature.
        return machineToolRateService.selectStatusData(resourceId, statusType,
                startDate, endDate, operator, whenLong, singleMany);
    }
}
