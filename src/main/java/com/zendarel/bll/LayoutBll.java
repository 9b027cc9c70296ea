/*
 * Reads layout and machine data through LayoutDao, passing most results straight through.
 * get_running_state derives a one-character state code for a machine. It first checks how stale
 * the latest collection time is against the database time. It then reads the ONLINE, ALARM and
 * RUNNING status records in that order, each later check running only when the earlier one gave a
 * specific value.
 */
package com.zendarel.bll;

import com.zendarel.dao.LayoutDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("layout")
public class LayoutBll {


    @Autowired
    LayoutDao layoutDao;

    /**
     * 获取在线机床信息
     * @param layoutId
     * @return
     * @throws Exception
     */
    public List<Map<String,Object>> get_LayoutData(String layoutId) throws Exception{
        List<Map<String,Object>> listData = layoutDao.LayoutData(layoutId);
        return listData;
    }

    /**
     * 获取机床运行状态
     * @param mtid
     * @return
     * @throws Exception
     */
    public String get_running_state(String mtid) throws Exception{
        //查询采集时间和系统时间
        List<Map<String,Object>> colTime = layoutDao.GetColserveridTime(mtid);
        String RunningTime = "";//开机时间
        String SysDateTime = "";//系统时间
        // With several rows, the last row's values are used. With no rows, both strings stay empty
        // and the parse below throws ParseException to the caller.
        for (Map<String,Object> time : colTime) {
            RunningTime = time.get("valu_1").toString();
            SysDateTime = time.get("sysdate").toString();

        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sTime=sdf.parse(RunningTime);
        Date eTime=sdf.parse(SysDateTime);

        Calendar cal = Calendar.getInstance();
        cal.setTime(sTime);
        long timeForS = cal.getTimeInMillis();
        cal.setTime(eTime);
        long timeForE = cal.getTimeInMillis();
        // These are the seconds elapsed from valu_1 to sysdate. A gap over 300 seconds, such as
        // 301, returns "1" without reading any status record, and Integer.parseInt fails for gaps
        // beyond the int range.
        long between_seconds = (timeForE - timeForS) / 1000;
        long elapsedSeconds = Integer.parseInt(String.valueOf(between_seconds));
        String currentState = "";
        if(elapsedSeconds > 300 ){
            currentState = "1";
        }else {
            String onlineState = "";
            String online = "";
            String alarmState = "";
            String alarm = "";
            String runningState = "";
            String running = "";

            //先判断在线与否，是则在线，否脱机
            List<Map<String,Object>> dataListForOnline = layoutDao.GetStatusInfo(mtid,"ONLINE");
            if(dataListForOnline.size()>0){
                for (Map<String,Object> onlineData : dataListForOnline) {
                    onlineState = onlineData.get("statusdata").toString();
                }
                // The value is whatever follows the first colon of the last statusdata row, so
                // "ONLINE:1" gives "1", and a string with no colon is kept whole. Only "-1" or a
                // missing ONLINE record sets "1" here; other values leave the state empty.
                online = onlineState.substring(onlineState.indexOf(":")+1);
                //ONLINE:1:在线，其余离线
                if (!online.equals("1")) {
                    if (online.equals("-1")) {
                        currentState = "1";
                    }
                }
            }else {
                currentState = "1";
            }

            //判断是取ALRAM还是取RUNNING
            if(online.equals("1")){
                List<Map<String,Object>> dataListForAlarm = layoutDao.GetStatusInfo(mtid,"ALARM");
                if(dataListForAlarm.size()>0) {
                    for (Map<String, Object> alarmData : dataListForAlarm) {
                        alarmState = alarmData.get("statusdata").toString();
                    }
                    alarm = alarmState.substring(alarmState.indexOf(":") + 1);
                    // An alarm value of "1" gives "4"; any value other than "1" and "-1" leaves
                    // the state empty.
                    if (!alarm.equals("-1")) {//有报警，且在线，判断为报警，其余取运行中
                        if (alarm.equals("1")) {//ALARM:1:报警，其余是运行中
                            currentState = "4";
                        }
                    }
                }
            }

            // RUNNING is read only when online is "1" and alarm is "-1": "1" gives "3", "-1" gives
            // "2", and any other value or no record leaves the state empty.
            if(alarm.equals("-1")){
                List<Map<String,Object>> dataListForRunning = layoutDao.GetStatusInfo(mtid,"RUNNING");
                if(dataListForRunning.size()>0) {
                    for (Map<String, Object> runningData : dataListForRunning) {
                        runningState = runningData.get("statusdata").toString();
                    }
                    running = runningState.substring(runningState.indexOf(":") + 1);
                    if (running.equals("1")) {//RUNNING:1:运行中，其余待机
                        currentState = "3";
                    }else if (running.equals("-1")) {
                        currentState = "2";
                    }
                }
            }
        }
        // The result is "1", "2", "3", "4", or an empty string when no rule matched.
        return currentState;
    }

    /**
     * 查询机床状态及对应时间
     * @param sort_2
     * @param sort_3
     * @return
     * @throws Exception
     */
    public List<Map<String,Object>> get_LayoutBTime(String sort_2,String sort_3) throws Exception{
        // sort_2 and sort_3 are passed unchanged to the DAO query.
        List<Map<String,Object>> listData = layoutDao.GetLayoutBTime(sort_2,sort_3);
        return listData;
    }

    public List<Map<String,Object>> getMtGroupByMtid(String mtid) throws Exception{
        List<Map<String,Object>> listData = layoutDao.getMtGroupByMtid(mtid);
        return listData;
    }
}
