// Stand-in for a Rocki speaker's UPnP MediaRenderer (AVTransport and RenderingControl) on the stand-in Cling network
// (org.teleal.cling.standin.LocalNetwork): its state (URI and metadata, transport state, position, volume, mute)
// lives in memory and the position advances while it plays. Its descriptor URL is on its own loopback address
// (http://ADDRESS:80/description.xml); start() also opens the speaker's HTTP endpoints there (RockiSpeaker), stop()
// closes them. Several can run at once (e.g. 127.0.0.2 and 127.0.0.3).
package hosts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.meta.StateVariable;
import org.teleal.cling.model.meta.StateVariableAllowedValueRange;
import org.teleal.cling.model.meta.StateVariableTypeDetails;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.standin.ActionHandler;
import org.teleal.cling.standin.LocalNetwork;
import org.teleal.cling.support.model.TransportState;

public class MediaRenderer implements ActionHandler {

	private static final Pattern DURATION = Pattern.compile("duration=\"([^\"]*)\"");

	private final String address;
	private final String friendlyName;
	private final long minVolume, maxVolume;
	private final RemoteDevice device;
	private final Set<String> refused = new HashSet<String>();
	private LongSupplier clock = System::currentTimeMillis;
	private RockiSpeaker speaker;

	private String uri = "";
	private String metadata = "";
	private long durationMs;
	private TransportState state = TransportState.NO_MEDIA_PRESENT;
	private long positionMs;
	private long playingSince;
	private boolean ended;
	private long volume;
	private boolean mute;

	public MediaRenderer(String address, String friendlyName) {
		this(address, friendlyName, 0, 100);
	}

