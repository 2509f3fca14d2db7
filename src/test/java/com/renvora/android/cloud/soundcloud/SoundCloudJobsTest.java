package com.renvora.android.cloud.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.MenuAdapter;

import hosts.AppHost;
import hosts.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudJobsTest {

	static void menu(Activity a, String title) {
		ListView l = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((MenuAdapter) l.getAdapter()).getItem(i).getMenuTitle().equals(title))
				l.performItemClick(null, i, i);
	}

	@Test
	public void signInImportAndPlay() throws Exception {
		System.out.println(System.currentTimeMillis() + " START");
		Hosts.startAll();
		hosts.MediaRenderer rocki = new hosts.MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		System.out.println(System.currentTimeMillis() + " HOSTS");
		AppHost.preparePhone();
		System.out.println(System.currentTimeMillis() + " PHONE");
		Activity a = AppHost.launch().get();
		System.out.println(System.currentTimeMillis() + " LAUNCH");
		AppHost.idle(3000);
		menu(a, "SoundCloud");
		AppHost.idle(1000);
		System.out.println(System.currentTimeMillis() + " SCREEN1 " + AppHost.texts(a.getWindow().getDecorView()));
		((TextView) a.findViewById(R.id.usernameSoundCloud)).setText("alex");
		((TextView) a.findViewById(R.id.passwordSoundCloud)).setText("secret");
		a.findViewById(R.id.loginButton).performClick();
		long t0 = System.currentTimeMillis();
		while (a.findViewById(R.id.importsoundcloudplaylists) == null && System.currentTimeMillis() - t0 < 60000) AppHost.idle(200);
		System.out.println("LOGIN TOOK " + (System.currentTimeMillis() - t0));
		System.out.println(System.currentTimeMillis() + " SCREEN2 " + AppHost.texts(a.getWindow().getDecorView()));
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			System.out.println("THREAD " + e.getKey().getName());
			for (StackTraceElement st : e.getValue()) System.out.println("   TT " + st);
		}
		a.findViewById(R.id.importsoundcloudplaylists).performClick();
		AppHost.idle(3000);
		menu(a, "Playlists");
		AppHost.idle(2000);
		System.out.println(System.currentTimeMillis() + " SCREEN3 " + AppHost.texts(a.getWindow().getDecorView()));
		ListView pl = (ListView) a.findViewById(R.id.artistListView);
		pl.performItemClick(null, 0, 0);
		AppHost.idle(2000);
		System.out.println(System.currentTimeMillis() + " SCREEN4 " + AppHost.texts(a.getWindow().getDecorView()));
		ListView sl = (ListView) a.findViewById(R.id.songlistview);
		com.renvora.android.objects.Track tt = (com.renvora.android.objects.Track) sl.getAdapter().getItem(1);
		System.out.println("ITEM " + tt.getData() + " " + tt.getMusicSource() + " " + AppHost.service.getCurrentRenderer());
		sl.performItemClick(null, 1, 1);
		AppHost.idle(2000);
		System.out.println(System.currentTimeMillis() + " SCREEN5 " + AppHost.texts(a.getWindow().getDecorView()));
		com.renvora.android.objects.LocalMediaRenderDevice l = (com.renvora.android.objects.LocalMediaRenderDevice) AppHost.service.getCurrentRenderer();
		System.out.println("LOCAL " + org.robolectric.Shadows.shadowOf(l.getMediaPlayer()).getDataSource().toString().replaceAll(".*uri=","") + " " + l.getMediaPlayer().isPlaying());
		for (com.renvora.android.objects.MediaRenderDevice m : AppHost.service.getMediaRenderDevices()) System.out.println("R " + m.getFullName() + " " + m.getName());
		AppHost.service.setCurrentRenderer(1);
		menu(a, "Playlists");
		AppHost.idle(2000);
		((ListView) a.findViewById(R.id.artistListView)).performItemClick(null, 0, 0);
		AppHost.idle(2000);
		((ListView) a.findViewById(R.id.songlistview)).performItemClick(null, 2, 2);
		AppHost.idle(3000);
		System.out.println(System.currentTimeMillis() + " SCREEN6 " + AppHost.texts(a.getWindow().getDecorView()) + " " + rocki.getUri() + " " + rocki.getTransportState());


	}
}
