/*
 * Builds the utilization result for display from per-machine rows that carry MATO_NAME, MATO_CODE,
 * MATO_ID and TOTAL. Both static overloads walk the rows once and collect a bar list, the highest
 * and lowest TOTAL with their machine names, and an average formatted to two decimals. They also
 * count how many machines fall into each range. They differ only in the ranges: the first uses
 * four fixed bands, and the second takes bands and their IDs from a caller-supplied list. The
 * input list itself is returned under "resultTable".
 */
package com.zendarel.common;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 稼动率返回数据构建
 */
public class ResultMapMachineRate {

    /**
     * Example: totals 85, 70 and 20 give max 85, min 20 and avg "58.33", and band counts of 1, 1,
     * 0 and 1 from highest band to lowest.
     */
    public static Map<String ,Object> getResultMap(List<Map<String, Object>> listMap){
        List<Map<String, Object>> barResult = new ArrayList<>();
        Map<String, Integer> numMap = new HashMap<>();
        numMap.put("eightyToOneHundred", 0);
        numMap.put("sixtyToEighty", 0);
        numMap.put("thirtyToSixty", 0);
        numMap.put("zeroyToThirt", 0);
        Map<String, Object> efficiencyMax = new HashMap<>();
        Map<String, Object> efficiencyMin = new HashMap<>();
        Map<String, Object> efficiencyAvg = new HashMap<>();
        // max starts at 0, so if every total is 0 or negative, efficiencyMax keeps 0 and an empty
        // name. The "matoCode" entry of efficiencyMin is never updated.
        Double max = 0.0;
        Double min = 0.0;
        Double sum = 0.0;
        Double avg = 0.0;
        efficiencyMax.put("max", max);
        efficiencyMax.put("matoName", "");
        efficiencyMin.put("min", min);
        efficiencyMin.put("matoName", "");
        efficiencyMin.put("matoCode", "");
        int count = 0;
        for (Map<String, Object> objectMap : listMap) {
            Map<String, Object> barMap = new HashMap<>();
            // A null MATO_NAME throws here. Nothing catches it, so the whole call fails.
            String matoName = objectMap.get("MATO_NAME").toString();
            Object matoCode = objectMap.get("MATO_CODE");
            Object matoId = objectMap.get("MATO_ID");
            // TOTAL may be any object whose text parses as a double. A missing TOTAL counts as 0,
            // and it still takes part in min, the sum and the lowest band.
            Double total = objectMap.get("TOTAL") == null ? 0.0 : new Double(objectMap.get("TOTAL").toString());
            // The first row seeds min, because a starting value of 0 would hide any positive
            // minimum.
            if (++count == 1) {
                min = total;
                efficiencyMin.put("min", min);
                efficiencyMin.put("matoName", matoName);
            }
            if (total > max) {
                max = total;
                efficiencyMax.put("max", max);
                efficiencyMax.put("matoName", matoName);
            }
            if (total < min) {
                min = total;
                efficiencyMin.put("min", min);
                efficiencyMin.put("matoName", matoName);
            }
            sum = sum + total;

            barMap.put("matoName", matoName);
            barMap.put("matoCode", matoCode);
            barMap.put("total", total);
            barMap.put("matoId", matoId);
            barMap.put("resultMatoId", matoName + "LGCX" + matoId);
            barResult.add(barMap);

            // Only the top band includes its upper bound, so 100 is counted but a total above 100
            // or below 0 lands in no band.
            if (total >= 80 && total <= 100) {
                numMap.put("eightyToOneHundred", numMap.get("eightyToOneHundred") + 1);
            }
            if (total >= 60 && total < 80) {
                numMap.put("sixtyToEighty", numMap.get("sixtyToEighty") + 1);
            }
            if (total >= 30 && total < 60) {
                numMap.put("thirtyToSixty", numMap.get("thirtyToSixty") + 1);
            }
            if (total >= 0 && total < 30) {
                numMap.put("zeroyToThirt", numMap.get("zeroyToThirt") + 1);
            }
        }

        if (listMap.size() > 0) {
            // The average divides by the number of rows, including rows whose TOTAL was missing
            // and counted as 0.
            avg = sum / listMap.size();
        }

        // The average is a formatted String when non-zero but the Integer 0 otherwise, so
        // consumers must accept both types.
        if (avg!=0) {
            efficiencyAvg.put("avg", new DecimalFormat("0.00").format(avg));
        } else {
            efficiencyAvg.put("avg", 0);
        }
        efficiencyAvg.put("matoName", "平均效率");

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("barResult", barResult);
        resultMap.put("percentNum", numMap);
        resultMap.put("resultTable", listMap);
        resultMap.put("efficiencyMax", efficiencyMax);
        resultMap.put("efficiencyMin", efficiencyMin);
        resultMap.put("efficiencyAvg", efficiencyAvg);
        return resultMap;
    }

