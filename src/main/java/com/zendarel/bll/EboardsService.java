/*
 * Serves machine dashboard data. getEboardsData gathers a machine's base info and five run
 * parameters through separate EboardsDao queries and puts them into one map inside a one-element
 * list. SaveUpTime and getSanJiangKanTime store and read a board time setting.
 * getSanJiangKanbanData takes the current snapshot from MachineCurrentDatas and reduces each
 * machine to its code, name, status and duration. It shows status and times only for idle or
 * powered-off machines whose duration reaches the threshold.
 */
package com.zendarel.bll;

import com.zendarel.common.MachineCurrentDatas;
import com.zendarel.dao.EboardsDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EboardsService {

    @Autowired
    private EboardsDao eboardsDao;

    @Autowired
    MachineCurrentDatas machineCurrentDatas;

    /**
     * Each parameter query gets mtid plus a fixed parameter name. The returned map holds six keys,
     * one for each query's rows, and the assembled list is also printed to standard error.
     */
    public List getEboardsData(String mtid, String beginDate, String endDate){
        List resultList = new ArrayList();
        List<Map<String, Object>> resultBaseInfo = eboardsDao.getMachineParamInfo(mtid);//机床信息
        //获取机床动态运行参数(运行模式、主程序、刀具、进给、主轴倍率)
        String mode = "mode";
        List<Map<String, Object>> resultMode = eboardsDao.getMachineRunParamMode(mtid,mode);
        String program = "program";
        List<Map<String, Object>> resultProgram = eboardsDao.getMachineRunParamProgram(mtid,program);
        String tool_id = "tool_id";
        List<Map<String, Object>> resultToolId = eboardsDao.getMachineRunParamToolId(mtid,tool_id);
        String path_feedrate = "path_feedrate";
        List<Map<String, Object>> resultPathFeedrate = eboardsDao.getMachineRunParamPathFeedrate(mtid,path_feedrate);
        String sSpeedOvr = "SspeedOvr";//S%
        List<Map<String, Object>> resultSspeedOvr = eboardsDao.getMachineRunParamSspeedOvr(mtid,sSpeedOvr);
        Map map = new HashMap();
        map.put("resultBaseInfo",resultBaseInfo);
        map.put("resultMode",resultMode);
        map.put("resultProgram",resultProgram);
        map.put("resultToolId",resultToolId);
        map.put("resultPathFeedrate",resultPathFeedrate);
        map.put("resultSspeedOvr",resultSspeedOvr);

        resultList.add(map);

        System.err.println(resultList);
        return resultList;
    }

    public int SaveUpTime(String setime) {
        int i = eboardsDao.SaveUpTime(setime);
        return i;
    }

    //获取三江看板的数据
    public List<Map<String, Object>> getSanJiangKanbanData(String time) {

       try {

           List<Map<String, Object>> resList=new ArrayList<>();
           List<Map<String, Object>> resultList = machineCurrentDatas.getALLMachineCurrentDatas();
           for (Map<String, Object> map : resultList) {
               //每台机床的键以 "机床ID_" 开头（见 MachineCurrentDatas）
               String id = "";
               // The prefix comes from the value of the key ending in _mato_id, not from the key
               // itself. If several keys end that way, the last one iterated wins; if none does,
               // the prefix stays empty and bare field names are looked up.
               for (String key : map.keySet()) if (key.endsWith("_mato_id")) id = map.get(key) + "_";
               String statusduration = map.get(id + "statusduration") == null ? null : map.get(id + "statusduration").toString();
               String statusstime = map.get(id + "statusstime") == null ? null : map.get(id + "statusstime").toString();
               String statusetime = map.get(id + "statusetime") == null ? null : map.get(id + "statusetime").toString();
               String status = map.get(id + "status") == null ? null : map.get(id + "status").toString();

               String mato_code = map.get(id + "mato_code") == null ? null : map.get(id + "mato_code").toString();

               String mato_name = map.get(id + "mato_name") == null ? null : map.get(id + "mato_name").toString();

               Map resMap=new HashMap();
               resMap.put("MATO_CODE",mato_code);
               resMap.put("MATO_NAME",mato_name);
               // Status and times default to empty strings, while DURATION is filled whatever the
               // status.
               resMap.put("STATUS","");
               resMap.put("STIME","");
               resMap.put("ETIME","");
               resMap.put("DURATION",statusduration );
               //空闲或关机持续时间达到阈值时才输出状态
               if ("IDLE".equals(status) || "POWEROFF".equals(status) ) {
                   // time is compared to statusduration as whole numbers: with time "600", a
                   // duration of "900" shows the status and "300" leaves it blank. A null or
                   // non-numeric duration or threshold throws NumberFormatException, which makes
                   // the whole method return null.
                   if (Long.valueOf(statusduration) >= Long.valueOf(time)) {
                       resMap.put("STATUS",status);
                       resMap.put("STIME",statusstime);
                       resMap.put("ETIME",statusetime);
                       resMap.put("DURATION",statusduration );
                   }
               }
               resList.add(resMap);
           }
           return resList;
       }catch (Exception ex){
           ex.printStackTrace();
       }
       return null;
    }

    //获取三江看板的时间
    public String getSanJiangKanTime() {
       // Returns the SETTIME column as a string, or null when there is no row or the column is
       // null.
       Map<String,Object> sanJiangKanTime = eboardsDao.getSanJiangKanTime();
       if (sanJiangKanTime == null){
           return  null;
       }else {
           return  sanJiangKanTime.get("SETTIME")==null ? null :  sanJiangKanTime.get("SETTIME").toString();
       }
    }



}
