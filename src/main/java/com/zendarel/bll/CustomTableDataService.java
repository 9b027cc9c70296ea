/*
 * Builds the data for a grid with two header rows, holding per-machine values by day.
 * selectTableColumnsAndData picks one of three DAOs from the DatasourceSign flags and reads column
 * definitions and data rows from it. It expands the date range through getStartDateBetweenEndDate
 * and generates one header field for each day and column definition. Body values are keyed by the
 * same day+SHIFT+DATATYPE string as the header fields, so a value appears under a column only when
 * both strings match exactly. Rows are then merged into one body row per MATO_NAME, and any
 * failure yields null.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.CustomTableDataDao;
import com.zendarel.mysqldao.MySqlCustomTableDataDao;
import com.zendarel.sqlserverdao.SqlServerCustomTableDataDao;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>自定义表格表头表体Service</p>
 */

@Service
public class CustomTableDataService {

    /**
     * These three DAOs offer the same queries; each call checks the MySQL flag first, then the SQL
     * Server flag, and otherwise uses this default DAO.
     */
    @Autowired
    private CustomTableDataDao customTableDataDao;
    @Autowired
    private MySqlCustomTableDataDao mySqlCustomTableDataDao;
    @Autowired
    private SqlServerCustomTableDataDao sqlserverCustomTableDataDao;

    private static Logger log = LoggerFactory.getLogger(CustomTableDataService.class);

