package com.zendarel;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import com.sun.net.httpserver.HttpServer;

/**
 * Base of the job tests: the whole application with its real settings, MockMvc over the real
 * controllers, the real JdbcTemplates for putting rows in, and a local machine status server
 * (request.status.url) answering getRealTimeInfo with {@link #statusJson}.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class JobTest {

	/**
	 * Written by the test thread and read by the server's handler thread, so it is volatile. It is
	 * static and shared, so a value set by one test stays for later tests until one of them sets
	 * it again.
	 */
	protected static volatile String statusJson = "{}";

	private static HttpServer statusServer;

	@Autowired
	protected MockMvc mockMvc;

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	protected JdbcTemplate primary;

	@Autowired
	@Qualifier("secondaryJdbcTemplate")
	protected JdbcTemplate mysql;

	@DynamicPropertySource
	static synchronized void statusServer(DynamicPropertyRegistry registry) throws Exception {
		// This method runs once per test context, and each subclass may get its own context. The
		// check makes every context share a single server, and synchronized stops two servers
		// starting at once.
		if (statusServer == null) {
			// Port 0 lets the system pick a free port.
			statusServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			statusServer.createContext("/getRealTimeInfo", exchange -> {
				byte[] body = statusJson.getBytes(StandardCharsets.UTF_8);
				// The length is the UTF-8 byte count, not the character count; Chinese or other
				// non-ASCII text would otherwise cut the body short.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			statusServer.start();
		}
		// The port is only known once the server has started, so the URL is built from the bound
		// address.
		registry.add("request.status.url", () -> "http://127.0.0.1:" + statusServer.getAddress().getPort() + "/");
	}

	/** A session behind the licence check: what a signed-in user holds. */
	protected static MockHttpSession session(String privId) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("privId", privId);
		session.setAttribute("user", "admin");
		return session;
	}
}
