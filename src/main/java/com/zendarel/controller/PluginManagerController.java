/*
 * Plugin management endpoints list installed plugins, download a file, take batch uploads and
 * delete by id. Each one delegates to PluginManagerService and returns its result unchanged.
 */
package com.zendarel.controller;

import com.zendarel.bll.PluginManagerService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class PluginManagerController {
	@Autowired
	PluginManagerService pluginManagerService;	
	private static final  Logger  logger = LoggerFactory.getLogger(PluginManagerController.class); 
	
	/**
	 * 获取已安装的插件信息
	 */
	@RequestMapping("plugin_getData")
    public List<Map<String, Object>> getTableData() throws Exception {
        List<Map<String, Object>> list = pluginManagerService.getTableData();
        return list;
    }
     
     /**
      * 单个文件上传
      */
	public List<Map<String, Object>> upload(HttpSession session, @RequestParam("fileUpload")MultipartFile file,String filePath) throws Exception {
    	 filePath="";
    	List<Map<String, Object>> list = pluginManagerService.upload(session, file,filePath);
        return list;
    }
    
    /**
     * 文件下载
     */
    @RequestMapping("plugin_download")
    public String downloadFile(HttpServletRequest request, HttpServletResponse response) {
    	// The service gets the raw request and response, so it reads its own parameters and can
    	// write to the response; the returned String is sent as the body under @RestController.
    	String result = pluginManagerService.downloadFile(request, response);
    	return result;
    }
     
    
    /**
     * 批量上传
     */
    @RequestMapping(value = "jsp/plugin_upload", method = RequestMethod.POST)
    @ResponseBody
    public List<Map<String, Object>> handleFileUpload(HttpSession session, HttpServletRequest request) {
		// Mapped for POST only; the whole request is handed over so the service can take every
		// uploaded file from it.
		List<Map<String, Object>> result = pluginManagerService.batchFileUpload(session, request);
		return result;
	}
    
     
    
     /**
      * 批量删除
      */
    @RequestMapping("/plugin_del")
     public Object del_batch(String id) throws Exception {
         // id arrives as one string, and any splitting into several ids for batch deletion is up
         // to the service; the declared type is Object, but the service's list is what gets
         // returned.
         List<Map<String,Object>> list = pluginManagerService.deleteObject(id);
         return list;
     }
}
