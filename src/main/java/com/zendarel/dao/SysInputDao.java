package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface SysInputDao {
	void upload(Long id,byte[] logo,byte[] bgimg,String copyright, String title, String logoName, String bgimgName);

	/**
	 * Has the same parameter list as upload, so both can be called with identical arguments.
	 */
	void updateInfo(Long id,byte[] logo,byte[] bgimg,String copyright, String title, String logoName, String bgimgName);

	List<Map<String,Object>> getInfo();
	
	byte[] getBgImg();
	
	byte[] getLogoImg();

	List<Map<String, Object>> getCpTitle();
	
	/**
	 * Takes no arguments and returns an int.
	 */
	public int resetSys();
}
