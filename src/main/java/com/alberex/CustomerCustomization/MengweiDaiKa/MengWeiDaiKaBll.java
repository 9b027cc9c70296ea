/*
 * Turns the DAO's rows for a time range into a text array of ["time",value] pairs for a
 * discharge-current line chart, and also hands the same rows back unchanged for the alarm table.
 * With no rows it emits two zero points at the range ends, so the chart still spans the requested
 * period.
 */
package com.alberex.CustomerCustomization.MengweiDaiKa;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MengWeiDaiKaBll {

    @Autowired
    MengWeiDaiKaDao mengWeiDaiKaDao;

    /**
     * 放电电流实时折线图
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public StringBuffer get_logLineChart(String beginDate, String endDate) throws Exception {
        StringBuffer sb = new StringBuffer();

        List<Map<String, Object>> list = mengWeiDaiKaDao.get_logLineChart(beginDate, endDate);

        //处理数据
        if (list.size() <= 0) {
            // Fallback shape is [["begin",0],["end",0]], using the raw parameter strings as the
            // two labels.
            sb.append("[");
            sb.append("[\"" + beginDate + "\",0],");
            sb.append("[\"" + endDate + "\",0]");
            sb.append("]");
            return sb;
        } else {
            sb.append("[");
            for (int i = 0; i < list.size(); i++) {
                // Only the first pair has no leading comma, so two rows give [[...],[...]] with no
                // trailing comma.
                if(i==0){
                    sb.append("[");
                }else{
                    sb.append(",[");
                }
                sb.append("\"");
                sb.append(subString(list.get(i).get("DATETIME").toString()));
                sb.append("\"");
                sb.append(",");
                sb.append(new BigDecimal(list.get(i).get("VALUE").toString()));
                sb.append("]");
            }
            sb.append("]");
            return  sb;
        }
    }

    //取小数点前字符
    public static String subString(String str) {
        // Keeps the text before the first dot, e.g. "12:30:05.0" becomes "12:30:05"; a string with
        // no dot makes indexOf return -1 and substring throw.
        String date = str.substring(0, str.indexOf("."));
        return date;
    }

    /**
     * 报警记录列表
     * @param btime
     * @param etime
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> get_logTable(String btime,String etime) throws Exception{
        // Reuses the chart query, so the table lists the same mwdk_cs rows in time order.
        List<Map<String, Object>> listData = mengWeiDaiKaDao.get_logLineChart(btime,etime);
        return listData;
    }
}
