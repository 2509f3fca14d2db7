package com.renvora.android.fragments.cloud.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.SlideMenuItem;
import com.renvora.android.objects.MediaRenderDevice;

import hosts.AppHost;
import hosts.Hosts;
import hosts.MediaRenderer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Deezer jobs run from the app's start against the Deezer stand-in (jobs 54 to 57). */
@RunWith(RobolectricTestRunner.class)
public class DeezerJobsTest {

	static final String STREAM = "https://deezer.streamhost.example/audio/";
	static List<ShadowMediaPlayer> players = new java.util.ArrayList<ShadowMediaPlayer>();
	private MediaRenderer kitchen;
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
		if (a == null) {
			// As on a phone, start() before the stream URL's data source is set is an error state, not a crash.
			ShadowMediaPlayer.setCreateListener((p, sp) -> {
				sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				players.add(sp);
			});
			AppHost.preparePhone();
			a = AppHost.launch().get();
			AppHost.idle(3000);
		}
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((SlideMenuItem) menu.getAdapter().getItem(i)).getMenuTitle().equals(title)) menu.performItemClick(null, i, i);
		AppHost.idle(1000);
		return a;
	}

	/** Signs in on the Deezer login screen and waits for the answer. */
	static void logIn(Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.usernameDeezer)).setText(user);
		((EditText) a.findViewById(R.id.passwordDeezer)).setText(password);
		a.findViewById(R.id.loginButton).performClick();
		until(a, "Flow", 10000);
	}

	static boolean until(Activity a, String text, int ms) {
		for (int t = 0; t < ms; t += 200) {
			if (screen(a).contains(text)) return true;
			AppHost.idle(200);
		}
		return false;
	}

	static List<String> screen(Activity a) {
		List<String> l = AppHost.texts(a.getWindow().getDecorView());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) l.addAll(AppHost.texts(d.getWindow().getDecorView()));
		return l;
	}

	static void tab(Activity a, String tag) {
		FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tag);
		AppHost.idle(2000);
	}

	/** Taps row i of the list with this id (the rows' own click listeners). */
	static void row(Activity a, int listId, int i) {
		AbsListView l = (AbsListView) a.findViewById(listId);
		l.getAdapter().getView(i, null, l).performClick();
		AppHost.idle(2000);
	}

	/** The stream the phone's media player plays, or null. */
	static String playing() {
		for (ShadowMediaPlayer p : players)
			if (p.isReallyPlaying() && p.getDataSource() != null) return p.getDataSource().toString();
		return null;
	}

	Activity signedIn() throws Exception {
		a = open(null, "Deezer");
		logIn(a, "anna@example.com", "secret");
		return a;
	}

	@Test
	public void signInFromTheSlideMenuOpensTheDeezerHome() throws Exception {
		a = open(null, "Deezer");
		System.out.println("LOGIN " + screen(a));
		logIn(a, "anna@example.com", "secret");
		System.out.println("HOME " + screen(a));
		assertTrue(AppHost.service.getSettingsManager().getDeezerToken().startsWith("dz"));
	}

	@Test
	public void searchFindsATrackThatPlaysOnThePhone() throws Exception {
		signedIn();
		tab(a, "search");
		((EditText) a.findViewById(R.id.searchText)).setText("latency");
		until(a, "Late Night Latency", 5000);
		System.out.println("SEARCH " + screen(a));
		row(a, R.id.songlistview, 0);
		AppHost.idle(2000);
		System.out.println("PLAYING " + screen(a) + " " + AppHost.service.getCurrentRenderer().getCurrentTrack().getTitle()+ " " + playing());
	}
}
