/*
 * Manages uploaded plugin files: it lists their database records, stores single or batch uploads
 * on disk and records each one in the database, streams a stored file back as an attachment, and
 * deletes records from a comma-separated id list. Every database call makes the same three-way
 * choice. It uses the MySQL DAO when DatasourceSign reports MySQL, else the SQL Server DAO when
 * that sign is set, else the default DAO. Uploads first look for an existing record with the same
 * name and folder, and write a record only after the file is on disk. isInsideFolder checks each
 * path built from a request-supplied name before it is written or read. Upload and delete methods
 * report through a one-element list holding a map whose "result" key carries a message.
 */
package com.zendarel.bll;

import com.zendarel.config.DatasourceSign;
import com.zendarel.dao.PluginManagerDao;
import com.zendarel.mysqldao.MySqlPluginManagerDao;
import com.zendarel.sqlserverdao.SqlServerPluginManagerDao;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
@PropertySource(value = "classpath:application.properties", encoding = "utf-8")
public class PluginManagerService {

	@Autowired
	private PluginManagerDao pluginManagerDao;
	@Autowired
	private MySqlPluginManagerDao mysqlPluginManagerDao;
	@Autowired
	private SqlServerPluginManagerDao sqlserverPluginManagerDao;
	/**
	 * Folder from the mdc.fileInputPath property. Batch uploads are written here, and downloads
	 * may read from it.
	 */
	@Value("${mdc.fileInputPath}")
	private String fileInputPath;
	private static final Logger logger = LoggerFactory.getLogger(PluginManagerService.class);
	/**
	 * Fixed folder for single uploads, also accepted as a download root. Names are appended to it
	 * directly, which works because it already ends with a separator.
	 */
	private static final String UPLOAD_FOLDER = "D://上传文件的文件夹//";

