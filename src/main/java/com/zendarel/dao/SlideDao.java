/*
 * Declares slide-configuration storage: a read per user, a save, a varargs delete and an update.
 * Every method declares throws Exception.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface SlideDao {
	List<Map<String,Object>> getConfig(String user) throws Exception;
	
	void saveSlideData(Long id, String title, String urlpath, Long intervaltime, String priority, String user) throws Exception;
	
	void deleteObject(Object... obj) throws Exception;
	
	/**
	 * Takes id as a String, whereas saveSlideData takes a Long, and it has no user argument.
	 */
	void updateSlideData(String id, String title, String urlpath, Long intervaltime, String priority) throws Exception;
}
