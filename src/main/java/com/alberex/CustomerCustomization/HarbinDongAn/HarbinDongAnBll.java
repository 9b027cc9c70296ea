/*
 * Computes per-machine utilisation percentages for a time window and reshapes DAO rows into lists
 * of maps for the controller. get_Efficiency first loads the machine list, then reads a rule pair
 * by name through GetXMLData. Element 0 of that pair names the status whose durations form the
 * numerator. Element 1 chooses the denominator: the window length in seconds for "NormalTime",
 * team-group durations for "TeamGroupInfo", or otherwise a second status query. getGroupMode
 * separately collapses grouped machine rows into one entry per group. Output rows keep the order
 * of the machine list.
 */
package com.alberex.CustomerCustomization.HarbinDongAn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 客制化逻辑处理
 */
@Service
public class HarbinDongAnBll {
    /**
     * Every query in this class goes through this DAO; the class keeps no other state between
     * calls.
     */
    @Autowired
    HarbinDongAnDao harbinDongAnDao;

    /**
     * 获得设备框架 - 用于现场控显列表处理
     * @param groupMode
     * @param userId
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> getEquiAndGroupTree(Long groupMode,String userId) throws Exception{
        // The flat rows are passed through unchanged; the controller nests them into a tree by
        // their path column.
        return harbinDongAnDao.getEquiAndGroupTree(groupMode, userId);
    }

    /**
     * 获取机床组信息
     * @param userId
     * @return
     * @throws Exception
     */
    public  List< Map<String, Object>> getGroupMode(String userId) throws Exception{
        // Each row pairs a group (mode_id, grp_mode) with a machine, so a group can appear on many
        // rows.
        List<Map<String, Object>> data = harbinDongAnDao.getGroupAndMachineList();
        List< Map<String, Object>> rst = new ArrayList<Map<String, Object>>(10);
        Integer grpId = null;
        for(Map<String, Object> row:data){
            // Only a row that repeats the mode_id of the row just before it is skipped, so groups
            // collapse only when their rows are adjacent: mode_id sequence 1,1,2,1 yields three
            // entries, 1, 2 and 1 again.
            if(grpId!=null&&((BigDecimal)row.get("mode_id")).intValue()==grpId.intValue()){
                continue;
            }
            // mode_id must arrive as a BigDecimal; any other numeric type throws
            // ClassCastException here.
            grpId = ((BigDecimal)row.get("mode_id")).intValue();
            Map<String, Object> item = new HashMap<>();
            item.put("MTGRPID",  grpId);
            item.put("GRPNAME", row.get("grp_mode").toString());
            rst.add(item);
        }
        return rst;
    }