	/**
	 * Resolves both paths canonically, so "." and ".." segments are removed. The file is accepted
	 * only if it lies strictly below the folder. The folder itself is rejected, and any resolution
	 * failure counts as outside. Example: folder "/data/up/" with file "/data/up/../x.txt"
	 * resolves to "/data/x.txt" and returns false.
	 */
	private static boolean isInsideFolder(File file, String folder) {
		try {
			File base = new File(folder).getCanonicalFile();
			File target = file.getCanonicalFile();
			// Path.startsWith compares whole name elements, so a sibling such as "/data/up2" is
			// not treated as inside "/data/up".
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the DAO rows unchanged from whichever datasource is active.
	 */
	public List<Map<String, Object>> getTableData() throws Exception {

		List<Map<String, Object>> list;
		if (DatasourceSign.getMySqlDatasourceSign()) {
			list = mysqlPluginManagerDao.getTableData();
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			list = sqlserverPluginManagerDao.getTableData();
		} else {
			list = pluginManagerDao.getTableData();
		}

		return list;
	}

	public List<Map<String, Object>> upload(HttpSession session, @RequestParam("fileUpload") MultipartFile file,
			String filePath) throws Exception {

		// The session must hold privId; it is saved with the file record as the uploader.
		String userid = session.getAttribute("privId").toString();
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();

		// An empty part stops here, before any database or disk work.
		if (file.isEmpty()) {
			map.put("result", "文件为空");
			list.add(map);
			return list;
		}

		String fileName = file.getOriginalFilename();
		logger.info("上传的文件名为：" + fileName);
		// 获取文件的后缀名
		int dotIndex = fileName.lastIndexOf(".");
		// The suffix keeps the dot: "a.tar.gz" gives ".gz", and a name with no dot gives an empty
		// suffix. The suffix is only logged.
		String suffixName = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
		logger.info("上传的后缀名为：" + suffixName);
		// 文件上传路径
		filePath = UPLOAD_FOLDER;
		List<Map<String, Object>> listData;
		// 判断文件是否存在
		if (DatasourceSign.getMySqlDatasourceSign()) {
			listData = mysqlPluginManagerDao.getDataByParam(fileName, filePath);
		} else if (DatasourceSign.getSqlServerDatasourceSign()) {
			listData = sqlserverPluginManagerDao.getDataByParam(fileName, filePath);
		} else {
			listData = pluginManagerDao.getDataByParam(fileName, filePath);
		}
		// A record with the same name and folder rejects the upload before the disk is touched.
		if (listData != null && !listData.isEmpty()) {
			map.put("result", "文件已经存在");
			list.add(map);
			logger.info("文件已经存在：");
			return list;
		}

		File dest = new File(filePath + fileName);
		// A name whose segments lead out of the folder, or resolve to the folder itself, is
		// refused.
		if (!isInsideFolder(dest, filePath)) {
			map.put("result", "上传失败");
			list.add(map);
			logger.info("上传失败：");
			return list;
		}
		// 检测是否存在目录
		if (!dest.getParentFile().exists()) {
			logger.info("目录不存在，新建目录！");
			dest.getParentFile().mkdirs();
		}
		try {

			// The record is saved only after the transfer returns, so a failed write leaves no
			// record. Exceptions other than the two caught below, including those from saveData,
			// propagate to the caller.
			file.transferTo(dest);
			map.put("result", "上传成功");
			list.add(map);
			if (DatasourceSign.getMySqlDatasourceSign()) {
				mysqlPluginManagerDao.saveData(fileName, filePath, userid);
			} else if (DatasourceSign.getSqlServerDatasourceSign()) {
				sqlserverPluginManagerDao.saveData(fileName, filePath, userid);
			} else {
				pluginManagerDao.saveData(fileName, filePath, userid);
			}
			logger.info("上传成功：");
			return list;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Reached after either caught exception, from the transfer or from saveData.
		map.put("result", "上传失败");
		list.add(map);
		logger.info("上传失败：");
		return list;
	}

	/**
	 * Takes the folder and the name from request parameters. The file is streamed only if it
	 * exists and resolves strictly inside fileInputPath or UPLOAD_FOLDER. A missing name, a
	 * missing file and an outside path all return the same not-found string.
	 */
	public String downloadFile(HttpServletRequest request, HttpServletResponse response) {
		String fileName = request.getParameter("fileName"); // 文件名
		if (fileName != null) {
			String realPath = request.getParameter("filePath"); // 路径
			File file = new File(realPath, fileName);
			if (file.exists() && (isInsideFolder(file, fileInputPath) || isInsideFolder(file, UPLOAD_FOLDER))) {
				try {
					byte[] buffer = new byte[1024];
					FileInputStream fis = null; // 文件输入流
					BufferedInputStream bis = null;
					response.setContentType("application/force-download");// 设置强制下载不打开
					// The name's bytes in the platform default charset are reinterpreted as
					// ISO-8859-1, so the header carries them byte for byte.
					response.setHeader("Content-Disposition",
							"attachment; filename=" + new String(fileName.getBytes(), "ISO-8859-1"));// 设置文件名称
					fis = new FileInputStream(file);
					bis = new BufferedInputStream(fis);
					OutputStream os = response.getOutputStream();
					// Copies in 1024-byte chunks, flushing after each, until read returns -1.
					int i = bis.read(buffer);
					while (i != -1) {
						os.write(buffer, 0, i);
						os.flush();
						i = bis.read(buffer);
					}
					os.close();
					bis.close();
					fis.close();
					logger.info("文件下载成功");
					System.err.println("success");
					return "File input success!";
				} catch (IOException e) {
					System.err.println("error");
					e.printStackTrace();
					return "File input error!";
				}
			}
		}
		return "File cannot be found!";
	}

	/**
	 * Processes the fileUpload parts in order and stops at the first duplicate, empty part or
	 * exception, returning a message for that part. Parts handled before the stop keep their files
	 * and records. Failure messages identify a part by its zero-based index. If every part
	 * succeeds, the message is the success text. With no parts, it stays the initial message.
	 */
	public List<Map<String, Object>> batchFileUpload(HttpSession session, HttpServletRequest request) {

		String userid = session.getAttribute("privId").toString();
		List<Map<String, Object>> result = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		String resultMsg = "文件重复上传";

		// The request must be a MultipartHttpServletRequest, or this cast throws
		// ClassCastException.
		List<MultipartFile> files = ((MultipartHttpServletRequest) request).getFiles("fileUpload");// 获取上传的文件们，因为前台传过来的就是个数组，所以后台也用个数组接
		MultipartFile file = null;
		BufferedOutputStream stream = null;

		String filePath = request.getParameter("filePath");

		for (int i = 0; i < files.size(); ++i) {
			file = files.get(i);
			// The filePath request parameter is replaced on every pass, so all parts go to
			// fileInputPath.
			filePath = fileInputPath;
			logger.info("filePath:  " + filePath);
			if (!file.isEmpty()) {
				try {
					List<Map<String, Object>> listData;
					// 判断文件是否存在
					if (DatasourceSign.getMySqlDatasourceSign()) {
						listData = mysqlPluginManagerDao.getDataByParam(file.getOriginalFilename(), filePath);
					} else if (DatasourceSign.getSqlServerDatasourceSign()) {
						listData = sqlserverPluginManagerDao.getDataByParam(file.getOriginalFilename(), filePath);
					} else {
						listData = pluginManagerDao.getDataByParam(file.getOriginalFilename(), filePath);
					}
					// A duplicate name returns at once and ends the batch.
					if (listData.size() != 0) {
						resultMsg = file.getOriginalFilename() + "文件已经存在";
						map.put("result", resultMsg);
						result.add(map);
						return result;
					}
					File dest = new File(filePath + file.getOriginalFilename());
					if (!isInsideFolder(dest, filePath)) {
						// An unsafe name is thrown as an IOException carrying the name, so the
						// catch below reports it as this part's failure.
						throw new IOException(file.getOriginalFilename());
					}
					// 检测是否存在目录
					if (!dest.getParentFile().exists()) {
						logger.info("目录不存在，新建目录！");
						dest.getParentFile().mkdirs();
					}

					// The whole part is read into memory before it is written.
					byte[] bytes = file.getBytes();
					stream = new BufferedOutputStream(
							new FileOutputStream(new File(filePath + file.getOriginalFilename())));
					stream.write(bytes);
					stream.close();
					resultMsg = "文件上传成功";
					if (DatasourceSign.getMySqlDatasourceSign()) {
						mysqlPluginManagerDao.saveData(file.getOriginalFilename(), filePath, userid);
					} else if (DatasourceSign.getSqlServerDatasourceSign()) {
						sqlserverPluginManagerDao.saveData(file.getOriginalFilename(), filePath, userid);
					} else {
						pluginManagerDao.saveData(file.getOriginalFilename(), filePath, userid);
					}
				} catch (Exception e) {
					stream = null;
					// The message uses the zero-based loop index; a failure on the third part
					// reports 0-based index 2.
					resultMsg = "第 " + i + " 个文件上传失败  ==> " + e.getMessage();
					logger.info(resultMsg);
					map.put("result", resultMsg);
					result.add(map);
					return result;
				}
			} else {
				resultMsg = "第 " + i + " 个文件上传失败因为文件为空";
				logger.info(resultMsg);
				map.put("result", resultMsg);
				result.add(map);
				return result;
			}
		}
		logger.info(resultMsg);
		map.put("result", resultMsg);
		result.add(map);
		return result;
	}

	/**
	 * Only the first argument is used. Its text is split on commas and each piece is deleted in
	 * turn, so "3,7" deletes 3 and then 7. An exception stops the loop and reports failure. A null
	 * varargs array gives the empty-parameter message.
	 */
	public List<Map<String, Object>> deleteObject(Object... objs) throws Exception {
		List<Map<String, Object>> result = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		if (objs != null) {
			String[] list = objs[0].toString().split(",");
			try {
				for (int j = 0; j < list.length; j++) {
					if (DatasourceSign.getMySqlDatasourceSign()) {
						mysqlPluginManagerDao.deleteObject(list[j]);
					} else if (DatasourceSign.getSqlServerDatasourceSign()) {
						sqlserverPluginManagerDao.deleteObject(list[j]);
					} else {
						pluginManagerDao.deleteObject(list[j]);
					}
				}
				map.put("result", "删除操作成功");
			} catch (Exception e) {
				e.printStackTrace();
				map.put("result", "删除操作失败");
			}
		} else {
			map.put("result", "传入的参数为空");
		}
		result.add(map);
		return result;

	}

	
}
