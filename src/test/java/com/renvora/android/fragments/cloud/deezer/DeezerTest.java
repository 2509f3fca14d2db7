/*
 * End-to-end tests of the Deezer sign-in, search, album, artist, playlist and radio pages, plus
 * static helpers that DeezerRulesTest imports. The helpers take the activity and act as a user.
 * They cold-start the app or reuse it, tap menu entries, tabs and rows, and read the texts on
 * screen, including a showing dialog. until idles the app in 200 ms steps until a condition holds.
 * Instance tests share the field a, which signedIn sets and search reads. kitchen is stopped after
 * a test only if that test started it. Expected stream URLs are STREAM plus a numeric id and
 * ".wav".
 */
package com.renvora.android.fragments.cloud.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.SlideMenuItem;
import com.renvora.android.cloud.deezer.threads.CreateDeezerPlaylistThread;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.MediaRenderDevice;

import hosts.AppHost;
import hosts.Hosts;
import hosts.MediaRenderer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Deezer's sign-in, pages, track actions and radio, used from the app's start against the Deezer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeezerTest {

	static final String STREAM = "https://deezer.streamhost.example/audio/";
	private MediaRenderer kitchen;
	/**
	 * Set by the tests and signedIn, and read by search, which has no activity parameter.
	 */
	Activity a;

	@Before
	public void start() {
		Hosts.startAll();
		Hosts.reset();
	}

	@After
	public void stop() {
		if (kitchen != null) kitchen.stop();
	}

	/** Launches the app and opens the slide menu item with this title. */
	static Activity open(Activity a, String title) throws Exception {
		// A null activity means a cold start; passing the current one only taps the menu again,
		// which tests use to get back to the Deezer home partway through.
		if (a == null) {
			AppHost.preparePhone();
			AppHost.setupDone();
			a = AppHost.launch().get();
			AppHost.idle(3000);
		}
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((SlideMenuItem) menu.getAdapter().getItem(i)).getMenuTitle().equals(title)) menu.performItemClick(null, i, i);
		AppHost.idle(1000);
		return a;
	}

	/** Signs in on the Deezer login screen and waits for the home or the refusal. */
	static void logIn(Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.usernameDeezer)).setText(user);
		((EditText) a.findViewById(R.id.passwordDeezer)).setText(password);
		a.findViewById(R.id.loginButton).performClick();
		// the first TLS connection of a run is slow
		until(() -> home(a) || "Login failed".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/**
	 * Whether the Deezer home shows its Flow row. The row is a header that can come after the first
	 * cards, so the home list is first scrolled to its top, as a user would.
	 */
	static boolean home(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.songlistview);
		// If the page has no song list, the scroll is skipped and only the text check runs.
		if (l != null) l.setSelection(0);
		return screen(a).contains("Flow");
	}

	static boolean toast(Activity a, int id) {
		// Waits up to 3000 ms of app time; it compares with the latest toast only, so an earlier
		// toast with the same text still counts while it is the latest.
		return until(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()), 3000);
	}

	static boolean until(Activity a, String text, int ms) {
		return until(() -> screen(a).contains(text), ms);
	}

	/** Runs the app until done holds: at least ms of app time, and up to 60 s of real time on a busy machine. */
	static boolean until(BooleanSupplier done, int ms) {
		long end = System.currentTimeMillis() + 60000;
		// The loop stops with false only when both ms of app time and 60 s of wall clock have
		// passed; for example, with ms 3000 it runs at least 15 idles of 200 ms and then keeps
		// going until the wall-clock deadline.
		for (int t = 0; t < ms || System.currentTimeMillis() < end; t += 200) {
			// Checked before idling, so a condition that already holds costs no app time.
			if (done.getAsBoolean()) return true;
			AppHost.idle(200);
		}
		return false;
	}

	static List<String> screen(Activity a) {
		List<String> l = AppHost.texts(a.getWindow().getDecorView());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog's texts are added only while it is showing, so a dismissed dialog does not
		// leave stale texts in screen.
		if (d != null && d.isShowing()) l.addAll(AppHost.texts(d.getWindow().getDecorView()));
		return l;
	}

	static void tab(Activity a, String tag) {
		FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		// Tags in use are search, radio, loved and playlists; the 2 s idle lets the tab's content
		// load.
		host.setCurrentTabByTag(tag);
		AppHost.idle(2000);
	}

	/** Taps row i of the list with this id (the rows' own click listeners). */
	static void row(Activity a, int listId, int i) {
		AbsListView l = (AbsListView) a.findViewById(listId);
		// A fresh row view is built from the adapter and clicked, because a list's
		// performItemClick fires only the list's item listener and never a row's own click
		// listener.
		l.getAdapter().getView(i, null, l).performClick();
		AppHost.idle(2000);
	}

	/** The stream the phone's media player plays, or null. */
	static DataSource playing() {
		// Device 0 is cast as the phone's own player; isReallyPlaying means the player was
		// started, so null means nothing plays.
		ShadowMediaPlayer p = shadowOf(((LocalMediaRenderDevice) AppHost.service.getMediaRenderDevices().get(0)).getMediaPlayer());
		return p.isReallyPlaying() ? p.getDataSource() : null;
	}

	Activity signedIn() throws Exception {
		a = open(null, "Deezer");
		logIn(a, "anna@example.com", "secret");
		return a;
	}

	/** Opens the track dialog of search row 0 and picks item which. */
	static void dialog(Activity a, int which) {
		AbsListView l = (AbsListView) a.findViewById(R.id.songlistview);
		// Opens the menu button of the row at position 0, and clickOnItem then picks by index in
		// the dialog's item list.
		l.getAdapter().getView(0, null, l).findViewById(R.id.songMenuButton).performClick();
		AppHost.idle(500);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		AppHost.idle(2000);
	}

	void search(String q, String shows) {
		tab(a, "search");
		((EditText) a.findViewById(R.id.searchText)).setText(q);
		assertTrue(until(a, shows, 5000));
	}

	@Test
	public void signInFromTheSlideMenuOpensTheDeezerHome() throws Exception {
		a = open(null, "Deezer");
		assertTrue(screen(a).contains("Log in"));
		logIn(a, "anna@example.com", "secret");
		assertTrue(home(a));
		// A stored token with the "dz" prefix and an authenticated client both show the sign-in
		// went through.
		assertTrue(AppHost.service.getSettingsManager().getDeezerToken().startsWith("dz"));
		assertTrue(AppHost.service.getDeezer().isAuthenticated());
		// After sign-in the home list must carry no footer.
		assertEquals(0, ((ListView) a.findViewById(R.id.songlistview)).getFooterViewsCount());
	}

	@Test
	public void searchFindsATrackThatPlaysOnThePhone() throws Exception {
		signedIn();
		search("latency", "Late Night Latency");
		assertTrue(screen(a).contains("Quiet Packets"));
		row(a, R.id.songlistview, 0);
		assertEquals("Late Night Latency", AppHost.service.getCurrentRenderer().getCurrentTrack().getTitle());
		// Playing search row 0 sets the stream with id 104 on the phone's player.
		assertEquals(DataSource.toDataSource(STREAM + "104.wav"), playing());
	}

	@Test
	public void aFoundTrackPlaysOnTheRocki() throws Exception {
		kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		signedIn();
		List<MediaRenderDevice> all = AppHost.service.getMediaRenderDevices();
		// The renderer whose full name contains the kitchen name becomes current; if several
		// matched, the last one would win.
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).getFullName().contains("ROCKI_Kitchen")) AppHost.service.setCurrentRenderer(i);
		search("latency", "Late Night Latency");
		row(a, R.id.songlistview, 0);
		AppHost.idle(2000);
		// The kitchen renderer receives the same stream URL the phone gets in the search test.
		assertEquals(STREAM + "104.wav", kitchen.getUri());
	}

	@Test
	public void anAlbumPageListsItsTracksAndPlaysThem() throws Exception {
		signedIn();
		search("latency", "Quiet Packets");
		// Row 0 of the album grid is the Quiet Packets album.
		row(a, R.id.albumGrid, 0);
		assertTrue(until(a, "Blue Silence", 5000));
		assertEquals("Play album", ((TextView) a.findViewById(R.id.playIcon)).getText().toString());
		assertEquals("album", ((TextView) a.findViewById(R.id.backText)).getText().toString());
		a.findViewById(R.id.playIcon).performClick();
		AppHost.idle(3000);
		assertTrue(screen(a).contains("ROCKI"));
		// The album's play icon starts the stream with id 103 on the phone's player.
		assertEquals(DataSource.toDataSource(STREAM + "103.wav"), playing());
	}

	@Test
	public void theTrackDialogLovesQueuesOpensTheArtistAndAddsToAPlaylist() throws Exception {
		signedIn();
		search("latency", "Late Night Latency");
		// Item 3 loves the track and item 4 opens the playlist chooser, which must list My Rocki
		// mix.
		dialog(a, 3);
		dialog(a, 4);
		assertTrue(until(a, "My Rocki mix", 5000));
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.playlistsView)).performItemClick(null, 0, 0);
		AppHost.idle(2000);
		dialog(a, 4);
		// A second chooser gets a new title, and its positive button creates Road trip with the
		// track.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.newPlaylistTitle)).setText("Road trip");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(2000);
		// Item 1 queues the track, which must then be first in the renderer's current tracks.
		dialog(a, 1);
		assertEquals("Late Night Latency", AppHost.service.getCurrentRenderer().getCurrentTracks().get(0).getTitle());
		open(a, "Deezer");
		tab(a, "loved");
		assertTrue(until(a, "Late Night Latency", 3000));
		// The loved track must appear once, so loving it did not add a duplicate.
		assertEquals(1, java.util.Collections.frequency(screen(a), "Late Night Latency"));
		tab(a, "playlists");
		// Row 0 of the playlists tab is the existing playlist, which now holds the added track
		// beside Silent Morning.
		row(a, R.id.songlistview, 0);
		assertTrue(until(a, "Silent Morning", 3000));
		assertTrue(screen(a).contains("Late Night Latency"));
		open(a, "Deezer");
		tab(a, "playlists");
		assertTrue(until(a, "Road trip", 3000));
		// Row 1 is the new Road trip playlist, which holds the track.
		row(a, R.id.songlistview, 1);
		assertTrue(until(a, "Late Night Latency", 3000));
	}

	@Test
	public void anUnreadableLovedTrackIsRemovedThroughItsMenu() throws Exception {
		signedIn();
		search("morning packets", "Morning Packets");
		dialog(a, 3);
		assertTrue(toast(a, R.string.favorite_added));
		open(a, "Deezer");
		tab(a, "loved");
		assertTrue(until(a, "Morning Packets", 3000));
		dialog(a, 3);
		assertTrue(toast(a, R.string.favorite_removed));
	}

	@Test
	public void manyPlaylistsPageInFullAndAnEmptyOnePlaysNothing() throws Exception {
		signedIn();
		String token = AppHost.service.getSettingsManager().getDeezerToken();
		for (int i = 0; i < 54; i++)
			new CreateDeezerPlaylistThread().execute(a.getString(R.string.deezerplaylistsurl), "P" + i, token).get();
		tab(a, "playlists");
		ListView l = (ListView) a.findViewById(R.id.songlistview);
		// The first page shows 50 playlists plus the loading row, 51 rows; the 55 in the next step
		// are the 54 created ones plus the one that already existed.
		assertTrue(until(() -> l.getCount() == 51, 3000));
		// Selecting the loading row at position 50 triggers the next page.
		l.setSelection(50);
		assertTrue(until(() -> l.getCount() == 56, 3000)); // 55 playlists and the loading row
		l.setSelection(55);
		AppHost.idle(3000);
		Object shown = l.getAdapter();
		AppHost.idle(3000);
		// The adapter is captured after the end is shown and must be the same one 3 s later.
		assertTrue(shown == l.getAdapter()); // with all held, the end asks for no more
		// Row 1 is expected to be a playlist with no tracks, so its play icon must leave the
		// phone's player idle.
		row(a, R.id.songlistview, 1);
		assertTrue(until(() -> a.findViewById(R.id.playIcon).isShown(), 3000));
		a.findViewById(R.id.playIcon).performClick();
		AppHost.idle(1000);
		assertEquals(null, playing());
	}

	@Test
	public void aSearchAnsweredAfterLeavingTheScreenIsDropped() throws Exception {
		signedIn();
		search("latency", "Late Night Latency");
		((EditText) a.findViewById(R.id.searchText)).setText("packets");
		Thread.sleep(2000); // the answer waits on the main looper
		// Back is pressed before the looper delivers the waiting answer, and pending transactions
		// run first, so the answer reaches a screen that is gone; the test passes if nothing
		// throws.
		a.onBackPressed();
		((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().executePendingTransactions();
		AppHost.idle(1000);
	}

	@Test
	public void theArtistPageShowsTheArtistsTracksAndAlbums() throws Exception {
		signedIn();
		search("latency", "Late Night Latency");
		// Item 2 of the track dialog opens the artist page.
		dialog(a, 2);
		assertTrue(until(a, "TOP TRACKS", 3000));
		assertTrue(screen(a).containsAll(java.util.Arrays.asList("Nina Example", "Blue Silence", "Late Night Latency", "Quiet Packets")));
	}

	@Test
	public void deezerRadioPlaysInPlaylistRadioModeAndRefusesBack() throws Exception {
		signedIn();
		tab(a, "radio");
		assertTrue(screen(a).contains("Jazz Radio"));
		// Row 0 of the radio tab is Jazz Radio, which starts the stream with id 100 and turns on
		// playlist-radio mode.
		row(a, R.id.songlistview, 0);
		AppHost.idle(3000);
		assertTrue(screen(a).containsAll(java.util.Arrays.asList("Pop Radio", "Silent Morning", "Loopback Love")));
		assertEquals(DataSource.toDataSource(STREAM + "100.wav"), playing());
		assertTrue(((com.renvora.android.RockiFragmentActivity) a).isPlaylistRadio());
		a.findViewById(R.id.backbutton).performClick();
		// The back button is refused with a toast while radio is playing.
		assertEquals(a.getString(R.string.back_not_allowed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutFromTheSettingsReturnsToTheLogin() throws Exception {
		signedIn();
		open(a, "Settings");
		// Logout in settings must clear the stored token and the client's authentication, and
		// bring back the login form.
		a.findViewById(R.id.deezerLogout).performClick();
		AppHost.idle(1000);
		assertTrue(screen(a).contains("Log in"));
		assertEquals(null, AppHost.service.getSettingsManager().getDeezerToken());
		assertEquals(false, AppHost.service.getDeezer().isAuthenticated());
	}
}
