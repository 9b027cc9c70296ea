/*
 * Serves machine state data and manages makeup-state records through MachineToolInfoService. It
 * returns real-time state for a matoId and a state list. It adds, lists and deletes makeup-state
 * entries for a matoId and itemId over a date range. Only selectListMachineTool reads session
 * state.
 */
package com.zendarel.controller;

import com.zendarel.bll.MachineToolInfoService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MachineToolInfoController {

    @Autowired
    private MachineToolInfoService machineToolInfoService;

    @RequestMapping("getMachineToolRealTimeState")
    public List<Map<String, Object>> getMachineToolRealTimeState(String matoId) {
        return machineToolInfoService.getMachineToolRealTimeState(matoId);
    }

    @RequestMapping("selectListMachineTool")
    public List<Map<String, Object>> selectListMachineTool(HttpServletRequest httpServletRequest) {
        // The user id comes from the session's "privId", not from a request parameter, so the
        // machine list follows the session.
        Object privId = httpServletRequest.getSession().getAttribute("privId");
        if (privId != null) {
            String userId = privId.toString();
            return machineToolInfoService.selectListMachineTool(userId);
        }

        // Without "privId", for example after logout removes it, the service is never called and
        // null is returned.
        return null;
    }

    @RequestMapping("addMakeupState")
    public Map<String, String> addMakeupState(String matoId, String itemId, String startDate,
                                              String endDate, String makeupState) {
        // Dates and makeupState pass through as strings with no parsing, and the service's result
        // map is returned as is.
        return machineToolInfoService.addMakeupState(matoId, itemId, startDate, endDate, makeupState);
    }

    @RequestMapping("selectListStateInfo")
    public List<Map<String, Object>> selectListStateInfo() {
        return machineToolInfoService.selectListStateInfo();
    }

    @RequestMapping("selectListMakeupStateData")
    public List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId,
                                                               String startDate, String endDate) {
        return machineToolInfoService.selectListMakeupStateData(matoId, itemId, startDate, endDate);
    }

    @RequestMapping("deleteMakeupState")
    public Boolean deleteMakeupState(String stateId) {
        // stateId is not checked here; the service's Boolean is returned directly.
        return machineToolInfoService.deleteMakeupState(stateId);
    }

}
