package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Report and dashboard queries: curve, trend and OEE charts, efficiency tables, group trees,
 * electronic board layout and values, and curve types. Most methods declare throws Exception.
 * getMachineGroupIdByUserId, findMachineToolInfoById and selectCurveType declare no checked
 * exception, so callers of those three need no try block. Machine ids arrive as a single mtid or
 * mtidList String, while selectCurveType takes an array of names.
 */
public interface SqlServerReportFormDao {

	/**
	  * Description：查询曲线数据
	  *
	  * @param mtid 机床id
	  * @param type 曲线类型
	  * @param beginDate 开始时间
	  * @param endDate 结束时间
	  *
	  * @return nxAxistoolpos::Nx刀具位置
	  * @return nyAxistoolpos::Ny刀具位置
	  * @return nzaxistoolpos::Nz刀具位置
	  */
	List<Map<String, Object>> getCurveData(String mtid, String type, String beginDate, String endDate) throws Exception;

	/**
	  * Description：查询趋势图数据
	  *
	  * @param mtid 机床id
	  * @param type1 数据项1
	  * @param type2 数据项2
	  * @param beginDate 开始时间
	  * @return MATO_NAME::机床名
	  * @return MATO_GUID::机床guid
	  * @return time::时间
	  * @return persent::利用率
	  * @return T::天数
	  */
	List<Map<String, Object>> getTrendChart(String mtid,
			String type1,
			String type2, 
			String beginDate,
			String endDate,
            String dataType) throws Exception;

	/**
	 * Description：查询a表格中稼动和不动数据
	 *
	 * @param beginDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param mtid
	 *            机床guid
	 * @return stateCN::状态名 timeH::小时 countSum::数量
	 */
	List<Map<String, Object>> getEfficiencyForTable(String mtid,
				String beginDate,
				String endDate) throws Exception;

	/**
	  * Description：查询OEE图数据
	  *
	  * @param mtid 机床id
	  * @param beginDate 开始时间
	  * @param endDate 结束时间
	  * @return MATO_NAME::机床名
	  * @return time::时间
	  * @return persent::利用率
	  * @return MATO_GUID::机床guid
	  * @return userTime::有效时间
	  * @return sumTime::总时间
	  */
	List<Map<String, Object>> getOeeData(String mtid,String beginDate,String endDate) throws Exception;
    
	/**
	 * groupMode is a Long, and the tree is scoped to userId.
	 */
	List<Map<String,Object>> getEquiAndGroupTree(Long groupMode, String userId) throws Exception;

	/**
	  * Description: 查询分组及其机床信息
	  *
	  * @param groupId 分组id
	  *
	  * @return image_id::图片id
	  * @return mato_id::机床id
	  * @return mato_name::机床名
	  * @return photo_path::图片路径
	  * @return group_id::分组id
	  */
	List<Map<String, Object>> getGroupData(String groupId) throws Exception;
	
	/**
	  * Description:拿到排班
	  *
	  * @param mtid 机床id
	  * @return SHIFTNAME::班次名
	  * @return ID::排班序号
	  *
	  */
	List<Map<String,Object>> getEBoardData(String mtid)throws Exception;
	
	/**
	  * Description:拿到电子看板结构
	  *
	  * @param mtidList 机床id
	  * @return ordernum::电子看板结构
	  * @return templatename::模板名称
	  * @return FONT_SIZE::字体大小
	  * @return FONT_WEIGHT::字体粗细
	  * @return BACKGROUND_COLOR::背景颜色
	  * @return FOUR_COLOR::字体颜色
	  * @return DATA_TYPE::数据类型
	  * @return CONTENT_TYPE::内容类型
	  */
	List<Map<String,Object>> getEBoardStructureData(String mtidList)throws Exception;
	
	/**
	  * Description:获取电子看板数据
	  *
	  * @param mtidList 机床id
	  * @return productnum::生产数量
	  * @return produ_percent::有效产值
	  */
	List<Map<String,Object>> getEBoardValue(String mtidList)throws Exception;

    /**
     * All three arguments are Strings, and any number conversion is left to the implementation.
     */
    List<Map<String,Object>> getMachineForPage(String fid,String ps, String pn)throws Exception;

    List<Map<String,Object>> getStatusByGroup(String groupId)throws Exception;

    /**
     * Takes no arguments and returns an int.
     */
    int setEfficiencyData()throws Exception;

    List<Map<String,Object>> getStatusCount(String mtid)throws Exception;

	/**
	 * Takes the same arguments in the same order as getEfficiencyForTable: mtid, beginDate,
	 * endDate.
	 */
	List<Map<String,Object>> getEfficiencyForhome(String mtid,
								   String beginDate,
								   String endDate) throws Exception;

	/**
	 * Declares no checked exception, unlike most methods here.
	 */
	List<Map<String,Object>> getMachineGroupIdByUserId(String userId);

	/**
	 * Declares no checked exception either.
	 */
	List<Map<String,Object>> findMachineToolInfoById(String mtId);

	/**
	  * Description：根据多个id查询曲线类型
	  *
	  * @param names 多个名称
	  *
	  * @return CURVE_FUNC::曲线类别
	  * @return CURVE_TYPE::曲线类型名
	  * @return id::主键id
	  */
    List<Map<String, Object>> selectCurveType(String[] names);

}
