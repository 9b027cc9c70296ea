package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface SysInputDao {
	void upload(Long valueof,byte[] bytes,byte[] bytes2,String name, String pipename, String list, String intlist);

	void updateInfo(Long valueof,byte[] bytes,byte[] bytes2,String name, String pipename, String list, String intlist);

	List<Map<String,Object>> getInfo();
	
	byte[] getBgImg();
	
	byte[] getLogoImg();

	List<Map<String, Object>> getCpTitle();
	
	public int resetSys();
}
