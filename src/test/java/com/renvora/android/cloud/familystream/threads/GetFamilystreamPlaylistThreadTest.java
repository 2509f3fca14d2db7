/*
 * Tests GetFamilystreamPlaylistThread against a loopback server that answers /api.php with a fixed
 * album JSON for any query. It then checks the FamilystreamData parsed from that answer: there is
 * no title, there are two tracks with their ids, titles, lengths and album fields, and the album
 * keeps its artist and fav values. The @After method stops the server.
 */
package com.renvora.android.cloud.familystream.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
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
public class GetFamilystreamPlaylistThreadTest {

	private HttpServer server;

	@After
	public void stop() {
		server.stop(0);
	}

	/** An album answer (page=albums&album_id=) becomes the FamilystreamTracks the playlist screen lists and converts. */
	@Test
	public void playlistAnswerBecomesFamilystreamTracks() throws Exception {
		// The second track carries only id, title, track_length and album_id, so parsing has to
		// cope with absent fields.
		final String body = "{\"type\":\"album\",\"albums\":[{\"id\":7,\"name\":\"Sky\",\"artist\":\"Anna\",\"fav\":\"true\","
				+ "\"art_large\":\"https://img/7-large\",\"art_small\":\"https://img/7-small\"}],"
				+ "\"tracks\":[{\"id\":71,\"title\":\"Blue Morning\",\"track_length\":\"3:05\",\"length\":\"3:05\",\"album_id\":7,"
				+ "\"album_name\":\"Sky\",\"art_small\":\"https://img/7-small\",\"art_medium\":\"https://img/7-medium\","
				+ "\"art_large\":\"https://img/7-large\"},{\"id\":72,\"title\":\"Afternoon\",\"track_length\":\"4:10\",\"album_id\":7}]}";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		});
		server.start();
		// The query only mirrors an album request; the handler ignores it and sends the same body.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?page=albums&album_id=7&token=t";

		FamilystreamData result = new GetFamilystreamPlaylistThread().execute(url).get();
		// The body has no title key, so the title stays null.
		assertNull(result.getTitle());
		assertEquals(2, result.getTracks().length);
		FamilystreamTrack first = result.getTracks()[0];
		assertEquals(71, first.getId());
		assertEquals("Blue Morning", first.getTitle());
		assertEquals("3:05", first.getTrack_length());
		assertEquals(7, first.getAlbum_id());
		assertEquals("Sky", first.getAlbum_name());
		assertEquals("https://img/7-large", first.getArt_large());
		assertEquals("4:10", result.getTracks()[1].getTrack_length());
		assertEquals("Anna", result.getAlbums()[0].getArtist());
		// fav is a JSON string and stays the string "true".
		assertEquals("true", result.getAlbums()[0].getFav());
	}
}
