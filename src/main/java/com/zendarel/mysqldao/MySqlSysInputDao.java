package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlSysInputDao {

	/**
	 * upload and updateInfo take identical arguments. Logo and background go as raw bytes with
	 * their file names.
	 */
	void upload(Long id, byte[] logo, byte[] bgimg, String copyright, String title, String logoName, String bgimgName);

	void updateInfo(Long id, byte[] logo, byte[] bgimg, String copyright, String title, String logoName, String bgimgName);

	List<Map<String, Object>> getInfo();



	
}
