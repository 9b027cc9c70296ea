/*
 * Declares slide configuration access: reading it, saving a slide with title, URL path, interval
 * and priority, and deleting by varargs.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlSlideDao {


	List<Map<String, Object>> getConfig() throws Exception;

	void saveSlideData(Long id, String title, String urlpath, Long intervaltime, String priority) throws Exception;

	void deleteObject(Object... objects) throws Exception;

	
}
