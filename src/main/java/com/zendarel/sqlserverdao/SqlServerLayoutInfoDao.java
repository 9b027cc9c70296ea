package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Backs the machine layout screen. It covers group lists and background images, machine icon
 * positions and sizes, refresh times, and run states, with the group queries scoped by user.
 * Positions are passed with x before y in the argument list. There is no upsert for refresh times
 * or icon positions. A caller chooses the add or update method itself, with
 * getRefreshTimeByGroupId and getImagePositionByMtid to see whether a row already exists.
 */
public interface SqlServerLayoutInfoDao {
	/**
	  * Description：按分组id用in的方式查询机床信息
	  *
	  * @param mtgroupId 分组id
	  * @param userId 用户id
	  * @return METO_GUID::机床guid
	  * @return mato_name::机床名
	  * @return POSTION_X::x轴位置
	  * @return POSTION_Y::y轴位置
	  * @return image_id::图标id
	  * @return MATO_CODE::机床编号
	  * @return MYTPE::机床型号
	  * @return MODEL::机床规格
	  * @return DEPREPAIRTIME::保养时间
	  */
	List<Map<String, Object>> selectMachineImageInfo(String mtgroupId, String userId);

	/**
	  * Description：查询背景图id
	  *
	  * @param groupsId 分组id
	  *
	  * @return id::背景图id
	  * @return MDC_GROUP_IMG::背景图路径
	  */
	Map<String, Object> getBackgroundImageById(String groupsId);

	/**
	  * Description：查询分组信息
	  *
	  * @param userId 用户id
	  *
	  * @return id::分组id
	  * @return GROUP_NAME::分组名
	  * @return ISVISABLE::是否显示
	  * @return GROUP_MAXIMAGENUM::最大机床数量
	  * @return GROUP_FATHERGOUP::父分组id
	  * @return GROUP_TYPE::分组类型
	  * @return GROUP_ORDERBY::排序字段
	  * @return GROUP_GROUPIMG::图标id
	  * @return create_time::创建时间
	  * @return IS_UPDATA::是否有更新数据
	  */
	List<Map<String, Object>> selectMtgroup(String userId);

	/**
	  * Description：按查询状态id集查询机床状态
	  *
	  * @param groupId 分组id
	  * @param userId 用户id
	  *
	  * @return mato_id::机床id
	  * @return RUNSTATE::状态
	  * @return ACQ_TIME::采集时间
	  * @return MATO_NAME::机床名称
	  * @return METO_GUID::机床guid
	  * @return MATO_CODE::机床编号
	  * @return persent::百分比
	  */
	List<Map<String, Object>> selectRunStatusByGroupId(String groupId, String userId);

	/**
	  * Description：修改机床坐标点
	  *
	  * @param mtid 机床id
	  * @param pointy Y轴坐标点
	  * @param newpointx X轴坐标点
	  *
	  */
	int updateImagePosition(String mtid, String newpointx,String pointy);

	/**
	  * Description：修改机床图片宽度和高度
	  *
	  * @param mtgroupId 分组id
	  * @param newImgheight 图标高度
	  * @param newImgwidth 图标宽度
	  * @param mtid 机床id
	  *
	  */
	int updateImageWH(String mtid, String mtgroupId, String newImgwidth, String newImgheight);

	/**
	  * Description：根据group_Id查询刷新时间
	  *
	  * @param groupId 分组id
	  *
	  * @return MDC_REFRESH_TIME.::刷新时间
	  */
	Map<String, Object> getRefreshTimeByGroupId(String groupId);

	/**
	  * Description：添加刷新时间
	  *
	  * @param groupId 分组id
	  * @param time 刷新时间
	  *
	  */
	int addRefreshTimeByGroupId(String groupId, String time);

	/**
	  * Description：修改刷新时间
	  *
	  * @param groupId 分组id
	  * @param time 刷新时间
	  *
	  */
	int updateRefreshTimeByGroupId(String groupId, String time);

	/**
	  * Description：根据机床id查询数据
	  *
	  * @param matoId 机床id
	  *
	  * @return sum::数量(1为没数据)
	  */
	int getImagePositionByMtid(String matoId);

	/**
	  * Description：添加图标初始化信息
	  *
	  * @param mtid 机床id
	  * @param pointy y轴坐标点
	  * @param newpointx x轴坐标点
	  * @param mtgroupId 分组id
	  *
	  */
	void addImagePosition(String mtid, String newpointx,String pointy, String mtgroupId);
}
