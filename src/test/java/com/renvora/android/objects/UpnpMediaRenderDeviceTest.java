package com.renvora.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvora.android.R;

import hosts.AppHost;
import hosts.MediaRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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

	@Test
	public void pickingTheRockiMovesThePlayingPhoneQueueToIt() throws Exception {
		AppHost.preparePhone();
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
		assertEquals("ROCKI_Kitchen", AppHost.service.getCurrentRenderer().getFullName());
		assertEquals(3, AppHost.service.getCurrentRenderer().getCurrentTracks().size());
		assertEquals(TransportState.PLAYING, kitchen.getTransportState());
		assertEquals(4096, new URL(kitchen.getUri()).openStream().readAllBytes().length);
		assertTrue(kitchen.speaker().state.get("NowPlayingJson").contains("\"title\":\"Morning Light\""));
		assertTrue(kitchen.speaker().state.get("PlaylistJson").contains("Slow River"));
	}
}
