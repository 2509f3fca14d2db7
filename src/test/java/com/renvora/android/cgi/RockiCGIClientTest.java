package com.renvora.android.cgi;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RockiCGIClientTest {

	private HttpServer rocki;
	private String ip;
	private final List<String> requests = new ArrayList<String>();

	/** A speaker's CGI on loopback: records method, path, query and body, and answers "OK". */
	@Before
	public void startRocki() throws Exception {
		rocki = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rocki.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while ((n = in.read(buf)) != -1)
						body.write(buf, 0, n);
					synchronized (requests) {
						requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
								+ ex.getRequestURI().getRawQuery() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
					}
					byte[] answer = "OK".getBytes("UTF-8");
					ex.sendResponseHeaders(200, answer.length);
					OutputStream out = ex.getResponseBody();
					out.write(answer);
					out.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		rocki.start();
		ip = "127.0.0.1:" + rocki.getAddress().getPort();
	}

	@After
	public void stopRocki() {
		rocki.stop(0);
	}

	@Test
	public void postSendsTheKeyAndValueToTheCgi() {
		RockiCGIClient.executePostCommand(ip, "Name", "ROCKI_Küche & Bad");

		assertEquals("[POST /cgi-bin/rocki.cgi null Name=ROCKI_Küche & Bad]", requests.toString());
	}

	@Test
	public void getSendsTheQueryToTheCgiAndReturnsTheAnswer() {
		assertEquals("OK", RockiCGIClient.executeGetCommand(ip, "LEDPARAM1=2&LEDPARAM2=0"));
		assertEquals("OK", RockiCGIClient.executeGetCommand("http://" + ip + "/version"));

		assertEquals("[GET /cgi-bin/rocki.cgi LEDPARAM1=2&LEDPARAM2=0 , GET /version null ]", requests.toString());
	}
}
