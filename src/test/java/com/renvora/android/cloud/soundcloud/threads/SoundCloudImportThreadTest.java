/*
 * Tests SoundCloudImportThread. A SoundCloudWrapper subclass whose getUserPlaylists reads a fixed
 * playlists JSON from a loopback server is set on a service. The import then runs to completion,
 * and RockiDB is queried for SOUNDCLOUD tracks. The one streamable track must be stored with its
 * stream URL rewritten; the non-streamable one must be absent.
 */
package com.renvora.android.cloud.soundcloud.threads;

import static org.junit.Assert.assertEquals;

import com.renvora.android.cloud.soundcloud.SoundCloudUser;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Track;
import com.renvora.android.service.RockiMediaService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudImportThreadTest {

	private HttpServer server;

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * A /users/{id}/playlists answer becomes SoundCloud tracks in the phone's library whose data is
	 * the stream URL (http, .json, client id); tracks that are not streamable are skipped.
	 * SoundCloudWrapper reaches the API through ApiWrapper, whose host is https://api.soundcloud.com,
	 * so here only its playlists request is pointed at the loopback answer.
	 */
	@Test
	public void playlistsAnswerBecomesTracksWithTheirStreamUrls() throws Exception {
		// Track 13158666 has streamable false and no stream_url, so only one of the two tracks is
		// expected in the database.
		final String body = "[{\"id\":405,\"title\":\"Road\",\"artwork_url\":null,\"tracks\":["
				+ "{\"id\":13158665,\"title\":\"Munching at Tiannas house\",\"duration\":18109,\"streamable\":true,"
				+ "\"stream_url\":\"https://api.soundcloud.com/tracks/13158665/stream\",\"user_favorite\":true,"
				+ "\"artwork_url\":\"https://img/1\",\"user\":{\"id\":3699101,\"username\":\"Alex\"}},"
				+ "{\"id\":13158666,\"title\":\"Private\",\"duration\":1000,\"streamable\":false,"
				+ "\"user\":{\"id\":3699101,\"username\":\"Alex\"}}]}]";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/users", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		});
		server.start();
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/users/3699101/playlists";

		// The service is only built, not created. It serves as the context for both the import and
		// the database read.
		RockiMediaService rms = Robolectric.buildService(RockiMediaService.class).get();
		rms.setSoundCloud(new SoundCloudWrapper() {
			@Override
			public String getUserPlaylists(SoundCloudUser scu) {
				try {
					InputStream in = new URL(url).openStream();
					// The \A delimiter makes next() return the whole stream as one token. On any
					// failure the method returns an empty string.
					return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				} catch (Exception e) {
					return "";
				}
			}
		});
		// get() waits for the import to finish before the database is read.
		new SoundCloudImportThread(rms, false).execute().get();

		RockiDB db = new RockiDB(rms);
		db.open();
		List<Track> tracks = db.getSongsBySource(Track.SOURCE.SOUNDCLOUD.name(), null);
		db.close();
		assertEquals(1, tracks.size());
		assertEquals("Munching at Tiannas house", tracks.get(0).getTitle());
		// The https stream_url comes back as http with .json and the client_id query appended.
		assertEquals("http://api.soundcloud.com/tracks/13158665/stream.json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", tracks.get(0).getData());
	}
}
