/*
 * Tests setting up a new speaker from the main screen's hotspot list. scanned() points the setup
 * address at the fresh speaker, marks setup as done, launches the main activity and broadcasts the
 * scan results set on the shadowed WifiManager. setupDialog opens the picker and taps the first
 * hotspot row; setUp then fills in a name and password, connects, and can put the phone back on
 * the home network. The tests read the settings that reached the fresh speaker and the texts of
 * the dialog shown last.
 */
package com.renvora.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

import hosts.AppHost;
import hosts.MediaRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RockiHotspotDialogTest {

	/** A new Rocki on its own hotspot, reached at the setup address. */
	private MediaRenderer fresh = new MediaRenderer("127.0.0.5", "ROCKI_Setup").start();

	@After
	public void stop() {
		fresh.stop();
	}

	/**
	 * Every entry is WPA2-secured and has no BSSID set.
	 */
	private static ScanResult ap(String ssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		r.frequency = 2412;
		return r;
	}

	/** The main screen after the phone's scan found these networks. */
	private static Activity scanned(ScanResult... found) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.renvora.android", Context.MODE_PRIVATE).edit()
				.putString("setup-address", "127.0.0.5").commit();
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		WifiManager wifi = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(Arrays.asList(found)));
		// The broadcast makes the activity read the shadowed scan results.
		a.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		AppHost.idle(3000);
		return a;
	}

	/** From the picker's hotspot list to the setup dialog. */
	private static Dialog setupDialog(Activity a) {
		a.findViewById(R.id.rockiConnect).performClick();
		AppHost.idle(500);
		((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.hotspotListView)).performItemClick(null, 0, 0);
		AppHost.idle(5000);
		return ShadowAlertDialog.getLatestDialog();
	}

	/** From the picker's hotspot list to the done dialog; homeAfter: the phone is back on the home network. */
	private Dialog setUp(String password, boolean homeAfter) throws Exception {
		// The scan finds a Rocki hotspot and the home network, so connect has a network for the
		// speaker to join.
		Dialog setup = setupDialog(scanned(ap("ROCKI_AP_12"), ap(AppHost.HOME_SSID)));
		((EditText) setup.findViewById(R.id.setupRockiName)).setText("Den");
		((EditText) setup.findViewById(R.id.setup_wifipassword)).setText(password);
		setup.findViewById(R.id.connectbutton).performClick();
		if (homeAfter)
			AppHost.joinWifi(AppHost.HOME_SSID);
		AppHost.idle(8000);
		return ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void aRockiHotspotIsRenamedAndJoinsTheHomeNetwork() throws Exception {
		Dialog done = setUp("secret", true);
		Map<String, String> set = fresh.speaker().state;
		// The name Den reaches the speaker with the ROCKI_ prefix, both as Name and as Devicename.
		assertEquals("ROCKI_Den", set.get("Name"));
		assertEquals("ROCKI_Den", set.get("Devicename"));
		assertEquals(AppHost.HOME_SSID, set.get("Username"));
		assertEquals("secret", set.get("Password"));
		assertEquals("WPA/WPA2", set.get("Security Mode"));
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains(done.getContext().getString(R.string.setup_success)));
	}

	@Test
	public void whenThePhoneIsNotBackOnTheHomeNetworkTheDoneDialogOffersWifiSettings() throws Exception {
		// An empty password is sent unchanged, and the phone is left off the home network.
		Dialog done = setUp("", false);
		assertEquals("", fresh.speaker().state.get("Password"));
		assertFalse(AppHost.texts(done.getWindow().getDecorView()).contains(done.getContext().getString(R.string.setup_success)));
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains(done.getContext().getString(R.string.failed_to_reconnect)));
		// Without a reconnect, the done dialog shows the reconnect failure and offers the Wi-Fi
		// settings.
		assertTrue(done.findViewById(R.id.wifiSettingsButton).isShown());
	}

	@Test
	public void aGmrHotspotJoinsTheHomeNetworkToo() throws Exception {
		// A GMR hotspot goes through the same dialog; here only the password is filled in.
		Dialog setup = setupDialog(scanned(ap("GMR_AP_12"), ap(AppHost.HOME_SSID)));
		((EditText) setup.findViewById(R.id.setup_wifipassword)).setText("secret");
		setup.findViewById(R.id.connectbutton).performClick();
		AppHost.idle(8000);
		assertEquals(AppHost.HOME_SSID, fresh.speaker().state.get("Username"));
	}

	@Test
	public void withNoOtherNetworkInRangeConnectWaitsForOne() throws Exception {
		// Only the hotspot is in range, so there is no network to send the speaker to.
		Dialog setup = setupDialog(scanned(ap("ROCKI_AP_12")));
		setup.findViewById(R.id.connectbutton).performClick();
		AppHost.idle(3000);
		assertTrue(setup.isShowing());
		// The speaker keeps its original name, so nothing was sent during the three seconds.
		assertEquals("ROCKI_Setup", fresh.speaker().state.get("Name"));
	}

	@Test
	public void aConnectDialogBuiltWhenThePhoneIsOnTheHotspotAlreadyShowsTheSetupDialog() throws Exception {
		RockiFragmentActivity a = (RockiFragmentActivity) scanned(ap("ROCKI_AP_12"), ap(AppHost.HOME_SSID));
		// The phone is already on the hotspot before the connect dialog is built.
		AppHost.joinWifi("ROCKI_AP_12");
		new RockiConnectDialog(a, ap("ROCKI_AP_12"), "ROCKI_AP_12").build().show();
		AppHost.idle(500);
		// The connect dialog goes straight to the setup dialog, whose connect button is shown.
		assertTrue(ShadowAlertDialog.getLatestDialog().findViewById(R.id.connectbutton).isShown());
	}
}
