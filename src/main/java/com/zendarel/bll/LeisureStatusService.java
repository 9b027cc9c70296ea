/*
 * Builds a table of how long each machine spent in each status. Machines, status codes and raw
 * duration rows all come from the DAO chosen by the DatasourceSign flags. The result is a list
 * holding one map: "tableColumnsData" holds column definitions (field, title, valign, sortable,
 * formatter) and "tableData" holds one row per machine. Each status code is both a column field
 * and a key in every row.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.LeisureStatusDao;
import com.zendarel.mysqldao.MySqlLeisureStatusDao;
import com.zendarel.sqlserverdao.SqlServerLeisureStatusDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LeisureStatusService {
	@Autowired
	private LeisureStatusDao leisureStatusDao;
	@Autowired
	private MySqlLeisureStatusDao mysqlLeisureStatusDao;
	@Autowired
	private SqlServerLeisureStatusDao sqlserverLeisureStatusDao;

	public List<Map<String, Object>> getLeisureStatusInfo(String matoIds,String startTime,String endTime) {
		List<Map<String, Object>> listMap = null;
		List<Map<String, Object>> statusMap = null;
		List<Map<String, Object>> originalDataMap = null;
		if(DatasourceSign.getMySqlDatasourceSign()){
			listMap = mysqlLeisureStatusDao.getLeisureStatusInfo(matoIds);
			statusMap = mysqlLeisureStatusDao.getStatusInfo();
			originalDataMap = mysqlLeisureStatusDao.getOriginalDataMap(matoIds, startTime, endTime);
		}else if(DatasourceSign.getSqlServerDatasourceSign()){
			listMap = sqlserverLeisureStatusDao.getLeisureStatusInfo(matoIds);
			statusMap = sqlserverLeisureStatusDao.getStatusInfo();
			originalDataMap = sqlserverLeisureStatusDao.getOriginalDataMap(matoIds, startTime, endTime);
		}else{
			listMap = leisureStatusDao.getLeisureStatusInfo(matoIds);
			statusMap = leisureStatusDao.getStatusInfo();
			originalDataMap = leisureStatusDao.getOriginalDataMap(matoIds, startTime, endTime);
		}
		List<Map<String,Object>> fieldHeadeList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> showData = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> fieldData = new ArrayList<Map<String,Object>>();
		String mato_id = null;
		String mato_name = null;
		String mato_code = null;
		String value = null;
		String duration = "";
		// Gives each machine row a 1-based sequence number under "rowIndex", in DAO order.
		int count = 1;
		for(Map<String, Object> objectMap : listMap){
			Map<String,Object> map = new HashMap<String,Object>();
			mato_id = objectMap.get("MATO_ID").toString();
			mato_name = objectMap.get("MATO_NAME").toString();
			mato_code = objectMap.get("MATO_CODE").toString();
			map.put("MATO_CODE",mato_code);
			map.put("MATO_ID",mato_id);
			map.put("MATO_NAME",mato_name);
			map.put("rowIndex",count++);
			// Each status code becomes a key in the row, holding that machine's duration for the
			// status or "" when no raw row matches. The cost is machines × statuses × raw rows,
			// because getDuration scans the whole list each time.
			for(Map<String,Object> statusRow :statusMap){
				value = statusRow.get("ST_CODE").toString();
				duration = getDuration(mato_id, value,originalDataMap);
				map.put(value,duration);
			}
			fieldData.add(map);
		}
		Map<String,Object> mato_codeHeader = new LinkedHashMap<String,Object>();
		mato_codeHeader.put("field","MATO_CODE");
		mato_codeHeader.put("title","机床编码");
		mato_codeHeader.put("valign","middle");
		mato_codeHeader.put("visible","true");
		mato_codeHeader.put("sortable","true");
		Map<String,Object> columnHeader = new LinkedHashMap<String,Object>();
		columnHeader.put("field","MATO_NAME");
		columnHeader.put("title","机床名称");
		columnHeader.put("valign","middle");
		columnHeader.put("visible",true);
		columnHeader.put("sortable","true");
		Map<String,Object> rowIndex = new LinkedHashMap<String,Object>();
		rowIndex.put("field","rowIndex");
		rowIndex.put("title","序号");
		rowIndex.put("align","center");
		rowIndex.put("width","80");
		// Columns are ordered as sequence number, machine name, machine code, then one column per
		// status in the order the status query returned them.
		fieldHeadeList.add(rowIndex);
		fieldHeadeList.add(columnHeader);
		fieldHeadeList.add(mato_codeHeader);
		for(Map<String,Object> statusRow : statusMap){
			Map<String,Object> fieldHeader = new LinkedHashMap<String,Object>();
			fieldHeader.put("field",statusRow.get("ST_CODE").toString());
			fieldHeader.put("title",statusRow.get("ST_NAME").toString());
			fieldHeader.put("valign","middle");
			fieldHeader.put("visible","true");
			fieldHeader.put("sortable","true");
			fieldHeader.put("formatter","valueFormatter");
			fieldHeadeList.add(fieldHeader);
		}
		Map<String,Object> resultMap = new HashMap<String,Object>();
		resultMap.put("tableColumnsData", fieldHeadeList);
		resultMap.put("tableData", fieldData);
		// Wrapped in a single-element list, so callers read index 0 to get the columns and the
		// data.
		showData.add(resultMap);
		return showData;
	}
	
	//查询所有状态时长信息  通过机床Id和状态
	private String getDuration(String mato_id,String value,List<Map<String,Object>> originalDataMap){
		String revalue = "";
		// Scans linearly and keeps the first row whose RESOURCEID and VALUE both equal the inputs;
		// later duplicates are ignored.
		for(Map<String,Object> originalRow :originalDataMap){
			String resourceId = originalRow.get("RESOURCEID").toString();
			String value2 = originalRow.get("VALUE").toString();
			if(resourceId.equals(mato_id) && value2.equals(value)){
				revalue = originalRow.get("DURATION").toString();
				break;
			}
		}
		return revalue;
	}
}
