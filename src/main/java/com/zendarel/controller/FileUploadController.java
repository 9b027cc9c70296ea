/*
 * Takes an uploaded text log file, splits each line into date, key, value and info, and saves one
 * log row per line through FileUploadService, tagged with the file name. Uploads are refused when
 * the name lacks .txt or when rows with that file name already exist.
 */
package com.zendarel.controller;

import com.zendarel.bll.FileUploadService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/file")
public class FileUploadController {
	private static Pattern pattern = Pattern.compile(":");
	@Autowired
	private FileUploadService fileUploadService;
	
	
	/**
	 * 
	* @Description: 上传文件解析并保存日志
	 */
	@RequestMapping("/fileUploadParsing")
	public String fileUploadParsing(@RequestParam("file") MultipartFile file) {
		
		if(!file.isEmpty()) {
			try {
				String fileName = file.getOriginalFilename();
				//文件类型校验
				if(!fileName.contains(".txt")) {
					return "不支持的文件类型!";
				}
				
				List<Map<String,Object>> existByName = fileUploadService.selectFileExistByName(fileName);
				if(existByName!=null && existByName.size()>0) {
					return "已存在相同文件名的数据!";
				}
				
				
				// Decodes the file with the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
				String line  = "";
				while((line = reader.readLine())!=null){
					String key = "";
					String value = "";
					String info = "";
					String splitDate = "";
					String splits = "";
                    Matcher colonMatcher = pattern.matcher(line);
                    int colonCount = 0;
                    // 第三个冒号之前为日期，之后依次为 key、value、info
                    while(colonMatcher.find()) {
                        colonCount++;
                        if(colonCount == 3){
                        	// For the line aa:bb:cc : K1 V1 note x the third colon is at index 9,
                        	// so the date is aa:bb:cc (the char before the colon is dropped) and
                        	// splits, starting two chars after it, is K1 V1 note x, giving key K1,
                        	// value V1 and info note x.
                        	splitDate = line.substring(0, colonMatcher.start()-1);
                        	splits = StringUtils.substring(line, colonMatcher.start()+2);
                            key = StringUtils.substringBefore(splits, " ");
                            String values = StringUtils.substringAfter(splits, " ");
                            value = StringUtils.substringBefore(values, " ");
                            info = StringUtils.substringAfter(values, " ");
                        }
                    }
                    // Lines with fewer than three colons are still saved, with every field empty.
                    fileUploadService.addfileUploadLog(key, value, splitDate, info.replace("'", "\""), fileName);
				}
				reader.close();
				return "上传成功";
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return "上传失败,"+e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return "上传失败,"+e.getMessage();
			}
			
		}else {
			return "上传失败，空文件!";
		}
	}
}
