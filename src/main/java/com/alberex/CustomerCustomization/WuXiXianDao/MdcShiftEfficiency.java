/*
 * Every 60 seconds, recomputes efficiency figures for each of today's shifts that is under way at
 * that moment and stores them in MDC_SHIFT_EFFICIENCY. The scheduled task loads today's rows from
 * mdc_teamgroupinfo and passes them to setShiftEfficiencyData. That method checks each shift
 * against the current time with belongCalendar, takes running and online durations from
 * WuXiXianDaoDao, and writes three percentages through updateDataMethod. The sdf field is the one
 * yyyy/MM/dd HH:mm:ss format these methods share for parsing shift bounds and formatting the
 * current time.
 */
package com.alberex.CustomerCustomization.WuXiXianDao;

import com.zendarel.util.BaseDomain;
import com.zendarel.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MdcShiftEfficiency {

    private static final Logger logger = Logger.getLogger(MdcShiftEfficiency.class);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Autowired
    @Qualifier("primaryJdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private WuXiXianDaoDao wuXiXianDaoDao;

    /**
     * Has two threads, though init schedules a single repeating task on it.
     */
    ScheduledThreadPoolExecutor task = new ScheduledThreadPoolExecutor(2);

    /**
     * 每60秒计算一次当日各班次的效率
     */
    @PostConstruct
    private void init() {
        // The first run comes 1 second after bean creation, then runs repeat every 60 seconds
        // counted from that start.
        task.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable keeps the schedule alive: with scheduleAtFixedRate, an
                // exception escaping run would cancel every later run.
                try{
                    Date date = new Date();
                    // 获取当前日期
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);//获取年份
                    int month = cal.get(Calendar.MONTH) + 1;// 获取月份
                    int day = cal.get(Calendar.DATE);// 获取日
                    String years = String.valueOf(year);
                    String StringMonth = YesOrNoLessTen(month);
                    String StringDay = YesOrNoLessTen(day);
                    // Builds the yyyymmdd key for the query; e.g. month 3 and day 7 become "03"
                    // and "07".
                    String dates = years + StringMonth + StringDay;
                    logger.info("程序开始调用！" + date);
                    //获取班次信息
                    List<Map<String, Object>> mtList = jdbcTemplate.queryForList(" select * from  mdc_teamgroupinfo t where t.attdate =to_date(?,'yyyymmdd')  order by mtid", dates);
                    //计算所有机器个班次的效率
                   setShiftEfficiencyData(mtList);
                }catch (Throwable e){
                    logger.error(e.getMessage(), e);
                }
            }
        }, 1, 60, TimeUnit.SECONDS);
    }



    public void setShiftEfficiencyData(List<Map<String, Object>> mtList) throws Exception{
        for (int i = 0; i < mtList.size(); i++) {
            String bdate = ConvertUtil.subString(mtList.get(i).get("STARTTIME").toString());
            String edate = ConvertUtil.subString(mtList.get(i).get("ENDTIME").toString());
            // Shift bounds are changed from '-' to '/' so sdf can parse them; shifts that do not
            // cover the present moment are skipped and keep their stored values.
            if (belongCalendar(new Date(), bdate.replace("-","/"), edate.replace("-","/"))) {
                //计算自然时间
                long naturalTime = ConvertUtil.getbetween_seconds(bdate.replace("-","/"), sdf.format(new Date()));
                List<Map<String, Object>> runninglist = wuXiXianDaoDao.Mdc_MdStatus(Integer.parseInt(mtList.get(i).get("MTID").toString()), "RUNNING", sdf.parse(bdate.replace("-","/")),sdf.parse(edate.replace("-","/")));
                List<Map<String, Object>> onlinelist = wuXiXianDaoDao.Mdc_MdStatus(Integer.parseInt(mtList.get(i).get("MTID").toString()), "ONLINE", sdf.parse(bdate.replace("-","/")),sdf.parse(edate.replace("-","/")));
                //计算运行时间
                Long running ;
                if (runninglist.size() > 0) {
                    // Only the first row's DURATION is read, and a null value counts as 0.
                    running = Long.parseLong((runninglist.get(0).get("DURATION") == null ? "0" : runninglist.get(0).get("DURATION").toString()));
                } else {
                    running = 0l;
                }
                //计算开机时间
                Long online ;
                if (onlinelist.size() > 0) {
                    online = Long.parseLong((onlinelist.get(0).get("DURATION") == null ? "0" : onlinelist.get(0).get("DURATION").toString()));
                } else {
                    online = 0l;
                }

                //本班运行效率
                Double result=0.00;
                // Zero online time gives 0 instead of dividing by zero; e.g. running 1800 and
                // online 2400 give 75.0.
                if (online == 0l) {
                    result = 0.00;
                } else {
                    result = ((double) running / online) * 100;
                }
                //更新插入记录
                updateDataMethod(result, Integer.parseInt(mtList.get(i).get("MTID").toString()), mtList.get(i).get("TGNAME").toString(), ConvertUtil.subString(mtList.get(i).get("ATTDATE").toString()), "运行效率");
                //总开机率
                updateDataMethod(((double) online / naturalTime) * 100, Integer.parseInt(mtList.get(i).get("MTID").toString()), mtList.get(i).get("TGNAME").toString(), ConvertUtil.subString(mtList.get(i).get("ATTDATE").toString()), "总开机率");
                //总利用率
                updateDataMethod(((double) running / naturalTime) * 100, Integer.parseInt(mtList.get(i).get("MTID").toString()), mtList.get(i).get("TGNAME").toString(), ConvertUtil.subString(mtList.get(i).get("ATTDATE").toString()), "总利用率");
            }
        }
    }



    /**
     * 判断是否小于10  是为是补充0
     * @param data
     * @return
     */
    private String YesOrNoLessTen(int data){
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        String returnData="";
        if(data < 10){
            returnData = "0" + String.valueOf(data) ;
        }else{
            returnData = String.valueOf(data) ;
        }
        return returnData;
    }
    /**
     * 判断当前时间是否属于班次时间
     * @param nowTime
     * @param beginTime
     * @param endTime
     * @return
     */
    public  boolean belongCalendar(Date nowTime, String beginTime,String endTime)throws Exception {
        // Both bounds are exclusive, so a now equal to the start or end time returns false.
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(sdf.parse(beginTime));
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(sdf.parse(endTime));
        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }
    public void updateDataMethod(Double value,long resourceId,String shift,String bdate,String type){
        // Upsert keyed by resource id, shift name, date and data type: the update runs first, and
        // an insert happens only when no row matched.
        String updateSql="update MDC_SHIFT_EFFICIENCY t set value=? where t.resourceid=? and shift=? and blongdate=to_date(?,'yyyy/mm/dd hh24:mi:ss') and datatype=?";
        int sign = jdbcTemplate.update(updateSql, value, resourceId, shift, bdate, type);
        if (sign == 0) {
            // New rows get their id from BaseDomain.createId; the MTID passed in by
            // setShiftEfficiencyData is stored as resourceid.
            jdbcTemplate.update("insert into MDC_SHIFT_EFFICIENCY (id,resourceid,blongdate,shift,value,datatype) VALUES ("
                        + "?,"
                        + "?,"
                        + "to_date(?,'yyyy/mm/dd hh24:mi:ss')" + ","
                        + "?,"
                        + "?,"
                        + "?"
                        + ")",
                        BaseDomain.createId(), resourceId, bdate, shift, value, type);
        }
        // The message is logged after every call, whether the row was updated or inserted.
        logger.info("插入成功！！！");
    }

}
