/*
 * Spring service that merges each machine's base record from the database with real-time status
 * fetched over HTTP. getALLMachineCurrentDatas loads the base rows and calls getHttpCurrentData
 * once. For each machine it then builds one flat map in which every key starts with the machine's
 * MATO_ID and an underscore. getPos condenses that machine's position entries into four summary
 * strings. The only shared state is the injected DAO and the configured status address.
 */
package com.zendarel.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarel.dao.ReportFormDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 功能简述：获取当前机台状态等当前信息
 */
@Service
public class MachineCurrentDatas {

	@Autowired
	private ReportFormDao reportFormDao;

	private static final Logger LOGGER = LoggerFactory.getLogger(MachineCurrentDatas.class);

	/**
	 * The value is split on "&", and "getRealTimeInfo" is appended directly to each piece, so each
	 * piece must already end where that path segment begins.
	 */
	@Value("${request.status.url}")
	private String statusURI;   //主要获取机台当前状态（包含位移等信息）的请求地址

	/**
	 * Any exception, such as a row with a null MATO_ID, is only printed, so the caller gets the
	 * rows built up to that point rather than an error.
	 */
	public List<Map<String,Object>> getALLMachineCurrentDatas() throws Exception{
		List<Map<String,Object>> reList=new ArrayList<Map<String,Object>>();
		try{
			List<Map<String,Object>> Machinelist=reportFormDao.GetAllMachineBaseInfo();
			// The HTTP data is fetched once and shared by all machines, not requested per machine.
			Map<String,Object> httpRestList=getHttpCurrentData();
			for(Map<String,Object> m: Machinelist)
			{
				Map<String,Object> t=new HashMap<String,Object>();
				String matoid=m.get("MATO_ID").toString();
				for(String k:m.keySet()){
					// A MATO_ID of 7 and a column MATO_NAME give the key "7_mato_name", which
					// keeps columns of different machines apart in one namespace.
					String tmpKey=matoid+"_"+k.toLowerCase();
					t.put(tmpKey,m.get(k));
				}
				Map<String,Object> Pos=getPos(httpRestList,matoid);
				// The position summaries go in before the raw HTTP entries, so an HTTP key with
				// the same name would overwrite them.
				t.putAll(Pos);
				for (Map.Entry<String,Object> entry : httpRestList.entrySet()) {
					// The prefix includes the underscore, so machine "1" does not pick up keys
					// that belong to machine "11".
					if(entry.getKey().startsWith(matoid+"_"))
						t.put(entry.getKey(),entry.getValue());
				}
				reList.add(t);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return reList;
	}


	/**
	 * 获取机台的当前状态（statusURI 可用 "&" 分隔多个地址，结果合并）
	 */
	public Map<String,Object> getHttpCurrentData(){
		// Results from all addresses go into this one map, so a key returned by a later address
		// overwrites the same key from an earlier one.
		Map<String,Object> httpRestList=new HashMap<>();
		if(statusURI==null||statusURI.isEmpty())
		{
			return httpRestList;
		}
		else{
			String []Urls=statusURI.split("&");
			if(Urls.length>0)
			{
				String url="";
				for (int i=0;i<Urls.length;i++)
				{
					url=Urls[i]+"getRealTimeInfo";
					// Each address gets its own client, closed in the finally block, so one
					// failing address does not stop the others.
					CloseableHttpClient httpClient = HttpClients.createDefault();
					CloseableHttpResponse response=null;
					try {
						HttpGet httpget = new HttpGet(url);
						// 设置请求和传输超时时间
						RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(3000).setConnectionRequestTimeout(3000).setSocketTimeout(3000).build();
						httpget.setConfig(requestConfig);
						response = httpClient.execute(httpget);
						int state = response.getStatusLine().getStatusCode();
						if (state == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							String str = EntityUtils.toString(entity, "UTF-8");
							// Gson turns JSON numbers into Double, so numeric status values reach
							// callers as doubles.
							httpRestList.putAll(new Gson().fromJson(str, new TypeToken<Map<String, Object>>(){}.getType()));
						} else {
							LOGGER.error("httpget:" + state+"("+url+"getRealTimeInfo" + ") failure！！！");
						}
					}
					catch(Exception ex)
					{
						LOGGER.error(ex.getMessage(), ex);
					}
					finally {
						try {
							if (response != null)
							{
								response.close();
							}
							httpClient.close();
						}catch (IOException e) {
						}
					}
				}
			}
		}
		return httpRestList;
	}

	/**
	 * The loop follows HashMap order, so the order of axes within each summary string is not
	 * fixed; each of the four keys is always present and is empty when nothing matched.
	 */
	private Map<String,Object> getPos(Map<String,Object> httpRestList,String matoid)
	{
		String ABS="";
		String REL="";
		String MACH="";
		String DIST="";
		Map<String,Object> posMap=new HashMap<String,Object>();
		for (Map.Entry<String,Object> entry : httpRestList.entrySet()) {
			if(entry.getKey().startsWith(matoid+"_")&&entry.getKey().contains("pos")&&entry.getValue()!=null)
			{
				// A value such as "X{ROW}ABS{ROW}12.5{ROW}mm" splits into four parts and adds
				// "X:12.5mm," to ABS. Because split drops trailing empty parts, a value that ends
				// in "{ROW}" has only three parts and is skipped.
				String[] posItes=entry.getValue().toString().split("\\{ROW}");
				if(posItes.length==4){
					// A type other than the four listed is ignored. Every match keeps its trailing
					// comma.
					switch (posItes[1]){
						case "ABS":
							ABS+=(posItes[0]+":"+posItes[2]+posItes[3])+",";
							break;
						case "REL":
							REL+=(posItes[0]+":"+posItes[2]+posItes[3])+",";
							break;
						case "MACH":
							MACH+=(posItes[0]+":"+posItes[2]+posItes[3])+",";
							break;
						case "DIST":
							DIST+=(posItes[0]+":"+posItes[2]+posItes[3])+",";
							break;
					}
				}
			}
		}
		posMap.put(matoid+"_ABS",ABS);
		posMap.put(matoid+"_REL",REL);
		posMap.put(matoid+"_MACH",MACH);
		posMap.put(matoid+"_DIST",DIST);
		return posMap;
	}

	public List<Map<String,Object>> selectAllMachineBaseInfo(){
		return reportFormDao.GetAllMachineBaseInfo();
	}
}
