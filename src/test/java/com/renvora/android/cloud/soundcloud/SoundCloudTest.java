/*
 * Drives the whole app under Robolectric for SoundCloud. It starts the hosts, launches the app,
 * opens the SoundCloud screen from the slide menu, signs in, imports playlists, and plays tracks
 * both on the phone's MediaPlayer and on a MediaRenderer at 127.0.0.2. The public static helpers
 * menu, until and signIn are also used by the Last.fm test. They step the app with AppHost.idle
 * between actions, so the results of background work appear only after idling.
 */
package com.renvora.android.cloud.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.service.RockiMediaService;

import hosts.AppHost;
import hosts.Hosts;
import hosts.MediaRenderer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest {

	private MediaRenderer rocki;

	/** The stand-ins live as long as the JVM: the Rocki leaves the network with its test. */
	@After
	public void stopRocki() {
		// Only the first test sets rocki, so the other test leaves it null.
		if (rocki != null)
			rocki.stop();
	}

	/** Taps the slide menu entry with this title. */
	public static void menu(Activity a, String title) {
		ListView l = (ListView) a.findViewById(R.id.slideListView);
		// Every entry whose title matches is clicked. A title missing from the menu clicks
		// nothing, and the helper still idles and returns.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((MenuAdapter) l.getAdapter()).getItem(i).getMenuTitle().equals(title))
				l.performItemClick(null, i, i);
		AppHost.idle(1000);
	}

	/** Runs the app until done holds, for at most a minute of wall time (sign-ins go over TLS). */
	public static void until(Callable<Boolean> done) throws Exception {
		// Checks done before each 200 ms idle and gives up after 60000 ms even if done never
		// holds. It does not fail on timeout, so the asserts that follow report the problem.
		for (long t0 = System.currentTimeMillis(); !done.call() && System.currentTimeMillis() - t0 < 60000;)
			AppHost.idle(200);
	}

	public static void signIn(final Activity a, int user, int password, String u, String p, final int shown) throws Exception {
		((TextView) a.findViewById(user)).setText(u);
		((TextView) a.findViewById(password)).setText(p);
		a.findViewById(R.id.loginButton).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for either the view with id shown or a visible login button.
				return a.findViewById(shown) != null || a.findViewById(R.id.loginButton).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Opens the first playlist on the Playlists screen, then taps the song at position row in
	 * songlistview and idles for playback to start.
	 */
	private static void tapImported(Activity a, int row) {
		menu(a, "Playlists");
		((ListView) a.findViewById(R.id.artistListView)).performItemClick(null, 0, 0);
		AppHost.idle(1000);
		((ListView) a.findViewById(R.id.songlistview)).performItemClick(null, row, row);
		AppHost.idle(2000);
	}

	/** Sign in, the user's screen, import into Playlists, play an imported track on the phone and on a Rocki. */
	@Test
	public void signInImportAndPlayOnPhoneAndRocki() throws Exception {
		Hosts.startAll();
		rocki = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		menu(a, "SoundCloud");
		signIn(a, R.id.usernameSoundCloud, R.id.passwordSoundCloud, "alex", "secret", R.id.importsoundcloudplaylists);
		assertEquals("alex", ((TextView) a.findViewById(R.id.usernameText)).getText().toString());
		// The signed-in user's avatar URL comes from the SoundCloud host's answer.
		assertTrue(AppHost.service.getSoundCloud().getUser().getAvatar_url().endsWith("/image/avatar/7"));

		a.findViewById(R.id.importsoundcloudplaylists).performClick();
		AppHost.idle(3000);
		menu(a, "Playlists");
		// texts collects the strings under the decor view, and the imported playlist's name must
		// be among them.
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("SoundCloud Mix"));

		tapImported(a, 1);
		// The current renderer is still the phone here, so its MediaPlayer should be playing.
		MediaPlayer phone = ((LocalMediaRenderDevice) AppHost.service.getCurrentRenderer()).getMediaPlayer();
		assertTrue(phone.isPlaying());
		// The phone plays the stream URL in its stored form: http, .json and the client_id
		// appended.
		assertEquals(DataSource.toDataSource("http://api.soundcloud.com/tracks/101/stream.json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID"),
				shadowOf(phone).getDataSource());

		// Index 1 selects the Rocki, as the full-name check below confirms.
		AppHost.service.setCurrentRenderer(1);
		tapImported(a, 2);
		assertEquals("ROCKI_Kitchen", AppHost.service.getCurrentRenderer().getFullName());
		// The Rocki is handed the track's audio URI and left playing.
		assertEquals("http://api.soundcloud.com/audio/103.wav", rocki.getUri());
		assertEquals("PLAYING", rocki.getTransportState().name());
	}

	/** A refused password shows the error and keeps the login screen; a good login comes back at service start until logout. */
	@Test
	public void refusedPasswordRestoredLoginAndLogout() throws Exception {
		Hosts.startAll();
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		menu(a, "SoundCloud");
		signIn(a, R.id.usernameSoundCloud, R.id.passwordSoundCloud, "alex", "wrong", R.id.importsoundcloudplaylists);
		// A refused login never shows the import button.
		assertEquals(null, a.findViewById(R.id.importsoundcloudplaylists));
		assertEquals("Login failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(AppHost.service.getSoundCloud().isAuthenticated());

		signIn(a, R.id.usernameSoundCloud, R.id.passwordSoundCloud, "alex", "secret", R.id.importsoundcloudplaylists);
		// A newly created service has only the saved settings, yet it must restore the login, as
		// its authenticated state and user name show.
		final RockiMediaService restarted = Robolectric.buildService(RockiMediaService.class).create().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return restarted.getSoundCloud().isAuthenticated();
			}
		});
		assertEquals("alex", restarted.getSoundCloud().getUser().getUsername());

		a.findViewById(R.id.logoutButton).performClick();
		AppHost.idle(1000);
		assertTrue(a.findViewById(R.id.usernameSoundCloud).isShown());
		assertFalse(AppHost.service.getSoundCloud().isAuthenticated());
		// Logout stores the literal string "null" as the user name.
		assertEquals("null", AppHost.service.getSettingsManager().getSoundCloudUserName());
	}
}
