/*
 * Loads, saves and deletes slide configuration entries through SlideDao. Save and delete outcomes
 * come back as a one-element list holding a result message.
 */
package com.zendarel.bll;

import com.zendarel.dao.SlideDao;
import com.zendarel.util.BaseDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("slideService")
public class SlideService {
	@Autowired SlideDao slideDao;
	private static final Logger logger = LoggerFactory.getLogger(SlideService.class);
	
	public List<Map<String, Object>> getConfig(String user) throws Exception {
		List<Map<String, Object>> list = slideDao.getConfig(user);
		return list;
	}

	/**
	 * A non-empty ids updates that entry. An empty ids inserts a new entry, with an id from
	 * BaseDomain.createId, owned by user. Any exception is printed and turned into the failure
	 * message instead of being thrown.
	 */
	public List<Map<String, Object>> saveSlideData(String title, String urlpath, Long intervaltime, String priority, String ids, String user) throws Exception {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map map = new HashMap();
		try {
			if (ids.length() > 0) {
				slideDao.updateSlideData(ids, title, urlpath, intervaltime, priority);
			} else {
				Long id = BaseDomain.createId();
				slideDao.saveSlideData(id, title, urlpath, intervaltime, priority, user);
			}
			map.put("result", "数据保存成功！");
			list.add(map);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("result", "数据保存失败！");
		list.add(map);

		return list;

	}
	
	public List<Map<String, Object>> deleteObject(Object... objs) throws Exception {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (objs != null) {
			// Only objs[0] is used, split on commas, so "5,8" deletes 5 and then 8. An exception
			// stops the loop and reports failure.
			String[] list = objs[0].toString().split(",");
			try {
				for (int j = 0; j < list.length; j++) {
					slideDao.deleteObject(list[j]);
				}
				map.put("result", "删除成功");
			} catch (Exception e) {
				e.printStackTrace();
				map.put("result", "删除失败");
			}
		} else {
			map.put("result", "参数为空");
		}
		result.add(map);
		return result;
	}
	
	
}
