// Stand-in for Familystream (familystream.example:444 and familystream.streamhost.example:444, TLS and plain on the
// same port): the token service (/gettokensec.php), the stream-URL service (/getmp3androidsec.php), the audio, and a
// small working API (/api.php?page=…&token=…) over the catalogue in the shapes FamilystreamData reads. Favourite albums
// and playlists are kept per token. The subscription check stays: the account is unpaid until a test calls
// setPaid(true), and until then every page answers subscription_ended with its subscribe URL, which the app cuts out
// as the text after the third ':' (hence "subscribe:familystream.example/subscribe").
package hosts;

import static hosts.Hosts.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.*;

public class Familystream implements Hosts.Handler {
	/** Marks the stand-in's account paid (or unpaid again). Only tests call this. */
	public static void setPaid(boolean paid) {
		STATE.put("fs.paid", paid);
	}

	/** Makes every page answer to_many_devices (or not). */
	public static void setTooManyDevices(boolean tooMany) {
		STATE.put("fs.many", tooMany);
	}

	/** Makes every answer a 503 with no body, as a service that can't be reached (or not). */
	public static void setDown(boolean down) {
		STATE.put("fs.down", down);
	}

	@Override
	public Response serve(IHTTPSession s, String path, Map<String, String> p) throws Exception {
		String token = p.get("token"), page = String.valueOf(p.get("page"));
		if (Boolean.TRUE.equals(STATE.get("fs.down"))) return text(Response.Status.SERVICE_UNAVAILABLE, "");
		if (path.startsWith("/gettokensec")) {
			String t = loginToken("fs", p.get("userlogin"));
			return text(t == null ? "error: wrong login" : t);
		}
		if (path.startsWith("/audio/")) return audio();
		if (path.startsWith("/image/")) return image(path);
		if (path.startsWith("/subscribe")) return text("Subscribe to Familystream");
		if (token == null || !token.startsWith("fs")) return json("{\"title\":\"error\",\"type\":\"invalid token\"}");
		if (Boolean.TRUE.equals(STATE.get("fs.many"))) return json("{\"title\":\"to_many_devices\",\"type\":\"error\"}");
		if (!Boolean.TRUE.equals(STATE.get("fs.paid")))
			return json("{\"title\":\"subscription_ended\",\"type\":\"subscribe:familystream.example/subscribe\"}");
		if (path.startsWith("/getmp3")) {
			Item t = find(CAT.tracks, num(p, "trackid", -1));
			return text(t == null ? "error" : "https://familystream.streamhost.example:444/audio/" + t.id + ".wav");
		}
		List<Integer> fav = list("fs.fav." + token);
		List<String> lists = list("fs.lists." + token);
		String name = p.get("playlist_name") != null ? p.get("playlist_name") : p.get("id");
		List<Integer> one = list("fs.list." + token + "." + name);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Item> albums = new ArrayList<Item>(), tracks = new ArrayList<Item>();
		switch (page) {
		case "savefav":
		case "delfav":
			if (find(CAT.albums, num(p, "album_id", -1)) == null) return text("error");
			fav.remove(Integer.valueOf(num(p, "album_id", -1)));
			if (page.equals("savefav")) fav.add(num(p, "album_id", -1));
			return text("succes");
		case "savelist":
			if (find(CAT.tracks, num(p, "track_id", -1)) == null || name == null) return text("error");
			if (!lists.contains(name)) lists.add(name);
			one.add(num(p, "track_id", -1));
			return text("succes");
		case "dellist":
			if (p.get("track_id") != null) one.remove(Integer.valueOf(num(p, "track_id", -1)));
			else { lists.remove(name); one.clear(); }
			return text("succes");
		case "genres":
		case "radio":
			if (name != null) { // a station's tracks, or a genre's albums as items
				for (Item a : CAT.albums) if (a.genre.equals(name)) { tracks.addAll(tracksOf(a.id)); albums.add(a); }
				if (page.equals("genres")) { m.put("items", items(albums, fav)); tracks.clear(); }
				albums.clear();
				break;
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Item a : CAT.albums) items.add(item(a.genre, a.genre + (page.equals("radio") ? " Radio" : ""), "genre/" + a.genre, "false"));
			m.put("items", items);
			break;
		case "search":
			tracks.addAll(search(p.get("query")));
			for (Item t : tracks) if (!albums.contains(find(CAT.albums, t.album))) albums.add(find(CAT.albums, t.album));
			m.put("items", items(albums, fav)); // the search list shows the albums found
			break;
		case "fav":
			for (Integer a : fav) { albums.add(find(CAT.albums, a)); tracks.addAll(tracksOf(a)); }
			m.put("items", items(albums, fav));
			albums.clear();
			break;
		case "playlists":
			List<Map<String, Object>> pls = new ArrayList<Map<String, Object>>();
			for (String l : lists) pls.add(item(l, l, "playlist/" + l, "false"));
			m.put("items", pls);
			break;
		case "playlist":
			for (Integer t : one) tracks.add(find(CAT.tracks, t));
			break;
		case "artist":
			for (Item a : CAT.albums) if (a.artist == num(name)) albums.add(a);
			m.put("items", items(albums, fav));
			albums.clear();
			break;
		default: // albums, start and charts: one album by album_id, else the top albums (of a genre)
			for (Item a : CAT.albums)
				if (p.get("album_id") != null ? a.id == num(p, "album_id", -1) : p.get("genre") == null || a.genre.equals(p.get("genre")))
					albums.add(a);
			albums = albums.subList(0, Math.min(albums.size(), num(p, "top", 50)));
		}
		// Only the charts answer carries a title: the other pages' screens fill only when it is absent.
		if (page.equals("albums") && p.get("album_id") == null) m.put("title", "Charts");
		m.put("type", page);
		if (!albums.isEmpty()) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Item a : albums) {
				Map<String, Object> al = album(a, fav.contains(a.id));
				List<Object> ts = new ArrayList<Object>();
				for (Item t : tracksOf(a.id)) ts.add(track(t));
				al.put("tracks", ts);
				l.add(al);
			}
			m.put("albums", l);
		}
		if (!tracks.isEmpty() || page.equals("playlist") || page.equals("fav")) {
			List<Object> ts = new ArrayList<Object>();
			for (Item t : tracks) ts.add(track(t));
			m.put("tracks", ts);
		}
		return json(m);
	}

	private static Map<String, Object> item(String id, String title, String art, String fav) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", title);
		m.put("title", title);
		m.put("art_640", "https://familystream.example:444/image/" + art);
		m.put("art_200", "https://familystream.example:444/image/" + art);
		m.put("fav", fav);
		return m;
	}

	private static List<Map<String, Object>> items(List<Item> albums, List<Integer> fav) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Item a : albums) l.add(item(String.valueOf(a.id), a.title, "album/" + a.id, String.valueOf(fav.contains(a.id))));
		return l;
	}

	private static Map<String, Object> album(Item a, boolean fav) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", a.id);
		m.put("name", a.title);
		m.put("artist", find(CAT.artists, a.artist).name);
		m.put("art_large", "https://familystream.example:444/image/album/" + a.id);
		m.put("art_small", "https://familystream.example:444/image/album/" + a.id);
		m.put("fav", String.valueOf(fav));
		return m;
	}

	private static Map<String, Object> track(Item t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Item a = find(CAT.albums, t.album);
		m.put("id", t.id);
		m.put("title", t.title);
		m.put("artist", find(CAT.artists, a.artist).name);
		m.put("track_length", t.duration / 60 + ":" + String.format("%02d", t.duration % 60));
		m.put("length", m.get("track_length"));
		m.put("album_id", a.id);
		m.put("album_name", a.title);
		for (String size : new String[] { "art_small", "art_medium", "art_large" })
			m.put(size, "https://familystream.example:444/image/album/" + a.id);
		return m;
	}
}
