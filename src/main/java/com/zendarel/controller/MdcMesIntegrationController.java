/*
 * Provides one parameterless endpoint that returns MdcMesIntegrationService's integration map as
 * JSON.
 */
package com.zendarel.controller;

import com.zendarel.bll.MdcMesIntegrationService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MdcMesIntegrationController {

    @Autowired
    private MdcMesIntegrationService mdcMesIntegrationService;

    private static Logger logger = LoggerFactory.getLogger(MdcMesIntegrationController.class);


//@MethodName :getMdcMesTimeIntegration
//@Description : MES数据集成给MDCDSS的数据
    @RequestMapping("getMdcMesTimeIntegration")
    public Map<String, Object> getMdcMesTimeIntegration() {
        // No request input reaches the service, so any time window or filtering is chosen inside
        // getMdcMesTimeIntegration.
        Map<String, Object> result = mdcMesIntegrationService.getMdcMesTimeIntegration();
        return result;
    }

}
