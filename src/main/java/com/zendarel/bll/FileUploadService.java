/*
 * Records and looks up segmented file imports. Each call goes to the MySQL DAO when the MySQL
 * datasource flag is set and to the default DAO otherwise; there is no separate SQL Server branch.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.FileUploadDao;
import com.zendarel.mysqldao.MySqlFileUploadDao;
import com.zendarel.util.BaseDomain;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>分段文件导入Service</p>
 */

@Service
public class FileUploadService {

    @Autowired
    private FileUploadDao fileUploadDao;

    @Autowired
    private MySqlFileUploadDao mySqlFileUploadDao;

    /**
     * <p>记录文件导入日志</p>
     *
     * @param key
     * @param value
     * @param splitDate
     * @param info
     * @param fileName
     */
    public void addfileUploadLog(String key, String value, String splitDate, String info, String fileName) {
        // The id from BaseDomain.createId is generated here and passed to whichever DAO performs
        // the insert.
        Long id = BaseDomain.createId();

        if (DatasourceSign.getMySqlDatasourceSign()) {
            mySqlFileUploadDao.addfileUploadLog(id, key, value, splitDate, info, fileName);
        } else {
            fileUploadDao.addfileUploadLog(id, key, value, splitDate, info, fileName);
        }

    }

    public List<Map<String, Object>> selectFileExistByName(String fileName) {

        // Returns the rows the selected DAO finds for fileName.
        if (DatasourceSign.getMySqlDatasourceSign()) {
            return mySqlFileUploadDao.selectFileExistByName(fileName);
        }

        return fileUploadDao.selectFileExistByName(fileName);
    }

}
