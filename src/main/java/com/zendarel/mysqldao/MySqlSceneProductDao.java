package com.zendarel.mysqldao;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface MySqlSceneProductDao {


	void saveQuality(String productid, String mtGroupid, Date time, String qualityFlag,
			String qualityRemark, String transName) throws Exception;

	List<Map<String, Object>> getProduct() throws Exception;

	List<Map<String, Object>> getGroup() throws Exception;

	List<Map<String, Object>> getMachine() throws Exception;

	List<Map<String, Object>> getWorker() throws Exception;

	void saveProduct(String productNumber, Date productTime, String productType, String batch, String num)
			throws Exception;

	List<Map<String, Object>> getUserById(String userId) throws Exception;

}
