// Stand-in for the Last.fm web service 2.0 (ws.audioscrobbler.com/2.0/, plain HTTP) as lastfm-java calls it:
// auth.getMobileSession (a session for any non-empty user and password; error 4 for an empty one or the password
// "wrong"), and track.updateNowPlaying and track.scrobble, recorded with their duration (Last.fm takes seconds) so that
// a run can read them back.
package hosts;

import static hosts.Hosts.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;

public class LastFm implements Hosts.Handler {
	/** "Artist - Title (duration s)" of each now-playing call, oldest first. */
	public static List<String> nowPlaying() {
		return new ArrayList<String>(Hosts.<String>list("lfm.np"));
	}

	/** "Artist - Title (duration s)" of each scrobble, oldest first. */
	public static List<String> scrobbles() {
		return new ArrayList<String>(Hosts.<String>list("lfm.scrobbles"));
	}

	@Override
	public Response serve(IHTTPSession s, String path, Map<String, String> p) throws Exception {
		String method = String.valueOf(p.get("method")), user = p.get("username");
		if (method.equals("auth.getMobileSession")) {
			boolean refused = false;
			for (String pw : new String[] { "", "wrong" })
				if (user == null || user.isEmpty() || pw.equals(p.get("password")) || md5(user + md5(pw)).equals(p.get("authToken"))) refused = true;
			if (refused) return error(4, "Authentication Failed - You do not have permissions to access the service");
			String key = token("lfm", user, "-");
			STATE.put("lfm.user." + key, user);
			return xml("<session><name>" + esc(user) + "</name><key>" + key + "</key><subscriber>0</subscriber></session>");
		}
		if (!method.startsWith("track.")) return error(3, "Invalid Method - No method with that name in this package");
		if (STATE.get("lfm.user." + p.get("sk")) == null) return error(9, "Invalid session key - Please re-authenticate");
		String artist = one(p, "artist");
		String track = one(p, "track");
		String played = artist + " - " + track + " (" + one(p, "duration") + " s)";
		String inner = "<track corrected=\"0\">" + esc(track) + "</track><artist corrected=\"0\">" + esc(artist)
				+ "</artist><album corrected=\"0\"></album><albumArtist corrected=\"0\"></albumArtist><ignoredMessage code=\"0\"></ignoredMessage>";
		if (method.equals("track.updateNowPlaying")) {
			list("lfm.np").add(played);
			return xml("<nowplaying>" + inner + "</nowplaying>");
		}
		if (method.equals("track.scrobble")) {
			list("lfm.scrobbles").add(played);
			return xml("<scrobbles accepted=\"1\" ignored=\"0\"><scrobble>" + inner + "<timestamp>"
					+ one(p, "timestamp") + "</timestamp></scrobble></scrobbles>");
		}
		return error(3, "Invalid Method - No method with that name in this package");
	}

	/** A track parameter as a single call sends it, or as the first of a batch ("name[0]"). */
	private static String one(Map<String, String> p, String name) {
		return p.containsKey(name) ? p.get(name) : p.get(name + "[0]");
	}

	private static Response xml(String body) {
		return xml("ok", body);
	}

	private static Response xml(String status, String body) {
		return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/xml",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"" + status + "\">" + body + "</lfm>");
	}

	private static Response error(int code, String message) {
		return xml("failed", "<error code=\"" + code + "\">" + message + "</error>");
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
