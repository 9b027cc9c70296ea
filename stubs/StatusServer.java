/*
 * Stand-in for the machine status collection server (request.status.url).
 * The real server talks to the machines; this one only answers GET <path>getRealTimeInfo with the
 * JSON object held in a file, read again at each request, so the values can be changed while it runs.
 * Run: java stubs/StatusServer.java <port> <file.json>
 * e.g. java stubs/StatusServer.java 8088 status.json, with status.json like
 * {"1_status":"RUNNING","1_alarmstatus":"","1_pos1":"X{ROW}ABS{ROW}12.5{ROW}mm"}
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StatusServer {

	public static void main(String[] args) throws Exception {
		Path file = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/getRealTimeInfo", exchange -> {
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("status stand-in on 127.0.0.1:" + args[0] + " serving " + file.toAbsolutePath());
	}
}
