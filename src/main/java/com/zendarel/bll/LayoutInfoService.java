/*
 * Serves machine-group layout data by sending each query to one of three DAOs, picked by the
 * DatasourceSign flags: MySQL is checked first, then SQL Server, and LayoutInfoDao is used
 * otherwise. Image BLOBs that the DAOs return are written once as files into the imagePath folder
 * by getSrcPath, and the row values are replaced with "/images/<name>" paths.
 * selectRunStatusByGroupId merges stored rows with live machine data from MachineCurrentDatas. The
 * save methods first look up an existing record, then choose between update and insert.
 */
package com.zendarel.bll;

import com.zendarel.common.MachineCurrentDatas;
import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.LayoutInfoDao;
import com.zendarel.mysqldao.MySqlLayoutInfoDao;
import com.zendarel.sqlserverdao.SqlServerLayoutInfoDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LayoutInfoService {
	private static Logger LOGGER = LoggerFactory.getLogger(LayoutInfoService.class);
	@Autowired
	private LayoutInfoDao layoutInfoDao;
	@Autowired
	private MySqlLayoutInfoDao mySqlLayoutInfoDao;
	@Autowired
	MachineCurrentDatas machineCurrentDatas;
	@Autowired
	private SqlServerLayoutInfoDao sqlserverLayoutInfoDao;
	
	/**
	 * Folder where getSrcPath writes image files; it is created on first use if it does not exist.
	 */
	@Value("${mdc.storage.imagepath}")
	private String imagePath;
	@Value("${request.status.distribute.url}")
	private String statusDistributeURI;
	@Value("${is.distribute}")
	private String isDistribute;
	
	
	/**
	 * 根据机床组Id查询机床布局图
	 * @param mtgroupId
	 * @param userId
	 * @return
	 */
	public List<Map<String,Object>> selectMachineImageInfo(String mtgroupId,String userId){
		List<Map<String,Object>> mapList = null;
		// The MySQL flag is tested before the SQL Server flag, so MySQL wins if both are set; the
		// same order repeats in every method below.
		if(DatasourceSign.getMySqlDatasourceSign()){
			mapList = mySqlLayoutInfoDao.selectMachineImageInfo(mtgroupId,userId);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			mapList = sqlserverLayoutInfoDao.selectMachineImageInfo(mtgroupId,userId);
		}else{
			mapList = layoutInfoDao.selectMachineImageInfo(mtgroupId,userId);
		}

		if(mapList != null){
			for(Map<String,Object> map :mapList){
				// Each of the four status images becomes a relative path, with the file name built
				// from IMAGESID plus the status, e.g. IMAGESID 12 gives "12RUNNING", stored as
				// "12RUNNING.png". A null column yields null from toBytes and getSrcPath, so that
				// value becomes null.
				if(map != null && map.size() > 0){
					Object imageId = map.get("IMAGESID");
					Object running = map.get("RUNNING");
					map.put("RUNNING",getSrcPath(toBytes(running),imageId+"RUNNING"));
					Object poweroff = map.get("POWEROFF");
					map.put("POWEROFF",getSrcPath(toBytes(poweroff),imageId+"POWEROFF"));
					Object alarm = map.get("ALARM");
					map.put("ALARM",getSrcPath(toBytes(alarm),imageId+"ALARM"));
					Object idle = map.get("IDLE");
					map.put("IDLE",getSrcPath(toBytes(idle),imageId+"IDLE"));
				}
			}
		}
		return mapList;
	}
	
	/**
	 * 根据背景图Id查询背景图
	 * @param id
	 * @return
	 */
	public Map<String,Object> getBackgroundImageById(String id){

		Map<String,Object> map = null;
		if(DatasourceSign.getMySqlDatasourceSign()){
			map =mySqlLayoutInfoDao.getBackgroundImageById(id);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			map =sqlserverLayoutInfoDao.getBackgroundImageById(id);
		}else{
			map =layoutInfoDao.getBackgroundImageById(id);
		}

		String imgname = null;
		byte[] imagBytes = new byte[0];
		// IMGNAME is used as the file name, keeping any extension it already has, e.g. "bg.jpg".
		// The resulting path is added under the new key "srcPath" next to the raw CONTENT bytes.
		if(map != null && map.size() > 0){
			imgname = map.get("IMGNAME").toString();
			imagBytes = (byte[])map.get("CONTENT");
			String srcPath = getSrcPath(imagBytes,imgname);
			map.put("srcPath",srcPath);
		}
				
		return map;
	}
	
	/**
	 * 查询机床组下拉框数据
	 * @param userId
	 * @return
	 */
	public List<Map<String,Object>> selectMtgroup(String userId){
		List<Map<String,Object>> map = null;
		if(DatasourceSign.getMySqlDatasourceSign()){
			map =mySqlLayoutInfoDao.selectMtgroup(userId);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			map = sqlserverLayoutInfoDao.selectMtgroup(userId);
		}else{
			map = layoutInfoDao.selectMtgroup(userId);
		}
		return map;
	}
	
	
	/**
	 * Casts a BLOB column value to a byte array and passes null through, which lets getSrcPath
	 * skip missing images.
	 */
	public byte[] toBytes(Object obj){
		if(obj != null){
			return (byte[])obj;
		}
		return null;
	}
	
	/**
	 * 将图片字节数组转化成图片，返回图片相对路径
	 */
	public String getSrcPath(byte[] imageByte,String imageName){

		// Null bytes skip all file work and return null.
		if(imageByte != null){
			try {
				String path = imagePath;
				File imageFolder = new File(path);
				if(!imageFolder.exists()){
					imageFolder.mkdirs();
				}
				//判断文件是否存在，如果存在则直接返回相对地址，不存在则重新创建
				String imagePathName = null;
				// A name with any dot is taken as already having an extension; otherwise ".png" is
				// added, e.g. "5IDLE" becomes "5IDLE.png".
				if(imageName.contains(".")){
					imagePathName = imageName;
				}else{
					imagePathName = imageName+".png";
				}
				File file = new File(path,imagePathName);
				// A file already on disk under this name is returned as is and not rewritten, so
				// new bytes stored under the same name do not replace it.
				if(file.exists()){
					return "/images/"+imagePathName;
				}
				InputStream in=new ByteArrayInputStream(imageByte);
				FileOutputStream fos = new FileOutputStream(file);
		        byte[] b = new byte[1024];
		        int nRead = 0;
		        // Copies the bytes to the file in 1024-byte chunks until read returns -1.
		        while ((nRead = in.read(b)) != -1) 
		        {
		            fos.write(b, 0, nRead);
		        }
		        fos.flush();
		        fos.close();
		        in.close();
		        return "/images/"+imagePathName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public List<Map<String,Object>> selectRunStatusByGroupId(String groupId, String userId){
		try {
			//存储从数据库取出来的数据
			List<Map<String,Object>> mapList = new ArrayList<>();
			//存储机床实时数据结果集
			List<Map<String,Object>> httpResultList = new ArrayList<>();
			//查询数据库保存的数据
			if(DatasourceSign.getMySqlDatasourceSign()){
				mapList = mySqlLayoutInfoDao.selectRunStatusByGroupId(groupId,userId);
			}else if(DatasourceSign.getSqlServerDatasourceSign()){
				mapList = sqlserverLayoutInfoDao.selectRunStatusByGroupId(groupId,userId);
			}else{
				mapList = layoutInfoDao.selectRunStatusByGroupId(groupId,userId);
			}
			//获取所有机床实时数据
			httpResultList = machineCurrentDatas.getALLMachineCurrentDatas();
			// For each stored machine row, the live-data keys are "<RESOURCEID>_status" and
			// "<RESOURCEID>_alarmstatus", e.g. RESOURCEID 7 gives "7_status" and "7_alarmstatus".
			for(Map<String,Object> map : mapList){
				String resourceId = map.get("RESOURCEID").toString();
				String idStatus = resourceId + "_status";
				String alarmStatus = resourceId + "_alarmstatus";
				String status = null;
				for(Map<String, Object> objectMap : httpResultList){
					if(objectMap.containsKey(idStatus)){
						String statusValue = objectMap.get(idStatus) == null ? null : objectMap.get(idStatus).toString();
						String alarmStatusValue = objectMap.get(alarmStatus) == null ? null : objectMap.get(alarmStatus).toString();
						// An IDLE machine with a non-blank alarm status is reported as ALARM;
						// every other status value is copied unchanged.
						if("IDLE".equals(statusValue) && StringUtils.isNotBlank(alarmStatusValue)){
							status = "ALARM" ;
						}else{
							status = statusValue;
						}
						// ITEMVALUE is written for each live map holding the key, so the last
						// match wins. Rows with no match keep whatever ITEMVALUE the DAO returned.
						map.put("ITEMVALUE",status);
					}
				}
			}
			return mapList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存图片坐标和尺寸
	 */
	public String updateImagePosition(List<Map<String,String>> imageChangeList, Map<String,String> imageChangeWHMap){
		try {
			int positionByMtid = 0;
			//先改变图片尺寸大小
			if(imageChangeWHMap != null && imageChangeWHMap.size() > 0){
				String mtid = imageChangeWHMap.get("MTID");
				String newImgwidth = imageChangeWHMap.get("NEWIMGWIDTH");
				String newImgheight = imageChangeWHMap.get("NEWIMGHEIGHT");
				String mtgroupId = imageChangeWHMap.get("MTGROUPID");
				if(DatasourceSign.getMySqlDatasourceSign()){
					mySqlLayoutInfoDao.updateImageWH(mtid,mtgroupId,newImgwidth,newImgheight);
				}else if(DatasourceSign.getSqlServerDatasourceSign()){
					sqlserverLayoutInfoDao.updateImageWH(mtid,mtgroupId,newImgwidth,newImgheight);
				}else{
					layoutInfoDao.updateImageWH(mtid,mtgroupId,newImgwidth,newImgheight);
				}
			}
			// For each moved image, the stored position count for its MTID decides the action:
			// above zero updates the position, zero inserts a new one. Only the default DAO also
			// filters by MTGROUPID.
			for(Map<String, String> map : imageChangeList){
				String mtid = map.get("MTID");
				String newpointx = map.get("NEWPOINTX");
				String pointy = map.get("NEWPOINTY");
				String mtgroupId = map.get("MTGROUPID");
				if(DatasourceSign.getMySqlDatasourceSign()){
					positionByMtid = mySqlLayoutInfoDao.getImagePositionByMtid(mtid);
				}else if(DatasourceSign.getSqlServerDatasourceSign()){
					positionByMtid = sqlserverLayoutInfoDao.getImagePositionByMtid(mtid);
				}else{
					positionByMtid = layoutInfoDao.getImagePositionByMtid(mtid,mtgroupId);
				}
				if(positionByMtid > 0){
					if(DatasourceSign.getMySqlDatasourceSign()){
						mySqlLayoutInfoDao.updateImagePosition(mtid,newpointx,pointy);
					}else if(DatasourceSign.getSqlServerDatasourceSign()){
						sqlserverLayoutInfoDao.updateImagePosition(mtid,newpointx,pointy);
					}else{
						layoutInfoDao.updateImagePosition(mtid,mtgroupId,newpointx,pointy);
					}
				}else{
					if(DatasourceSign.getMySqlDatasourceSign()){
						mySqlLayoutInfoDao.addImagePosition(mtid,newpointx,pointy,mtgroupId);
					}else if(DatasourceSign.getSqlServerDatasourceSign()){
						sqlserverLayoutInfoDao.addImagePosition(mtid,newpointx,pointy,mtgroupId);
					}else{
						layoutInfoDao.addImagePosition(mtid,newpointx,pointy,mtgroupId);
					}
				}
			}
			// Returns a success or failure message string rather than throwing, so callers tell
			// the outcome by the text.
			return "修改成功!";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "修改失败!";
	}
	
	
	/**
	 * 获取机床组自动刷新时间
	 * @param groupId
	 * @return
	 */
	public Map<String, Object> getRefreshTimeByGroupId(String groupId){
		if(DatasourceSign.getMySqlDatasourceSign()){
			return mySqlLayoutInfoDao.getRefreshTimeByGroupId(groupId);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			return sqlserverLayoutInfoDao.getRefreshTimeByGroupId(groupId);
		}else{
			return layoutInfoDao.getRefreshTimeByGroupId(groupId);
		}
	}
	
	
	
	/**
	 * 添加机床组自动刷新时间
	 * @param groupId
	 * @param time
	 * @return
	 */
	public int addRefreshTimeByGroupId(String groupId,String time){
		// Acts as an upsert: a null lookup for the group inserts the refresh time, otherwise the
		// existing row is updated. The DAO's int result is returned.
		if(DatasourceSign.getMySqlDatasourceSign()){
			Map<String, Object> refreshTimeByGroupId = mySqlLayoutInfoDao.getRefreshTimeByGroupId(groupId);
			if(refreshTimeByGroupId == null){
				return mySqlLayoutInfoDao.addRefreshTimeByGroupId(groupId, time);
			}else{
				return mySqlLayoutInfoDao.updateRefreshTimeByGroupId(groupId, time);
			}
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			Map<String, Object> refreshTimeByGroupId = sqlserverLayoutInfoDao.getRefreshTimeByGroupId(groupId);
			if(refreshTimeByGroupId == null){
				return sqlserverLayoutInfoDao.addRefreshTimeByGroupId(groupId, time);
			}else{
				return sqlserverLayoutInfoDao.updateRefreshTimeByGroupId(groupId, time);
			}
		}else{
			Map<String, Object> refreshTimeByGroupId = layoutInfoDao.getRefreshTimeByGroupId(groupId);
			if(refreshTimeByGroupId == null){
				return layoutInfoDao.addRefreshTimeByGroupId(groupId, time);
			}else{
				return layoutInfoDao.updateRefreshTimeByGroupId(groupId, time);
			}
		}
	}
	
	

}
