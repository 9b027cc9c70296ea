/*
 * Handles the slide configuration endpoints. Reading and saving are tied to the user attribute in
 * the session, while deletion takes only an id. All storage goes through SlideService.
 */
package com.zendarel.controller;

import com.zendarel.bll.SlideService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 轮播配置Controller
 */
@RestController
public class SlideController {
	@Autowired
	SlideService slideService;

	private static final Logger logger = LoggerFactory.getLogger(SlideController.class);

	/**
	 * 读取当前用户的slide配置
	 * 
	 * @return
	 */
	@RequestMapping("slide_getConfig")
	public Object getConfig(HttpServletRequest request) {
		// Any exception is printed, logged at warn level with its message, and turned into a null
		// body, so callers cannot tell a failure from a missing user.
		try {
            Object user = request.getSession().getAttribute("user");
            if (user == null) {
                return null;
            } else {
                List<Map<String, Object>> list = slideService.getConfig(user.toString());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn(e.getMessage());
        }
        return null;
	}

	/**
	 * slide-config保存数据
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("slide_saveConfig")
	public Object saveSlideData(String title, String urlpath, Long intervaltime, String priority, String ids,
                                HttpServletRequest request) throws Exception {
		// 获取数据新增者
		Object user = request.getSession().getAttribute("user");
        // Without a session user nothing is saved and the body is empty; otherwise the bound form
        // fields go to the service along with the user string, and intervaltime is null if not
        // sent.
        if (null != user) {
			List<Map<String, Object>> list = slideService.saveSlideData(title, urlpath, intervaltime, priority, ids, user.toString());
			return list;
		}
		return null;
	}

	/**
	 * slide-config删除数据
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/slide_del")
	public Object del_batch(String id) throws Exception {
		// id goes straight to the service without the session check used by reading and saving.
		List<Map<String, Object>> list = slideService.deleteObject(id);
		return list;
	}

}
