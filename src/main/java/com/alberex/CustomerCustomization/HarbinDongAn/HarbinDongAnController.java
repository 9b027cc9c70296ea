/*
 * Exposes HTTP endpoints that turn service results into JSON-ready structures. The tree endpoint
 * walks the flat path-ordered rows once with a shared cursor, recursing to build nested group
 * nodes with machine leaves. The efficiency endpoint parses comma-separated start and end times
 * and machine ids, then calls the service once for each time window.
 */
package com.alberex.CustomerCustomization.HarbinDongAn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HarbinDongAnController {
    @Autowired
    HarbinDongAnBll harbinDongAnBll;

    /**
     * A mutable holder lets every recursive call read and advance one shared row cursor; a plain
     * int argument would be copied per call.
     */
    private static class Box{
        public int idx = 0;
    }

    /**
     * 构造设备组树
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value="/harbinda/get_equiTreeData")
    @ResponseBody
    public Object equiTreeData( HttpServletRequest request, HttpServletResponse response)throws Exception {
        String grpSortId = request.getParameter("grpSortId");
        String userId = request.getParameter("userId");
        // grpSortId must be a numeric string, and a missing parameter throws. userId must also be
        // present.
        List<Map< String,Object>> data = harbinDongAnBll.getEquiAndGroupTree(Long.parseLong(grpSortId),userId.toString());
        // For an empty result the response body is this plain string rather than a list.
        if(data==null||data.isEmpty())
            return "Data is empty.";
        List<Map< String,Object>> rst = new ArrayList<Map< String,Object>>(1);
        // The first row's path becomes the root node, and rows that follow at the same depth
        // become its siblings.
        EquiTreeDataGenerate(data, new Box(), rst,null);
        return rst;
    }
    /**
     * Rows must be ordered so that each node's own rows come first, followed by its descendants.
     * The method adds a node for the current row's path to rst, then consumes rows until it
     * reaches one it cannot place.
     */
    private void  EquiTreeDataGenerate(List<Map< String,Object>>  data,Box idx, List<Map< String,Object>> rst,String path){
        String _pathS = path==null?data.get(idx.idx).get("path").toString(): path;
        // Paths split on either "/" or ">"; the number of segments is the node's depth.
        String[] _pathA = _pathS.split("/|>");
        Map< String,Object> _map = new HashMap< String,Object>(4);
        // Each last segment must contain '-': the text before the first '-' becomes id and the
        // rest becomes text, so "12-Lathe" gives id "12" and text "Lathe". Without a '-',
        // substring throws.
        _map.put("id", _pathA[_pathA.length - 1].substring(0, _pathA[_pathA.length - 1].indexOf('-')));
        _map.put("text", _pathA[_pathA.length - 1].substring(_pathA[_pathA.length - 1].indexOf('-') + 1));
        _map.put("color", "white");
        _map.put("backColor", "RGB(34,45,50)");
        _map.put("levels", 1);
        rst.add(_map);
        List<Map< String,Object>> childs = new LinkedList<Map< String,Object>>();
        while (idx.idx < data.size()) {
            String pathS = data.get(idx.idx).get("path").toString();
            String[] pathA = pathS.split("/|>");
            // Rows with this node's own path add machine leaves at level 3; a row whose mtid is
            // null adds nothing but is still consumed.
            if (pathS.equals(_pathS)) {
                if (data.get(idx.idx).get("mtid") != null) {
                    Map< String,Object> map = new HashMap< String,Object>(4);
                    childs.add(map);
                    map.put("id", data.get(idx.idx).get("mtid").toString());
                    map.put("text", data.get(idx.idx).get("mato_name").toString());
                    map.put("levels", 3);
                    map.put("color", "white");
                    map.put("backColor", "RGB(34,45,50)");
                }
            } else if ((pathA.length - _pathA.length) == 1) {
                EquiTreeDataGenerate(data, idx, childs, null);
                continue;
            }
            else if(pathA.length==_pathA.length){
                EquiTreeDataGenerate(data, idx, rst, null);
                continue;
            }
            else {
                // A shallower row, or one more than a level deeper, ends this node and hands that
                // row back to the caller.
                break;
            }
            // The cursor advances only after a same-path row, and each row is consumed exactly
            // once.
            idx.idx++;
        }
        // Nodes without children get no "nodes" key, so the client renders them as leaves.
        if (!childs.isEmpty())
            _map.put("nodes", childs);
    }

    /**
     * 机床组号
     * @return
     */
    @RequestMapping(value="/harbinda/getGroupMode")
    @ResponseBody
    public Object getGroupMode( HttpServletRequest request, HttpServletResponse response)throws Exception {
        String userId = request.getParameter("userId");
        List< Map<String, Object>> list = harbinDongAnBll.getGroupMode(userId);
        return list;
    }

    /**
     * 历史开动率接口，黑匣子开关机时间计算开动率
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/Dongan_get_efficiency",method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    public List<Map<String, Object>> get_operatingefficiency(ServletRequest request) throws Exception {
        String startDate = request.getParameter("startDate");
        // Start and end times are comma-separated "yyyy-MM-dd HH:mm:ss" values, paired by
        // position.
        String[] startDateList = startDate.split(",");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Date> startList = new ArrayList<Date>();
        List<Date> endList = new ArrayList<Date>();
        for(int i=0;i<startDateList.length;i++){
            Date sTime = sdf.parse(startDateList[i]);
            startList.add(sTime);
        }
        String endDate = request.getParameter("endDate");
        String[] endDateList = endDate.split(",");
        for(int j=0;j<endDateList.length;j++){
            Date eTime = sdf.parse(endDateList[j]);
            endList.add(eTime);
        }
        String eName = request.getParameter("eName");
        String arr = request.getParameter("arr");
        // Machine ids are comma-separated; empty and blank entries are dropped.
        String[] arrayList = arr.split(",");
        ArrayList<Integer> list = new ArrayList<Integer>(arrayList.length);

        for(int i=0;i<arrayList.length;i++){
            // The check trims but parseInt gets the untrimmed text, so " 5" throws
            // NumberFormatException; non-numeric ids throw as well.
            if(arrayList[i]!=null &&!arrayList[i].isEmpty() && !arrayList[i].trim().isEmpty())
                list.add(Integer.parseInt(arrayList[i]));
        }
        Integer[] tmpInteger = new Integer[list.size()];
        int[] mtids = new int[list.size()];
        list.toArray(tmpInteger);
        for (int i=0;i<tmpInteger.length;i++){
            mtids[i] = tmpInteger[i].intValue();
        }
        List<Map<String, Object>> total = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> dataList = null;
        // There must be at least as many end times as start times, or endList.get throws; extra
        // end times are ignored.
        for(int i =0;i<startList.size()  ;i++){
            dataList = harbinDongAnBll.get_Efficiency(mtids, eName,startList.get(i),endList.get(i));
            Map<String,Object> maps = new HashMap<String,Object>();
            maps.put("XAXIS",startList.get(i));
            // data is null for a window when no machine matched, while XAXIS still carries the
            // window's start time.
            maps.put("data",dataList);
            total.add(maps);
        }
        if(total==null)
            return null;
        return total;
    }
}
