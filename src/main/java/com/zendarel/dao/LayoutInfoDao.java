package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface LayoutInfoDao {
	List<Map<String,Object>> selectMachineImageInfo(String bgId, String groupId);
	Map<String,Object> getBackgroundImageById(String id);
	List<Map<String,Object>> selectMtgroup(String id);
	public List<Map<String,Object>> selectRunStatusByGroupId(String groupId,String type);
	public int updateImagePosition(String machineId, String x, String y, String groupId);
	public int updateImageWH(String machineId, String W, String H, String groupId);
	Map<String,Object> getRefreshTimeByGroupId(String groupId);
	int addRefreshTimeByGroupId(String groupId, String refreshTime);
	int updateRefreshTimeByGroupId(String groupId, String refreshTime);
	int getImagePositionByMtid(String mtId,String layoutId);
	void addImagePosition(String mitd,String x,String y,String id);
}
