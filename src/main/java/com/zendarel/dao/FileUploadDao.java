package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface FileUploadDao {
	int addfileUploadLog(Long userId, String user, String groupNum, String operation, String pconfigId, String gconfigId);

	List<Map<String, Object>> selectFileExistByName(String name);
}
