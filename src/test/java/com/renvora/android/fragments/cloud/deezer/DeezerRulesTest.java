/*
 * Covers edge rules of the Deezer screens using the helpers imported statically from DeezerTest,
 * such as open, logIn, until, toast and dialog. Every test starts and resets the hosts first. Most
 * tests go through the app from the slide menu. One test builds DeezerListAdapter directly with
 * objects parsed from JSON, to check how rows behave when a track is readable and when it is not.
 */
package com.renvora.android.fragments.cloud.deezer;

import static com.renvora.android.fragments.cloud.deezer.DeezerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerListAdapter;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.utils.SettingsManager;

import hosts.AppHost;
import hosts.Hosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules Deezer's screens rest on: the login's refusal, the kept token, the radio mode's refusals. */
@RunWith(RobolectricTestRunner.class)
public class DeezerRulesTest {

	@Before
	public void start() {
		Hosts.startAll();
		Hosts.reset();
	}

	@Test
	public void anEmptyLoginShowsTheErrorAndKeepsNoToken() throws Exception {
		Activity a = open(null, "Deezer");
		// With empty credentials the refusal toast shows, the login button stays visible and no
		// token is stored.
		logIn(a, "", "");
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loginButton).getVisibility());
		assertEquals(null, AppHost.service.getSettingsManager().getDeezerToken());
	}

	@Test
	public void aSavedTokenOpensTheDeezerHomeWithoutLogin() throws Exception {
		// The token is saved through a fresh SettingsManager on the application context before the
		// menu opens, and the home must then appear within 5 s with no login form.
		new SettingsManager(RuntimeEnvironment.getApplication()).saveDeezerToken("dz1234");
		Activity a = open(null, "Deezer");
		assertTrue(until(() -> home(a), 5000));
		assertTrue(!screen(a).contains("Log in"));
	}

	@Test
	public void aRefusedTokenShowsTheConnectionErrorOnTheHome() throws Exception {
		// With this token saved, the no-connection toast must appear, yet search results still
		// load afterwards.
		new SettingsManager(RuntimeEnvironment.getApplication()).saveDeezerToken("expired");
		Activity a = open(null, "Deezer");
		assertTrue(toast(a, R.string.noConnectionDeezer));
		tab(a, "search");
		((EditText) a.findViewById(R.id.searchText)).setText("latency");
		assertTrue(until(a, "Late Night Latency", 5000));
		dialog(a, 4); // its playlists are refused too
	}

	@Test
	public void aTrackListPlaysItsReadableRowsAndItsFavouritesRowsOfferRemoval() throws Exception {
		RockiFragmentActivity a = (RockiFragmentActivity) open(null, "Deezer");
		List<DeezerObject> l = new ArrayList<DeezerObject>();
		// Gson's lenient parsing accepts the unquoted names and values; the first object is
		// readable and the second is not.
		for (String r : new String[] {"true", "false"})
			l.add(new Gson().fromJson("{title:T,readable:" + r + ",artist:{},album:{cover:''}}", DeezerObject.class));
		DeezerListAdapter d = new DeezerListAdapter(a, l, true, null);
		// Only the readable row gets a click listener, so an unreadable track cannot be started
		// from its row.
		assertTrue(d.getView(0, null, null).hasOnClickListeners());
		assertTrue(!d.getView(1, null, null).hasOnClickListeners());
		d.getView(0, null, null).performLongClick();
		// The long-press dialog's item at index 3 must be the remove-from-favourites text.
		assertEquals(a.getString(R.string.remove_from_favorites), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[3]);
	}

	@Test
	public void deezerRadioRefusesNextAndTheSettingsMenu() throws Exception {
		Activity a = open(null, "Deezer");
		logIn(a, "anna@example.com", "secret");
		tab(a, "radio");
		// Row 1 of the radio tab starts a radio whose current track is expected to be Blue
		// Silence.
		row(a, R.id.songlistview, 1);
		AppHost.idle(3000);
		a.findViewById(R.id.nextbutton).performClick();
		AppHost.idle(500);
		// Next must leave Blue Silence playing, so radio does not skip.
		assertEquals("Blue Silence", AppHost.service.getCurrentRenderer().getCurrentTrack().getTitle());
		a.findViewById(R.id.settingsbutton).performClick();
		// The settings button in radio mode only shows the can't-shuffle toast.
		assertEquals(a.getString(R.string.deezer_radio_cant_shuffle), ShadowToast.getTextOfLatestToast());
	}
}
