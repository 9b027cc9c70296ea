package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlSysInputDao {

	void upload(Long uuid, byte[] fileContent, byte[] md5, String log, String fileName, String time, String versionId);

	void updateInfo(Long uuid, byte[] fileContent, byte[] md5, String remark, String transName, String time, String versionId);

	List<Map<String, Object>> getInfo();



	
}
