/*
 * Serves the on-site production pages. The lookup endpoints return products, groups, machines,
 * worker users and online users from SceneProductService. saveProduct parses the time text into a
 * Date before handing one production record to the same service.
 */
package com.zendarel.controller;

import com.zendarel.bll.SceneProductService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 现场产量处理类
 *
 */
@RestController
public class SceneProductController {
	@Autowired
	SceneProductService sceneProductService;

	/**
	 * 获取该公司的所有产品
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_getProduct")
	public List<Map<String, Object>> getProduct() throws Exception {
		List<Map<String, Object>> list = sceneProductService.getProduct();
		return list;
	}

	/**
	 * 获取公司的所有组别
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_getGroup")
	public List<Map<String, Object>> getGroup() throws Exception {
		List<Map<String, Object>> list = sceneProductService.getGroup();
		return list;
	}

	/**
	 * 获取全部机器
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_getMachine")
	public List<Map<String, Object>> getMachine() throws Exception {
		List<Map<String, Object>> list = sceneProductService.getMachine();
		return list;
	}

	/**
	 * 获取公司的工人用户
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_getWorker")
	public List<Map<String, Object>> getWorker() throws Exception {
		List<Map<String, Object>> list = sceneProductService.getWorker();
		return list;
	}

	/**
	 * 获取在线用户
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_getUserOnline")
	public List<Map<String, Object>> getUserOnline(HttpSession session) throws Exception {
		// Spring supplies the current HttpSession as an argument, and it is forwarded unchanged.
		List<Map<String, Object>> list = sceneProductService.getUserOnline(session);
		return list;
	}

	/**
	 * @Description：保存现场产量记录的数据到数据库
	 * @param production:产品的名称
	 * @param itime：数据生成时间
	 * @param mtid：机器的ID
	 * @param mclass：机器的组名
	 * @param worker：工人的名字
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("scene_saveProduuct")
	public List<Map<String, Object>> saveProduct(String production, String itime, String mtid, String mclass,
			String worker) throws Exception {
		// itime must match this exact pattern with a 24-hour clock; a non-matching string makes
		// parse throw ParseException before anything is saved.
		String dateFormat = "yyyy-MM-dd HH:mm:ss";
		// A new formatter per call means no SimpleDateFormat instance, a class that is not
		// thread-safe, is shared between requests.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date time = sdf.parse(itime);
		sceneProductService.saveProduct(production, time, mtid, mclass, worker);
		// The body is always empty; success is signalled only by the absence of an exception.
		return null;
	}

}
