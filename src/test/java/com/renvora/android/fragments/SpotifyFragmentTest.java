/*
 * Checks that the slide menu offers Spotify but not Google Music, that the Spotify screen's button
 * starts the Spotify app's launcher activity, and that the Google Music login is still reachable.
 * Before the button is pressed, Robolectric's package manager is given an activity in the Spotify
 * package with a main launcher filter, so the launch has something to resolve to. The Google Music
 * screen is reached by loading LoginFragment in its SKYJAM mode directly on the activity.
 */
package com.renvora.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.fragments.cloud.LoginFragment;

import hosts.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotifyFragmentTest {

	/** Spotify in the menu opens its screen, whose button starts the Spotify app on the phone; Google Music is only a login mode, not in the menu. */
	@Test
	public void spotifyOpensItsAppAndGoogleMusicStaysALoginMode() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		RockiFragmentActivity a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		List<String> titles = new ArrayList<String>();
		// Titles are collected in adapter order, so indexOf yields the position to click.
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			titles.add(((MenuAdapter) menu.getAdapter()).getItem(i).getMenuTitle());
		assertFalse(titles.contains("Google Music"));

		menu.performItemClick(null, titles.indexOf("Spotify"), 0);
		AppHost.idle(1000);
		// The Spotify screen shows its upper-case title and both text resources.
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).containsAll(List.of("SPOTIFY", a.getString(R.string.spotify_fragment_text),
				a.getString(R.string.spotify_fragment_text_end))));
		ComponentName spotify = new ComponentName("com.spotify.mobile", "com.spotify.mobile.StandIn");
		// The component and its MAIN/LAUNCHER filter are registered so that a launcher lookup for
		// the package resolves to this component.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(spotify);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(spotify, launcher);
		a.findViewById(R.id.openSpotify).performClick();
		// Read as an activity started for result, so the button must start it that way, with MAIN
		// as the action and the registered component.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(spotify, started.getComponent());

		LoginFragment googleMusic = new LoginFragment();
		googleMusic.setMode(LoginFragment.LOGINSERVICE.SKYJAM);
		a.loadFragment(googleMusic, true, false);
		AppHost.idle(1000);
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("GOOGLE MUSIC"));
		// The Google Music username field must be visible, which shows the login form for that
		// mode.
		assertTrue(a.findViewById(R.id.usernameGoogleMusic).isShown());
	}
}
