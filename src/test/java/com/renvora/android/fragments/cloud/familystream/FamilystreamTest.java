/*
 * End-to-end tests of the Familystream login, tabs, album, radio, playlist and settings pages.
 * Before each test the hosts are started and reset, the phone is prepared with setup done, the
 * service is captured, and the app is launched. Static switches on the Familystream host (setPaid,
 * setDown, setTooManyDevices) are set before the step they should affect. The private helpers at
 * the end act as a user. They find a shown text, climb to its clickable row or card and tap it,
 * and switch tabs directly. Their until idles in 200 ms steps and fails with the screen's texts if
 * the condition is not met within 60 s of wall clock.
 */
package com.renvora.android.fragments.cloud.familystream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.SlideMenuItem;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.service.RockiMediaService;

import hosts.AppHost;
import hosts.Familystream;
import hosts.Hosts;
import hosts.MediaRenderer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Familystream's sign-in and pages, used from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilystreamTest {

	private Activity a;
	private RockiMediaService service;

	@Before
	public void start() throws Exception {
		Hosts.startAll();
		Hosts.reset();
		AppHost.preparePhone();
		AppHost.setupDone();
		// The service is read once, before launch, and used for token, client and renderer checks.
		service = AppHost.service;
		a = AppHost.launch().get();
		AppHost.idle(3000);
	}

	/** Sign-in through the slide menu's login form opens the tabbed home, whose start tab lists the albums. */
	@Test
	public void signInOpensTheHome() throws Exception {
		// Paid is set before login; subscriptionGate shows that without it the login ends at the
		// subscription dialog.
		Familystream.setPaid(true);
		login("anna");
		until(() -> screen().contains("Album: Localhost Nights"));
		// The stored token carries the "fs" prefix once sign-in succeeds.
		assertTrue(service.getSettingsManager().getFamilystreamToken().startsWith("fs"));
		assertTrue(service.getFamilystream().isAuthenticated());
	}

	/** An empty login gets the token service's error: the form stays and says so. */
	@Test
	public void emptyLoginFails() throws Exception {
		menu("Familystream");
		// Nothing is typed, so both fields are empty when login is pressed.
		a.findViewById(R.id.loginButton).performClick();
		until(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.usernameFamilyStream).isShown());
		assertFalse(service.getFamilystream().isAuthenticated());
	}

	/** A sign-in the service doesn't answer fails the same way; the button then tries again. */
	@Test
	public void loginWithServiceDown() throws Exception {
		Familystream.setDown(true);
		menu("Familystream");
		((EditText) a.findViewById(R.id.usernameFamilyStream)).setText("anna");
		((EditText) a.findViewById(R.id.passwordFamilyStream)).setText("secret");
		a.findViewById(R.id.loginButton).performClick();
		until(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
		// With the host answering again and paid, the same button press must now reach the home,
		// since the form keeps what was typed.
		Familystream.setDown(false);
		Familystream.setPaid(true);
		a.findViewById(R.id.loginButton).performClick();
		until(() -> screen().contains("Album: Localhost Nights"));
	}

	/** The tabs: charts, genres (a genre opens its albums), radio, user and search (filtered by the query). */
	@Test
	public void homeTabsBrowse() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		// Tabs are addressed by index: 1 charts, 2 genres, 3 radio, 4 user, 5 search, with 0 the
		// start tab.
		tab(1);
		until(() -> screen().contains("Album: Localhost Nights"));
		// Only one album card is on screen at a time, so the second title appears in the texts
		// only after the scroll.
		scrollDown();
		until(() -> screen().contains("Album: Quiet Packets"));
		tab(3);
		until(() -> screen().containsAll(List.of("Pop Radio", "Jazz Radio", "Rock Radio")));
		tab(4);
		// The favourites title view appearing marks that the user tab has loaded.
		until(() -> a.findViewById(R.id.favoritesTitle) != null);
		tab(5);
		((EditText) a.findViewById(R.id.searchText)).setText("handshake");
		until(() -> screen().contains("Handshake"));
		// The search for handshake must leave out albums that don't match.
		assertFalse(screen().contains("Quiet Packets"));
		tab(2);
		until(() -> screen().containsAll(List.of("Pop", "Jazz", "Rock")));
		// The Jazz genre lists Quiet Packets but not Handshake.
		click("Jazz");
		until(() -> screen().contains("Album: Quiet Packets"));
		assertFalse(screen().contains("Album: Handshake"));
	}

	/** An album page: the favourite toggle saves and drops the album (the user tab counts it and opens it). */
	@Test
	public void albumPageFavourite() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		until(() -> screen().contains("Album: Localhost Nights"));
		click("Album: Localhost Nights");
		until(() -> screen().containsAll(List.of("Silent Morning", "Loopback Love", "Ping Me Tonight")));
		a.findViewById(R.id.favoriteButton).performClick();
		until(() -> "Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
		a.onBackPressed();
		AppHost.idle(1000);
		tab(4);
		// The user tab counts the single saved album as "1 Albums", which opens to that album.
		until(() -> screen().contains("1 Albums"));
		click("1 Albums");
		until(() -> screen().contains("Album: Localhost Nights"));
		click("Album: Localhost Nights");
		until(() -> screen().contains("Silent Morning"));
		a.findViewById(R.id.favoriteButton).performClick();
		// The same toggle pressed again on the reopened album removes the favourite.
		until(() -> "Removed from Favorites".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A radio page plays its tracks on the Rocki chosen in the top bar. */
	@Test
	public void radioPlaysOnARocki() throws Exception {
		// Started before login so discovery can find it.
		MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		Familystream.setPaid(true);
		login("anna");
		// renderer returns -1 until the kitchen is discovered; its service index is then used as
		// the top bar list position.
		until(() -> renderer("Kitchen") >= 0);
		((ListView) a.findViewById(R.id.rockilist)).performItemClick(null, renderer("Kitchen"), 0);
		tab(3);
		until(() -> screen().contains("Jazz Radio"));
		click("Jazz Radio");
		until(() -> screen().contains("Late Night Latency"));
		assertEquals("Play radio", ((TextView) a.findViewById(R.id.playIcon)).getText().toString());
		// The Jazz radio page holds two tracks.
		assertEquals(2, ((ListView) a.findViewById(R.id.songlistview)).getCount());
		a.findViewById(R.id.playIcon).performClick();
		// The exact stream URL, including its port, must reach the kitchen renderer.
		until(() -> "http://familystream.streamhost.example:444/audio/103.wav".equals(kitchen.getUri()));
		// The first radio track plays, which is Blue Silence and not the Late Night Latency row
		// shown first.
		assertEquals("Blue Silence", service.getCurrentRenderer().getCurrentTrack().getTitle());
	}

	/** The track dialog adds to now playing and to a new Familystream playlist, which the user tab opens and deletes. */
	@Test
	public void trackDialogAndPlaylists() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		until(() -> screen().contains("Album: Localhost Nights"));
		scrollDown();
		until(() -> screen().contains("Album: Quiet Packets"));
		click("Album: Quiet Packets");
		until(() -> screen().contains("Late Night Latency"));
		row("Late Night Latency").performLongClick();
		// Item 2 of the long-press dialog opens the playlist dialog, where a new title and the
		// positive button create the playlist with this track.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) lists.findViewById(R.id.newPlaylistTitle)).setText("Road Trip");
		lists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "Added to Playlist".equals(ShadowToast.getTextOfLatestToast()));
		row("Blue Silence").performLongClick();
		// Item 1 adds the track to now playing only, which titles checks through the renderer's
		// current tracks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		until(() -> titles(service.getCurrentRenderer().getCurrentTracks()).contains("Blue Silence"));
		a.onBackPressed();
		AppHost.idle(1000);
		// Two backs leave the album page and the album list, returning to the tabs.
		a.onBackPressed();
		AppHost.idle(1000);
		tab(4);
		until(() -> screen().contains("Road Trip"));
		click("Road Trip");
		until(() -> screen().contains("Late Night Latency"));
		assertEquals("Play playlist", ((TextView) a.findViewById(R.id.playIcon)).getText().toString());
		// Blue Silence was only queued, so the playlist must not hold it.
		assertFalse(screen().contains("Blue Silence"));
		a.onBackPressed();
		AppHost.idle(1000);
		tab(4);
		until(() -> screen().contains("Road Trip"));
		row("Road Trip").performLongClick();
		// A long press on a playlist row asks for deletion, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> a.getString(R.string.playlist_deleted).equals(ShadowToast.getTextOfLatestToast()));
		// Switching away to tab 0 and back makes the user tab load again, so the deleted playlist
		// is gone.
		tab(0);
		tab(4);
		AppHost.idle(2000);
		assertFalse(screen().contains("Road Trip"));
	}

	/** An album, a radio and a found album: back from now playing shows the list again; the back arrow shows the tabs. */
	@Test
	public void backArrows() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		// The start tab lists the album cards, so the first can be clicked right after login.
		click("Album: Localhost Nights");
		playAndReturn();
		backArrow();
		tab(3);
		click("Jazz Radio");
		backArrow();
		tab(5);
		((EditText) a.findViewById(R.id.searchText)).setText("handshake");
		click("Handshake");
		playAndReturn();
		backArrow();
	}

	/** Pages and answers the user leaves before the answer comes: nothing fails when it comes. */
	@Test
	public void leftBeforeTheAnswer() throws Exception {
		// Uncaught exceptions from any thread are collected in a thread-safe list, and the earlier
		// handler is put back before the single assertion that the list printed is "[]".
		List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		Familystream.setPaid(true);
		menu("Familystream");
		((EditText) a.findViewById(R.id.usernameFamilyStream)).setText("anna");
		((EditText) a.findViewById(R.id.passwordFamilyStream)).setText("secret");
		a.findViewById(R.id.loginButton).performClick();
		// Back is pressed right after the login click, so the answer comes to a screen that is
		// gone.
		leave();
		// The login still completes and authenticates the client after the form is left.
		until(() -> service.getFamilystream().isAuthenticated());
		menu("Familystream");
		row("Album: Localhost Nights").performClick();
		leave();
		tab(2);
		row("Jazz").performClick();
		leave();
		tab(5);
		((EditText) a.findViewById(R.id.searchText)).setText("handshake");
		row("Handshake").performClick();
		leave();
		tab(5);
		((EditText) a.findViewById(R.id.searchText)).setText("rock");
		leave();
		menu("Familystream");
		// The tab is switched and the main looper idled once, without the longer idle, so its
		// request is still pending when back is pressed.
		find(a.getWindow().getDecorView(), FragmentTabHost.class).setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		leave();
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals("[]", thrown.toString());
	}

	/** Pages the lists don't open this way: a found album with no favourite value, one out of reach, a radio page of an album. */
	@Test
	public void pagesByCall() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		// The URL is the base resource, the albums page query and the stored token.
		String url = a.getString(R.string.familystreambaseurl) + "page=albums&album_id=12&token=" + service.getSettingsManager().getFamilystreamToken();
		FamilystreamSearchAlbumFragment f = new FamilystreamSearchAlbumFragment();
		((RockiFragmentActivity) a).loadFragment(f, true, true);
		f.loadSongsByPlaylist("album", "", "Handshake", "12", null, false, url);
		until(() -> screen().contains("Timeout Blues"));
		ImageView fav = (ImageView) a.findViewById(R.id.favoriteButton);
		// Two toggles with a 2 s idle each must leave the button on the familystream_favorites
		// drawable.
		fav.performClick();
		AppHost.idle(2000);
		fav.performClick();
		AppHost.idle(2000);
		assertEquals(R.drawable.familystream_favorites, shadowOf(fav.getDrawable()).getCreatedFromResId());

		Familystream.setDown(true);
		f = new FamilystreamSearchAlbumFragment();
		((RockiFragmentActivity) a).loadFragment(f, true, true);
		f.loadSongsByPlaylist("album", "", "Handshake", "12", "false", false, url);
		AppHost.idle(2000);
		// With the host down, the toast count taken after 2 s must not grow during the next 2 s.
		int toasts = ShadowToast.shownToastCount();
		AppHost.idle(2000);
		assertEquals(toasts, ShadowToast.shownToastCount());
		Familystream.setDown(false);
		// With the host answering again, the play icon must bring up the tracks.
		a.findViewById(R.id.playIcon).performClick();
		until(() -> screen().contains("Timeout Blues"));

		FamilystreamRadiolistFragment r = new FamilystreamRadiolistFragment();
		((RockiFragmentActivity) a).loadFragment(r, true, true);
		// The radio fragment is given the album type and a URL rewritten to the Jazz radio page,
		// and its play icon must still read Play album.
		r.loadSongsByPlaylist("album", "", "Quiet Packets", 0, url.replace("albums&album_id=12", "radio&id=Jazz"));
		until(() -> "Play album".equals(((TextView) a.findViewById(R.id.playIcon)).getText().toString()));
	}

	/** Logging out in the settings clears the token; the menu then opens the login form again. */
	@Test
	public void logOut() throws Exception {
		Familystream.setPaid(true);
		login("anna");
		until(() -> screen().contains("Album: Localhost Nights"));
		menu(a.getString(R.string.menu_settings));
		until(() -> a.findViewById(R.id.familystreamLogout) != null && a.findViewById(R.id.familystreamLogout).isShown());
		// The logout button's right edge must meet the colour view's left edge, so the two sit
		// side by side.
		assertEquals(a.findViewById(R.id.familystreamColor).getLeft(), a.findViewById(R.id.familystreamLogout).getRight());
		a.findViewById(R.id.familystreamLogout).performClick();
		until(() -> a.findViewById(R.id.usernameFamilyStream) != null);
		assertNull(service.getSettingsManager().getFamilystreamToken());
		assertFalse(service.getFamilystream().isAuthenticated());
	}

	/** The gate: an unpaid account loses its token and ends at the login with the subscribe dialog; too many devices too. */
	@Test
	public void subscriptionGate() throws Exception {
		// Paid is not set here, so login ends at the subscription-ended dialog and the token is
		// removed.
		login("anna");
		until(() -> dialogText().contains("Your Familystream subscription has ended."));
		assertTrue(a.findViewById(R.id.usernameFamilyStream).isShown());
		assertFalse(service.getFamilystream().isAuthenticated());
		assertNull(service.getSettingsManager().getFamilystreamToken());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.subscribeButton).performClick();
		// The started intent carries the browse intent in EXTRA_INTENT, as a chooser does, and
		// that one holds the subscribe URL.
		Intent browse = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://familystream.example/subscribe", browse.getDataString());

		Familystream.setPaid(true);
		// With too many devices reported, the same login is refused with its own dialog and no
		// token is kept.
		Familystream.setTooManyDevices(true);
		login("anna");
		until(() -> dialogText().contains("Too many devices are using this Familystream account."));
		assertTrue(a.findViewById(R.id.usernameFamilyStream).isShown());
		assertNull(service.getSettingsManager().getFamilystreamToken());
	}

	// acting as the user

	private void menu(String title) {
		ListView l = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (title.equals(((SlideMenuItem) l.getAdapter().getItem(i)).getMenuTitle()))
				l.performItemClick(null, i, i);
		AppHost.idle(1000);
	}

	private void login(String user) {
		menu("Familystream");
		// The menu click can take time to show the form, so this waits for the username field.
		until(() -> a.findViewById(R.id.usernameFamilyStream) != null);
		((EditText) a.findViewById(R.id.usernameFamilyStream)).setText(user);
		((EditText) a.findViewById(R.id.passwordFamilyStream)).setText("secret");
		a.findViewById(R.id.loginButton).performClick();
		// Returns when either the tab host shows (success) or any dialog shows text (refusal); if
		// neither appears, until fails after 60 s.
		until(() -> find(a.getWindow().getDecorView(), FragmentTabHost.class) != null || !dialogText().isEmpty());
	}

	/** A tap on a tab (Robolectric's TabHost shadow keeps the tabs but draws no indicator to tap). */
	private void tab(int i) {
		// The first shown tab host found from the window's root is used.
		find(a.getWindow().getDecorView(), FragmentTabHost.class).setCurrentTab(i);
		AppHost.idle(500);
	}

	/** The list row (or the clickable card) showing the text. */
	private View row(String text) {
		until(() -> textView(a.getWindow().getDecorView(), text) != null);
		View v = textView(a.getWindow().getDecorView(), text);
		// Climbs from the text until its parent is an AdapterView (a list row) or the view has its
		// own click listener (a card); for a title inside a list row layout, the row root whose
		// parent is the ListView is returned.
		while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	/** The screen shows one album card at a time: the user scrolls to the second. */
	private void scrollDown() {
		((ListView) a.findViewById(R.id.songlistview)).setSelection(1);
		// One position down brings the second album card into view.
		AppHost.idle(500);
	}
	private void playAndReturn() {
		// Waits for tracks before playing, and again after back, so the list page is loaded before
		// the back arrow is tapped.
		until(() -> ((ListView) a.findViewById(R.id.songlistview)).getCount() > 0);
		a.findViewById(R.id.playIcon).performClick();
		AppHost.idle(1000);
		a.onBackPressed();
		until(() -> ((ListView) a.findViewById(R.id.songlistview)).getCount() > 0);
	}

	/** A tap on the page's back arrow shows the tabs again. */
	private void backArrow() {
		until(() -> a.findViewById(R.id.playIcon) != null && a.findViewById(R.id.playIcon).isShown());
		a.findViewById(R.id.backButtonLayout).performClick();
		until(() -> find(a.getWindow().getDecorView(), FragmentTabHost.class) != null);
	}

	/** The user goes back at once, and the answers come after. */
	private void leave() {
		a.onBackPressed();
		AppHost.idle(2000);
	}

	private void click(String text) {
		row(text).performClick();
		AppHost.idle(1000);
	}

	private static List<String> titles(List<com.renvora.android.objects.Track> tracks) {
		List<String> l = new java.util.ArrayList<String>();
		for (com.renvora.android.objects.Track t : tracks) l.add(t.getTitle());
		return l;
	}

	private List<String> screen() {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	private String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no dialog is showing, which login reads as no refusal yet.
		return d != null && d.isShowing() ? AppHost.texts(d.getWindow().getDecorView()).toString() : "";
	}

	private int renderer(String name) {
		List<MediaRenderDevice> l = service.getMediaRenderDevices();
		for (int i = 0; i < l.size(); i++)
			if (String.valueOf(l.get(i).getFullName()).contains(name)) return i;
		return -1;
	}

	private void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Idles before the first check, unlike DeezerTest's until; the bound is wall-clock
			// time only.
			AppHost.idle(200);
			if (done.getAsBoolean()) return;
		}
		// The failure message carries the screen's and any dialog's texts to show where the flow
		// stopped.
		fail("not reached; on screen: " + screen() + " " + dialogText());
	}

	private static TextView textView(View v, String text) {
		// Matches only a shown TextView whose whole text equals text, depth-first, and returns the
		// first match in child order.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> type) {
		// Returns the first shown view of the type, depth-first in child order.
		if (type.isInstance(v) && v.isShown()) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}
}
