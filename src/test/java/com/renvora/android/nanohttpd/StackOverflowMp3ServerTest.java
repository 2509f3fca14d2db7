package com.renvora.android.nanohttpd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackOverflowMp3ServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] audio = new byte[5000];
	private StackOverflowMp3Server server;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < audio.length; i++)
			audio[i] = (byte) (i * 7);
		File track = tmp.newFile("song.mp3");
		FileOutputStream out = new FileOutputStream(track);
		out.write(audio);
		out.close();

		server = new StackOverflowMp3Server(0);
		server.setMusicPath(track.getPath(), "audio/mpeg");
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private HttpURLConnection get(String range) throws Exception {
		// The track is published as http://ip:port/ with an empty file name.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getListeningPort() + "/")
				.openConnection();
		if (range != null)
			c.setRequestProperty("Range", range);
		return c;
	}

	private static byte[] body(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** A renderer seeking asks for a range: 206, the Content-Range, and exactly those bytes. */
	@Test
	public void answersARangeRequestWithThoseBytes() throws Exception {
		HttpURLConnection c = get("bytes=1000-1999");

		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 1000-1999/5000", c.getHeaderField("Content-Range"));
		assertEquals("audio/mpeg", c.getContentType());
		assertArrayEquals(Arrays.copyOfRange(audio, 1000, 2000), body(c));

		c = get("bytes=4900-");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 4900-4999/5000", c.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(audio, 4900, 5000), body(c));

		assertEquals(416, get("bytes=5000-").getResponseCode());
	}

	@Test
	public void answersAPlainRequestWithTheWholeFile() throws Exception {
		HttpURLConnection c = get(null);

		assertEquals(200, c.getResponseCode());
		assertEquals("audio/mpeg", c.getContentType());
		assertArrayEquals(audio, body(c));
	}
}
