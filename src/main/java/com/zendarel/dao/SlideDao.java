package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface SlideDao {
	List<Map<String,Object>> getConfig(String key) throws Exception;
	
	void saveSlideData(Long id, String imgName, String imgUrl, Long type, String optId, String remarks) throws Exception;
	
	<T> void deleteObject(Object... obj) throws Exception;
	
	void updateSlideData(String id, String name, String pipe, Long value, String key) throws Exception;
}
