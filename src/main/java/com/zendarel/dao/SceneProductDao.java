package com.zendarel.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SceneProductDao {
	List<Map<String,Object>> getProduct() throws Exception;
	
	List<Map<String,Object>> getGroup() throws Exception;
	
	List<Map<String,Object>> getMachine() throws Exception;
	
	List<Map<String,Object>> getWorker() throws Exception;
	
	List<Map<String,Object>> getUserById(String userId) throws Exception;
	
	void saveProduct(String productTypeId, Date produceTime, String groupId, String sceneProductId, String userId) throws Exception;
	
	void saveQuality(String id, String state, Date checkerTime, String workerId, String machineId, String remarks) throws Exception;
}
