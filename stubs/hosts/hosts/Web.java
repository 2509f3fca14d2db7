// Stand-in for the app's own small web hosts: radio.example (/stations.json, the station list from the catalogue;
// /thumbs/… thumbnails; /stream/ID.wav each station's stream, a silent audio file), news.example (/news.json, the news
// list) and update.example (/rocki/version.txt for Updater: the installed version code, so no update is offered).
package hosts;

import static hosts.Hosts.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Map;

class Web implements Hosts.Handler {
	@Override
	public Response serve(IHTTPSession s, String path, Map<String, String> p) throws Exception {
		if (path.equals("/stations.json")) {
			com.google.gson.JsonArray l = CAT.stations.deepCopy();
			for (com.google.gson.JsonElement e : l)
				e.getAsJsonObject().addProperty("url", "http://radio.example/stream/" + e.getAsJsonObject().get("radiostationid") + ".wav");
			return json(l);
		}
		if (path.equals("/news.json")) return json(CAT.news);
		if (path.equals("/rocki/version.txt")) return text(CAT.version + "\nRocki is up to date\nhttp://update.example/rocki/rocki.apk");
		if (path.startsWith("/stream/")) return audio();
		if (path.startsWith("/thumbs/") || path.startsWith("/news/")) return image(path);
		return notFound();
	}
}