    /**
     * resourceId is a comma-separated id list, and a blank value passes null to the DAO. Both
     * dates must parse with the yyyy/MM/dd pattern below and also with the Date(String)
     * constructor. The result has two elements: a map holding tableColumnsData, then a map holding
     * tableBodyData.
     */
    public List<Map<String, Object>> selectTableColumnsAndData(String resourceId, String startDate, String endDate) {

        try {
            String[] resourceIdsArray = null;
            if (StringUtils.isNotBlank(resourceId)) {
                resourceIdsArray = resourceId.split(",");
            }
            List<Map<String, Object>> dateRowList = new ArrayList<>();
            List<Map<String, Object>> fieldHeadeList = new ArrayList<>();
            //合并列头和字段表头
            List<Map<String, Object>> tableDataList = new ArrayList<>();
            //合并表格数据

            List<Map<String, Object>> rowFields = new ArrayList<>();

            // Each rowField needs SHIFT, DATATYPE and OTHERNAME, and the number of rowFields
            // becomes the colspan of every day cell.
            if (DatasourceSign.getMySqlDatasourceSign()) {
                rowFields = mySqlCustomTableDataDao.selectTableColumns();

            }else if (DatasourceSign.getSqlServerDatasourceSign()){
                rowFields = sqlserverCustomTableDataDao.selectTableColumns();
            }else {
                rowFields = customTableDataDao.selectTableColumns();
            }

            // Parsing and re-formatting normalizes both bounds to yyyy/MM/dd before the query.
            // Input that does not fit the pattern throws ParseException, and the catch turns that
            // into a null result.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            //查询数据库返回字段
            List<Map<String, Object>> rowDatas = new ArrayList<>();

            if (DatasourceSign.getMySqlDatasourceSign()) {
                rowDatas = mySqlCustomTableDataDao
                        .selectTableData(resourceIdsArray, format.format(format.parse(startDate)), format.format(format.parse(endDate)));

            }else if (DatasourceSign.getSqlServerDatasourceSign()){
                rowDatas = sqlserverCustomTableDataDao
                        .selectTableData(resourceIdsArray, format.format(format.parse(startDate)), format.format(format.parse(endDate)));
            }else {
                rowDatas = customTableDataDao
                        .selectTableData(resourceIdsArray, format.format(format.parse(startDate)), format.format(format.parse(endDate)));
            }

            // A null day list, from an unparseable or reversed range, returns null before any
            // header or body is built.
            LinkedList<String> startDateBetweenEndDate = getStartDateBetweenEndDate(startDate, endDate);
            if (startDateBetweenEndDate == null) {
                return null;
            }
            // In the first header row, the rowIndex and name cells span both header rows, and each
            // day cell spans that day's group of field columns in the second row.
            if (startDateBetweenEndDate.size() > 0) {
                //动态追加表格第一二 两列表头
                Map<String, Object> columnHeader = new LinkedHashMap<>();
                columnHeader.put("field", "name");
                columnHeader.put("title", "机床名称");
                columnHeader.put("valign", "middle");
                columnHeader.put("colspan", 1);
                columnHeader.put("rowspan", 2);
                Map<String, Object> rowIndex = new LinkedHashMap<>();
                rowIndex.put("field", "rowIndex");
                rowIndex.put("title", "序号");
                rowIndex.put("valign", "middle");
                rowIndex.put("colspan", 1);
                rowIndex.put("rowspan", 2);
                rowIndex.put("align", "center");
                rowIndex.put("width", "'80px'");
                rowIndex.put("sortable", true);
                rowIndex.put("editable", true);
                dateRowList.add(rowIndex);
                dateRowList.add(columnHeader);
                //动态追加表头二二数据
                for (String day : startDateBetweenEndDate) {
                    Map<String, Object> dateRowMap = new LinkedHashMap<>();
                    dateRowMap.put("title", day);
                    dateRowMap.put("valign", "middle");
                    dateRowMap.put("align", "center");
                    dateRowMap.put("colspan", rowFields.size());
                    dateRowMap.put("rowspan", 1);
                    dateRowList.add(dateRowMap);
                    //动态追加表格字段表头
                    for (Map<String, Object> rowField : rowFields) {
                        Map<String, Object> fieldHeader = new LinkedHashMap<>();
                        // The field key joins the day string, SHIFT and DATATYPE with no
                        // separator; body values are stored under the same joined string, which is
                        // how cells line up with columns.
                        fieldHeader.put("field", day + rowField.get("SHIFT") + rowField.get("DATATYPE"));
                        fieldHeader.put("title", rowField.get("OTHERNAME"));
                        fieldHeader.put("valign", "middle");
                        fieldHeader.put("sortable", true);
                        fieldHeader.put("editable", true);
                        fieldHeadeList.add(fieldHeader);
                    }
                }
            }

            //获取数据库查询返回的字段,和动态遍历生成的表头列做对照,成功返回表体数据,否则返回空数据
            for (Map<String, Object> rowData : rowDatas) {

                // Rows without BLONGDATE still contribute their machine name, so a machine with no
                // data in the range still gets a body row.
                Object blongdate = rowData.get("BLONGDATE");
                if (blongdate != null) {
                    String stDate = blongdate.toString();
                    Map<String, Object> rowDataMap = new HashMap<>();
                    // BLONGDATE must render as yyyy-MM-dd to equal a generated day string. A dated
                    // row that matches no day is dropped, and at most one day can match because
                    // the day strings are distinct.
                    for (String day : startDateBetweenEndDate) {
                        if (stDate.equals(day)) {
                            rowDataMap.put(day + rowData.get("SHIFT") + rowData.get("DATATYPE"), rowData.get("VALUE"));
                            rowDataMap.put("name", rowData.get("MATO_NAME"));
                            tableDataList.add(rowDataMap);
                        }
                    }
                } else {
                    Map<String, Object> rowDataMap = new HashMap<>();
                    rowDataMap.put("name", rowData.get("MATO_NAME"));
                    tableDataList.add(rowDataMap);
                }
            }

            //表格一列name字段去重
            HashSet<String> listSet = new HashSet<>();
            // Distinct names are collected in a HashSet, so the order of body rows, and therefore
            // the rowIndex numbering, follows hash order rather than query order.
            for (Map<String, Object> map : tableDataList) {
                if (map.get("name") != null) {
                    listSet.add(map.get("name").toString());
                }
            }
            //根据表格一列name数据分离重新组合表格数据
            int count = 0;
            List<Map<String, Object>> resultTableDataList = new ArrayList<>();
            for (String strKey : listSet) {

                count++;
                // Every partial map with this name is folded into one row; when two data rows
                // produce the same day/shift/type key, the later one in tableDataList overwrites
                // the earlier.
                Map restMap = new HashMap();
                for (Map<String, Object> map : tableDataList) {
                    if (map.get("name") != null && map.get("name").toString().equals(strKey)) {
                        for (Map.Entry<String, Object> objectEntry : map.entrySet()) {
                            restMap.put(objectEntry.getKey(), objectEntry.getValue());
                        }

                    }
                }
                // Numbering starts at 1 in set iteration order, so three distinct names get 1, 2
                // and 3.
                restMap.put("rowIndex", count);
                resultTableDataList.add(restMap);
            }
            //装配结果集合
            List<Map<String, Object>> result = new ArrayList<>();
            Map<String, Object> resultMap = new HashMap<>();
            // The two header rows are kept in order: first the rowIndex, name and day cells, then
            // the per-day field cells.
            LinkedList<Object> columnsList = new LinkedList<>();
            columnsList.add(dateRowList);
            columnsList.add(fieldHeadeList);
            resultMap.put("tableColumnsData", columnsList);

            Map<String, Object> resultMap2 = new HashMap<>();
            resultMap2.put("tableBodyData", resultTableDataList);

            //一第一二行表头信息;第二个:动态表体数据返回
            result.add(resultMap);
            result.add(resultMap2);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 基于时间区间获取每一天的数据
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public LinkedList<String> getStartDateBetweenEndDate(String startDate, String endDate) {
        // Returns every day from startDate to endDate inclusive as yyyy-MM-dd strings, or null on
        // failure.
        LinkedList<String> dateList = new LinkedList<>();
        //TODO 如果输入的日期格式不正确，怎么办
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date stDate = new Date(startDate);
            Date edDate = new Date(endDate);
            // This is a whole-day difference truncated toward zero, so bounds three days apart
            // give 3 and any fraction of a day is dropped.
            long days = (edDate.getTime() - stDate.getTime()) / (24 * 60 * 60 * 1000);
            if (days == 0) {
                dateList.add(format.format(stDate));
                return dateList;
            }
            LocalDate dateRange = null;
            // The loop adds start plus 0 up to days-1, and the last day is appended after it. With
            // days = 3 the loop adds start, start+1 and start+2, then start+3 follows, giving four
            // entries.
            for (int i = 0; i < days; i++) {
                LocalDate localDate = LocalDate.parse(format.format(stDate));
                dateRange = localDate.plusDays(i);
                dateList.add(dateRange.toString());
            }
            // If endDate precedes startDate, days is negative and the loop never runs, so
            // dateRange stays null; this call then throws and the catch returns null.
            dateRange = dateRange.plusDays(1);
            dateList.add(dateRange.toString());

        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取时间范围出现异常：" + e.getMessage());
            return null;
        }
        return dateList;
    }

}
