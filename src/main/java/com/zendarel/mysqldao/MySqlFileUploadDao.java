package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlFileUploadDao{

	/**
	 * 添加上传日志
	 * @param uuid
	 * @param trans
	 * @param getFiletime
	 * @param filename
	 * @return
	 */
	int addfileUploadLog(Long uuid, String trans, String getFiletime, String splitDate, String status, String filename);

	/**
	 * 上传文件之前先校验是否上传过
	 * @param filename
	 * @return
	 */
	List<Map<String, Object>> selectFileExistByName(String filename);

	
}
