/*
 * Tests GetDeezerSearchThread by pointing it at a loopback server that returns a fixed JSON body
 * at /search. The thread is executed and awaited with get(), and the DeezerData it yields is
 * checked field by field. An error-shaped body must yield null. Each serve call replaces the
 * server field, so the test stops the first server before serving the second, and the @After
 * method stops the last one.
 */
package com.renvora.android.cloud.deezer.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetDeezerSearchThreadTest {

	private HttpServer server;

	/** Serves body at /search on 127.0.0.1 and returns the URL that ends with "q=", as R.string.deezersearchurl does. */
	private String serve(final String body) throws Exception {
		// Port 0 lets the OS pick a free port, which is read back into the returned URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/search", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** A search answer becomes the tracks the search list shows (title, artist name, album cover); an error answer gives null. */
	@Test
	public void searchAnswerBecomesTheTracksTheListShows() throws Exception {
		String url = serve("{\"data\":[{\"id\":3135556,\"readable\":true,\"title\":\"Harder, Better, Faster, Stronger\","
				+ "\"duration\":224,\"artist\":{\"id\":27,\"name\":\"Daft Punk\",\"picture\":\"https://img/27\",\"type\":\"artist\"},"
				+ "\"album\":{\"id\":302127,\"title\":\"Discovery\",\"cover\":\"https://img/302127\",\"type\":\"album\"},\"type\":\"track\"},"
				+ "{\"id\":3135553,\"readable\":false,\"title\":\"One More Time\",\"duration\":320,"
				+ "\"artist\":{\"id\":27,\"name\":\"Daft Punk\"},\"album\":{\"id\":302127,\"title\":\"Discovery\",\"cover\":\"\"},\"type\":\"track\"}],"
				+ "\"total\":2,\"next\":\"https://api.deezer.com/search?q=daft&index=25\"}");

		// get() blocks until the background work has finished, so the asserts see the parsed
		// result.
		DeezerData result = new GetDeezerSearchThread().execute(url + "daft").get();
		assertEquals(2, result.getTotal());
		DeezerObject first = result.getData()[0];
		assertEquals(3135556, first.getId());
		assertEquals("Harder, Better, Faster, Stronger", first.getTitle());
		assertEquals("Daft Punk", first.getArtist().getName());
		assertEquals("https://img/302127", first.getAlbum().getCover());
		assertEquals(224, first.getDuration());
		assertEquals(true, first.isReadable());
		// The second track's false readable flag and empty cover come through as given.
		assertEquals(false, result.getData()[1].isReadable());
		assertEquals("", result.getData()[1].getAlbum().getCover());
		// Stopped here because serve overwrites server; the @After call then stops only the second
		// one.
		stop();

		// An error object in place of data makes the thread return null rather than an empty
		// result.
		url = serve("{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\",\"code\":300}}");
		assertNull(new GetDeezerSearchThread().execute(url + "daft").get());
	}
}
