/*
 * Computes machine rates by a named formula through MachineToolFormulaService, after a guard on
 * the formula name.
 */
package com.zendarel.controller;

import com.zendarel.bll.MachineToolFormulaService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

// 效率公式计算
@RestController
public class MachineToolFormulaController {

    @Autowired
    private MachineToolFormulaService machineToolFormulaService;

    @RequestMapping("/selectMachineToolRateByFormula")
    public List<Map<String, Object>> selectMachineToolRateByFormula(String resourceId, String startDate,
                                                                    String endDate, String formulaEName) {
        // A blank or missing formulaEName returns null before the service is called; resourceId
        // and the dates are not checked.
        if (StringUtils.isBlank(formulaEName)) {
            return null;
        }

        return machineToolFormulaService.selectMachineToolRateByFormula(resourceId, startDate, endDate, formulaEName);
    }
}
