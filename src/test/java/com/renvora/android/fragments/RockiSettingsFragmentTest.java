/*
 * Tests the per-speaker settings screen reached through the slide menu's settings entry. Two
 * renderers, kitchen and bath, are started for each test instance and stopped after each test.
 * Each renderer's speaker() records the state and requests it received, so the tests can check
 * that only the chosen one gets writes. The first test changes LEDs, voice feedback, AP mode and
 * the name, then saves and reboots. The second checks the font of a recycled list row and that the
 * LED and reboot steps still reach the speaker after the user has left the screen.
 */
package com.renvora.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.ShellTest;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.adapters.RockiSettingsAdapter;

import hosts.AppHost;
import hosts.MediaRenderer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RockiSettingsFragmentTest {

	private MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
	private MediaRenderer bath = new MediaRenderer("127.0.0.3", "ROCKI_Bath").start();

	@After
	public void stop() {
		kitchen.stop();
		bath.stop();
	}

	/** Opens the slide-menu entry with the given title, as a tap on it does. */
	public static void openMenu(Activity a, String title) {
		// Public so other tests can open menu entries by title; each entry whose title matches is
		// clicked.
		ListView menu = (ListView) a.findViewById(R.id.slideListView);
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuAdapter) menu.getAdapter()).getItem(i).getMenuTitle().equals(title))
				menu.performItemClick(null, i, i);
		AppHost.idle(1000);
	}

	/**
	 * Launches the app with setup marked done, waits 3 s so both renderers can be discovered, then
	 * opens the settings entry.
	 */
	private static Activity settings() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		openMenu(a, a.getString(R.string.menu_settings));
		return a;
	}

	private static void openBath(Activity a) {
		ListView rockis = (ListView) a.findViewById(R.id.rockiSettingsList);
		// getChildAt indexes visible rows while performItemClick takes adapter positions, so the
		// two agree only while the list starts at its first row, as it does with two speakers.
		for (int i = 0; i < rockis.getCount(); i++)
			if (AppHost.texts(rockis.getChildAt(i)).toString().contains("Bath"))
				rockis.performItemClick(null, i, i);
		AppHost.idle(1000);
	}

	@Test
	public void theSettingsScreenSetsTheChosenRockisLedsVoiceFeedbackHotspotModeNameAndReboots() throws Exception {
		Activity a = settings();
		// Before any speaker is chosen, the general settings page lists the accounts and support
		// entries.
		assertTrue(AppHost.texts(a.findViewById(R.id.fragmentContainer))
				.containsAll(List.of(a.getString(R.string.accounts), a.getString(R.string.contact_support))));
		openBath(a);
		// Choosing the bath speaker switches the title to the per-speaker settings page.
		assertEquals("SETTINGS", ShellTest.title(a));
		a.findViewById(R.id.ledNormal).performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.voiceFeedbackOff).performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.apMode).performClick();
		AppHost.idle(1000);
		((EditText) a.findViewById(R.id.setup_name)).setText("Den");
		// Name, voice feedback and AP mode are only checked after this save-and-reboot, so the
		// screen may hold them until here.
		a.findViewById(R.id.saveRebootButton).performClick();
		AppHost.idle(2000);
		Map<String, String> set = bath.speaker().state;
		// The test typed "Den" but expects "ROCKI_Den", so the app prefixes the typed name before
		// sending it.
		assertEquals("ROCKI_Den", set.get("Name"));
		assertEquals("true", set.get("Reboot"));
		assertEquals("on", set.get("APMode"));
		assertEquals("off", set.get("VoiceFeedback"));
		// Only requests containing LED are kept, and the two of them must arrive in exactly this
		// order.
		assertEquals("[GET /cgi-bin/rocki.cgi {LEDPARAM1=2, LEDPARAM2=1}, GET /cgi-bin/rocki.cgi {LEDPARAM1=1, LEDPARAM2=0}]",
				bath.speaker().requests.stream().filter(r -> r.contains("LED")).collect(Collectors.toList()).toString());
		// The kitchen speaker must have received nothing, so all writes go only to the chosen
		// speaker.
		assertTrue(kitchen.speaker().requests.isEmpty());
	}

	@Test
	public void aRecycledRockiRowTakesItsOwnWeightAndTheLedAndRebootStepsRunAfterTheScreenIsLeft() throws Exception {
		Activity a = settings();
		ListView rockis = (ListView) a.findViewById(R.id.rockiSettingsList);
		RockiSettingsAdapter rows = (RockiSettingsAdapter) rockis.getAdapter();
		// Device 0 is selected, then row 1 is built by reusing row 0's view as its convertView, so
		// the check runs on a recycled row that must not keep the selected row's styling.
		rows.setSelectedDevice(0);
		View row = rows.getView(1, rows.getView(0, null, rockis), rockis);
		// The unselected row must carry the light font family given here.
		assertEquals("fonts/Gotham-Light.otf", shadowOf(((TextView) row.findViewById(R.id.rockiName)).getTypeface()).getFontDescription().getFamilyName());
		openBath(a);
		// No idle between these steps: back is pressed right after save, so the LED and reboot
		// requests have to complete after the screen is gone.
		a.findViewById(R.id.ledNormal).performClick();
		((EditText) a.findViewById(R.id.setup_name)).setText("Den");
		a.findViewById(R.id.saveRebootButton).performClick();
		a.onBackPressed();
		AppHost.idle(2000);
		Map<String, String> set = bath.speaker().state;
		// The three values are joined so one assertion shows them all; "1 0" matches the second
		// LED request of the first test, so state holds the last LED values written.
		assertEquals("1 0 true", set.get("LEDPARAM1") + " " + set.get("LEDPARAM2") + " " + set.get("Reboot"));
	}
}
