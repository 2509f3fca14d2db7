/*
 * Tests RockiCGIClient against a loopback HttpServer that records every request as one line of
 * method, path, raw query and body. A fresh server is started on a free port before each test and
 * stopped after it. Each test calls a client method, then compares the recorded lines or the
 * returned answer. The firmware test chains a download into a file with a multipart upload of that
 * same file.
 */
package com.renvora.android.cgi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RockiCGIClientTest {

	/**
	 * Served only at /fw.tar.gz. It is compared byte for byte with the downloaded file and
	 * searched for as text in the upload body.
	 */
	private static final byte[] FIRMWARE = "\u001f\u008b firmware image".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer rocki;
	private String ip;
	/**
	 * One entry per handled request, in arrival order. Appends happen under a lock because the
	 * handler runs on the server's thread, not the test's.
	 */
	private final List<String> requests = new ArrayList<String>();

	/** A speaker's CGI on loopback: records method, path, query and body, answers "OK", and serves a firmware. */
	@Before
	public void startRocki() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back into ip once the server has
		// started.
		rocki = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rocki.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					// Drains the whole request body before answering, so the POST payload is part
					// of the recorded line.
					while ((n = in.read(buf)) != -1)
						body.write(buf, 0, n);
					synchronized (requests) {
						// A request without a query makes getRawQuery return null, which prints as
						// "null"; the expected strings rely on that.
						requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
								+ ex.getRequestURI().getRawQuery() + " " + body.toString("UTF-8"));
					}
					byte[] answer = ex.getRequestURI().getPath().equals("/fw.tar.gz") ? FIRMWARE : "OK".getBytes("UTF-8");
					// The declared length equals answer.length, so the response is sent with a
					// fixed length.
					ex.sendResponseHeaders(200, answer.length);
					OutputStream out = ex.getResponseBody();
					out.write(answer);
					out.close();
				} catch (Exception e) {
					// handle here declares no checked exception, so any failure is rethrown
					// unchecked.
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

		// The value is form-encoded as UTF-8: ü becomes %C3%BC, each space becomes +, and &
		// becomes %26. A POST has no query, hence the "null".
		assertEquals("[POST /cgi-bin/rocki.cgi null Name=ROCKI_K%C3%BCche+%26+Bad]", requests.toString());
	}

	@Test
	public void getSendsTheQueryToTheCgiAndReturnsTheAnswer() {
		assertEquals("OK", RockiCGIClient.executeGetCommand(ip, "LEDPARAM1=2&LEDPARAM2=0"));
		assertEquals("OK", RockiCGIClient.executeGetCommand("http://" + ip + "/version"));

		// The ip-plus-query form goes to /cgi-bin/rocki.cgi, while a full URL reaches its own
		// path. Empty bodies leave a trailing space in each entry.
		assertEquals("[GET /cgi-bin/rocki.cgi LEDPARAM1=2&LEDPARAM2=0 , GET /version null ]", requests.toString());
	}

	/** The firmware update: saved to the file as served, then posted to the CGI as a multipart file field. */
	@Test
	public void firmwareIsDownloadedToTheFileAndUploadedAsMultipart() throws Exception {
		// The fresh temporary root has no cache directory, so downloadBinary has to create the
		// parent before writing the file.
		File target = new File(tmp.getRoot(), "cache/dlna_upnp.tar.gz");

		assertTrue(RockiCGIClient.downloadBinary("http://" + ip + "/fw.tar.gz", target.getPath()));
		assertArrayEquals(FIRMWARE, Files.readAllBytes(target.toPath()));
		// Nothing listens on loopback port 1, so the connection fails, and the client reports that
		// as false instead of throwing.
		assertFalse(RockiCGIClient.downloadBinary("http://127.0.0.1:1/fw.tar.gz", target.getPath() + "2"));

		// Clears the download requests so the upload is entry 0.
		requests.clear();
		assertTrue(RockiCGIClient.executeBinaryPostCommand(ip, target));
		String upload = requests.get(0);
		assertTrue(upload, upload.startsWith("POST /cgi-bin/rocki.cgi null --"));
		assertTrue(upload, upload.contains("name=\"Firmware\"; filename=\"dlna_upnp.tar.gz\"\r\n"));
		// The raw file bytes sit between the blank line that ends the part headers and the next
		// boundary.
		assertTrue(upload, upload.contains("\r\n\r\n" + new String(FIRMWARE) + "\r\n--"));
	}
}
