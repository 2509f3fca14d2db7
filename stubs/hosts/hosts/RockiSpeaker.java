// Stand-in for a Rocki speaker's own HTTP endpoints (a device: plain stand-in), started by MediaRenderer on the
// speaker's loopback address, port 80. cgi-bin/rocki.cgi takes POST keys Name, Color, VoiceFeedback, APMode, Reboot,
// NowPlayingJson, PlaylistJson (and a multipart Firmware upload) and GET keys LEDPARAM1/LEDPARAM2, ShellCMD, Play
// (hands the URL to the renderer and plays) and Stop; it answers the value it took (OK for several). GET /name, /version, /color,
// /nowplaying.json, /playlist.json give back what was set; cgi-bin/router-info.cgi keeps the home network sent to it;
// everything kept is in `state` (key → last value).
package hosts;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RockiSpeaker extends NanoHTTPD {

	/** What the speaker keeps: the rocki.cgi keys (Name, Color, VoiceFeedback, APMode, Reboot, NowPlayingJson,
	 * PlaylistJson, LEDPARAM1, LEDPARAM2, ShellCMD, Play, Stop, Firmware as its byte count) and the router-info.cgi fields. */
	public final Map<String, String> state = new ConcurrentHashMap<String, String>();
	/** Every rocki.cgi / router-info.cgi request in order, as "METHOD path key=value&…". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final MediaRenderer renderer;

	RockiSpeaker(MediaRenderer renderer) {
		super(renderer.getAddress(), 80);
		this.renderer = renderer;
		state.put("Name", renderer.getFriendlyName());
		state.put("Color", "red");
		state.put("VoiceFeedback", "on");
		state.put("version", "1.0.7");
		state.put("NowPlayingJson", "{}");
		state.put("PlaylistJson", "[]");
	}

	void begin() {
		try {
			start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		} catch (IOException e) {
			throw new IllegalStateException(renderer.getAddress() + ":80", e);
		}
	}

	@Override
	public Response serve(IHTTPSession s) {
		Map<String, String> files = new HashMap<String, String>();
		try {
			if (s.getMethod() == Method.POST) s.parseBody(files);
		} catch (Exception e) {
			return text(Response.Status.BAD_REQUEST, String.valueOf(e));
		}
		Map<String, String> p = new HashMap<String, String>(s.getParms());
		String path = s.getUri();
		if (path.startsWith("/cgi-bin/")) requests.add(s.getMethod() + " " + path + " " + p);
		switch (path) {
		case "/name": return text(Response.Status.OK, state.get("Name"));
		case "/version": return text(Response.Status.OK, state.get("version"));
		case "/color": return text(Response.Status.OK, state.get("Color"));
		case "/nowplaying.json": return json(state.get("NowPlayingJson"));
		case "/playlist.json": return json(state.get("PlaylistJson"));
		case "/cgi-bin/router-info.cgi":
			if (s.getMethod() != Method.POST || !p.containsKey("Username")) return text(Response.Status.BAD_REQUEST, "no network");
			state.putAll(p);
			return text(Response.Status.OK, "OK");
		case "/cgi-bin/rocki.cgi":
			break;
		default:
			return text(Response.Status.NOT_FOUND, "Not found");
		}
		if (files.containsKey("Firmware")) {
			try {
				p.put("Firmware", String.valueOf(Files.size(Paths.get(files.get("Firmware")))));
			} catch (IOException e) {
				return text(Response.Status.INTERNAL_ERROR, String.valueOf(e));
			}
		}
		if (p.isEmpty()) return text(Response.Status.BAD_REQUEST, "no command");
		try {
			if (p.containsKey("Play")) {
				renderer.handle("AVTransport", "SetAVTransportURI", Collections.<String, Object> singletonMap("CurrentURI", p.get("URL")));
				renderer.handle("AVTransport", "Play", Collections.<String, Object> emptyMap());
			}
			if (p.containsKey("Stop")) renderer.handle("AVTransport", "Stop", Collections.<String, Object> emptyMap());
		} catch (Exception e) {
			return text(Response.Status.INTERNAL_ERROR, String.valueOf(e));
		}
		state.putAll(p);
		return text(Response.Status.OK, p.size() == 1 ? p.values().iterator().next() : "OK");
	}

	private static Response text(Response.IStatus st, String body) {
		return newFixedLengthResponse(st, "text/plain; charset=utf-8", body);
	}

	private static Response json(String body) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body);
	}
}
