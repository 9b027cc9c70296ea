/*
 * Exposes two HTTP endpoints under /mengweidk that pass the beginDate and endDate request
 * parameters unchanged to MengWeiDaiKaBll. One writes the returned text straight into the response
 * as UTF-8 bytes, and the other returns the row list for Spring to serialize.
 */
package com.alberex.CustomerCustomization.MengweiDaiKa;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MengWeiDaiKaController {

	@Autowired
	MengWeiDaiKaBll mengWeiDaiKaBll;

	// 放电电流实时折线图
	@RequestMapping(value = "/mengweidk/get_logLineChart")
	@ResponseBody
	public void get_logLineChart(ServletRequest request, ServletResponse response)
			throws Exception {

		// A missing parameter comes back from getParameter as null and is passed on as null.
		String beginDate = request.getParameter("beginDate");
		String endDate = request.getParameter("endDate");
		StringBuffer data = mengWeiDaiKaBll.get_logLineChart(beginDate, endDate);
		// The body is exactly the buffer's contents encoded as UTF-8, and no content type is set
		// here.
		response.getOutputStream().write(data.toString().getBytes("utf-8"));
	}

	// 报警记录列表
	@RequestMapping(value = "/mengweidk/get_logTable")
	@ResponseBody
	public Object get_logTable(ServletRequest request) throws Exception {

		String beginDate = request.getParameter("beginDate");
		String endDate = request.getParameter("endDate");
		List<Map<String, Object>> dataList = mengWeiDaiKaBll.get_logTable(beginDate, endDate);
		return dataList;
	}

}
