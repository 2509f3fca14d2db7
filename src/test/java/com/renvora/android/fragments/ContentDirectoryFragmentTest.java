/*
 * Checks under Robolectric that a media server started on a loopback address appears as exactly
 * one slide-menu entry, and that a track in its folder plays first on the phone's own player and
 * then on the kitchen renderer. The test writes a small track file under target/nas and starts the
 * server over that folder. It then launches the app and drives the lists with simulated item
 * clicks, idling between steps so the app can answer. The kitchen renderer is started when the
 * test instance is built, and both hosts are stopped after the test.
 */
package com.renvora.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.Track;

import hosts.AppHost;
import hosts.MediaRenderer;
import hosts.MediaServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.teleal.cling.support.model.TransportState;

@RunWith(RobolectricTestRunner.class)
public class ContentDirectoryFragmentTest {

	/**
	 * Assigned inside the test, only after the track file exists, because the server is given the
	 * folder to serve.
	 */
	private MediaServer nas;
	/**
	 * Started as a field initializer, so the renderer is already running when the test launches
	 * the app and waits for discovery.
	 */
	private MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();

	@After
	public void stop() {
		nas.end();
		kitchen.stop();
	}

	/** Opens the server's menu entry, its folder, and taps the folder's track. */
	private static void playFromServer(Activity a, int server) {
		((ListView) a.findViewById(R.id.slideListView)).performItemClick(null, server, server);
		// Each 1500 ms idle gives the app time to answer the click before the next list is read.
		AppHost.idle(1500);
		ListView dir = (ListView) a.findViewById(R.id.contentDirListView);
		// Row 0 is clicked twice: first in the server's root, where the test's Jazz folder is
		// expected first, then inside that folder, where the one written track is row 0.
		dir.performItemClick(null, 0, 0);
		AppHost.idle(1500);
		dir.performItemClick(null, 0, 0);
		AppHost.idle(1500);
	}

	@Test
	public void aDetectedMediaServerIsInTheMenuOnceAndATrackTappedInItsFolderPlaysOnThePhoneAndOnARocki() throws Exception {
		File track = new File("target/nas/Jazz/Blue Note.mp3");
		track.getParentFile().mkdirs();
		// 4096 zero bytes are enough, since the test checks the URL and the player state and never
		// the audio content.
		Files.write(track.toPath(), new byte[4096]);
		// The port is not pinned by the assertions below, which only check the scheme and host
		// prefix of the track URL.
		nas = new MediaServer("127.0.0.4", 0, "Home NAS", new File("target/nas")).begin();
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(4000);
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		// server keeps the last matching menu index and servers counts matches; server stays -1
		// only if nothing matches, and the count assertion fails before it is used.
		int server = -1, servers = 0;
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuAdapter) menu.getAdapter()).getItem(i).getMediaServer() != null) {
				server = i;
				servers++;
			}
		assertEquals(1, servers);
		assertTrue(((MenuAdapter) menu.getAdapter()).getItem(server).getMenuTitle().contains("Media Server"));
		playFromServer(a, server);
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("Blue Note"));
		Track t = AppHost.service.getCurrentRenderer().getCurrentTrack();
		assertEquals("Blue Note", t.getTitle());
		assertTrue(t.getData(), t.getData().startsWith("http://127.0.0.4:"));
		assertEquals(false, AppHost.service.getCurrentRenderer().isPaused());
		MediaPlayer phone = ((LocalMediaRenderDevice) AppHost.service.getCurrentRenderer()).getMediaPlayer();
		assertTrue(phone.isPlaying());
		// The shadow player's data source must be built from the same URL the current track holds.
		assertEquals(DataSource.toDataSource(t.getData()), shadowOf(phone).getDataSource());
		// Switches to renderer index 1; the assertions that follow expect it to be the kitchen
		// renderer, with the phone's player at index 0.
		AppHost.service.setCurrentRenderer(1);
		playFromServer(a, server);
		// The kitchen renderer must receive exactly the URL the phone played, so both renderers
		// are handed the server's HTTP link.
		assertEquals(t.getData(), kitchen.getUri());
		assertEquals(TransportState.PLAYING, kitchen.getTransportState());
	}
}
