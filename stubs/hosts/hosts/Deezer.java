// Stand-in for Deezer: the token service (tokens.example/gettokensec.php), the stream-URL service
// (deezer.example and deezer.streamhost.example /getmp3androidsec.php) and a small working Deezer API (api.deezer.com)
// over the catalogue, in the JSON shapes the app's DeezerData/DeezerObject read. Loved tracks and the user's playlists
// are kept per token. Every one of these hosts answers every path.
package hosts;

import static hosts.Hosts.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.*;

class Deezer implements Hosts.Handler {
	static final String API = "https://api.deezer.com";

	@Override
	public Response serve(IHTTPSession s, String path, Map<String, String> p) throws Exception {
		String[] seg = path.substring(1).split("/");
		String token = p.get("access_token") != null ? p.get("access_token") : p.get("token");
		int id = seg.length > 1 ? num(seg[1]) : -1;
		String sub = seg.length > 2 ? seg[2] : "";
		switch (seg[0]) {
		case "gettokensec.php": {
			String t = loginToken("dz", p.get("userlogin"));
			return text(t == null ? "error: wrong login" : t);
		}
		case "getmp3androidsec.php": {
			Item t = find(CAT.tracks, num(p, "trackid", -1));
			return text(t == null || !valid(token) ? "error" : "https://deezer.streamhost.example/audio/" + t.id + ".wav");
		}
		case "audio":
			return audio();
		case "image":
			return image(path);
		case "search": {
			List<Item> found = search(p.get("q"));
			if (seg.length < 2 || !seg[1].equals("album")) return page(found, p, 0);
			Set<Item> albums = new LinkedHashSet<Item>();
			for (Item t : found) albums.add(find(CAT.albums, t.album));
			return page(new ArrayList<Item>(albums), p, 1);
		}
		case "track":
			return json(track(find(CAT.tracks, id)));
		case "album":
			return sub.equals("tracks") ? page(tracksOf(id), p, 0) : json(album(find(CAT.albums, id)));
		case "artist": {
			List<Item> tracks = new ArrayList<Item>(), albums = new ArrayList<Item>();
			for (Item a : CAT.albums) if (a.artist == id) { albums.add(a); tracks.addAll(tracksOf(a.id)); }
			return sub.equals("albums") ? page(albums, p, 1) : sub.isEmpty() ? json(artist(find(CAT.artists, id))) : page(tracks, p, 0);
		}
		case "radio": {
			if (seg.length == 1) return page(Arrays.asList(CAT.albums), p, 3);
			List<Item> l = new ArrayList<Item>();
			for (Item t : CAT.tracks) if (find(CAT.albums, t.album).genre.equals(find(CAT.albums, id).genre)) l.add(t);
			return page(l, p, 0);
		}
		case "genre":
			return page(Arrays.asList(CAT.albums), p, 4);
		case "chart": {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("tracks", data(Arrays.asList(CAT.tracks), 0));
			c.put("albums", data(Arrays.asList(CAT.albums), 1));
			c.put("artists", data(Arrays.asList(CAT.artists), 5));
			return json(c);
		}
		case "playlist": {
			List<Object> pl = playlist(token, id);
			if (pl == null) return error("DataException", "no data", 800);
			@SuppressWarnings("unchecked")
			List<Integer> ids = (List<Integer>) pl.get(2);
			if (sub.isEmpty()) return json(playlist(pl));
			if (s.getMethod() == Method.GET) return page(items(ids), p, 0);
			if (!pl.get(3).equals(token)) return error("OAuthException", "not your playlist", 200);
			for (String songId : String.valueOf(p.get("songs")).split(","))
				if (find(CAT.tracks, num(songId)) != null) {
					Integer i = Integer.valueOf(songId);
					if (s.getMethod() == Method.DELETE) ids.remove(i);
					else if (ids.contains(i)) return error("DataException", "This song already exists in this playlist", 801);
					else ids.add(i);
				}
			return text("true");
		}
		case "user":
			if (sub.equals("image")) return image(path);
			if (!valid(token)) return error("OAuthException", "An active access token must be used to query information about the current user", 200);
			// Any user id other than `me` still needs a valid token here and answers with the
			// token's own user, unlike the Deezer API, whose `/user/{id}` gives that user's public
			// profile without a token.
			if (!seg[1].equals("me")) return json(user(token));
			return me(s, seg, p, token);
		default:
			return notFound();
		}
	}

