package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Online, starting-up, utilization and defect rates. Every method takes the same arguments in the
 * same order: an array of machine ids, then the start date, then the end date. Machine ids are
 * passed here as an array, whereas several other DAOs take them as one comma-separated String.
 * Rows carry STIME_PRODATE, XUN_STIME and persent, and selectStartingUpRate adds kaidongtime.
 */
public interface SqlServerMachineToolRateDao {
	/**
	  * Description：查询在线率数据
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  * @return STIME_PRODATE::开始日期
	  * @return XUN_STIME::开始时间
	  * @return persent::利用率
	  */
	List<Map<String, Object>> selectMachineRunData(String[] resourceIdsArray,String startDate,String endDate);
	
	/**
	  * Description：按条件查询在线率
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  * @return STIME_PRODATE
	  * XUN_STIME
	  * persent::利用率
	  */
	List<Map<String, Object>> selectRunRateCustomData(String[] resourceIdsArray,String startDate,String endDate);
	
	/**
	  * Description：按条件查询开动率
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  * @return STIME_PRODATE::开始日期
	  * @return XUN_STIME::开始时间
	  * @return persent::百分比
	  * @return kaidongtime::开动时间
	  */
	List<Map<String, Object>> selectStartingUpRate(String[] resourceIdsArray,String startDate,String endDate);
	
	/**
	  * Description：查询机床开动率
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  * @return STIME_PRODATE::开始日期
	  * @return XUN_STIME::开始时间
	  * @return persent::百分比
	  */	
	List<Map<String, Object>> selectTotalStartingUpRate(String[] resourceIdsArray,String startDate,String endDate);
	
	
	/**
	  * Description：按条件查询利用率
	  * 
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  *
	  * @return STIME_PRODATE::开始时间
	  * @return XUN_STIME::开始日期
	  * @return persent::利用率
	  */	
	List<Map<String, Object>> selectTotalUtilization(String[] resourceIdsArray,String startDate,String endDate);

	/**
	  * Description：查询机床利用率
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  */	
	List<Map<String, Object>> selectUtilization(String[] resourceIdsArray,String startDate,String endDate); 

	/**
	  * Description：查询机床不良率
	  *
	  * @param resourceIdsArray 机床id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  *
	  * @return STIME_PRODATE::开始日期
	  * @return XUN_STIME::开始时间
	  * @return persent::百分比
	  */	
	List<Map<String, Object>> selectFaultRate(String[] resourceIdsArray,String startDate,String endDate);
}
