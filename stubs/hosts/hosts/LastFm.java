package hosts;
class LastFm implements Hosts.Handler {
	public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession s, String path, java.util.Map<String, String> p) { return Hosts.notFound(); }
}
