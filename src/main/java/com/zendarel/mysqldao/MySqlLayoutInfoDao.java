/*
 * Declares layout data access for machine groups: image and run-status rows scoped by group and
 * user, writes of image position and size, per-group refresh times, and a group's background
 * image. Rows come back as column-name maps.
 */
package com.zendarel.mysqldao;

import java.util.List;
import java.util.Map;

public interface MySqlLayoutInfoDao{


	List<Map<String, Object>> selectMachineImageInfo(String mtGroupid, String userId);

	List<Map<String, Object>> selectMtgroup(String userId);

	List<Map<String, Object>> selectRunStatusByGroupId(String mtGroupid, String userId);

	int updateImagePosition(String mtid, String newpointx, String pointy);

	int getImagePositionByMtid(String mtid);

	void addImagePosition(String mtid, String newpointx, String pointy, String mtGroupid);

	int updateImageWH(String mtid, String mtGroupid, String newImgwidth, String newImgheight);

	Map<String, Object> getRefreshTimeByGroupId(String mtGroupid);

	int addRefreshTimeByGroupId(String mtGroupid, String time);

	int updateRefreshTimeByGroupId(String mtGroupid, String time);

	Map<String, Object> getBackgroundImageById(String id);

	
}
