package com.zendarel.sqlserverdao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Same operations as the MySQL scene product DAO. In both save methods itime is a java.util.Date
 * and every other value is a String, including the counts and ids.
 */
public interface SqlServerSceneProductDao {
    /**
    * Description: 获取现场生产数据
    */
    List<Map<String,Object>> getProduct() throws Exception;
    
    /**
    * description 查询所有班次信息
    * @return List<Map<String,Object>>
     */
    List<Map<String,Object>> getGroup() throws Exception;

    /**
    * description 获取机床
    * @return List<Map<String,Object>>
     */
    List<Map<String,Object>> getMachine() throws Exception;

    /**
    * description 操作员
    * @return List<Map<String,Object>>
    */
    List<Map<String,Object>> getWorker() throws Exception;

    /**
    * description 通过id获取用户
    * @return List<Map<String,Object>>
    */
    List<Map<String,Object>> getUserById(String id) throws Exception;

    /**
    * description 保存现场生产
    */
    void saveProduct(String production, Date itime, String mtid, String mclass,String worker) throws Exception;

    /**
    * description 保存品质信息
    */
    void saveQuality(String defectnum, String defectcode, Date itime, String mtid, String mclass,String worker) throws Exception;
}
