package com.renvora.android.fragments.cloud.deezer;

import static com.renvora.android.fragments.cloud.deezer.DeezerJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvora.android.R;
import com.renvora.android.utils.SettingsManager;

import hosts.AppHost;
import hosts.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the Deezer jobs rest on: the login's refusal, the kept token, the radio mode's refusals. */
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
		logIn(a, "", "");
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loginButton).getVisibility());
		assertEquals(null, AppHost.service.getSettingsManager().getDeezerToken());
	}

	@Test
	public void aSavedTokenOpensTheDeezerHomeWithoutLogin() throws Exception {
		new SettingsManager(RuntimeEnvironment.getApplication()).saveDeezerToken("dz1234");
		Activity a = open(null, "Deezer");
		assertTrue(until(() -> home(a), 5000));
		assertTrue(!screen(a).contains("Log in"));
	}

	@Test
	public void deezerRadioRefusesNextAndTheSettingsMenu() throws Exception {
		Activity a = open(null, "Deezer");
		logIn(a, "anna@example.com", "secret");
		tab(a, "radio");
		row(a, R.id.songlistview, 1);
		AppHost.idle(3000);
		a.findViewById(R.id.nextbutton).performClick();
		AppHost.idle(500);
		assertEquals("Blue Silence", AppHost.service.getCurrentRenderer().getCurrentTrack().getTitle());
		a.findViewById(R.id.settingsbutton).performClick();
		assertEquals(a.getString(R.string.deezer_radio_cant_shuffle), ShadowToast.getTextOfLatestToast());
	}
}
