package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlFileUploadDao{

	/**
	 * 添加上传日志
	 * @param id
	 * @param trans
	 * @param value
	 * @param filename
	 * @return
	 */
	int addfileUploadLog(Long id, String trans, String value, String splitDate, String info, String filename);

	/**
	 * 上传文件之前先校验是否上传过
	 * @param filename
	 * @return
	 */
	List<Map<String, Object>> selectFileExistByName(String filename);

	
}
