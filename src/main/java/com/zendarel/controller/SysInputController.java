/*
 * Serves the system setup endpoints: uploading settings files, reading the stored info and title,
 * serving the background and logo images, and a reset, all through SysInputService. Upload and
 * reset answer with the service's message wrapped in a script tag that shows it in a browser
 * alert. The image endpoints leave the response to the service.
 */
package com.zendarel.controller;

import com.zendarel.bll.SysInputService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * description:系统设置-录入Controller
 */
@RestController
public class SysInputController {
	@Autowired
	SysInputService sysInputService;

    /**
     * 描述:用于获取浏览器中上传的文件设置系统文件
     *
     * @param request
     * @param resp
     * @param files
     * @return
     * @throws Exception
     */
	@RequestMapping(value="sys_batchUpload", method= RequestMethod.POST)
	@ResponseBody
	public Object batchUpload(HttpServletRequest request, HttpServletResponse resp, @RequestParam("files") MultipartFile[] files) throws Exception {
		String result = sysInputService.batchUpload(request, resp, files);

		// The result text is placed inside a JavaScript string literal in alert(...), so the page
		// shows it as a popup when the response is rendered as HTML.
		StringBuilder jsCode = new StringBuilder("<SCRIPT LANGUAGE=\"JavaScript\">");
		jsCode.append("alert(\"" + result + "\")");
		jsCode.append("</SCRIPT>");
		// The builder itself is returned as the body, whereas resetSys returns its toString.
		return jsCode;
	}

	/**
	 * 系统信息录入方法之一
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("sys_getInfo")
	public Object getInfo() throws Exception {
		List<Map<String, Object>> list = sysInputService.getInfo();
		return list;
	}

	/**
	 * 系统信息录入方法之二.获取背景图图片
	 */
	@RequestMapping("sys_getBgImg")
	public void getBgImg(HttpServletRequest request, HttpServletResponse response) {
		// Returns nothing itself; any image data is written to the response by the service.
		sysInputService.getBgImg(request, response);
	}

	/**
	 * 系统信息录入方法之三.获取logo图片
	 */
	@RequestMapping("sys_getLogoImg")
	public void getLogoImg(HttpServletRequest request, HttpServletResponse response) {
		sysInputService.getLogoImg(request, response);

	}

    /**
     * 描述:获取标题信息
     *
     * @return
     * @throws Exception
     */
	@RequestMapping("sys_getCpTitle")
	public Object getCpTitle() throws Exception {
		List<Map<String, Object>> list = sysInputService.getCpTitle();
		return list;

	}

	@RequestMapping("resetSys")
    public String resetSys(){
        // Reads no parameters; the reset message is wrapped in the same alert script as in
        // batchUpload.
        String result = sysInputService.resetSys();
        StringBuilder jsCode = new StringBuilder("<SCRIPT LANGUAGE=\"JavaScript\">");
        jsCode.append("alert(\"" + result + "\")");
        jsCode.append("</SCRIPT>");
        return jsCode.toString();

    }

}