    /**
     * effiTypeList entries need ID, and usually FROMNUM and TONUM. Counts are keyed by the ID's
     * string form, so two entries with the same ID share one counter.
     */
    public static Map<String ,Object> getResultMap(List<Map<String, Object>> listMap,List<Map<String,Object>> effiTypeList){
        List<Map<String, Object>> barResult = new ArrayList<>();
        Map<String, Integer> restEffiRangeNumMap = new HashMap<>();
        for (Map<String,Object> effiMap:effiTypeList) {
            // Each range starts at zero, so every configured range appears in "percentNum" even if
            // no machine falls in it.
            restEffiRangeNumMap.put(effiMap.get("ID").toString(),0);
    }

        Map<String, Object> efficiencyMax = new HashMap<>();
        Map<String, Object> efficiencyMin = new HashMap<>();
        Map<String, Object> efficiencyAvg = new HashMap<>();
        Double max = 0.0;
        Double min = 0.0;
        Double sum = 0.0;
        Double avg = 0.0;
        efficiencyMax.put("max", max);
        efficiencyMax.put("matoName", "");
        efficiencyMin.put("min", min);
        efficiencyMin.put("matoName", "");
        efficiencyMin.put("matoCode", "");
        int count = 0;
        for (Map<String, Object> objectMap : listMap) {
            Map<String, Object> barMap = new HashMap<>();
            String matoName = objectMap.get("MATO_NAME").toString();
            Object matoCode = objectMap.get("MATO_CODE");
            Object matoId = objectMap.get("MATO_ID");
            Double total = objectMap.get("TOTAL") == null ? 0.0 : new Double(objectMap.get("TOTAL").toString());
            if (++count == 1) {
                min = total;
                efficiencyMin.put("min", min);
                efficiencyMin.put("matoName", matoName);
            }
            if (total > max) {
                max = total;
                efficiencyMax.put("max", max);
                efficiencyMax.put("matoName", matoName);
            }
            if (total < min) {
                min = total;
                efficiencyMin.put("min", min);
                efficiencyMin.put("matoName", matoName);
            }
            sum = sum + total;

            barMap.put("matoName", matoName);
            barMap.put("matoCode", matoCode);
            barMap.put("total", total);
            barMap.put("matoId", matoId);
            barMap.put("resultMatoId", matoName + "LGCX" + matoId);
            barResult.add(barMap);
            // the first range is closed on both ends, later ones are half-open
            int flag = 0;
            // flag counts every entry, including skipped ones, so the closed upper bound applies
            // only when the list's first entry has both bounds. Overlapping ranges each count the
            // same machine, and a total outside all ranges is counted nowhere.
            for (Map<String, Object> effiMap : effiTypeList) {
                flag++;
                Object fromnum = effiMap.get("FROMNUM");
                Object tonum = effiMap.get("TONUM");
                if (fromnum == null || tonum == null)
                    continue;
                // The bounds must be integer text. A value such as "80.0" throws
                // NumberFormatException, which ends the whole call.
                Integer integerFromnum = Integer.valueOf(String.valueOf(fromnum));
                Integer integerTonum = Integer.valueOf(String.valueOf(tonum));
                if (flag == 1) {
                    // With a first range of 80 to 100 and a second of 60 to 80, a total of 80 is
                    // counted only in the first, and 100 is counted there as well.
                    if (total >= integerFromnum && total <= integerTonum) {
                        String effiId = effiMap.get("ID").toString();
                        restEffiRangeNumMap.put(effiId, restEffiRangeNumMap.get(effiId) + 1);
                    }
                } else {
                    if (total >= integerFromnum && total < integerTonum) {
                        String effiId = effiMap.get("ID").toString();
                        restEffiRangeNumMap.put(effiId, restEffiRangeNumMap.get(effiId) + 1);
                    }
                }
            }
        }
        if (listMap.size() > 0) {
            avg = sum / listMap.size();
        }

        if (avg!=0) {
            efficiencyAvg.put("avg", new DecimalFormat("0.00").format(avg));
        } else {
            efficiencyAvg.put("avg", 0);
        }
        efficiencyAvg.put("matoName", "平均效率");

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("barResult", barResult);
        resultMap.put("percentNum", restEffiRangeNumMap);
        resultMap.put("resultTable", listMap);
        resultMap.put("efficiencyMax", efficiencyMax);
        resultMap.put("efficiencyMin", efficiencyMin);
        resultMap.put("efficiencyAvg", efficiencyAvg);
        return resultMap;
    }
    }
