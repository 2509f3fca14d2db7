// Stand-ins for the internet hosts the app calls (names mapped to 127.0.0.N by stubs/hosts.txt): starts and stops
// them all, and holds what they share: the catalogue (stubs/hosts/catalogue.json), the TLS key store made by the
// build, a silent audio file and cover images made on the fly, and the state the services keep.
package hosts;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class Hosts {
	interface Handler {
		NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession s, String path, Map<String, String> p) throws Exception;
	}

	static final Gson GSON = new Gson();
	static final Cat CAT = load();
	/** Kept in the JVM's properties so that every Robolectric sandbox (class loader) sees the same servers and state. */
	@SuppressWarnings("unchecked")
	static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("rocki.hosts.state", k -> new ConcurrentHashMap<String, Object>());

	/** Starts every stand-in once per JVM; later calls do nothing. */
	public static synchronized void startAll() {
		if (STATE.containsKey("stop")) return;
		List<Runnable> stop = new ArrayList<Runnable>();
		STATE.put("stop", stop);
		Deezer deezer = new Deezer();
		for (String h : new String[] { "api.deezer.com", "tokens.example", "deezer.example", "deezer.streamhost.example" })
			start(stop, h, deezer, 80, 443);
		Familystream fs = new Familystream();
		start(stop, "familystream.example", fs, 80, 444);
		start(stop, "familystream.streamhost.example", fs, 444);
		start(stop, "api.soundcloud.com", new SoundCloud(), 80, 443);
		start(stop, "ws.audioscrobbler.com", new LastFm(), 80);
		Web web = new Web();
		for (String h : new String[] { "radio.example", "news.example", "update.example" })
			start(stop, h, web, 80, 443);
	}

	/** Forgets what the services keep (favourites, playlists, scrobbles, the paid flag); the servers keep running. */
	public static void reset() {
		STATE.keySet().retainAll(Collections.singleton("stop"));
	}

	public static synchronized void stopAll() {
		@SuppressWarnings("unchecked")
		List<Runnable> stop = (List<Runnable>) STATE.get("stop");
		if (stop != null) for (Runnable r : stop) r.run();
		STATE.clear();
	}

	private static void start(List<Runnable> stop, String host, final Handler h, int... ports) {
		for (int port : ports) {
			NanoHTTPD d = new NanoHTTPD(host, port) {
				@Override
				public Response serve(IHTTPSession s) {
					try {
						Map<String, String> files = new HashMap<String, String>();
						if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) s.parseBody(files);
						String path = s.getUri();
						// Deezer album tracklists come back with "&token=…" glued onto the path.
						if (path.indexOf('&') > 0) path = path.substring(0, path.indexOf('&'));
						return h.serve(s, path, new HashMap<String, String>(s.getParms()));
					} catch (Exception e) {
						e.printStackTrace();
						return text(Response.Status.INTERNAL_ERROR, String.valueOf(e));
					}
				}
			};
			d.setServerSocketFactory(() -> new Both());
			try {
				d.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			} catch (IOException e) {
				throw new IllegalStateException(host + ":" + port, e);
			}
			stop.add(d::stop);
		}
	}

	/** A server socket that speaks TLS or plain HTTP on one port, by the client's first byte (0x16: a TLS hello). */
	private static class Both extends ServerSocket {
		Both() throws IOException {}

		@Override
		public Socket accept() throws IOException {
			while (true) {
				final Socket s = super.accept();
				try {
					s.setSoTimeout(10000);
					final PushbackInputStream in = new PushbackInputStream(s.getInputStream());
					int b = in.read();
					if (b < 0) { s.close(); continue; }
					s.setSoTimeout(0);
					if (b == 0x16) return tls().createSocket(s, new ByteArrayInputStream(new byte[] { 0x16 }), true);
					in.unread(b);
					return new Socket() {
						public InputStream getInputStream() { return in; }
						public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
						public java.net.InetAddress getInetAddress() { return s.getInetAddress(); }
						public void setSoTimeout(int t) throws java.net.SocketException { s.setSoTimeout(t); }
						public boolean isClosed() { return s.isClosed(); }
						public void close() throws IOException { s.close(); }
					};
				} catch (IOException e) {
					s.close();
				}
			}
		}
	}

	private static SSLSocketFactory tls;

	private static synchronized SSLSocketFactory tls() throws IOException {
		if (tls == null) try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = "changeit".toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("hosts.keys", "target/hosts-keys.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			tls = c.getSocketFactory();
		} catch (Exception e) {
			throw new IOException(e);
		}
		return tls;
	}

	/** The catalogue (stubs/hosts/catalogue.json) that every music service serves in its own shape. */
	static class Cat {
		Item[] artists, albums, tracks, playlists;
		Item soundcloud;
		com.google.gson.JsonArray stations, news;
		int version;
	}

	static class Item {
		int id, artist, album, duration;
		String title, name, username, genre;
		int[] tracks;
		Item[] playlists;
	}

	static Item find(Item[] items, int id) {
		for (Item i : items) if (i.id == id) return i;
		return null;
	}

	static List<Item> tracksOf(int albumId) {
		List<Item> l = new ArrayList<Item>();
		for (Item t : CAT.tracks) if (t.album == albumId) l.add(t);
		return l;
	}

	/** The catalogue tracks whose title, album or artist name holds the query (any case). */
	static List<Item> search(String q) {
		List<Item> l = new ArrayList<Item>();
		q = q == null ? "" : q.trim().toLowerCase();
		for (Item t : CAT.tracks) {
			Item al = find(CAT.albums, t.album);
			if ((t.title + " " + al.title + " " + find(CAT.artists, al.artist).name).toLowerCase().contains(q)) l.add(t);
		}
		return l;
	}

	private static Cat load() {
		try (Reader r = new InputStreamReader(new FileInputStream(
				System.getProperty("hosts.dir", "stubs/hosts") + "/catalogue.json"), StandardCharsets.UTF_8)) {
			return GSON.fromJson(r, Cat.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// answers

	static NanoHTTPD.Response text(NanoHTTPD.Response.IStatus st, String body) {
		return NanoHTTPD.newFixedLengthResponse(st, "text/plain", body);
	}

	static NanoHTTPD.Response text(String body) {
		return text(NanoHTTPD.Response.Status.OK, body);
	}

	static NanoHTTPD.Response json(Object o) {
		return json(NanoHTTPD.Response.Status.OK, o);
	}

	static NanoHTTPD.Response json(NanoHTTPD.Response.IStatus st, Object o) {
		return NanoHTTPD.newFixedLengthResponse(st, "application/json",
				o instanceof String ? (String) o : GSON.toJson(o));
	}

	static NanoHTTPD.Response bytes(String mime, byte[] b) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
	}

	static NanoHTTPD.Response redirect(String to) {
		NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FOUND, "text/plain", to);
		r.addHeader("Location", to);
		return r;
	}

	static NanoHTTPD.Response notFound() {
		return text(NanoHTTPD.Response.Status.NOT_FOUND, "not found");
	}

	/** One second of 8 kHz mono 8-bit silence as a WAV file. */
	static NanoHTTPD.Response audio() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(o);
		int n = 8000;
		try {
			d.writeBytes("RIFF"); d.writeInt(Integer.reverseBytes(36 + n)); d.writeBytes("WAVEfmt ");
			d.writeInt(Integer.reverseBytes(16)); d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 1));
			d.writeInt(Integer.reverseBytes(8000)); d.writeInt(Integer.reverseBytes(8000));
			d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 8));
			d.writeBytes("data"); d.writeInt(Integer.reverseBytes(n));
			byte[] silence = new byte[n];
			Arrays.fill(silence, (byte) 128);
			d.write(silence);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes("audio/wav", o.toByteArray());
	}

	/** A 64x64 PNG in a colour taken from the path, for covers, avatars and thumbnails. */
	static NanoHTTPD.Response image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 255) / 255f, 0.6f, 0.9f));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return bytes("image/png", o.toByteArray());
	}

	// shared state (JDK types only, see STATE)

	@SuppressWarnings("unchecked")
	static <T> List<T> list(String key) {
		return (List<T>) STATE.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<T>()));
	}

	/** A sign-in token for a login that names a user and a password; null for an empty one. */
	static String token(String service, String user, String password) {
		if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) return null;
		return service + Integer.toHexString(user.trim().toLowerCase().hashCode());
	}

	/**
	 * The user and password of an app login (Base64 of the hex of MCrypt's cipher + IV of "user/npassword"), decrypted
	 * with the app's own MCrypt as the real token services do with the shared key; null when that can't be done.
	 */
	static String[] login(String param) {
		try {
			String hex = new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8);
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Class<?> c;
			try {
				c = Class.forName("com.renvora.android.security.AesEncryption.MCrypt");
			} catch (ClassNotFoundException e) {
				c = Class.forName("com.renvora.android.security.AesEncryption$MCrypt");
			}
			Object mc = c.getConstructor().newInstance();
			for (java.lang.reflect.Method m : c.getMethods())
				if (m.getName().startsWith("decrypt") && m.getParameterCount() == 1)
					for (Object arg : new Object[] { hex, b, Arrays.copyOf(b, Math.max(0, b.length - 16)) })
						if (m.getParameterTypes()[0].isInstance(arg)) try {
							Object r = m.invoke(mc, arg);
							String s = (r instanceof byte[] ? new String((byte[]) r, StandardCharsets.UTF_8) : String.valueOf(r)).trim();
							int i = s.indexOf("/n");
							if (i >= 0) return new String[] { s.substring(0, i), s.substring(i + 2) };
						} catch (Exception e) {
							// try the next form
						}
		} catch (Throwable e) {
			// not decodable here
		}
		return null;
	}

	/** The token a sign-in service gives for an app login: one per user; null (an error) for an empty login. */
	static String loginToken(String service, String param) {
		if (param == null || param.isEmpty()) return null;
		String[] up = login(param);
		return up != null ? token(service, up[0], up[1]) : service + Integer.toHexString(param.hashCode());
	}

	static int num(Map<String, String> p, String key, int def) {
		return p.get(key) == null ? def : num(p.get(key));
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
