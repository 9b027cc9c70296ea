/*
 * Declares data entry access: saving quality defect records and production counts with itime,
 * mtid, mclass and worker, plus lookups of products, groups, machines, workers and a user by ID.
 * Every method may throw Exception.
 */
package com.zendarel.mysqldao;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface MySqlSceneProductDao {


	void saveQuality(String defectnum, String defectcode, Date itime, String mtid,
			String mclass, String worker) throws Exception;

	List<Map<String, Object>> getProduct() throws Exception;

	List<Map<String, Object>> getGroup() throws Exception;

	List<Map<String, Object>> getMachine() throws Exception;

	List<Map<String, Object>> getWorker() throws Exception;

	void saveProduct(String production, Date itime, String mtid, String mclass, String worker)
			throws Exception;

	List<Map<String, Object>> getUserById(String userId) throws Exception;

}
