/*
 * Tests UPNPSyncClient's SOAP posting against a JDK HttpServer on loopback. The server serves a
 * device description naming RenderingControl and AVTransport control URLs, records the path,
 * SOAPACTION header and body of any control request into seen, and answers with a fixed response.
 * Each posting test starts the server with or without the description and passes its base URL to
 * executeAvTransportPostCommand. A separate test checks that SyncBroadcaster's thread ends when
 * its UDP port cannot be bound.
 */
package com.renvora.android.upnp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.renvora.android.upnp.threads.SyncBroadcaster;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPNPSyncClientTest {

	/**
	 * Lists two services with different control URLs, so the test can show the client picks the
	 * AVTransport one.
	 */
	private static final String DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
			+ "<serviceList>"
			+ "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
			+ "<controlURL>/upnp/control/RenderingControl</controlURL></service>"
			+ "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
			+ "<controlURL>/upnp/control/AVTransport</controlURL></service>"
			+ "</serviceList></device></root>";

	private HttpServer server;
	/**
	 * Written by the server's handler thread during the request and read by the test after the
	 * call has returned.
	 */
	private final Map<String, String> seen = new HashMap<String, String>();

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns 0 or less, then decodes the bytes as UTF-8.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	private String start(final boolean withDescription) throws Exception {
		// Port 0 lets the system pick a free port; the returned base URL has no trailing slash.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				String answer = "";
				int status = 404;
				try {
					// Without withDescription, the description path falls through to 404 like any
					// unknown path.
					if (path.equals("/description.xml") && withDescription) {
						answer = DESCRIPTION;
						status = 200;
					} else if (path.startsWith("/upnp/control/")) {
						// Any control path is recorded and gets the same fixed answer, whatever
						// the action.
						seen.put("path", path);
						seen.put("soapaction", ex.getRequestHeaders().getFirst("SOAPACTION"));
						seen.put("body", read(ex.getRequestBody()));
						answer = "<s:Envelope><u:SyncPlayResponse/></s:Envelope>";
						status = 200;
					}
				} catch (Exception e) {
					// A failure while reading the request answers 500 with an empty body.
					status = 500;
				}
				byte[] bytes = answer.getBytes("UTF-8");
				// HttpExchange needs -1 for a response with no body; 0 would ask for a chunked
				// body instead.
				ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				OutputStream os = ex.getResponseBody();
				os.write(bytes);
				os.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
	}

	/** With its incoming port taken (here, or by an earlier test's broadcaster), the sync broadcaster's thread ends instead of spinning. */
	@Test
	public void syncBroadcasterEndsWhenItsPortIsTaken() throws Exception {
		DatagramSocket taken = null;
		try {
			// Binding here takes the broadcaster's incoming port; a BindException means something
			// already holds it, which serves the test just as well.
			taken = new DatagramSocket(19998);
		} catch (BindException e) {
		}
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Gives the broadcaster a DhcpInfo to read instead of none.
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		Thread broadcaster = new Thread(new SyncBroadcaster(wifi));
		// A daemon thread cannot keep the JVM alive if the broadcaster fails to end; join waits up
		// to 5 seconds for it.
		broadcaster.setDaemon(true);
		broadcaster.start();
		broadcaster.join(5000);
		assertFalse(broadcaster.isAlive());
		// Closes the socket only if this test bound it.
		if (taken != null)
			taken.close();
	}

	/** The SOAP body goes to the AVTransport control URL the renderer's description names, with the action header. */
	@Test
	public void postsToTheAvTransportControlUrl() throws Exception {
		String base = start(true);
		String answer = UPNPSyncClient.executeAvTransportPostCommand(base, "<s:Envelope>play</s:Envelope>", "SyncPlay");

		assertEquals("<s:Envelope><u:SyncPlayResponse/></s:Envelope>", answer);
		assertEquals("/upnp/control/AVTransport", seen.get("path"));
		// The header is the AVTransport service type and the action name, joined by # and wrapped
		// in quotes.
		assertEquals("\"urn:schemas-upnp-org:service:AVTransport:1#SyncPlay\"", seen.get("soapaction"));
		assertEquals("<s:Envelope>play</s:Envelope>", seen.get("body"));
	}

	/** Without a readable description there is nowhere to send the action: null, nothing posted. */
	@Test
	public void noDescriptionGivesNull() throws Exception {
		String base = start(false);
		assertNull(UPNPSyncClient.executeAvTransportPostCommand(base, "<s:Envelope/>", "SyncPause"));
		// Nothing reached a control path, so no request was posted.
		assertNull(seen.get("path"));
	}
}
