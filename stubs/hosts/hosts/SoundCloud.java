// Stand-in for the SoundCloud API (api.soundcloud.com, TLS and plain) as the java-api-wrapper calls it: the OAuth
// password grant (/oauth2/token: a token for any non-empty user and password, invalid_grant for an empty one or the
// password "wrong"), /me with the signed-in name, the user's playlists and tracks from the catalogue, and stream URLs:
// /tracks/ID/stream redirects to a silent audio file, /tracks/ID/stream.json answers the redirect as JSON.
package hosts;

import static hosts.Hosts.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.*;

class SoundCloud implements Hosts.Handler {
	static final String API = "https://api.soundcloud.com";

	@Override
	public Response serve(IHTTPSession s, String path, Map<String, String> p) throws Exception {
		String[] seg = path.substring(1).split("/");
		if (path.startsWith("/oauth2/token")) {
			// Only the password "wrong" is refused here before token() is asked, unlike
			// SoundCloud, which checks the password against the account.
			String t = "wrong".equals(p.get("password")) ? null : token("sc", p.get("username"), p.get("password"));
			if (t == null) return json(Response.Status.UNAUTHORIZED, "{\"error\":\"invalid_grant\"}");
			STATE.put("sc.user." + t, p.get("username").trim());
			return json("{\"access_token\":\"" + t + "\",\"expires_in\":21599,\"scope\":\"*\",\"refresh_token\":\"r" + t + "\"}");
		}
		if (seg[0].equals("audio")) return audio();
		if (seg[0].equals("image")) return image(path);
		if (seg[0].equals("tracks") && seg.length > 2 && seg[2].startsWith("stream")) {
			String to = "http://api.soundcloud.com/audio/" + num(seg[1]) + ".wav";
			return seg[2].endsWith(".json") ? json("{\"status\":\"302 - Found\",\"location\":\"" + to + "\"}") : redirect(to);
		}
		String auth = String.valueOf(s.getHeaders().get("authorization"));
		String token = p.get("oauth_token") != null ? p.get("oauth_token") : auth.substring(auth.indexOf(' ') + 1);
		Object name = STATE.get("sc.user." + token);
		if (name == null && !p.containsKey("client_id")) return json(Response.Status.UNAUTHORIZED, "{\"errors\":[{\"error_message\":\"401 - Unauthorized\"}]}");
		Item u = CAT.soundcloud;
		boolean me = seg[0].equals("me") || seg[0].equals("users") && seg.length > 1 && num(seg[1]) == u.id;
		String what = seg[0].equals("me") ? (seg.length > 1 ? seg[1] : "") : seg.length > 2 ? seg[2] : seg.length > 1 ? "" : seg[0];
		List<Object> l = new ArrayList<Object>();
		switch (what) {
		case "":
			if (seg[0].equals("tracks")) return json(track(find(CAT.tracks, num(seg[1]))));
			return json(me ? user(name) : Collections.singletonMap("errors", "404 - Not Found"));
		case "playlists":
			if (me) for (Item pl : u.playlists) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("kind", "playlist");
				m.put("id", pl.id);
				m.put("title", pl.title);
				m.put("artwork_url", API + "/image/playlist/" + pl.id);
				List<Object> ts = new ArrayList<Object>();
				for (int t : pl.tracks) ts.add(track(find(CAT.tracks, t)));
				m.put("tracks", ts);
				m.put("user", user(name));
				l.add(m);
			}
			return json(l);
		case "tracks":
		case "favorites":
			// Tracks and favorites give the same list, every track of the catalogue account's
			// playlists, whatever user the path names, unlike SoundCloud, where a user's uploads
			// and favourites differ.
			for (Item pl : u.playlists) for (int t : pl.tracks) l.add(track(find(CAT.tracks, t)));
			return json(l);
		case "activities":
			return json(Collections.singletonMap("collection", l));
		default:
			return notFound();
		}
	}

	private static Map<String, Object> user(Object name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("kind", "user");
		m.put("id", CAT.soundcloud.id);
		m.put("username", name != null ? name : CAT.soundcloud.username);
		m.put("avatar_url", API + "/image/avatar/" + CAT.soundcloud.id);
		return m;
	}

	private static Map<String, Object> track(Item t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Item a = find(CAT.albums, t.album);
		m.put("kind", "track");
		m.put("id", t.id);
		m.put("title", t.title);
		m.put("duration", t.duration * 1000);
		m.put("streamable", true);
		m.put("stream_url", API + "/tracks/" + t.id + "/stream");
		m.put("user_favorite", false);
		m.put("artwork_url", API + "/image/album/" + a.id);
		Map<String, Object> u = user(find(CAT.artists, a.artist).name);
		u.put("id", a.artist);
		m.put("user", u);
		return m;
	}
}
