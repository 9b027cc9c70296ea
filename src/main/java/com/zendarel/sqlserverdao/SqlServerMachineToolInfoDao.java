package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Real-time machine state, the machine list visible to a user, and manually added stop-state
 * records. A stop-state record is added with a Long id but deleted by a String stateId, so the
 * caller converts between the two. selectListMakeupStateData filters on the machine, the data item
 * and the dates in the same order that addMakeupState stores them.
 */
public interface SqlServerMachineToolInfoDao {

	/**
	  * Description：查询机床状态
	  *
	  * @param matoId 机床id
	  *
	  * @return cur_mode::模式
	  * @return spind_speed::主轴转速
	  * @return PRODUCT::产品
	  * @return TOOL_CODE::刀补号
	  * @return commnd_speed::进给速度
	  * @return MATO_CODE::机床编号
	  * @return ALARM_STATES::报警状态
	  * @return mato_name::机床名
	  * @return RUNSTATE::运行状态
	  * @return MDATE::日期
	  * @return TIME::时间
	  */
	List<Map<String, Object>> getMachineToolRealTimeState(String matoId);
	
	/**
	  * Description：获取该分组下的机床数量
	  *
	  * @param userId 用户id
	  *
	  * @return mato_id::机床id
	  * @return mato_code::机床code
	  * @return mato_name::机床名
	  * @return group_id::分组id
	  * @return METO_GUID::metoguid
	  * @return persent::利用率
	  * @return MYTYPE::型号
	  * @return MODEL::规格
	  * @return DEPNAME::部门名
	  * @return DEPREPARETIME::生产时间
	  * @return id::分组id
	  * @return photo_path::图片路径
	  * @return code_name::状态编号
	  */
	List<Map<String, Object>> selectListMachineTool(String userId);
	
	/**
	  * Description：添加停机状态
	  *
	  * @param id 主键(时间戳)
	  * @param matoId 机床id
	  * @param itemId 数据项id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  * @param makeupState 补录状态
	  * @param duration 持续时长
	  *
	  */
	int addMakeupState(Long id, String matoId, String itemId, String startDate, String endDate, String makeupState, Long duration);
		
	/**
	  * Description：删除数据
	  *
	  * @param stateId 主键
	  *
	  */
	int deleteMakeupState(String stateId);
	
	/**
	  * Description：查询停机状态
	  *
	  * @return id::主键
	  * @return state_1::停机状态
	  * @return type::类型(停机状态 / 有效停机)
	  * @return remark::备注
	  * @return code_name::编码名字
	  * @return code_desc::编码描述
	  */
	List<Map<String, Object>> selectListStateInfo();
		
	
	/**
	  * Description：查询停机状态记录数据
	  *
	  * @param matoId 机床id
	  * @param itemId 数据项id
	  * @param startDate 开始时间
	  * @param endDate 结束时间
	  *
	  * @return id::主键
	  * @return stime::开始时间
	  * @return etime::结束时间
	  * @return MDATE::操作日期
	  * @return remark::备注
	  * @return state_1::状态
	  * @return MATO_NAME::机床名
	  */
	List<Map<String, Object>> selectListMakeupStateData(String matoId, String itemId, String startDate, String endDate);
	
	
}