    /**
     * 黑匣子开关机时间计算开动率
     * @param mtids
     * @param eName
     * @param sTime
     * @param eTime
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> get_Efficiency(int[] mtids,String eName,Date sTime,Date eTime) throws Exception {
        // Delegates unchanged, so callers get the same null result when no machine matches.
        return get_Efficiency_v6(mtids,eName, sTime,eTime);
    }


    /**
     * 按班次EasyData和XML中间件 - 为EasyData配套的开动率计算
     * @param mtids    设备数组
     * @param eName     规则名称
     * @param sTime     开始时间
     * @param eTime     结束时间
     * @return List(固定值)，无设备时为null
     * @throws Exception
     */
    private List<Map<String, Object>> get_Efficiency_v6(int[] mtids,String eName, Date sTime,Date eTime) throws Exception {
        // Each machine row supplies matolname, matolcode, matoltype, id and deptname; matolname is
        // later used as the key to look up status durations.
        List<Map<String, Object>> dataListForMtid = harbinDongAnDao.Mdc_MachineName(mtids);
        // With no matching machines the caller receives null rather than an empty list.
        if((dataListForMtid==null)||(dataListForMtid.size()<1))
            return null;
        String[] arrDataMtid = new String[dataListForMtid.size()];
        String[] arrDataId = new String[dataListForMtid.size()];
        String[] arrDatamatolType = new String[dataListForMtid.size()];
        String[] arrMatolCode = new String[dataListForMtid.size()];
        ArrayList<String> dataList = new ArrayList<String>();
        ArrayList<String> dataListForId =new ArrayList<String>();
        ArrayList<String> dataListForMatolType =new ArrayList<String>();
        String errorInfo = "";
        for(int i=0;i<dataListForMtid.size();i++){
            Map<String,Object> dataMtid = dataListForMtid.get(i);
            arrDataMtid[i] = dataMtid.get("matolname").toString();
            arrMatolCode[i] = dataMtid.get("matolcode").toString();
            dataList.add(arrDataMtid[i]);
            // A missing matoltype throws NullPointerException inside toString; it is caught, so
            // that machine keeps a null type instead of aborting the whole calculation.
            try {
                arrDatamatolType[i] = dataMtid.get("matoltype").toString();
            }catch (Exception e){
                e.printStackTrace();
            }
            dataListForMatolType.add(arrDatamatolType[i]);
            arrDataId[i] = dataMtid.get("id").toString();
            dataListForId.add(arrDataId[i]);
        }
        // Element 0 is used in both branches and element 1 picks the branch, so the returned list
        // needs at least two entries.
        List<String> list = harbinDongAnDao.GetXMLData(eName);
        if(list.get(1).equals("NormalTime")){
            List<Map<String, Object>> listDataForNumOne = harbinDongAnDao.Mdc_MdStatus(mtids,list.get(0),sTime,eTime);
            for(Map<String, Object> item:listDataForNumOne){
                errorInfo = item.get("duration").toString();
            }

            List< Map<String, Object>> modeList  = new LinkedList< Map<String, Object>>();
            Map<String, Object> mode = null;
            Calendar cal = Calendar.getInstance();
            cal.setTime(sTime);
            long timeForS = cal.getTimeInMillis();
            cal.setTime(eTime);
            long timeForE = cal.getTimeInMillis();

            // The denominator is the window length in whole seconds, truncated; for example
            // 08:00:00 to 16:00:00 gives 28800.
            long between_seconds = (timeForE - timeForS)/1000;
            // Going through a string makes Integer.parseInt throw NumberFormatException if the
            // window exceeds the int range, about 68 years.
            int Normal = Integer.parseInt(String.valueOf(between_seconds));

            double[] arrDataForONLINE = new double[listDataForNumOne.size()];
            String[] arrMtid = new String[listDataForNumOne.size()];

            Map<String, Object> modeForOne = new HashMap<String, Object>();
            for(int i=0;i<listDataForNumOne.size();i++){
                Map<String,Object> dataForOnlineMtid = listDataForNumOne.get(i);
                arrMtid[i] = dataForOnlineMtid.get("mtid").toString();//对i位置下的元素进行设置
                Map<String,Object> dataForONLINE = listDataForNumOne.get(i);
                // Durations are keyed by the row's mtid text, which is matched against matolname
                // below; if two rows share a key, the later one overwrites the earlier.
                arrDataForONLINE[i] = Double.parseDouble(dataForONLINE.get("duration").toString());
                modeForOne.put(arrMtid[i], arrDataForONLINE[i]);
            }
            for(int i=0;i<dataListForMtid.size();i++){
                mode = new HashMap< String, Object>();
                mode.put("mtid", dataList.get(i));
                mode.put("id", dataListForId.get(i));
                mode.put("matoltype", dataListForMatolType.get(i));
                mode.put("matolcode", arrMatolCode[i]);
                mode.put("deptname", dataListForMtid.get(i).get("deptname"));
                // The percentage is run seconds over window seconds: 14400 run seconds in a
                // 28800-second window gives nums 50.0.
                if((modeForOne.containsKey(dataList.get(i)))&&(Normal > 0)){
                    double dataforRun = (double) modeForOne.get(dataList.get(i));
                    mode.put("nums", dataforRun/Normal*100);
                    mode.put("numForOne",dataforRun);
                    mode.put("numForTwo",Normal);
                }else if((!modeForOne.containsKey(dataList.get(i)))&&(Normal > 0)){
                    // This is integer arithmetic, so nums is the Integer 0 here, whereas the
                    // matched branch stores a Double.
                    mode.put("nums",0/Normal*100);
                    mode.put("numForOne",0);
                    mode.put("numForTwo",Normal);
                }else if((modeForOne.containsKey(dataList.get(i)))&&(Normal <= 0)){
                    double dataforRun = (double) modeForOne.get(dataList.get(i));
                    mode.put("nums", 0);
                    mode.put("numForOne",dataforRun);
                    mode.put("numForTwo",0);
                }else {
                    mode.put("nums", 0);
                    mode.put("numForOne",0);
                    mode.put("numForTwo",0);
                }
                modeList.add(mode);
            }
            return modeList;
        }
        // Reached for any rule whose element 1 is not "NormalTime", so the denominator comes from
        // per-machine durations rather than from the window length.
        List<Map<String, Object>> listDataForNumOne = harbinDongAnDao.Mdc_MdStatus(mtids,list.get(0),sTime,eTime);
        List<Map<String, Object>> listDataForNumTwo;
        // "TeamGroupInfo" uses team-group durations as the denominator; any other value is treated
        // as a second status name and queried like element 0.
        if(list.get(1).equals("TeamGroupInfo")){
            listDataForNumTwo = harbinDongAnDao.Mdc_TeamGroupInfo(mtids,sTime,eTime);
        }else{
            listDataForNumTwo = harbinDongAnDao.Mdc_MdStatus(mtids,list.get(1),sTime,eTime);
        }
        for(Map<String, Object> item:listDataForNumOne){
            errorInfo = item.get("duration").toString();
        }
        List< Map<String, Object>> modeList  = new LinkedList< Map<String, Object>>();
        Map<String, Object> mode = null;

        double[] arrDataForRun = new double[listDataForNumOne.size()];
        String[] arrDataForRunMtid = new String[listDataForNumOne.size()];
        double[] arrDataForOnLine = new double[listDataForNumTwo.size()];
        String[] arrDataForOnLineMtid = new String[listDataForNumTwo.size()];

        Map<String, Object> modeRun = new HashMap<String, Object>();
        Map<String, Object> modeOnline = new HashMap<String, Object>();
        for(int i=0;i<listDataForNumOne.size();i++) {
            Map<String, Object> dataForRunMtid = listDataForNumOne.get(i);
            arrDataForRunMtid[i] = dataForRunMtid.get("mtid").toString();
            Map<String, Object> dataForRun = listDataForNumOne.get(i);
            arrDataForRun[i] = Double.parseDouble(dataForRun.get("duration").toString());
            // As with the denominator rows, a repeated mtid key keeps only the last duration.
            modeRun.put(arrDataForRunMtid[i], arrDataForRun[i]);
        }
        for(int i=0;i<listDataForNumTwo.size();i++){
            Map<String,Object> dataForOnlineMtid = listDataForNumTwo.get(i);
            arrDataForOnLineMtid[i] = dataForOnlineMtid.get("mtid").toString();//对i位置下的元素进行设置
            Map<String,Object> dataForOnline = listDataForNumTwo.get(i);
            arrDataForOnLine[i] = Double.parseDouble(dataForOnline.get("duration").toString());
            modeOnline.put(arrDataForOnLineMtid[i], arrDataForOnLine[i]);
        }
        for(int i=0;i<dataListForMtid.size();i++){
            mode = new HashMap< String, Object>();
            mode.put("mtid", dataList.get(i));
            mode.put("id", dataListForId.get(i));
            mode.put("matoltype", dataListForMatolType.get(i));
            mode.put("matolcode", arrMatolCode[i]);
            mode.put("deptname", dataListForMtid.get(i).get("deptname"));
            // For example, run 3600 and online 7200 give nums 50.0; both values are also returned
            // so the client can show the raw seconds.
            if((modeRun.containsKey(dataList.get(i)))&&(modeOnline.containsKey(dataList.get(i)))){
                double dataforRun = (double) modeRun.get(dataList.get(i));
                double dataforOnline = (double) modeOnline.get(dataList.get(i));
                // This is double division, so an online duration of 0 yields Infinity, or NaN when
                // run is also 0, instead of throwing.
                mode.put("nums", dataforRun/dataforOnline*100);
                mode.put("numForOne",dataforRun);
                mode.put("numForTwo",dataforOnline);
            }else if((!modeRun.containsKey(dataList.get(i)))&&(modeOnline.containsKey(dataList.get(i)))){
                double dataforOnline = (double) modeOnline.get(dataList.get(i));
                mode.put("nums",0/dataforOnline*100);
                mode.put("numForOne",0);
                mode.put("numForTwo",dataforOnline);
            }else if((modeRun.containsKey(dataList.get(i)))&&(!modeOnline.containsKey(dataList.get(i)))){
                double dataforRun = (double) modeRun.get(dataList.get(i));
                mode.put("nums", 0);
                mode.put("numForOne",dataforRun);
                mode.put("numForTwo",0);
            }else {
                mode.put("nums", 0);
                mode.put("numForOne",0);
                mode.put("numForTwo",0);
            }
            modeList.add(mode);
        }
        // One map is produced for every machine in the machine list, whether or not it had status
        // rows.
        return modeList;
    }
}
