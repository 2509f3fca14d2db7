package com.renvora.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.renvora.android.R;
import com.renvora.android.utils.DeviceManager;

import hosts.AppHost;
import hosts.MediaRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.LocalNetwork;
import org.teleal.cling.support.model.TransportState;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UpnpMediaRenderDeviceTest {

	private MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();

	@After
	public void stop() {
		kitchen.stop();
	}

	static void click(AbsListView l, int i) {
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	/** Plays the first phone album, then picks the Kitchen Rocki in the picker. */
	private Activity playOnKitchen() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		click((AbsListView) a.findViewById(R.id.albumgridview), 0);
		AppHost.idle(1000);
		((ListView) a.findViewById(R.id.songlistview)).getChildAt(0).findViewById(R.id.albumPlayButton).performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.rockiConnect).performClick();
		AppHost.idle(500);
		ListView rockis = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.rockiListView);
		rockis.getChildAt(0).findViewById(R.id.syncBox).performClick();
		AppHost.idle(6000);
		return a;
	}

	@Test
	public void pickingTheRockiMovesThePlayingPhoneQueueToIt() throws Exception {
		playOnKitchen();
		assertEquals("ROCKI_Kitchen", AppHost.service.getCurrentRenderer().getFullName());
		assertEquals(2, AppHost.service.getCurrentRenderer().getCurrentTracks().size());
		assertEquals(TransportState.PLAYING, kitchen.getTransportState());
		assertEquals(4096, new URL(kitchen.getUri()).openStream().readAllBytes().length);
		assertTrue(kitchen.speaker().state.get("NowPlayingJson").contains("\"title\":\"Morning Light\""));
		assertTrue(kitchen.speaker().state.get("NowPlayingJson").contains("\"url\":\"" + kitchen.getUri() + "\""));
		assertTrue(kitchen.speaker().state.get("PlaylistJson").contains("Paper Boats"));
	}

	/** A Rocki gone without a word leaves the list after the next search; once the service stops, its scanner searches no more. */
	@Test
	public void scannerDropsASilentlyGoneRockiAndStopsWithTheService() throws Exception {
		playOnKitchen();
		DeviceManager dm = AppHost.service.getDeviceManager();
		Registry r = dm.getAllAvailableDevices().get(0).getUpnpManager().getUpnpService().getRegistry();
		LocalNetwork.detach(r);
		kitchen.stop();
		LocalNetwork.attach(r);
		AppHost.idle(21000);
		assertTrue(dm.getAllAvailableDevices().isEmpty());
		// As on Android, an unbind calls no onServiceDisconnected.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		AppHost.service.onDestroy();
		AppHost.idle(11000);
		assertTrue(r.getListeners().isEmpty());
	}

	@Test
	public void pauseNextSeekAndVolumeActOnTheRocki() throws Exception {
		Activity a = playOnKitchen();
		a.findViewById(R.id.playpausebarbutton).performClick();
		AppHost.idle(1000);
		assertEquals(TransportState.PAUSED_PLAYBACK, kitchen.getTransportState());
		a.findViewById(R.id.playpausebarbutton).performClick();
		AppHost.idle(1000);
		assertEquals(TransportState.PLAYING, kitchen.getTransportState());
		a.findViewById(R.id.nextbutton).performClick();
		AppHost.idle(4000);
		assertTrue(kitchen.speaker().state.get("NowPlayingJson").contains("Paper Boats"));
		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar1);
		seek.setProgress(seek.getMax() / 2);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		AppHost.idle(1000);
		long s = kitchen.getPositionMillis() / 1000;
		assertTrue(s + " of " + seek.getMax(), s >= 85 && s < 95);
		a.findViewById(R.id.volumeButton).performClick();
		AppHost.idle(1000);
		assertEquals(5, ((SeekBar) a.findViewById(R.id.volumeBar)).getProgress());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		AppHost.idle(1000);
		assertEquals(40, kitchen.getVolume());
		((SeekBar) a.findViewById(R.id.volumeBar)).setProgress(15);
		AppHost.idle(1000);
		assertEquals(100, kitchen.getVolume());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		AppHost.idle(1000);
		assertEquals(94, kitchen.getVolume());
		AppHost.idle(4000);
		assertEquals(View.GONE, a.findViewById(R.id.volumecontrolsWrapper).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		AppHost.idle(1000);
		assertEquals(100, kitchen.getVolume());
	}
}
