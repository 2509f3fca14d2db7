package com.renvora.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.objects.LocalMediaRenderDevice;

import hosts.AppHost;
import hosts.Hosts;
import hosts.MediaRenderer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.model.TransportState;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

	private static GridView openRadio(Activity a) {
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((MenuAdapter) menu.getAdapter()).getItem(i).getMenuTitle().equals("Radio"))
				menu.performItemClick(null, i, 0);
		AppHost.idle(500);
		GridView grid = (GridView) a.findViewById(R.id.albumgridview);
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++)
			AppHost.idle(100);
		return grid;
	}

	/** Radio from the menu lists the stations with thumbnails; a tap plays one on the phone, then on a Rocki. */
	@Test
	public void stationPlaysOnThePhoneAndOnARocki() throws Exception {
		Hosts.startAll();
		MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		AppHost.preparePhone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);

		GridView grid = openRadio(a);
		AppHost.idle(2000);
		assertEquals(Arrays.asList("Loopback FM", "128", "Radio Localhost", "192", "Jazz 127", "96"), AppHost.texts(grid));
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.gridalbumart)).getDrawable());

		grid.performItemClick(null, 0, 0);
		AppHost.idle(2000);
		LocalMediaRenderDevice phone = (LocalMediaRenderDevice) AppHost.service.getCurrentRenderer();
		assertTrue(phone.getMediaPlayer().isPlaying());
		assertTrue(AppHost.texts(a.findViewById(R.id.fragmentContainer)).containsAll(Arrays.asList("Loopback FM", "English")));
		// A station has no seeking, no album or artist page, and next leaves it playing.
		assertEquals(View.GONE, a.findViewById(R.id.seekBar1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.album).getVisibility());
		a.findViewById(R.id.nextbutton).performClick();
		AppHost.idle(500);
		assertEquals("Loopback FM", phone.getCurrentTrack().getRadioStation().getName());

		((ListView) a.findViewById(R.id.rockilist)).performItemClick(null, 1, 0);
		AppHost.idle(1000);
		openRadio(a).performItemClick(null, 2, 0);
		AppHost.idle(2000);
		assertEquals("http://radio.example/stream/3.wav", kitchen.getUri());
		assertEquals(TransportState.PLAYING, kitchen.getTransportState());
		assertTrue(AppHost.texts(a.findViewById(R.id.fragmentContainer)).contains("Jazz 127"));
	}
}