	private Response me(IHTTPSession s, String[] seg, Map<String, String> p, String token) {
		switch (seg.length > 2 ? seg[2] : "") {
		case "":
			return json(user(token));
		case "tracks": {
			List<Integer> loved = list("dz.loved." + token);
			Integer t = num(p, "track_id", -1);
			if (s.getMethod() == Method.GET) {
				List<Integer> newest = new ArrayList<Integer>(loved);
				Collections.reverse(newest);
				return page(items(newest), p, 0);
			}
			if (find(CAT.tracks, t) == null) return error("DataException", "no data", 800);
			if (s.getMethod() == Method.DELETE) loved.remove(t);
			else if (loved.contains(t)) return error("DataException", "This song already exists in this playlist", 801);
			else loved.add(t);
			return text("true");
		}
		case "playlists": {
			List<Integer> mine = myPlaylists(token);
			if (s.getMethod() == Method.POST && p.get("title") != null) {
				int n = 900 + list("dz.ids").size();
				list("dz.ids").add(n);
				list("dz.title." + n).add(p.get("title"));
				list("dz.owner." + n).add(token);
				mine.add(n);
				return json(Collections.singletonMap("id", n));
			}
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Integer n : mine) l.add(playlist(playlist(token, n)));
			return page(l, p, -1);
		}
		case "flow":
		case "recommendations":
			if (seg.length > 3 && seg[3].equals("albums")) return page(Arrays.asList(CAT.albums), p, 1);
			if (seg.length > 3 && seg[3].equals("playlists")) return page(Arrays.asList(CAT.playlists), p, 2);
			if (seg.length > 3 && seg[3].equals("artists")) return page(Arrays.asList(CAT.artists), p, 5);
			List<Item> l = new ArrayList<Item>(Arrays.asList(CAT.tracks));
			Collections.rotate(l, list("dz.loved." + token).size());
			return page(l, p, 0);
		case "radios":
			return page(Arrays.asList(CAT.albums), p, 3);
		default:
			return notFound();
		}
	}

	/** A token the token service could have given. */
	static boolean valid(String token) {
		return token != null && token.startsWith("dz");
	}

	private static List<Integer> myPlaylists(String token) {
		List<Integer> mine = list("dz.mine." + token);
		synchronized (mine) {
			if (mine.isEmpty()) { // a new user has one playlist, with one track
				int n = 900 + list("dz.ids").size();
				list("dz.ids").add(n);
				list("dz.title." + n).add("My Rocki mix");
				list("dz.owner." + n).add(token);
				list("dz.pl." + n + "." + token).add(CAT.tracks[0].id);
				mine.add(n);
			}
		}
		return mine;
	}

	/** [id, title, track ids, owner token or ""] of a catalogue playlist or of a user's. */
	private static List<Object> playlist(String token, int id) {
		Item c = find(CAT.playlists, id);
		if (c != null) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int t : c.tracks) ids.add(t);
			return Arrays.asList(id, c.title, ids, "");
		}
		List<String> owner = list("dz.owner." + id);
		if (owner.isEmpty()) return null;
		return Arrays.asList(id, list("dz.title." + id).get(0), list("dz.pl." + id + "." + owner.get(0)), owner.get(0));
	}

	private static Map<String, Object> playlist(List<Object> pl) {
		Map<String, Object> m = obj((Integer) pl.get(0), "playlist", "title", pl.get(1));
		m.put("picture", API + "/image/playlist/" + pl.get(0));
		m.put("tracklist", API + "/playlist/" + pl.get(0) + "/tracks");
		m.put("nb_tracks", ((List<?>) pl.get(2)).size());
		m.put("public", true); // Deezer makes new playlists public
		m.put("creator", pl.get(3).equals("") ? obj(0, "user", "name", "Deezer") : user((String) pl.get(3)));
		m.put("user", m.get("creator")); // recommended playlists name who made them under "user"
		return m;
	}

	private static List<Item> items(List<Integer> ids) {
		List<Item> l = new ArrayList<Item>();
		synchronized (ids) {
			for (Integer i : ids) l.add(find(CAT.tracks, i));
		}
		return l;
	}

	private static Map<String, Object> obj(int id, String type, String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put(key, value);
		m.put("type", type);
		return m;
	}

	private static Map<String, Object> user(String token) {
		Map<String, Object> m = obj(Math.abs(token.hashCode() % 100000), "user", "name", "Rocki listener");
		m.put("picture", API + "/user/" + m.get("id") + "/image");
		return m;
	}

	static Map<String, Object> artist(Item a) {
		Map<String, Object> m = obj(a.id, "artist", "name", a.name);
		m.put("picture", API + "/image/artist/" + a.id);
		m.put("tracklist", API + "/artist/" + a.id + "/top");
		return m;
	}

	static Map<String, Object> album(Item a) {
		Map<String, Object> m = obj(a.id, "album", "title", a.title);
		m.put("cover", API + "/image/album/" + a.id);
		m.put("tracklist", API + "/album/" + a.id + "/tracks");
		m.put("artist", artist(find(CAT.artists, a.artist)));
		return m;
	}

	static Map<String, Object> track(Item t) {
		Map<String, Object> m = obj(t.id, "track", "title", t.title);
		m.put("readable", t.id != 107); // Morning Packets has no rights here: Deezer marks it unreadable
		m.put("duration", t.duration);
		Map<String, Object> al = album(find(CAT.albums, t.album));
		m.put("artist", al.remove("artist"));
		m.put("album", al);
		return m;
	}

	/** kind: 0 track, 1 album, 2 playlist, 3 radio (one per album genre), 4 genre, 5 artist, -1 ready maps. */
	private static Object one(Object o, int kind) {
		Item i = kind < 0 ? null : (Item) o;
		switch (kind) {
		case 0: return track(i);
		case 1: return album(i);
		case 2: return playlist(playlist(null, i.id));
		case 3:
		case 4: {
			Map<String, Object> m = obj(i.id, kind == 3 ? "radio" : "genre", kind == 3 ? "title" : "name", i.genre + (kind == 3 ? " Radio" : ""));
			m.put("picture", API + "/image/radio/" + i.id);
			m.put("tracklist", API + "/radio/" + i.id + "/tracks");
			return m;
		}
		case 5: return artist(i);
		default: return o;
		}
	}

	private static Map<String, Object> data(List<?> all, int kind) {
		return data(all, kind, 0, all.size());
	}

	private static Map<String, Object> data(List<?> all, int kind, int index, int limit) {
		List<Object> d = new ArrayList<Object>();
		for (int i = Math.max(0, index); i < Math.min(all.size(), index + limit); i++) d.add(one(all.get(i), kind));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("data", d);
		m.put("total", all.size());
		return m;
	}

	/** A page of "data" by index and limit (25 by default), with the total, as the Deezer API pages. */
	private static Response page(List<?> all, Map<String, String> p, int kind) {
		return json(data(all, kind, num(p, "index", 0), num(p, "limit", 25)));
	}

	private static Response error(String type, String message, int code) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("type", type);
		e.put("message", message);
		e.put("code", code);
		return json(Collections.singletonMap("error", e));
	}
}
