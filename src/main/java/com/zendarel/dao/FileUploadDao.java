/*
 * Declares an upload-log insert that returns an int, and a row lookup by file name.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface FileUploadDao {
	int addfileUploadLog(Long id, String key, String value, String splitDate, String info, String fileName);

	List<Map<String, Object>> selectFileExistByName(String fileName);
}
