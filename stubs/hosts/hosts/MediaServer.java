// Stand-in for a UPnP MediaServer on the stand-in Cling network (org.teleal.cling.standin.LocalNetwork): its
// ContentDirectory browses the folder it is given (subfolders as containers, audio files as MusicTrack items with
// title, artist, album and duration from their ID3v2 tags, else from their path) and serves each file over HTTP
// (NanoHTTPD on ADDRESS:PORT, port 0 for any free one) at the item's resource URL.
package hosts;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.meta.StateVariable;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.standin.ActionHandler;
import org.teleal.cling.standin.LocalNetwork;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.MusicTrack;

public class MediaServer extends NanoHTTPD implements ActionHandler {

	private static final Map<String, String> MIME = new HashMap<String, String>();
	static {
		MIME.put("mp3", "audio/mpeg");
		MIME.put("m4a", "audio/mp4");
		MIME.put("aac", "audio/aac");
		MIME.put("flac", "audio/flac");
		MIME.put("ogg", "audio/ogg");
		MIME.put("wav", "audio/wav");
	}
	private static final int[] MP3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };

	private final String address;
	private final String friendlyName;
	private final File folder;
	private RemoteDevice device;

	public MediaServer(String address, int port, String friendlyName, File folder) {
		super(address, port);
		this.address = address;
		this.friendlyName = friendlyName;
		this.folder = folder;
	}

	/** Starts serving the files and comes onto the stand-in network. */
	public MediaServer begin() throws IOException {
		start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		URL base = new URL("http://" + address + ":" + getListeningPort() + "/");
		Service cds = new Service(new ServiceType("ContentDirectory"), new UDAServiceId("ContentDirectory"),
				new String[] { "Browse", "GetSystemUpdateID", "GetSearchCapabilities", "GetSortCapabilities" }, new StateVariable[0]);
		// The description.xml named here gets a 404 from serve, unlike a UPnP device, which serves
		// its description document at the location it announces.
		device = new RemoteDevice(
				new RemoteDeviceIdentity("uuid:" + UUID.nameUUIDFromBytes((address + friendlyName).getBytes(StandardCharsets.UTF_8)), new URL(base, "description.xml")),
				new DeviceType("MediaServer"),
				new DeviceDetails(base, friendlyName, "Renvora", "Stand-in Media Server", "1"),
				new Icon[0], new Service[] { cds }, this);
		LocalNetwork.join(device);
		return this;
	}

	/** Leaves the stand-in network and stops serving. */
	public void end() {
		if (device != null) LocalNetwork.leave(device);
		stop();
	}

	public RemoteDevice getDevice() {
		return device;
	}

	public Map<String, Object> handle(String serviceType, String action, Map<String, Object> in) throws ActionException {
		Map<String, Object> out = new HashMap<String, Object>();
		switch (action) {
		case "Browse":
			String id = (String) in.get("ObjectID");
			File f = fileOf(id);
			if (f == null || !f.exists() || (!f.isDirectory() && mime(f) == null)) throw new ActionException(701, "No such object");
			BrowseFlag flag = BrowseFlag.valueOrNullOf((String) in.get("BrowseFlag"));
			if (flag == null) throw new ActionException(402, "Invalid Args");
			List<DIDLObject> found = new ArrayList<DIDLObject>();
			if (flag == BrowseFlag.METADATA) {
				found.add(object(f));
			} else {
				if (!f.isDirectory()) throw new ActionException(710, "No such container");
				for (File child : children(f)) found.add(object(child));
			}
			int from = (int) Math.min(found.size(), Long.parseLong(String.valueOf(in.get("StartingIndex"))));
			long count = Long.parseLong(String.valueOf(in.get("RequestedCount")));
			int to = count <= 0 ? found.size() : (int) Math.min(found.size(), from + count);
			DIDLContent didl = new DIDLContent();
			for (DIDLObject o : found.subList(from, to)) {
				if (o instanceof Container) didl.addContainer((Container) o);
				else didl.addItem((MusicTrack) o);
			}
			out.put("Result", didl);
			out.put("NumberReturned", (long) (to - from));
			out.put("TotalMatches", (long) found.size());
			// Both the container UpdateID and, below, the SystemUpdateID stay 0 even when files
			// under the folder change, unlike a UPnP ContentDirectory, which advances them on each
			// change.
			out.put("UpdateID", 0L);
			break;
		case "GetSystemUpdateID":
			out.put("Id", 0L);
			break;
		case "GetSearchCapabilities":
			out.put("SearchCaps", "");
			break;
		case "GetSortCapabilities":
			out.put("SortCaps", "");
			break;
		default:
			throw new ActionException(401, "Invalid Action");
		}
		return out;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		if (uri.startsWith("/media/")) {
			try {
				File f = fileOf(URLDecoder.decode(uri.substring(7), "UTF-8"));
				if (f != null && f.isFile() && mime(f) != null)
					return newFixedLengthResponse(Response.Status.OK, mime(f), new FileInputStream(f), f.length());
			} catch (IOException e) {
				return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
	}

	/** Object id: "0" is the folder itself, any other the path below it with '/'. Null for a path outside it. */
	private File fileOf(String id) {
		if (id == null) return null;
		if (id.equals("0")) return folder;
		try {
			File f = new File(folder, id).getCanonicalFile();
			return f.getPath().startsWith(folder.getCanonicalPath() + File.separator) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}

	private String idOf(File f) {
		try {
			String root = folder.getCanonicalPath(), path = f.getCanonicalPath();
			return path.equals(root) ? "0" : path.substring(root.length() + 1).replace(File.separatorChar, '/');
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<File> children(File dir) {
		File[] all = dir.listFiles();
		List<File> dirs = new ArrayList<File>(), files = new ArrayList<File>();
		if (all == null) return dirs;
		Arrays.sort(all);
		for (File c : all) {
			if (c.getName().startsWith(".")) continue;
			if (c.isDirectory()) dirs.add(c);
			else if (mime(c) != null) files.add(c);
		}
		dirs.addAll(files);
		return dirs;
	}

	private DIDLObject object(File f) {
		String id = idOf(f);
		String parent = id.equals("0") ? "-1" : idOf(f.getParentFile());
		if (f.isDirectory()) return new Container(id, parent, id.equals("0") ? friendlyName : f.getName(), friendlyName, children(f).size());
		String[] tags = tags(f);
		StringBuilder url = new StringBuilder("http://" + address + ":" + getListeningPort() + "/media");
		try {
			for (String part : id.split("/")) url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Res res = new Res(new ProtocolInfo("http-get", "*", mime(f), "*"), f.length(), ModelUtil.toTimeString(Long.parseLong(tags[3])) + ".000", url.toString());
		return new MusicTrack(id, parent, tags[0], tags[1], tags[2], new PersonWithRole(tags[1], "Performer"), res);
	}

	private static String mime(File f) {
		String n = f.getName();
		int dot = n.lastIndexOf('.');
		return dot < 0 ? null : MIME.get(n.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	/**
	 * Title, artist, album and duration in seconds: from ID3v2.3/2.4 frames TIT2, TPE1, TALB, TLEN when present; else
	 * the file name, the folder above the album's, the album's folder, and the length at the first MP3 frame's bit rate.
	 */
	static String[] tags(File f) {
		String name = f.getName().substring(0, f.getName().lastIndexOf('.'));
		File albumDir = f.getParentFile(), artistDir = albumDir == null ? null : albumDir.getParentFile();
		String[] t = { name, artistDir == null ? "Unknown artist" : artistDir.getName(), albumDir == null ? "Unknown album" : albumDir.getName(), "0" };
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			byte[] head = new byte[10];
			long audioStart = 0;
			if (in.read(head) == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
				int version = head[3], size = syncsafe(head, 6);
				audioStart = 10 + size;
				byte[] tag = new byte[size];
				in.readFully(tag);
				for (int p = 0; p + 10 <= size && tag[p] != 0;) {
					String frame = new String(tag, p, 4, StandardCharsets.ISO_8859_1);
					int len = version >= 4 ? syncsafe(tag, p + 4) : ((tag[p + 4] & 0xff) << 24 | (tag[p + 5] & 0xff) << 16 | (tag[p + 6] & 0xff) << 8 | (tag[p + 7] & 0xff));
					if (len <= 0 || p + 10 + len > size) break;
					String text = text(tag, p + 10, len);
					int slot = Arrays.asList("TIT2", "TPE1", "TALB", "TLEN").indexOf(frame);
					if (slot == 3) text = String.valueOf(Long.parseLong(text.trim()) / 1000);
					if (slot >= 0 && !text.isEmpty()) t[slot] = text;
					p += 10 + len;
				}
			}
			if (t[3].equals("0") && f.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
				in.seek(audioStart);
				int b1 = in.read(), b2 = in.read(), b3 = in.read();
				// MPEG-1 Layer III frame header: 11 sync bits, version 11, layer 01
				if (b1 == 0xff && (b2 & 0xfe) == 0xfa && MP3_KBPS[(b3 >> 4) & 0xf] > 0)
					t[3] = String.valueOf((f.length() - audioStart) * 8 / (MP3_KBPS[(b3 >> 4) & 0xf] * 1000L));
			}
		} catch (IOException | RuntimeException e) {
			// untagged or unreadable: the names from the path stand
		}
		return t;
	}

	private static int syncsafe(byte[] b, int at) {
		return (b[at] & 0x7f) << 21 | (b[at + 1] & 0x7f) << 14 | (b[at + 2] & 0x7f) << 7 | (b[at + 3] & 0x7f);
	}

	private static String text(byte[] b, int at, int len) {
		int enc = b[at];
		String s;
		if (enc == 1 || enc == 2) s = new String(b, at + 1, len - 1, enc == 1 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_16BE);
		else s = new String(b, at + 1, len - 1, enc == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		int nul = s.indexOf('\0');
		return nul < 0 ? s : s.substring(0, nul);
	}

	/**
	 * Writes a small MP3 file (an ID3v2.3 tag with title, artist, album and length, then a few silent 128 kbit/s
	 * frames) for tests and the start to put in a served folder.
	 */
	public static void writeTrack(File f, String title, String artist, String album, int seconds) throws IOException {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		String[][] tags = { { "TIT2", title }, { "TPE1", artist }, { "TALB", album }, { "TLEN", String.valueOf(seconds * 1000L) } };
		for (String[] tag : tags) {
			byte[] text = tag[1].getBytes(StandardCharsets.UTF_8);
			int len = text.length + 1;
			frames.write(tag[0].getBytes(StandardCharsets.ISO_8859_1));
			frames.write(new byte[] { (byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len, 0, 0, 3 });
			frames.write(text);
		}
		int size = frames.size();
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f) });
			frames.writeTo(out);
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xff;
			frame[1] = (byte) 0xfb;
			frame[2] = (byte) 0x90;
			for (int i = 0; i < 8; i++) out.write(frame);
		}
	}
}