	public MediaRenderer(String address, String friendlyName, long minVolume, long maxVolume) {
		this.address = address;
		this.friendlyName = friendlyName;
		this.minVolume = minVolume;
		this.maxVolume = maxVolume;
		this.volume = minVolume + (maxVolume - minVolume) / 3;
		try {
			URL base = new URL("http://" + address + ":80/");
			Service avTransport = new Service(new ServiceType("AVTransport"), new UDAServiceId("AVTransport"),
					new String[] { "SetAVTransportURI", "GetMediaInfo", "GetTransportInfo", "GetPositionInfo", "Play", "Pause", "Stop", "Seek" },
					new StateVariable[] { new StateVariable("TransportState", new StateVariableTypeDetails("string", "NO_MEDIA_PRESENT", null)) });
			Service renderingControl = new Service(new ServiceType("RenderingControl"), new UDAServiceId("RenderingControl"),
					new String[] { "GetVolume", "SetVolume", "GetMute", "SetMute" },
					new StateVariable[] {
							new StateVariable("Volume", new StateVariableTypeDetails("ui2", String.valueOf(volume), new StateVariableAllowedValueRange(minVolume, maxVolume))),
							new StateVariable("Mute", new StateVariableTypeDetails("boolean", "0", null)) });
			device = new RemoteDevice(
					new RemoteDeviceIdentity("uuid:" + UUID.nameUUIDFromBytes((address + friendlyName).getBytes(StandardCharsets.UTF_8)), new URL(base, "description.xml")),
					new DeviceType("MediaRenderer"),
					new DeviceDetails(base, friendlyName, "Renvora", "Rocki", "1"),
					new Icon[] { new Icon("image/png", 48, 48, 24, URI.create("/icon.png"), icon()) },
					new Service[] { avTransport, renderingControl }, this);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Comes onto the stand-in network; running UPnP stacks see it. */
	public MediaRenderer start() {
		if (speaker == null) speaker = new RockiSpeaker(this);
		speaker.begin();
		LocalNetwork.join(device);
		return this;
	}

	/** Leaves the stand-in network; registries that hold it drop it. */
	public void stop() {
		LocalNetwork.leave(device);
		if (speaker != null) speaker.stop();
	}

	/** The speaker's HTTP side while started: what the app set over its CGI. */
	public RockiSpeaker speaker() {
		return speaker;
	}

	/** From now on the action is refused with UPnP error 501 (a renderer that misbehaves). */
	public void refuse(String actionName) {
		refused.add(actionName);
	}

	public void setClock(LongSupplier clock) {
		this.clock = clock;
	}

	public RemoteDevice getDevice() {
		return device;
	}

	public String getAddress() {
		return address;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public synchronized String getUri() {
		return uri;
	}

	public synchronized String getMetadata() {
		return metadata;
	}

	public synchronized TransportState getTransportState() {
		advance();
		return state;
	}

	public synchronized long getPositionMillis() {
		advance();
		return positionMs;
	}

	public synchronized long getVolume() {
		return volume;
	}

	public synchronized Map<String, Object> handle(String serviceType, String action, Map<String, Object> in) throws ActionException {
		if (refused.contains(action)) throw new ActionException(501, "Action Failed");
		advance();
		Map<String, Object> out = new HashMap<String, Object>();
		switch (action) {
		case "SetAVTransportURI":
			String newUri = (String) in.get("CurrentURI");
			if (newUri == null || newUri.isEmpty()) throw new ActionException(716, "Resource not found");
			uri = newUri;
			metadata = in.get("CurrentURIMetaData") == null ? "" : (String) in.get("CurrentURIMetaData");
			Matcher m = DURATION.matcher(metadata);
			durationMs = m.find() ? ModelUtil.fromTimeString(m.group(1)) * 1000 : 0;
			state = TransportState.STOPPED;
			positionMs = 0;
			ended = false;
			break;
		case "GetMediaInfo":
			out.put("NrTracks", uri.isEmpty() ? 0L : 1L);
			out.put("MediaDuration", ModelUtil.toTimeString(durationMs / 1000));
			out.put("CurrentURI", uri);
			out.put("CurrentURIMetaData", metadata);
			break;
		case "GetTransportInfo":
			out.put("CurrentTransportState", state.name());
			out.put("CurrentTransportStatus", "OK");
			out.put("CurrentSpeed", "1");
			break;
		case "GetPositionInfo":
			out.put("Track", uri.isEmpty() ? 0L : 1L);
			out.put("TrackDuration", ModelUtil.toTimeString(ended ? 0 : durationMs / 1000));
			out.put("TrackMetaData", metadata);
			out.put("TrackURI", uri);
			out.put("RelTime", ModelUtil.toTimeString(positionMs / 1000));
			out.put("AbsTime", ModelUtil.toTimeString(positionMs / 1000));
			out.put("RelCount", Integer.MAX_VALUE);
			out.put("AbsCount", Integer.MAX_VALUE);
			break;
		case "Play":
			if (uri.isEmpty()) throw new ActionException(701, "Transition not available");
			if (state != TransportState.PLAYING) {
				if (ended) positionMs = 0;
				ended = false;
				state = TransportState.PLAYING;
				playingSince = clock.getAsLong();
			}
			break;
		case "Pause":
			if (state != TransportState.PLAYING) throw new ActionException(701, "Transition not available");
			state = TransportState.PAUSED_PLAYBACK;
			break;
		case "Stop":
			if (state == TransportState.NO_MEDIA_PRESENT) throw new ActionException(701, "Transition not available");
			state = TransportState.STOPPED;
			positionMs = 0;
			break;
		case "Seek":
			if (uri.isEmpty()) throw new ActionException(701, "Transition not available");
			String unit = (String) in.get("Unit");
			if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit)) throw new ActionException(710, "Seek mode not supported");
			String target = (String) in.get("Target");
			long targetMs = ModelUtil.fromTimeString(target) * 1000;
			if (target == null || target.split(":").length != 3 || (durationMs > 0 && targetMs > durationMs)) throw new ActionException(711, "Illegal seek target");
			positionMs = targetMs;
			ended = false;
			playingSince = clock.getAsLong();
			break;
		case "GetVolume":
			out.put("CurrentVolume", volume);
			break;
		case "SetVolume":
			long desired = Long.parseLong(String.valueOf(in.get("DesiredVolume")));
			if (desired < minVolume || desired > maxVolume) throw new ActionException(601, "Argument Value Out of Range");
			volume = desired;
			break;
		case "GetMute":
			out.put("CurrentMute", mute);
			break;
		case "SetMute":
			mute = Boolean.parseBoolean(String.valueOf(in.get("DesiredMute"))) || "1".equals(String.valueOf(in.get("DesiredMute")));
			break;
		default:
			throw new ActionException(401, "Invalid Action");
		}
		return out;
	}

	/** Moves the position on by the time played since the last look; at the track's end the renderer stops. */
	private void advance() {
		if (state != TransportState.PLAYING) return;
		long now = clock.getAsLong();
		positionMs += now - playingSince;
		playingSince = now;
		if (durationMs > 0 && positionMs >= durationMs) {
			state = TransportState.STOPPED;
			positionMs = 0;
			ended = true;
		}
	}

	private static byte[] icon() throws java.io.IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xE6, 0x3A, 0x2E));
		g.fillOval(4, 4, 40, 40);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		return bytes.toByteArray();
	}
}
