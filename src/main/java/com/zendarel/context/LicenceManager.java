/*
 * Checks the licence by opening a TCP connection to the host and port named by the licence.server
 * and licence.port properties, sending a check2 line and reading the reply as Java properties. The
 * outcome is cached in a static field. The first call to getLicenceResult runs the check, and
 * later calls return the cached result until check2 runs again.
 */
package com.zendarel.context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 许可管理：向 licence.properties 中配置的许可服务器(licence.server:licence.port)请求授权。
 * 服务器以 key=value 行应答，resultCode=1 为授权成功，其余项(如 visitNumber)为授权信息；
 * 连接不上或服务器未授权时结果码为 -7(获取许可出错)。
 */
public class LicenceManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(LicenceManager.class);

	private static LicenceManager licenceManager;

	private static LicenceResult licenceResult;

	private LicenceManager() {
	}

	public static synchronized LicenceManager getInstance() {
		if (licenceManager == null) {
			licenceManager = new LicenceManager();
		}
		return licenceManager;
	}

	/**
	 * 最近一次的许可结果，尚未检查时先检查
	 */
	public static synchronized LicenceResult getLicenceResult() {
		if (licenceResult == null) {
			getInstance().check2();
		}
		return licenceResult;
	}

	/**
	 * 向许可服务器检查许可
	 */
	public synchronized LicenceResult check2() {
		LicenceResult rst = new LicenceResult();
		// The result starts as -7 and becomes 1 only on an authorised reply, so every other path
		// keeps the denial code.
		rst.setResultCode(-7);
		String host = SpringContext.getProperty("licence.server");
		String port = SpringContext.getProperty("licence.port");
		try (Socket socket = new Socket()) {
			// If licence.port is missing, port is null and trim throws, which the catch turns into
			// -7. The connect and each read wait at most 3000 ms.
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 3000);
			socket.setSoTimeout(3000);
			OutputStream out = socket.getOutputStream();
			out.write("check2\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			Properties answer = new Properties();
			// Properties.load reads until the server closes the stream; if the server stops
			// sending without closing it, the read times out, throws, and yields -7.
			answer.load(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
			//只有 resultCode=1 为授权，其余一律为未授权
			if ("1".equals(answer.getProperty("resultCode", "").trim())) {
				rst.setResultCode(1);
				// resultCode is removed so that the item map holds only the remaining licence
				// entries.
				answer.remove("resultCode");
				rst.getItem().putAll(answer);
			}
		} catch (Exception e) {
			LOGGER.error("获取许可出错! " + host + ":" + port + " " + e.getMessage());
			rst.setResultCode(-7);
		}
		// The cache is updated even on failure, so getLicenceResult does not retry a failed check
		// by itself.
		licenceResult = rst;
		return rst;
	}
}
