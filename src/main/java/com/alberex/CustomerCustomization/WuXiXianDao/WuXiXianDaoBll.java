/*
 * Turns machine status data read from the DAO into rows for charts and tables: efficiency
 * percentages per machine, per shift and per time bucket, Gantt series, a detail table and a
 * current-state code. Every method reads through the injected wuXiXianDaoDao, and many hand its
 * rows back unchanged. The efficiency methods share one scheme: GetXMLData(eName) yields two
 * entries, the first selecting the numerator duration query and the second the denominator. When
 * the second entry is NormalTime, the denominator is elapsed time instead. The class holds no
 * state besides the DAO, so its methods need no particular call order.
 */
package com.alberex.CustomerCustomization.WuXiXianDao;

import com.zendarel.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WuXiXianDaoBll {
    /**
     * Injected by Spring and the only field, so each method works only on its arguments and the
     * rows this DAO returns.
     */
    @Autowired
    WuXiXianDaoDao wuXiXianDaoDao;

    /**
     * Builds one row per machine from Mdc_MachineName with its name, id, type, code and
     * department, plus an efficiency percentage in nums and its numerator and denominator in
     * numForOne and numForTwo. It returns null, not an empty list, when no machines are found.
     */
    public List<Map<String, Object>> get_Efficiency_v6(int[] mtids, String eName, Date sTime, Date eTime) throws Exception{


        //获取所有设备名称和类型
        List<Map<String, Object>> dataListForMtid =  wuXiXianDaoDao.Mdc_MachineName(mtids);
        if(dataListForMtid == null||dataListForMtid.size()<1)
            return null;
        // These parallel arrays and lists hold each machine's fields at the same index i as
        // dataListForMtid, and the output loops rely on that alignment to rebuild each row.
        String arrDataMtid[] = new String[dataListForMtid.size()];
        String arrDataId[] = new String[dataListForMtid.size()];
        String arrDatamatolType[] = new String[dataListForMtid.size()];
        String arrMatolCode[] = new String[dataListForMtid.size()];
        ArrayList<String> dataList = new ArrayList<>();
        ArrayList<String> dataListForId = new ArrayList<>();
        ArrayList<String> dataListForMatolType = new ArrayList<>();
        String errorInfo = "";
        for(int i=0;i<dataListForMtid.size();i++){
            Map<String, Object> dataMtid = dataListForMtid.get(i);
            arrDataMtid[i] = dataMtid.get("matolname").toString();
            arrMatolCode[i] = dataMtid.get("matolcode").toString();
            dataList.add(arrDataMtid[i]);
            // A missing matoltype is caught and printed, leaving a null entry so the type list
            // stays aligned by index with the other lists.
            try{

                arrDatamatolType[i] = dataMtid.get("matoltype").toString();

            }catch (Exception e){
                e.printStackTrace();
            }
            dataListForMatolType.add(arrDatamatolType[i]);
            arrDataId[i] = dataMtid.get("id").toString();
            dataListForId.add(arrDataId[i]);
        }
        // Entry 0 selects the numerator duration and entry 1 the denominator; the literal
        // NormalTime in entry 1 switches the denominator to the elapsed seconds of the window.
        List<String> list = wuXiXianDaoDao.GetXMLData(eName);
		if(!list.get(1).equals("NormalTime")) {
			List<Map<String, Object>> listDataForNumOne = wuXiXianDaoDao.Mdc_MdStatus(mtids, list.get(0), sTime, eTime);
			List<Map<String, Object>> listDataForNumTwo = wuXiXianDaoDao.Mdc_MdStatus(mtids, list.get(1), sTime, eTime);
			//检查数据, 应该不会为空
			for (Map<String, Object> item : listDataForNumOne) {
				errorInfo = item.get("duration").toString();
			}
			List<Map<String, Object>> modeList = new LinkedList<>();
			Map<String, Object> mode = null;
			double arrDataForRun[] = new double[listDataForNumOne.size()];
			String arrDataForRunMtid[] = new String[listDataForNumOne.size()];
			double arrDataForOnLine[] = new double[listDataForNumTwo.size()];
			String arrDataForOnLineMtid[] = new String[listDataForNumTwo.size()];
			// Both maps key durations by the row's mtid text, but the output loop looks them up by
			// machine name (matolname), so the query's mtid column must carry that same text.
			Map<String, Object> modeRun = new HashMap<>();
			Map<String, Object> modeOnline = new HashMap<>();
			for (int i = 0; i < listDataForNumOne.size(); i++) {
				Map<String, Object> dataForRunMtid = listDataForNumOne.get(i);
				arrDataForRunMtid[i] = dataForRunMtid.get("mtid").toString();
				Map<String, Object> dataForRun = listDataForNumOne.get(i);
				arrDataForRun[i] = Double.parseDouble(dataForRun.get("duration").toString());
				modeRun.put(arrDataForRunMtid[i], arrDataForRun[i]);
			}
			for (int i = 0; i < listDataForNumTwo.size(); i++) {
				Map<String, Object> dataForOnlineMtid = listDataForNumTwo.get(i);
				arrDataForOnLineMtid[i] = dataForOnlineMtid.get("mtid").toString();
				Map<String, Object> dataForOnline = listDataForNumTwo.get(i);
				arrDataForOnLine[i] = Double.parseDouble(dataForOnline.get("duration").toString());
				modeOnline.put(arrDataForOnLineMtid[i], arrDataForOnLine[i]);
			}
			// Output order follows dataListForMtid, so machines with no status rows still appear,
			// just with zero values.
			for (int i = 0; i < dataListForMtid.size(); i++) {
				mode = new HashMap<String, Object>();
				mode.put("mtid", dataList.get(i));
				mode.put("id", dataListForId.get(i));
				mode.put("resultMatold", dataList.get(i) + "LGCX" + dataListForId.get(i));
				mode.put("matoltype", dataListForMatolType.get(i));
				mode.put("matolcode", arrMatolCode[i]);
				mode.put("deptname", dataListForMtid.get(i).get("deptname"));
				// Four cases by which durations exist: with both, e.g. 3600 over 7200, nums is
				// 50.0; with only the denominator it is 0 divided by it, 0.0 for a positive value;
				// with only the numerator or neither it is the Integer 0, so nums may be a Double
				// or an Integer.
				if (modeRun.containsKey(dataList.get(i)) && modeOnline.containsKey(dataList.get(i))) {
					double dataforRun = (double) modeRun.get(dataList.get(i));
					double dataforOnline = (double) modeOnline.get(dataList.get(i));
					mode.put("nums", (dataforRun / dataforOnline) * 100);
					mode.put("numForOne", dataforRun);
					mode.put("numForTwo", dataforOnline);
				} else if (!modeRun.containsKey(dataList.get(i)) && modeOnline.containsKey(dataList.get(i))) {
					double dataforOnline = (double) modeOnline.get(dataList.get(i));
					mode.put("nums", (0 / dataforOnline) * 100);
					mode.put("numForOne", 0);
					mode.put("numForTwo", dataforOnline);
				} else if (modeRun.containsKey(dataList.get(i)) && !modeOnline.containsKey(dataList.get(i))) {
					double dataforRun = (double) modeRun.get(dataList.get(i));
					mode.put("nums", 0);
					mode.put("numForOne", dataforRun);
					mode.put("numForTwo", 0);
				} else {
					mode.put("nums", 0);
					mode.put("numForOne", 0);
					mode.put("numForTwo", 0);
				}


				modeList.add(mode);
			}
			return modeList;
		}
		else{
			// With NormalTime the denominator is wall-clock time, so only the numerator status
			// query is needed.
			List<Map<String, Object>> listDataForNumOne = wuXiXianDaoDao.Mdc_MdStatus(mtids, list.get(0), sTime, eTime);
			//检查数据, 应该不会为空
			for (Map<String, Object> item : listDataForNumOne) {
				errorInfo = item.get("duration").toString();
			}
			List<Map<String, Object>> modeList = new LinkedList<>();
			Map<String, Object> mode = null;
			int Normal = 0;
			Calendar cal = Calendar.getInstance();//使用日历类
			cal.setTime(sTime);
			long timeForS = cal.getTimeInMillis();//得到初始化毫秒值
			cal.setTime(eTime);
			long timeForE = cal.getTimeInMillis();//得到之后的毫秒值
			// Elapsed seconds between the bounds, e.g. 08:00 to 16:00 gives 28800; the parseInt
			// round trip throws NumberFormatException if the span exceeds the int range, about 68
			// years.
			long between_seconds = (timeForE - timeForS)/1000;
			Normal = Integer.parseInt(String.valueOf(between_seconds));
			double arrDataForONLINE[] = new double[listDataForNumOne.size()];
			String arrMtid[] = new String[listDataForNumOne.size()];
			Map<String, Object> modeForOne = new HashMap<>();
			for (int i = 0; i < listDataForNumOne.size(); i++) {
				Map<String, Object> dataForOnlineMtid = listDataForNumOne.get(i);
				arrMtid[i] = dataForOnlineMtid.get("mtid").toString();
				Map<String, Object> dataForONLINE = listDataForNumOne.get(i);
				arrDataForONLINE[i] = Double.parseDouble(dataForONLINE.get("duration").toString());
				modeForOne.put(arrMtid[i], arrDataForONLINE[i]);
			}

			for (int i = 0; i < dataListForMtid.size(); i++) {
				mode = new HashMap<String, Object>();
				mode.put("mtid", dataList.get(i));
				mode.put("id", dataListForId.get(i));
				mode.put("resultMatold", dataList.get(i) + "LGCX" + dataListForId.get(i));
				mode.put("matoltype", dataListForMatolType.get(i));
				mode.put("matolcode", arrMatolCode[i]);
				mode.put("deptname", dataListForMtid.get(i).get("deptname"));
				// Normal <= 0, i.e. eTime not after sTime, routes to the zero branches so nothing
				// is divided by it; 14400 seconds of the selected state over 28800 gives 50.0.
				if (modeForOne.containsKey(dataList.get(i)) && Normal > 0) {
					double dataforRun = (double) modeForOne.get(dataList.get(i));
					mode.put("nums", (dataforRun / Normal) * 100);
					mode.put("numForOne", dataforRun);
					mode.put("numForTwo", Normal);
				} else if (!modeForOne.containsKey(dataList.get(i)) && Normal > 0) {

					// 0 / Normal is integer division, so nums is the Integer 0 here rather than a
					// Double.
					mode.put("nums", (0 / Normal) * 100);
					mode.put("numForOne", 0);
					mode.put("numForTwo", Normal);
				} else if (modeForOne.containsKey(dataList.get(i)) && Normal <= 0) {
					double dataforRun = (double) modeForOne.get(dataList.get(i));
					mode.put("nums", 0);
					mode.put("numForOne", dataforRun);
					mode.put("numForTwo", 0);
				} else {
					mode.put("nums", 0);
					mode.put("numForOne", 0);
					mode.put("numForTwo", 0);
				}
				modeList.add(mode);
			}
			return modeList;
		}
    }

    /**
     * Turns one machine's status intervals into Gantt series: one entry per STATUS with a color,
     * the status name and a data list of {b, e} begin and end pairs.
     */
    public List<Map<String, Object>> get_gantInfo(int mtids, Date sTime, Date eTime) throws Exception {
        List<Map<String, Object>> listData = wuXiXianDaoDao.GetMachineDetail(mtids, sTime, eTime);
        // Maps each status to its position in result, so later rows of the same status append to
        // the existing series instead of creating a duplicate.
        Map<String, Integer> index = new HashMap<>(10);
        List<Map<String, Object>> result = new LinkedList<>();
        for(Map<String, Object> item: listData) {
            Map<String, Object> e = new HashMap<>(10);
            // Rows whose ANTI is -1 are left out of the chart entirely.
            if(item.get("ANTI").toString().equals("-1")){
                continue;
            }
            String status = item.get("STATUS").toString();
            if(!index.containsKey(status)) {
                // Only RUNNING, ONLINE and ALARM get colors; any other status gets an empty color
                // string.
                if(status.equals("RUNNING")){
                    e.put("color", "green");
                }else if(status.equals("ONLINE")){
                    e.put("color", "blue");
                }else if(status.equals("ALARM")){
                    e.put("color", "red");
                }else {
                    e.put("color", "");
                }
                e.put("name", status);
                e.put("data",new LinkedList<Map<String,Object>>());
                result.add(e);
                index.put(status,result.size()-1);
            }
            Map<String,Object> eMap = result.get(index.get(status));
            List<Map<String,Object>> data = (List<Map<String,Object>>) eMap.get("data");
            Map<String, Object> beTime = new HashMap<>(2);
            beTime.put("b", item.get("BEGINTIME"));
            beTime.put("e", item.get("ENDTIME"));
            data.add(beTime);
        }

        // Adds an empty series for each of ALARM, RUNNING and ONLINE that had no rows, so all
        // three are always present; these placeholders carry no color key.
        List<String> type = new ArrayList<String>();
        for(int i =0; i<result.size(); i++){
            type.add(result.get(i).get("name").toString());
        }
        if(!type.contains("ALARM")){
            Map<String, Object> name = new HashMap<>(2);
            name.put("name", "ALARM");
            name.put("data",new ArrayList(0));
            result.add(name);

        }
        if(!type.contains("RUNNING")){
            Map<String, Object> name = new HashMap<>(2);
            name.put("name", "RUNNING");
            name.put("data",new ArrayList(0));
            result.add(name);

        }
        if(!type.contains("ONLINE")){
            Map<String, Object> name = new HashMap<>(2);
            name.put("name", "ONLINE");
            name.put("data",new ArrayList(0));
            result.add(name);

        }

        // Each of the three passes moves one named series to the front, so the last one moved ends
        // up first and the final order is ALARM, RUNNING, ONLINE, then other statuses in
        // first-seen order. Example: [RUNNING, X, ALARM, ONLINE] becomes [ONLINE, RUNNING, X,
        // ALARM], then [RUNNING, ONLINE, X, ALARM], then [ALARM, RUNNING, ONLINE, X].
        for(int i=0;i<result.size();i++){
            try{
                if(result.get(i).get("name").equals("ONLINE")){
                    Map<String, Object> oMap = result.get(i);
                    // Removing at i and inserting at 0 shifts the earlier items up by one and
                    // leaves later items in place, so the scan misses nothing; each name occurs
                    // once, so each pass moves a single entry.
                    result.remove(i);
                    result.add(0,oMap);
                }
            }catch (Exception ea){
                ea.printStackTrace();
            }
        }

        for(int i=0;i<result.size();i++){
            try{
                if(result.get(i).get("name").equals("RUNNING")){
                    Map<String,Object> rMap = result.get(i);
                    result.remove(i);
                    result.add(0,rMap);
                }
            }catch (Exception ea){
                ea.printStackTrace();
            }
        }


        for(int i=0;i<result.size();i++){
            try{
                if(result.get(i).get("name").equals("ALARM")){

                    Map<String,Object> aMap = result.get(i);
                    result.remove(i);
                    result.add(0,aMap);
                }
            }catch (Exception ea){
                ea.printStackTrace();
            }
        }

        return result;
    }
    /**
     * This method and the next three return the DAO's rows as they come, with no reshaping.
     */
    public List<Map<String, Object>> MachineConditionStatistics(int[] mtids, Date sTime, Date eTime) throws Exception {
        return wuXiXianDaoDao.MachineConditionStatistics(mtids, sTime, eTime);
    }
    public List<Map<String, Object>> get_AlarmNums(int[] mtids, Date sTime, Date eTime) throws Exception {
        return wuXiXianDaoDao.GetAlarmNums(mtids, sTime, eTime);
    }
    public List<Map<String, Object>> get_AlarmInfo(int[] mtids, Date sTime, Date eTime) throws Exception {
        return wuXiXianDaoDao.GetAlarmInfo(mtids, sTime, eTime);
    }
    public List<Map<String, Object>> get_AllMachines() throws Exception {
        List<Map<String, Object>> list = wuXiXianDaoDao.GetMachinetoolsAll();
        return list;
    }

    /**
     * Builds one row per machine that has shift records, holding mtid, mtname, resultMatold and
     * one key per shift name from GetTname. Each shift key holds that shift's efficiency
     * percentage, or null when the machine has no data for it. Machines with no shift rows are
     * left out of the result.
     */
    public List<Map<String, Object>> get_EfficiencyByShift(int[] mtids, String eName, Date sTime, Date eTime) throws Exception {
        List<String> list = wuXiXianDaoDao.GetXMLData(eName);
        List<Map<String, Object>> listTgname = wuXiXianDaoDao.GetTname();
        List<String> listName = new ArrayList<>();
        // Collects every shift name, so each output row can be filled out to the full set of
        // shifts.
        for(int f=0;f<listTgname.size();f++){
            listName.add(listTgname.get(f).get("TGNAME").toString());
        }
        List<Map<String, Object>> Rlist = new ArrayList<>();

            for (int i = 0;i<mtids.length;i++){

                // These rows give the shifts this machine has in the window; getShiftinfo then
                // expands each one into its intervals.
                List<Map<String, Object>> list1 = wuXiXianDaoDao.getShiftByMtid(mtids[i],sTime,eTime);
                if(list1.size()>0) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("mtid",mtids[i]);
                    // Called with a single id, this form returns upper-case keys; its first row
                    // supplies the machine name.
                    List<Map<String, Object>> tool = wuXiXianDaoDao.Mdc_MachineName(mtids[i]);
                    maps.put("mtname",tool.get(0).get("MATOLNAME"));
                    maps.put("resultMatold",tool.get(0).get("RESULTMATOLD"));
                    // A fresh copy for each machine: shifts handled below are removed from it, and
                    // whatever remains is written as null.
                    List<String> Rnamelist = new ArrayList<>(listName);
                        for(Map<String, Object> map:list1) {
                            // Per-interval durations, one slot per row of list2. The arrays have
                            // 10000 slots, so a shift may have at most that many intervals.
                            // Untouched slots stay 0, so summing the whole array equals summing
                            // the filled part.
                            int[] firstResult = new int[10000];
                            int[] secondResult = new int[10000];
                            List<Map<String, Object>> list2 = wuXiXianDaoDao.getShiftinfo(map.get("TGNAME").toString(),sTime,eTime,mtids[i]);
                            for (int y = 0; y < list2.size(); y++) {
                                // With a status pair, both numerator and denominator are queried
                                // for each interval; with NormalTime the denominator is the
                                // interval's own DURATION column. A query that returns no rows
                                // counts as 0.
                                if(!list.get(1).equals("NormalTime")) {
                                    List<Map<String, Object>> resultMap = wuXiXianDaoDao.Mdc_MdStatus(mtids[i],list.get(0),ConvertUtil.subString(list2.get(y).get("STARTTIME").toString()),ConvertUtil.subString(list2.get(y).get("ENDTIME").toString()));
                                    if(resultMap.size()>0){
                                        firstResult[y] = Integer.parseInt(resultMap.get(0).get("DURATION").toString());
                                    }else{
                                        firstResult[y] = 0;
                                    }

                                    List<Map<String, Object>> result1Map = wuXiXianDaoDao.Mdc_MdStatus(mtids[i],list.get(1),ConvertUtil.subString(list2.get(y).get("STARTTIME").toString()),ConvertUtil.subString(list2.get(y).get("ENDTIME").toString()));

                                    if(result1Map.size()>0){
                                        secondResult[y] = Integer.parseInt(result1Map.get(0).get("DURATION").toString());
                                    }else{
                                        secondResult[y] = 0;
                                    }
                                }else{
                                    List<Map<String, Object>> resultMap = wuXiXianDaoDao.Mdc_MdStatus(mtids[i],list.get(0),ConvertUtil.subString(list2.get(y).get("STARTTIME").toString()),ConvertUtil.subString(list2.get(y).get("ENDTIME").toString()));
                                    if(resultMap.size()>0){
                                        firstResult[y] = Integer.parseInt(resultMap.get(0).get("DURATION").toString());
                                    }else{
                                        firstResult[y] = 0;
                                    }
                                    secondResult[y] = Integer.parseInt(list2.get(y).get("DURATION").toString());
                                }
                            }
                            int first = 0;
                            int second = 0;
                            for(int g=0;g<firstResult.length;g++){
                                first = first + firstResult[g];
                            }
                            for(int n=0;n<secondResult.length;n++){
                                second =  second + secondResult[n];
                            }
                            // The cast applies to first before dividing, so this is floating-point
                            // division: 5400 over 7200 gives 75.0.
                            Double nums = (double) first/second * 100;
                            maps.put(map.get("TGNAME").toString(),nums);
                            // remove(Object) drops the first matching name; if a shift occurs
                            // twice in list1, its later percentage overwrites the earlier one in
                            // maps.
                            Rnamelist.remove(map.get("TGNAME"));

                        }
                        for(int v=0;v<Rnamelist.size();v++){
                            maps.put(Rnamelist.get(v),null);
                        }
                        Rlist.add(maps);

                }
            }

        return Rlist;

    }
    /**
     * Flattens one machine's interval rows into table rows; ConvertUtil shapes the begin and end
     * text and renders INTERVALTIME, which must parse as an int.
     */
    public List<Map<String, Object>> get_gantTable(int mtids, Date sTime, Date eTime) throws Exception {
        List<Map<String, Object>> listData = wuXiXianDaoDao.GetGantTableData(mtids, sTime, eTime);
        List<Map<String, Object>> result = new ArrayList<>();
        for(Map<String, Object> item: listData) {
            Map<String, Object> e = new HashMap<>(10);
            e.put("btime",  ConvertUtil.subString(item.get("BEGINTIME").toString()));
            e.put("etime",  ConvertUtil.subString(item.get("ENDTIME").toString()));
            e.put("status",  item.get("STATUS").toString());
            e.put("intervalTime",  ConvertUtil.formatTime( Integer.parseInt(item.get("INTERVALTIME").toString())));
            result.add(e);
        }
        return result;
    }
    /**
     * Returns one row per time bucket: mtid holds the bucket label XTIME, nums the efficiency
     * percentage, and numForOne and numForTwo its numerator and denominator.
     */
    public List<Object> get_trendchart(int[] mtids, String eName, Date sTime, Date eTime, String dateType) throws Exception {
        ArrayList<Double> dataListForEfficiency = new ArrayList<>();
        ArrayList<Double> dataListForOne = new ArrayList<>();
        ArrayList<Double> dataListForTwo = new ArrayList<>();
        ArrayList<String> dataListForMtid = new ArrayList<>();


        Calendar calendarS = Calendar.getInstance();
        Calendar calendarE = Calendar.getInstance();
        calendarS.setTime(sTime);
        calendarE.setTime(eTime);
        // These are differences of single calendar fields, not elapsed spans: 2023-12-31 to
        // 2024-01-01 gives years 1 and so yearly buckets, while 2024-01-01 to 2024-12-31 gives
        // years 0, months 11 and monthly buckets.
        int years = calendarE.get(Calendar.YEAR) - calendarS.get(Calendar.YEAR);
        int months = calendarE.get(Calendar.MONTH) - calendarS.get(Calendar.MONTH);
        int days = calendarE.get(Calendar.DATE) - calendarS.get(Calendar.DATE);
        // A non-empty dateType wins; otherwise the coarsest field that changed picks the bucket
        // size, falling to hour when year, month and day of month all match.
        if(dateType==null||"".equals(dateType)){
            if(years>0){
                dateType = "year";
            }else if(months>0){
                dateType = "month";
            }else if(days>0){
                dateType = "day";
            }else{
                dateType = "hour";
            }
        }
		List<String> list = wuXiXianDaoDao.GetXMLData(eName);
	if(!list.get(1).equals("NormalTime")) {
		List<Map<String, Object>> listDataForNumOne = wuXiXianDaoDao.Mdc_MdStatusForTrendchart(mtids, list.get(0), sTime, eTime, dateType, "no");
		List<Map<String, Object>> listDataForNumTwo = null;
		// Only a TeamGroupInfo denominator is queried with the last argument yes; every other
		// query passes no.
		if (list.get(1).equals("TeamGroupInfo")){
			 listDataForNumTwo = wuXiXianDaoDao.Mdc_MdStatusForTrendchart(mtids, list.get(1), sTime, eTime, dateType, "yes");
		}else{
			 listDataForNumTwo = wuXiXianDaoDao.Mdc_MdStatusForTrendchart(mtids, list.get(1), sTime, eTime, dateType, "no");
		}
			double arrDataForRun[] = new double[listDataForNumOne.size()];
			double arrDataForOnLine[] = new double[listDataForNumOne.size()];
			String arrMtid[] = new String[listDataForNumOne.size()];
			// Rows of the two queries are paired by position, so the denominator query must return
			// at least as many rows, in the same bucket order. The label comes from the
			// denominator row. A zero denominator gives 0.0 instead of a division.
			for (int i = 0; i < listDataForNumOne.size(); i++) {
				Map<String, Object> dataForRun = listDataForNumOne.get(i);
				arrDataForRun[i] = Double.parseDouble(dataForRun.get("duration").toString());
				dataListForOne.add(arrDataForRun[i]);
				Map<String, Object> dataForOnline = listDataForNumTwo.get(i);
				arrDataForOnLine[i] = Double.parseDouble(dataForOnline.get("duration").toString());
				dataListForTwo.add(arrDataForOnLine[i]);
				arrMtid[i] = dataForOnline.get("XTIME").toString();
				dataListForMtid.add(arrMtid[i]);
				if (arrDataForOnLine[i] == (0.0))
					dataListForEfficiency.add(0.0);
				else
					dataListForEfficiency.add((arrDataForRun[i] / arrDataForOnLine[i]) * 100);
			}

			List<Object> modeList = new LinkedList<>();
			Map<String, Object> mode = null;
			for (int i = 0; i < dataListForEfficiency.size(); i++) {
				mode = new HashMap<String, Object>();
				mode.put("mtid", dataListForMtid.get(i));
				mode.put("nums", dataListForEfficiency.get(i));
				mode.put("numForOne", dataListForOne.get(i));
				mode.put("numForTwo", dataListForTwo.get(i));
				modeList.add(mode);
			}

			return modeList;
		}else{
			List<Map<String, Object>> listDataForNumOne = wuXiXianDaoDao.Mdc_MdStatusForTrendchart(mtids, list.get(0), sTime, eTime, dateType, "no");
			Calendar calendar = Calendar.getInstance();
			// Per-bucket denominators in seconds, with room for at least 100 buckets or one per
			// date in the range; slots past the filled count stay null.
			Integer sList[] = new Integer[Math.max(100, ConvertUtil.getBetweenDates(sTime, eTime).size())];
			// A year counts as 31536000 s (365 days), a month as 2592000 s (30 days), a day as
			// 86400 s and an hour as 3600 s, each times the number of machines; e.g. 3 machines
			// with daily buckets give 259200 per slot.
			if(dateType.equals("year")){
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();
				calendar1.setTime(sTime);
				calendar2.setTime(eTime);
				// Years are counted inclusively from start year to end year, so 2023 to 2024 fills
				// two slots.
				int year = calendar2.get(Calendar.YEAR)-calendar1.get(Calendar.YEAR) + 1;
				for(int i=0;i<year;i++){
					sList[i] = 31536000 * mtids.length;
				}
			}else if(dateType.equals("month")){
				int month = ConvertUtil.getMonthBetween(sTime, eTime).size();
				for(int i=0;i<month;i++){
					sList[i] = 2592000 * mtids.length;
				}
			}else if(dateType.equals("day")){
				int day = ConvertUtil.getBetweenDates(sTime, eTime).size();
				for(int i=0;i<day;i++){
					sList[i] = 86400 * mtids.length;
				}
			}else{
				calendar.setTime(sTime);
				Date bdate = calendar.getTime();
				calendar.setTime(eTime);
				Date edate = calendar.getTime();
				// Only the hour-of-day fields are compared, inclusively: 08:xx to 17:xx gives 10
				// buckets whatever the dates are.
				int hour = edate.getHours() - bdate.getHours() +1;
				for(int i=0;i<hour;i++){
					sList[i] = 3600 * mtids.length;
				}
			}
			double arrDataForONLINE[] = new double[listDataForNumOne.size()];
			String arrMtid[] = new String[listDataForNumOne.size()];
			for (int i = 0; i < listDataForNumOne.size(); i++) {
				Map<String, Object> dataForONLINE = listDataForNumOne.get(i);
				arrDataForONLINE[i] = Double.parseDouble(dataForONLINE.get("duration").toString());
				dataListForOne.add(arrDataForONLINE[i]);
				arrMtid[i] = dataForONLINE.get("XTIME").toString();
				dataListForMtid.add(arrMtid[i]);
				// Row i is divided by slot i, so the query must return no more rows than there are
				// filled slots; an unfilled slot is null, and unboxing it throws.
				dataListForEfficiency.add((arrDataForONLINE[i] / sList[i]) * 100);
			}
			List<Object> modeList = new LinkedList<>();
			Map<String, Object> mode = null;
			for (int i = 0; i < dataListForEfficiency.size(); i++) {
				mode = new HashMap<String, Object>();
				mode.put("mtid", dataListForMtid.get(i));
				mode.put("nums", dataListForEfficiency.get(i));
				mode.put("numForOne", dataListForOne.get(i));
				mode.put("numForTwo", sList[i]);
				modeList.add(mode);
			}
			return modeList;
		}

    }
    /**
     * Returns one row per day, month or year with a date key, plus one key per shift name holding
     * NUMS as read from get_trendchartByShift1, or null for shifts with no row in that bucket.
     */
    public List<Object> get_trendchartByShift(int[] mtids, String eName, Date sTime, Date eTime, String dateType) throws Exception {

    	 String type = "";
    	 // eName picks one of three fixed label strings passed to the query as type; any name
    	 // other than RUNNING or USE gets the third.
    	 if(eName.equals("RUNNING")){
    	 	type = "运行效率";
         }else if(eName.equals("USE")){
            type = "总利用率";
         }else{
    	 	type = "总开机率";
         }
        List<Map<String, Object>> listTgname = wuXiXianDaoDao.GetTname();
        List<String> resu = new ArrayList<>();
             SimpleDateFormat sdfa = new SimpleDateFormat("yyyyMMdd");
             Calendar calendarS = Calendar.getInstance();
              Calendar calendarE = Calendar.getInstance();
              calendarS.setTime(sTime);
               calendarE.setTime(eTime);
                 int years = calendarE.get(Calendar.YEAR) - calendarS.get(Calendar.YEAR);
                 int months = calendarE.get(Calendar.MONTH) - calendarS.get(Calendar.MONTH);

                       // Unlike get_trendchart there is no hour level: a range within one month
                       // falls back to daily rows.
                       if(dateType==null||"".equals(dateType)){
                           if(years>0){
                               dateType = "year";
                           }else if(months>0){
                               dateType = "month";
                           }else{
                               dateType = "day";
                           }
                         }
                List<Object> returnList = new ArrayList<>();
                Map<String,Object> map = null;
                if(dateType.equals("day")){
                    List<Date> list = ConvertUtil.getBetweenDates(sTime,eTime);
                    for(int y=0;y<list.size();y++){
                          map = new HashMap<String,Object>();
                          map.put("date",sdfa.format(list.get(y)));
                          // resu is rebuilt for every bucket, so a shift removed for one date is
                          // still filled in as null for the next.
                          resu = new ArrayList<>();
                          for(Map<String, Object> mapq:listTgname){
                                resu.add(mapq.get("TGNAME").toString());
                          }
                       // Day keys are formatted yyyyMMdd, and the last argument is left empty.
                       List<Map<String, Object>> list1 = wuXiXianDaoDao.get_trendchartByShift1(dateType,type,sdfa.format(list.get(y)),"");
                       for(int m=0;m<list1.size();m++){
                           map.put(list1.get(m).get("SHIFT").toString(),list1.get(m).get("NUMS"));
                                resu.remove(list1.get(m).get("SHIFT").toString());
                           }
                         for(int g=0;g<resu.size();g++){
                              map.put(resu.get(g),null);
                          }
                         returnList.add(map);
                      }
                }else if(dateType.equals("month")){
                   List<String> list = ConvertUtil.getMonthBetween(sTime,eTime);
                   for(int m=0;m<list.size();m++){
                          map = new HashMap<String,Object>();
                         map.put("date",list.get(m));
                          resu = new ArrayList<>();
                         for(Map<String, Object> mapq:listTgname){
                             resu.add(mapq.get("TGNAME").toString());
                         }
                         // Month labels are read as yyyyMM from their first six characters; the
                         // month's day count from ConvertUtil.MonthDay is passed as the fourth
                         // argument.
                         String maxDay = String.valueOf(ConvertUtil.MonthDay(Integer.parseInt(list.get(m).substring(0,4)),Integer.parseInt(list.get(m).substring(4,6))));
                         List<Map<String, Object>> list1 = wuXiXianDaoDao.get_trendchartByShift1(dateType,type,list.get(m),maxDay);
                         for(int h=0;h<list1.size();h++){
                            map.put(list1.get(h).get("SHIFT").toString(),list1.get(h).get("NUMS"));
                                resu.remove(list1.get(h).get("SHIFT").toString());
                         }
                           for(int g=0;g<resu.size();g++){
                              map.put(resu.get(g),null);
                     }
                      returnList.add(map);

                   }
              }else{
                     // Any dateType other than day or month, including an explicit hour, gives
                     // yearly rows. Years come from the first four characters of each month label,
                     // kept once each in first-seen order; e.g. 202311, 202312 and 202401 give
                     // 2023 and 2024.
                     List<String> year = new ArrayList<>();
                     List<String> list = ConvertUtil.getMonthBetween(sTime,eTime);
                     for(int y=0;y<list.size();y++){
                         year.add(list.get(y).substring(0,4));
                     }
                     List<String> listTemp = new ArrayList<String>();
                     for(int i = 0; i < year.size(); i++){
                         if( !listTemp.contains(year.get(i)) ){
                             listTemp.add(year.get(i));     //存放不重复的元素
                         }
                     }

                   for(int m=0;m<listTemp.size();m++){
                    map = new HashMap<String,Object>();
                    map.put("date",listTemp.get(m));
                    resu = new ArrayList<>();
                    for(Map<String, Object> mapq:listTgname){
                         resu.add(mapq.get("TGNAME").toString());
                    }
                     List<Map<String, Object>> list1 = wuXiXianDaoDao.get_trendchartByShift1(dateType,type,listTemp.get(m),"");
                   for (int h = 0; h < list1.size(); h++) {
                     map.put(list1.get(h).get("SHIFT").toString(), list1.get(h).get("NUMS"));
                         resu.remove(list1.get(h).get("SHIFT").toString());
                        }
                   for (int g = 0; g < resu.size(); g++) {
                       map.put(resu.get(g), null);
                         }
                      returnList.add(map);
                   }
            }
        return returnList;

    }
    /**
     * These rows are the source of the TGNAME values that become per-shift keys in the shift
     * methods above.
     */
    public List<Map<String, Object>> get_Shiftname() throws Exception {
        return wuXiXianDaoDao.GetTname();
    }

    /**
     * This lookup and the three layout and information lookups below hand the DAO rows back
     * unchanged.
     */
    public List<Map<String, Object>> get_layoutinfomation() throws Exception {
        List<Map<String, Object>> list = wuXiXianDaoDao.get_layoutinfomation();
        return list;
    }

    public List<Map<String, Object>> get_information(String id) throws Exception {
        List<Map<String, Object>> list = wuXiXianDaoDao.get_information(id);
        return list;
    }
    public List<Map<String, Object>> get_LayoutData(String layoutId) throws Exception {
        List<Map<String, Object>> list = wuXiXianDaoDao.get_LayoutData(layoutId);
        return list;
    }
    public List<Map<String, Object>> get_LayoutBTime(String sort_2) throws Exception {
        //直接返回数据源
        List<Map<String, Object>> listData = wuXiXianDaoDao.get_LayoutBTime(sort_2);
        return listData;
    }

	/**
	 * Reduces one machine's latest readings to a state code: 1 when the readings are stale, ONLINE
	 * is -1 or ONLINE has no data; 4 for an alarm of 1; 3 or 2 from the running flag; an empty
	 * string when no case matches.
	 */
	public String get_running_state(String mtid) throws Exception {
		List<Map<String, Object>> colTime = wuXiXianDaoDao.GetColserveridTime(mtid);
		String RunningTime = "";
		String SysDateTime = "";
		// Only the last row counts; with no rows both strings stay empty and parse throws
		// ParseException.
		for(Map<String, Object> time:colTime){
			RunningTime = time.get("valu_1").toString();
			SysDateTime = time.get("sysdate").toString();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date sTime = sdf.parse(RunningTime);
		Date eTime = sdf.parse(SysDateTime);
		Calendar cal = Calendar.getInstance();//使用日历类
		cal.setTime(sTime);
		long timeForS = cal.getTimeInMillis();//得到初始化毫秒值
		cal.setTime(eTime);
		long timeForE = cal.getTimeInMillis();//得到之后的毫秒值
		// A gap of more than 300 seconds between valu_1 and sysdate counts as stale and yields 1
		// without reading any status.
		long between_seconds = (timeForE - timeForS)/1000;
		long Normal = Integer.parseInt(String.valueOf(between_seconds));
		String currentState = "";
		if(Normal>300){
			currentState = "1";
		}else{
			String onlineState = "",online = "",alarmState = "",alarm = "",runningState = "",running = "";
			List<Map<String, Object>> dataListForOnline = wuXiXianDaoDao.GetStatusInfo(mtid,"ONLINE");
			if(dataListForOnline .size() >0){
				for(Map<String, Object> onlineData:dataListForOnline){
					onlineState = onlineData.get("statusdata").toString();
				}
				// Takes the text after the first colon; with no colon, indexOf gives -1 and the
				// whole string is used.
				online = onlineState.substring(onlineState.indexOf(":")+1);
				if(!online.equals("1")){
					if(online.equals("-1")){
						currentState = "1";
					}
				}
			}else{
				currentState = "1";
			}
			// The alarm check runs only when ONLINE is 1, and alarm stays empty otherwise, so the
			// running check below also needs ONLINE 1 and ALARM -1. For example, ONLINE, ALARM and
			// RUNNING values of 1, -1 and 1 give 3, while 1, -1 and -1 give 2.
			if(online.equals("1")){
				List<Map<String, Object>> dataListForAlarm = wuXiXianDaoDao.GetStatusInfo(mtid,"ALARM");
				if(dataListForAlarm.size()>0){
					for(Map<String, Object> alarmData:dataListForAlarm){
						alarmState = alarmData.get("statusdata").toString();
					}
					alarm = alarmState.substring(alarmState.indexOf(":")+1);
					if(!alarm.equals("-1")){
						if(alarm.equals("1")){
							currentState = "4";
						}
					}
				}
			}
			if(alarm.equals("-1")){
				List<Map<String, Object>> dataListForRunning = wuXiXianDaoDao.GetStatusInfo(mtid,"RUNNING");
				if(dataListForRunning.size() >0){
					for(Map<String, Object> runningData:dataListForRunning){
						runningState = runningData.get("statusdata").toString();
					}
					running = runningState.substring(runningState.indexOf(":")+1);
					if(running.equals("1")){
						currentState = "3";
					}else if(running.equals("-1")){
						currentState = "2";
					}
				}
			}
		}
		return currentState;
	}

	/**
	 * Passes the DAO's list through unchanged.
	 */
	public List<Map<String, Object>> getAllEffecName() throws Exception {
		return wuXiXianDaoDao.getAllEffecName();
	}
}
