package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

public interface SqlServerSysInputDao {

	/**
	  * Description：导入图片
	  *
	  * @param id id
	  * @param logo 图标
	  * @param bgimg 背景图
	  * @param copyright 版权信息
	  * @param title 系统标题
	  * @param logoName 图标名
	  * @param bgimgName 背景图名
	  *
	  */
	void upload(Long id,byte[] logo,byte[] bgimg,String copyright,String title,String logoName,String bgimgName);

	/**
	  * Description：修改图片信息
	  *
	  * @param id id
	  * @param logo 图标
	  * @param bgimg 背景图
	  * @param copyright 版权信息
	  * @param title 标题
	  * @param logoName 图标名
	  * @param bgimgName 背景图名
	  *
	  */
	void updateInfo(Long id, byte[] logo, byte[] bgimg, String copyright, String title, String logoName, String bgimgName);

	/**
	  * Description：查询图片信息
	  *
	  * @return logofileNameString:图片路径
	  * @return bgimgfileNameString:背景图路径
	  * @return MDC_COPY_RIGHT:版权
	  * @return MDC_SOFT_TITLE:系统标题
	  */
	List<Map<String, Object>> getInfo();


}
