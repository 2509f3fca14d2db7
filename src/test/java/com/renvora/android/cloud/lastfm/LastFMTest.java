package com.renvora.android.cloud.lastfm;

import static com.renvora.android.cloud.soundcloud.SoundCloudTest.menu;
import static com.renvora.android.cloud.soundcloud.SoundCloudTest.signIn;
import static com.renvora.android.cloud.soundcloud.SoundCloudTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.ShellTest;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.Track;
import com.renvora.android.service.RockiMediaService;

import hosts.AppHost;
import hosts.Hosts;
import hosts.LastFm;
import hosts.MediaRenderer;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LastFMTest {

	private MediaRenderer rocki;

	/** The stand-ins live as long as the JVM: the Rocki leaves the network with its test. */
	@After
	public void stopRocki() {
		if (rocki != null)
			rocki.stop();
	}

	private static Activity start(ContentValues phoneTrack) throws Exception {
		Hosts.startAll();
		Hosts.reset();
		AppHost.preparePhone();
		AppHost.setupDone();
		if (phoneTrack != null)
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, phoneTrack);
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		menu(a, "Last.fm");
		return a;
	}

	/**
	 * Sign in, pick the Rocki on the Last.fm screen, play a track on it: one now-playing call,
	 * and one scrobble when half the track has played (the MediaRenderDevice timer runs on wall time, so the
	 * phone gets a 6-second track (the library takes none shorter than 5)); the screen then shows the last scrobbled title.
	 */
	@Test
	public void signInChooseRockiAndScrobble() throws Exception {
		rocki = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		ContentValues v = new ContentValues();
		v.put("_id", 4);
		v.put("title", "Short Song");
		v.put("artist", "June Alder");
		v.put("artist_id", 10);
		v.put("album", "River Songs");
		v.put("album_id", 11);
		v.put("_data", new File(AppHost.MUSIC, "June Alder/River Songs/Slow River.mp3").getPath());
		v.put("duration", 6000);
		v.put("is_music", 1);
		Activity a = start(v);
		signIn(a, R.id.usernameLastFm, R.id.passwordLastFm, "alex", "secret", R.id.lastfmspinner);
		assertEquals("LAST.FM", ShellTest.title(a));
		assertEquals(a.getColor(R.color.lastfmred), ((ColorDrawable) a.findViewById(R.id.topbar).getBackground()).getColor());
		Spinner spinner = (Spinner) a.findViewById(R.id.lastfmspinner);
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		AppHost.idle(500);
		assertEquals("ROCKI_Kitchen", AppHost.service.getScrobbleDevice().getFullName());

		AppHost.service.setCurrentRenderer(1);
		menu(a, "All songs");
		ListView songs = (ListView) a.findViewById(R.id.songlistview);
		for (int i = 0; i < songs.getCount(); i++)
			if (((Track) songs.getItemAtPosition(i)).getTitle().equals("Short Song"))
				songs.performItemClick(null, i, i);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !LastFm.scrobbles().isEmpty();
			}
		});
		AppHost.idle(3000);
		assertEquals(Arrays.asList("June Alder - Short Song (6 s)"), LastFm.nowPlaying());
		assertEquals(Arrays.asList("June Alder - Short Song (6 s)"), LastFm.scrobbles());
		menu(a, "Last.fm");
		assertEquals("Short Song", ((TextView) a.findViewById(R.id.lastScrobbledSongTitle)).getText().toString());
	}

	/** Scrobbling on, a radio station (no length) set after a track becomes the current track: no timer of period 0. */
	@Test
	public void radioAfterATrackWhileScrobbling() throws Exception {
		AppHost.preparePhone();
		MediaRenderDevice d = new MediaRenderDevice(AppHost.service);
		d.setLastFMScrobble(true);
		d.setTrack(new Track(5, 1, "A", null, "T", "T.mp3", "/m/T.mp3", "0", 6000, 1, null, "2014", "Al", 0, 1, 0, Track.SOURCE.LOCAL));
		Track radio = new Track();
		radio.setMusicSource(Track.SOURCE.RADIO);
		d.setTrack(radio);
		assertEquals(radio, d.getCurrentTrack());
	}

	/** A sign-in the user leaves at once: its answer comes to no screen, and the login is kept. */
	@Test
	public void signInLeftAtOnce() throws Exception {
		Activity a = start(null);
		((TextView) a.findViewById(R.id.usernameLastFm)).setText("alex");
		((TextView) a.findViewById(R.id.passwordLastFm)).setText("secret");
		a.findViewById(R.id.loginButton).performClick();
		a.onBackPressed();
		AppHost.idle(3000);
		assertEquals("alex", AppHost.service.getSettingsManager().getLastFMUserName());
	}

	/** A refused password shows the error; a good login comes back at service start; logout leaves the login screen. */
	@Test
	public void refusedPasswordRestoredLoginAndLogout() throws Exception {
		Activity a = start(null);
		signIn(a, R.id.usernameLastFm, R.id.passwordLastFm, "alex", "wrong", R.id.lastfmspinner);
		assertEquals(null, a.findViewById(R.id.lastfmspinner));
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

		signIn(a, R.id.usernameLastFm, R.id.passwordLastFm, "alex", "secret", R.id.lastfmspinner);
		final RockiMediaService restarted = Robolectric.buildService(RockiMediaService.class).create().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return restarted.getLastFM().isAuthenticated();
			}
		});
		assertTrue(restarted.getLastFM().isAuthenticated());

		a.findViewById(R.id.logoutButton).performClick();
		AppHost.idle(1000);
		assertTrue(a.findViewById(R.id.usernameLastFm).isShown());
		assertFalse(AppHost.service.getLastFM().isAuthenticated());
		assertEquals("null", AppHost.service.getSettingsManager().getLastFMPassword());
		assertEquals("null", AppHost.service.getSettingsManager().getLastFMUserName());
	}
}
