/*
 * Passes an efficiency-interval style lookup straight to PageCustomStyleDao and always uses the
 * default DAO, whatever DatasourceSign says.
 */
package com.zendarel.bll;

import com.zendarel.dao.PageCustomStyleDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PageCustomStyleService {

	@Autowired
	private PageCustomStyleDao pageCustomStyleDao;

	/**
	 * 获取效率区间样式的数据
	 * @param type
	 * @return
	 */
	public List<Map<String, Object>> getEfficiencyIntervalStyleData(String type) {
		// The type argument is forwarded unchanged, null included.
		return pageCustomStyleDao.getEfficiencyIntervalStyleData(type);
	}
}
