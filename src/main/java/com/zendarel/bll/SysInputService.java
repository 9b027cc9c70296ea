package com.zendarel.bll;

import com.zendarel.dao.SysInputDao;
import com.zendarel.util.BaseDomain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class SysInputService {
	
	@Autowired SysInputDao sysInputDao;
	private static final Logger logger = LoggerFactory.getLogger(SysInputService.class);

	/**
	 * 读取文件字节数组
	 */
	public byte[] getBytes(File file) {

		// Returns null for a null file or on any read failure. Otherwise it returns the whole
		// file, read 1000 bytes at a time.
		byte[] buffer = null;
		if (file == null) {
			return buffer;
		}
		try {

			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;

			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return buffer;
	}

	/**
	 * 上传logo与背景图片，并保存版权和标题信息
	 */
	public String batchUpload(HttpServletRequest request, HttpServletResponse resp,
			@RequestParam("files") MultipartFile[] files) throws ServletException, IOException {

		// At least two parts are required: the first is taken as the logo, the second as the
		// background, and any further parts are ignored. With fewer than two, nothing is stored
		// and the error string is returned.
		if (files != null && files.length > 1) {

			MultipartFile logoFile = files[0]; // logo
			MultipartFile bgimgFile = files[1];// background
			byte[] logo = logoFile.getBytes();
			byte[] bgimg = bgimgFile.getBytes();
			String logoName = logoFile.getOriginalFilename();
			String bgimgName = bgimgFile.getOriginalFilename();

			// The request must be multipart for this cast to succeed.
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
			String copyright = multipartRequest.getParameter("copyright");
			String title = multipartRequest.getParameter("title");
			logger.info("copyright: " + multipartRequest.getParameter("copyright") + " title: "
					+ multipartRequest.getParameter("title"));

			List<Map<String, Object>> list = sysInputDao.getInfo();
			// Only the first record's ID is used, so repeated uploads keep overwriting that one
			// record.
			if (list.size() > 0) {
				Long id = Long.valueOf(list.get(0).get("ID").toString());
				sysInputDao.updateInfo(id, logo, bgimg, copyright, title, logoName, bgimgName);
				return " SUCCESS! ";
			} else {
				Long id = BaseDomain.createId();
				sysInputDao.upload(id, logo, bgimg, copyright, title, logoName, bgimgName);
				return " SUCCESS! ";
			}
		}
		return " Error! ";
	}

	public List<Map<String, Object>> getInfo() {

		List<Map<String, Object>> list = sysInputDao.getInfo();
		return list;
	}

	public void getBgImg(HttpServletRequest request, HttpServletResponse response) {

		// The content type is always image/png, whatever format was uploaded.
		byte[] image = sysInputDao.getBgImg();
		OutputStream os;
		response.setContentType("image/png");

		try {
			os = response.getOutputStream();
			os.write(image);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

	}

	public void getLogoImg(HttpServletRequest request, HttpServletResponse response) {
		byte[] image = sysInputDao.getLogoImg();
		OutputStream os;
		response.setContentType("image/png");

		try {
			os = response.getOutputStream();
			os.write(image);

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

	}

	/**
	 * 获取页面标题名
	 */
	public List<Map<String, Object>> getCpTitle() {

		return sysInputDao.getCpTitle();

	}

	public String resetSys() {
		// The DAO's returned count decides the message: any positive number means success, and
		// zero or less means failure.
		int i = sysInputDao.resetSys();
		if (i > 0) {
			return "重置成功!";
		} else {
			return "重置失败!";
		}
	}

}
