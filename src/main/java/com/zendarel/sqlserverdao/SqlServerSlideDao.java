package com.zendarel.sqlserverdao;

import java.util.List;
import java.util.Map;

/**
 * Slide-show settings. The matching MySQL implementation's deleteObject uses only its first
 * argument as the id.
 */
public interface SqlServerSlideDao {
    /**
    * Description: 获取轮播图配置数据
    * @return 轮播图配置数据集合
    */
    List<Map<String,Object>> getConfig() throws Exception;

    /**
    * Description: 保存轮播图设置数据
    * @param id 主键
    * @param title 标题
    * @param urlpath 路径
    * @param intervaltime 间隔时间
    * @param priority 优先级
    */
    void saveSlideData(Long id,String title, String urlpath, Long intervaltime,String priority) throws Exception;

    /**
    * Description: 删除轮播图设置数据
    * @param objs
    */
    void deleteObject(Object... objs) throws Exception;
}
