/*
 * Declares the reads and writes behind machine images placed on group backgrounds: image position
 * and size, group lists, run status and a per-group refresh time. Several methods are scoped by a
 * user id. Every value, coordinates included, passes as a string, and every write returns an int
 * except addImagePosition, which is void.
 */
package com.zendarel.dao;

import java.util.List;
import java.util.Map;

public interface LayoutInfoDao {
	List<Map<String,Object>> selectMachineImageInfo(String mtgroupId, String userId);
	Map<String,Object> getBackgroundImageById(String id);
	List<Map<String,Object>> selectMtgroup(String userId);
	public List<Map<String,Object>> selectRunStatusByGroupId(String groupId,String userId);
	public int updateImagePosition(String mtid, String mtgroupId, String newpointx, String pointy);
	public int updateImageWH(String mtid, String mtgroupId, String newImgwidth, String newImgheight);
	Map<String,Object> getRefreshTimeByGroupId(String groupId);
	int addRefreshTimeByGroupId(String groupId, String refreshTime);
	int updateRefreshTimeByGroupId(String groupId, String refreshTime);
	int getImagePositionByMtid(String mtid,String mtgroupId);
	/**
	 * The argument order differs from updateImagePosition: here the group id comes last, after the
	 * coordinates, so reusing the update's argument order would put the coordinate into the group
	 * id.
	 */
	void addImagePosition(String mtid,String newpointx,String pointy,String mtgroupId);
}
