/*
 * Drives the app's main activity through Robolectric from launch onward. The tests cover the
 * splash screen, the switch to the album grid, each slide-menu entry, the service's lifecycle and
 * the Exit entry. Most tests call AppHost.preparePhone and AppHost.setupDone before
 * AppHost.launch, then idle so that the splash and the service binding finish before the screen is
 * read. The static helpers read the fragment in the main container, tap a menu entry by its title
 * and read the top bar's title text.
 */
package com.renvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.database.RockiDB;
import com.renvora.android.fragments.AlbumGridFragment;
import com.renvora.android.fragments.ArtistFragment;
import com.renvora.android.fragments.FavoriteListFragment;
import com.renvora.android.fragments.LocalSettingsFragment;
import com.renvora.android.fragments.PlaylistFragment;
import com.renvora.android.fragments.RadioFragment;
import com.renvora.android.fragments.SearchListFragment;
import com.renvora.android.fragments.SongListFragment;
import com.renvora.android.fragments.SplashFragment;
import com.renvora.android.fragments.SpotifyFragment;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.utils.SettingsManager;

import hosts.AppHost;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The app's shell as a user meets it: start-up, the slide menu and its Exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * Returns the fragment held by fragmentContainer; tests compare its class to tell which screen
	 * a step opened.
	 */
	static Fragment shown(RockiFragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** Opens the slide menu and taps the entry with that title. */
	static void openMenuItem(RockiFragmentActivity a, int title) {
		// The open button is clicked first, so the list is used as it would be after a real open.
		a.findViewById(R.id.openSlideMenuButton).performClick();
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		MenuAdapter items = (MenuAdapter) menu.getAdapter();
		// Searches linearly by displayed title, compared against the string resource so the test
		// follows the current strings; there is no bounds check, so a title missing from the menu
		// runs past the adapter's end.
		int pos = 0;
		while (!items.getItem(pos).getMenuTitle().equals(a.getString(title)))
			pos++;
		// performItemClick needs a row view, so a fresh one from getView takes the place of the
		// on-screen row; the position is also passed as the id.
		menu.performItemClick(items.getView(pos, null, menu), pos, pos);
		// Callers read shown() and title() right after this returns, so pending work from the tap
		// is given time to run here.
		AppHost.idle(1500);
	}

	public static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.activitytitletext)).getText().toString();
	}

	/**
	 * True if any receiver registered with the Robolectric application lists the action, whichever
	 * component registered it.
	 */
	private static boolean registered(String action) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction(action))
				return true;
		return false;
	}

	@Test
	public void startUpShowsTheSplashThenThePhonesAlbums() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saved before launch, so the service finds a token when it starts and can report itself
		// authenticated.
		new SettingsManager(app).saveDeezerToken("stored-token");
		AppHost.preparePhone();
		AppHost.setupDone();
		RockiFragmentActivity a = (RockiFragmentActivity) AppHost.launch().get();
		// Right after launch only the splash is expected, and the top bar stays GONE while it
		// shows.
		assertTrue(shown(a) instanceof SplashFragment);
		assertEquals(View.GONE, a.findViewById(R.id.topbar).getVisibility());

		// Every later check depends on the splash having ended and the service being bound within
		// this idle.
		AppHost.idle(3000);
		RockiMediaService service = a.getRockiMediaService();
		assertTrue(service.getCurrentRenderer() instanceof LocalMediaRenderDevice);
		assertTrue(service.getDeezer().isAuthenticated());
		assertTrue(registered(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// The play receiver's action is the inbound prefix joined to the play name with an
		// underscore.
		assertTrue(registered(RockiMediaService.ACTION_INBOUND + "_" + RockiMediaService.BROADCAST_PLAY));
		RockiDB db = new RockiDB(app);
		db.open();
		// Reads the app's own database directly rather than the screen, so the count proves the
		// indexing itself.
		assertEquals(3, db.getAllSongs(null, false).size());
		db.close();
		assertTrue(shown(a) instanceof AlbumGridFragment);
		List<String> texts = AppHost.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("ALBUMS", "Select Rocki", "First Album", "The Lanterns", "River Songs", "June Alder")));
		// The app makes the phone's system bars translucent: its own bars keep clear of them.
		View screen = a.getWindow().getDecorView();
		int[] top = new int[2], bottom = new int[2];
		a.findViewById(R.id.topbar).getLocationInWindow(top);
		View controls = a.findViewById(R.id.playbackcontrolsWrapper);
		controls.getLocationInWindow(bottom);
		// The top bar must start exactly at the top inset, and the bottom of the playback controls
		// must stay at or above the bottom inset.
		assertEquals(screen.getRootWindowInsets().getSystemWindowInsetTop(), top[1]);
		assertTrue(bottom[1] + controls.getHeight() <= screen.getHeight() - screen.getRootWindowInsets().getSystemWindowInsetBottom());
	}

	/** Leaving the app and coming back during the splash opens the albums once, so back does not open them again. */
	@Test
	public void splashLeftAndReopenedOpensTheAlbumsOnce() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		ActivityController<Activity> c = AppHost.launch();
		// Pausing and resuming while the splash is still up is the case that could switch to the
		// albums a second time.
		c.pause().resume();
		AppHost.idle(4000);
		assertTrue(shown((RockiFragmentActivity) c.get()) instanceof AlbumGridFragment);
		// One back-stack entry means the album grid was added once; a second entry would make back
		// open it again.
		assertEquals(1, ((RockiFragmentActivity) c.get()).getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void keysAndCloseBeforeTheServiceConnects() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		// Built directly instead of through AppHost.launch, so no service is bound and
		// getRockiMediaService returns null.
		ActivityController<RockiFragmentActivity> c = Robolectric.buildActivity(RockiFragmentActivity.class).create().start().resume();
		assertEquals(null, c.get().getRockiMediaService());
		// Both keys must report themselves handled even without a service.
		assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// cancelConnectedTimer and the full teardown must both run without a service.
		c.get().cancelConnectedTimer();
		c.pause().stop().destroy();
	}

	@Test
	public void pauseStopsTheWifiTimerAndResumeHandsTheActivityBack() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		ActivityController<Activity> c = AppHost.launch();
		AppHost.idle(3000);
		// wifiTimer is private, so it is read by reflection before pause.
		java.util.Timer wifi = ReflectionHelpers.getField(c.get(), "wifiTimer");
		c.pause();
		assertEquals(null, AppHost.service.getFragmentActivityReference());
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// this proves that pause cancelled it.
		assertThrows(IllegalStateException.class, () -> wifi.schedule(new java.util.TimerTask() {
			public void run() {
			}
		}, 0));
		// Resume must register this activity with the service again.
		c.resume();
		assertEquals(c.get(), AppHost.service.getFragmentActivityReference());
	}

	@Test
	public void aDestroyedServiceStopsRefreshingAndEndsItsThread() throws Exception {
		AppHost.preparePhone();
		RockiMediaService s = AppHost.service;
		// The looper is captured before onDestroy so that its thread can still be checked
		// afterwards.
		Looper looper = ReflectionHelpers.getField(s, "mServiceLooper");
		s.onDestroy();
		// Waits at most 2 s; if the looper had not been quit, the thread would still be alive and
		// the next assertion would fail.
		looper.getThread().join(2000);
		assertFalse(looper.getThread().isAlive());
		Handler refresh = ReflectionHelpers.getField(s, "mediaStoreHandler");
		// No pending mediaStoreRunnable means the periodic media-store refresh will not run again.
		assertFalse(refresh.hasCallbacks(ReflectionHelpers.getField(s, "mediaStoreRunnable")));
	}

	@Test
	public void aSongAddedToThePhoneIsIndexedWithinAMinute() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		RockiFragmentActivity a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		// One ContentValues object is reused: the second insert changes only _id, title and
		// duration, so both rows share the artist, album and file path.
		ContentValues v = new ContentValues();
		v.put("_id", 4);
		v.put("title", "Late Song");
		v.put("artist", "June Alder");
		v.put("album", "River Songs");
		v.put("_data", new File(AppHost.MUSIC, "late.mp3").getPath());
		// 4000 ms is 4 s, at or under the cut-off; the second row's 240000 ms is 4 minutes.
		v.put("duration", 4000);
		v.put("is_music", 1);
		a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		v.put("_id", 5);
		v.put("title", "Long Song");
		v.put("duration", 240000);
		a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		// Advancing the main looper's clock by 60 s lets a scheduled media-store refresh fire
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AppHost.idle(1000);
		openMenuItem(a, R.string.menu_all_songs);
		List<String> texts = AppHost.texts(a.findViewById(R.id.fragmentContainer));
		assertTrue(texts.toString(), texts.contains("Long Song"));
		assertFalse("clips of 5 s or less are left out", texts.contains("Late Song"));
	}

	@Test
	public void eachSlideMenuEntryOpensItsScreen() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		RockiFragmentActivity a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		int[] entries = { R.string.menu_search, R.string.menu_favorites, R.string.menu_playlists, R.string.menu_all_songs,
				R.string.menu_artists, R.string.menu_albums, R.string.menu_soundcloud, R.string.menu_deezer,
				R.string.menu_spotify, R.string.menu_lastfm, R.string.menu_familystream, R.string.menu_radio,
				R.string.menu_settings };
		Class<?>[] screens = { SearchListFragment.class, FavoriteListFragment.class, PlaylistFragment.class,
				SongListFragment.class, ArtistFragment.class, AlbumGridFragment.class, LoginFragment.class,
				LoginFragment.class, SpotifyFragment.class, LoginFragment.class, LoginFragment.class, RadioFragment.class,
				LocalSettingsFragment.class };
		String[] titles = { "SEARCH", "ROCKI", "PLAYLISTS", "SONGS", "Artists", "ALBUMS", "SOUNDCLOUD", "DEEZER", "SPOTIFY",
				"LAST.FM", "FAMILYSTREAM", "RADIO", "APP SETTINGS" };
		// The menu holds one entry more than the 13 tapped here; that extra one is the exit entry,
		// which exitStopsTheServiceAndFinishes taps on its own.
		assertEquals(entries.length + 1, ((ListView) a.findViewById(R.id.slideListView)).getAdapter().getCount());
		// entries, screens and titles are parallel by index. Both sides are collected as "Class
		// TITLE" strings and compared once at the end, so every mismatch shows in one failure.
		List<String> opened = new ArrayList<String>();
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < entries.length; i++) {
			openMenuItem(a, entries[i]);
			opened.add(shown(a).getClass().getSimpleName() + " " + title(a));
			expected.add(screens[i].getSimpleName() + " " + titles[i]);
		}
		assertEquals(expected, opened);
	}

	@Test
	public void exitStopsTheServiceAndFinishes() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		RockiFragmentActivity a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		openMenuItem(a, R.string.menu_all_songs);
		ListView songs = a.findViewById(R.id.songlistview);
		// Tapping the first song starts playback, which must put up exactly one notification for
		// exit to remove.
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		AppHost.idle(1500);
		NotificationManager nm = a.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		SecurityManager none = System.getSecurityManager();
		// System.exit would end the test JVM: the exit is refused here, after what comes before it has run.
		System.setSecurityManager(new SecurityManager() {
			// checkPermission allows everything, including the later setSecurityManager call that
			// restores the old manager; only exit is refused.
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so that the test can assert the exit code.
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			openMenuItem(a, R.string.menu_exit_app);
		} catch (SecurityException refused) {
			exit = refused.getMessage();
		} finally {
			// Restored in finally so that the rest of the JVM is back to normal even if the tap
			// throws something else.
			System.setSecurityManager(none);
		}
		// If exit was never called, exit stays null and this fails, as it also does for a non-zero
		// status.
		assertEquals("exit 0", exit);
		// After the refused exit, the service must have stopped itself, the activity must be
		// finishing and the notification must be gone.
		assertTrue(shadowOf(AppHost.service).isStoppedBySelf());
		assertTrue(a.isFinishing());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
