package com.renvora.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.objects.Track;

import hosts.AppHost;
import hosts.MediaServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentDirectoryFragmentTest {

	private MediaServer nas;

	@After
	public void stop() {
		nas.end();
	}

	@Test
	public void aDetectedMediaServerIsInTheMenuAndItsFolderIsBrowsedAndPlayed() throws Exception {
		File track = new File("target/nas/Jazz/Blue Note.mp3");
		track.getParentFile().mkdirs();
		Files.write(track.toPath(), new byte[4096]);
		nas = new MediaServer("127.0.0.4", 0, "Home NAS", new File("target/nas")).begin();
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(4000);
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		int server = -1;
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuAdapter) menu.getAdapter()).getItem(i).getMediaServer() != null)
				server = i;
		assertTrue(((MenuAdapter) menu.getAdapter()).getItem(server).getMenuTitle().contains("Media Server"));
		menu.performItemClick(null, server, server);
		AppHost.idle(1500);
		ListView dir = (ListView) a.findViewById(R.id.contentDirListView);
		dir.performItemClick(null, 0, 0);
		AppHost.idle(1500);
		dir.performItemClick(null, 0, 0);
		AppHost.idle(1500);
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("Blue Note"));
		Track t = AppHost.service.getCurrentRenderer().getCurrentTrack();
		assertEquals("Blue Note", t.getTitle());
		assertTrue(t.getData(), t.getData().startsWith("http://127.0.0.4:"));
		assertEquals(false, AppHost.service.getCurrentRenderer().isPaused());
	}
}
