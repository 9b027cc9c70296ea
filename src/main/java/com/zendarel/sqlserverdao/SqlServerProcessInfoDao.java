package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Processing totals per machine, and the processing rows for one machine. Both methods take the
 * times first and the machine id last.
 */
public interface SqlServerProcessInfoDao {

	/**
	  * Description：查询加工信息
	  *
	  * @param startTime 开始时间
	  * @param endTime 结束时间
	  * @param matoIds 机床ID
	  *
	  * @return matoId::机床ID
	  * @return matoName::机床名字
	  * @return matoTotal::加工合计
	  */
	List<Map<String, Object>> getProcessInfo(String startTime, String endTime, String matoIds);

	/**
	  * Description：查询加工信息
	  *
	  * @param startTime 开始时间
	  * @param endTime 结束时间
	  * @param mtId 机床
	  *
	  * @return MATO_NAME::机床名字
	  * @return ITIME::时间
	  * @return RUNTIME::运行时间
	  * @return CCATE::加工类型(mdc= 1 mes=2)
	  * @return STATE_1::状态名
	  */
	List<Map<String, Object>> getProcessInfoById(String startTime, String endTime, String mtId);
}
