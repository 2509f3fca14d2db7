/*
 * Checks UPNPManager against a local media server and a simulated renderer, both found through
 * Cling's Android UPnP service under Robolectric. setUp writes two tagged mp3 files into a
 * temporary folder that MediaServer serves and starts the renderer on a clock the test controls.
 * It then binds the UPnP service and starts a search. managerFor wraps a discovered device of the
 * wanted type, browse turns the listener callback into a return value, and firstTrack walks root,
 * artist and album to the first item. Tests cover browsing, conversion to Track, transport and
 * position, volume scaling, escaping in the metadata, and a renderer that refuses actions or
 * leaves the network.
 */
package com.renvora.android.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.renvora.android.objects.Track;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.upnp.listeners.UpnpResultListener;

import hosts.MediaRenderer;
import hosts.MediaServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

@RunWith(RobolectricTestRunner.class)
public class UPNPManagerTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A one-element array so the lambda below can read a value the tests move forward; the
	 * renderer's elapsed time follows it, so adding 10000 shows as 10 seconds.
	 */
	private final long[] now = { 1000000L };
	private MediaRenderer kitchen;
	private MediaServer server;
	private AndroidUpnpService upnp;
	private RockiMediaService rms;

	@Before
	public void setUp() throws Exception {
		// The folder path makes Nina an artist container holding the Blue Album container; the
		// 185-second length becomes a 185000 ms track duration.
		MediaServer.writeTrack(new File(music.getRoot(), "Nina/Blue Album/01 First.mp3"), "First", "Nina", "Blue Album", 185);
		// Sits at the root, so the root lists it as an item next to the Nina container.
		MediaServer.writeTrack(new File(music.getRoot(), "Loose.mp3"), "Loose", "Ben", "Singles", 61);
		kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		kitchen.setClock(() -> now[0]);
		// Port 0 lets the system pick a free port, which is why track URLs are only checked up to
		// the colon.
		server = new MediaServer("127.0.0.1", 0, "Music", music.getRoot()).begin();
		AndroidUpnpServiceImpl upnpImpl = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get();
		upnp = (AndroidUpnpService) upnpImpl.onBind(new Intent(ctx, AndroidUpnpServiceImpl.class));
		// managerFor reads the registry later and throws AssertionError if no device of the wanted
		// type has appeared by then.
		upnp.getControlPoint().search();
		// Built without create(), so no service lifecycle runs; the instance only serves as the
		// owner the managers are built with.
		rms = Robolectric.buildService(RockiMediaService.class).get();
	}

	@After
	public void tearDown() {
		kitchen.stop();
		server.end();
		upnp.get().shutdown();
	}

	/** The manager RockiMediaService.UPNPDetected makes for a discovered device of that type. */
	private UPNPManager managerFor(String type) {
		// Matches the lower-cased device type name, such as mediaserver or mediarenderer, and
		// returns a new manager for the first match.
		for (Device d : upnp.getRegistry().getDevices())
			if (d.getType().getType().toLowerCase().equals(type))
				return new UPNPManager(rms, d, upnp);
		throw new AssertionError("no " + type + " discovered");
	}

	/**
	 * Only a result the listener receives before the list call returns is seen: a later callback
	 * is lost, and no callback gives null. A null containerId lists the root.
	 */
	private static ContainerItemWrapper browse(UPNPManager server, String containerId) {
		final List<ContainerItemWrapper> got = new ArrayList<ContainerItemWrapper>();
		UpnpResultListener listener = new UpnpResultListener() {
			@Override
			public void onContentDirectoryResult(ContainerItemWrapper cdrData) {
				got.add(cdrData);
			}
		};
		if (containerId == null)
			server.listRootDirectory(listener);
		else
			server.listDirectory(listener, containerId);
		return got.isEmpty() ? null : got.get(0);
	}

	private static List<String> titles(List<? extends org.teleal.cling.support.model.DIDLObject> objects) {
		List<String> t = new ArrayList<String>();
		for (org.teleal.cling.support.model.DIDLObject o : objects)
			t.add(o.getTitle());
		return t;
	}

	/**
	 * Takes the first container at each level, so it relies on the root holding Nina and Nina
	 * holding Blue Album.
	 */
	private Track firstTrack(UPNPManager server) {
		Container artist = browse(server, null).containers.get(0);
		Container album = browse(server, artist.getId()).containers.get(0);
		Item item = browse(server, album.getId()).items.get(0);
		return ContentDirectoryItemToTrackConvertor.getTrackFromContentDirectoryItem(item);
	}

	/** The server's root and subfolders browse to containers and to items that convert to playable tracks (copies keep the address). */
	@Test
	public void browsesRootAndSubfolders() {
		UPNPManager server = managerFor("mediaserver");

		ContainerItemWrapper root = browse(server, null);
		assertEquals("[Nina]", titles(root.containers).toString());
		assertEquals("[Loose]", titles(root.items).toString());

		ContainerItemWrapper artist = browse(server, root.containers.get(0).getId());
		assertEquals("[Blue Album]", titles(artist.containers).toString());
		assertTrue(artist.items.isEmpty());

		Track t = firstTrack(server);
		assertEquals("First", t.getTitle());
		assertEquals("Nina", t.getArtist().getArtistName());
		assertEquals("Blue Album", t.getAlbum().getTitle());
		// The server's 185-second length converts to milliseconds.
		assertEquals(185000, t.getDuration());
		assertEquals(Track.SOURCE.UPNP, t.getMusicSource());
		// The data URL points at the media server, and both the external URL and a copy made with
		// the copy constructor keep it.
		assertTrue(t.getData().startsWith("http://127.0.0.1:"));
		assertEquals(t.getData(), t.getExternalUrl());
		assertEquals(t.getData(), new Track(t).getExternalUrl());
	}

	/** An mp3 that the server types as a plain item, not a music track, converts all the same. */
	@Test
	public void plainMp3ItemConverts() {
		Item item = new Item("9", "0", "Loose", "Ben");
		// The resource duration 0:01:01.000 is 61 seconds, so the track must report 61000 ms.
		item.addResource(new Res(new ProtocolInfo("http-get", "*", "audio/mpeg", "*"), 10L, "0:01:01.000", "http://127.0.0.1:1/Loose.mp3"));
		Track t = ContentDirectoryItemToTrackConvertor.getTrackFromContentDirectoryItem(item);
		assertEquals("Loose", t.getTitle());
		assertEquals(61000, t.getDuration());
		assertEquals("http://127.0.0.1:1/Loose.mp3", t.getData());
	}

	/** A browse the server refuses (an unknown container) reaches no listener. */
	@Test
	public void failedBrowseIsSilent() {
		// The server refuses an unknown container id; browse returning null means the listener was
		// never called.
		assertNull(browse(managerFor("mediaserver"), "Nobody/Nothing"));
	}

	/** A server track set on the renderer plays, pauses, seeks and stops there. */
	@Test
	public void drivesTheRenderer() {
		UPNPManager renderer = managerFor("mediarenderer");
		Track t = firstTrack(managerFor("mediaserver"));

		// Setting the URI sends DIDL metadata with the track title, and the transport stays
		// STOPPED until play.
		renderer.setMusicUri(t.getData(), t);
		assertEquals(t.getData(), kitchen.getUri());
		assertTrue(kitchen.getMetadata().contains("<dc:title>First</dc:title>"));
		assertEquals(TransportState.STOPPED, renderer.getTransportInfo().getCurrentTransportState());

		renderer.play();
		assertEquals(TransportState.PLAYING, renderer.getTransportInfo().getCurrentTransportState());
		now[0] += 10000;
		// The clock moved 10000 ms while playing, so 10 seconds have elapsed; the duration of 185
		// comes from the track.
		assertEquals(10, renderer.getPositionInfo().getTrackElapsedSeconds());
		assertEquals(185, renderer.getPositionInfo().getTrackDurationSeconds());

		renderer.pausePlayBack();
		assertEquals(TransportState.PAUSED_PLAYBACK, renderer.getTransportInfo().getCurrentTransportState());
		// Seeks to 65000 ms while paused; the next 10 seconds of clock do not advance the
		// position, so both position queries report 65.
		renderer.seek(65000, t);
		now[0] += 10000;
		assertEquals(65, renderer.getPositionInfo().getTrackElapsedSeconds());
		assertEquals(65, renderer.getPositionInfoVar().getTrackElapsedSeconds());

		renderer.playTransport();
		now[0] += 5000;
		// After resuming, 5000 ms more gives 65 + 5 = 70 seconds.
		assertEquals(70, renderer.getPositionInfo().getTrackElapsedSeconds());

		renderer.stopPlayBack();
		assertEquals(TransportState.STOPPED, renderer.getTransportInfo().getCurrentTransportState());
	}

	/** Volume 0..15 maps onto the renderer's allowed range and is read back from it. */
	@Test
	public void setsAndReadsTheVolume() {
		UPNPManager renderer = managerFor("mediarenderer");

		// Step 8 of 15 reads as 54 on the renderer; step 15 gives 100 and step 0 gives 0.
		assertEquals(54, renderer.setVolume(8, ctx));
		assertEquals(54, kitchen.getVolume());
		assertEquals(54, renderer.getVolume());
		assertEquals(100, renderer.setVolume(15, ctx));
		assertEquals(0, renderer.setVolume(0, ctx));
		assertEquals(0, kitchen.getVolume());
	}

	/** A step up or down moves one of the 15 steps from the renderer's own level. */
	@Test
	public void volumeStepsFromTheRenderersLevel() {
		UPNPManager renderer = managerFor("mediarenderer");
		renderer.setVolume(8, ctx);
		// Starting from 54, a step up returns 60 and a step down returns to 54, the same value
		// step 8 gave.
		assertEquals(60, renderer.setVolume(true, ctx));
		assertEquals(54, renderer.setVolume(false, ctx));
	}

	/** Names with markup characters reach the renderer escaped in the metadata, for a track and for a station. */
	@Test
	public void metadataEscapesMarkup() {
		UPNPManager renderer = managerFor("mediarenderer");
		Track t = firstTrack(managerFor("mediaserver"));
		t.setTitle("Rock & Roll <Live>");
		renderer.setMusicUri(t.getData(), t);
		assertTrue(kitchen.getMetadata().contains("<dc:title>Rock &amp; Roll &lt;Live&gt;</dc:title>"));
		// The radio station is built from JSON with Gson, holding only a name.
		renderer.setRadioUri("http://127.0.0.1:1/jazz", new com.google.gson.Gson().fromJson("{\"name\":\"Jazz & Blues\"}", RadioStation.class));
		assertTrue(kitchen.getMetadata().contains("<dc:title>Jazz &amp; Blues</dc:title>"));
	}

	/** A renderer that refuses actions leaves the manager with its last values, and no exception escapes. */
	@Test
	public void refusedActionsKeepLastValues() {
		UPNPManager renderer = managerFor("mediarenderer");
		Track t = firstTrack(managerFor("mediaserver"));
		renderer.setMusicUri(t.getData(), t);
		renderer.setVolume(8, ctx);

		// From here the renderer rejects these actions, so each call below has to fall back
		// without throwing.
		kitchen.refuse("Play");
		kitchen.refuse("SetVolume");
		kitchen.refuse("GetVolume");
		kitchen.refuse("SetAVTransportURI");
		kitchen.refuse("GetTransportInfo");

		renderer.play();
		assertEquals(TransportState.STOPPED, kitchen.getTransportState());
		// The refused set and the refused read both leave the last level, 54, rather than 100.
		assertEquals(54, renderer.setVolume(15, ctx));
		assertEquals(54, kitchen.getVolume());
		renderer.setMusicUri("http://127.0.0.1:1/other.mp3", t);
		// The refused URI change leaves the renderer on the first track.
		assertEquals(t.getData(), kitchen.getUri());
		assertNull(renderer.getTransportInfo());
	}

	/** A renderer gone from the network answers nothing: position and transport come back null. */
	@Test
	public void goneRendererAnswersNull() {
		UPNPManager renderer = managerFor("mediarenderer");
		// The manager keeps the device it was built with, but both queries now get no answer and
		// return null.
		kitchen.stop();

		assertNull(renderer.getPositionInfo());
		assertNull(renderer.getTransportInfo());
		assertFalse(upnp.getRegistry().getDevices().contains(kitchen.getDevice()));
	}
}
