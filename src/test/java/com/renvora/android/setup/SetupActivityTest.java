/*
 * Drives the Rocki setup wizard from start to finish under Robolectric, against a simulated
 * speaker (MediaRenderer) and the shadowed WifiManager. Each test launches the app through AppHost
 * and advances the looper with AppHost.idle. It clicks views by id and checks which fragment sits
 * in the setup container through shown(). The speaker's recorded state map then shows which
 * settings reached it. Before each test the phone is prepared and the setup-address preference is
 * written; a test that needs another host overwrites it before calling start().
 */
package com.renvora.android.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.WiFiSpinnerAdapter;
import com.renvora.android.adapters.WifiAdapter;
import com.renvora.android.setup.fragments.AutoRebootFragment;
import com.renvora.android.setup.fragments.ColorFragment;
import com.renvora.android.setup.fragments.ManualRebootFragment;
import com.renvora.android.setup.fragments.NameFragment;
import com.renvora.android.setup.fragments.NoWifiFragment;
import com.renvora.android.setup.fragments.SwitchFragment;
import com.renvora.android.setup.fragments.WiFiScanFragment;
import com.renvora.android.setup.fragments.WiFiSetupFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hosts.AppHost;
import hosts.Hosts;
import hosts.MediaRenderer;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	/**
	 * SSID of the speaker's own access point as the phone's scan reports it; the joined
	 * configuration is compared against it wrapped in quotes, the form WifiConfiguration stores
	 * SSIDs in.
	 */
	private static final String HOTSPOT = "ROCKI_AP_4F2A";
	/**
	 * The application's WifiManager, shadowed by Robolectric so tests can set scan results and the
	 * enabled state and read back the configured networks.
	 */
	private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	/**
	 * Only the full-setup test starts a speaker here, so stopRocki must check for null.
	 */
	private MediaRenderer rocki;
	/**
	 * Set by start(); click, shown and every view lookup read it, so start() has to run before any
	 * of them.
	 */
	private SetupActivity sa;

	@Before
	public void phone() throws Exception {
		AppHost.preparePhone();
		// The full-setup test starts its speaker at this address; the empty-password test replaces
		// it with one where no speaker runs.
		setupAddress("127.0.0.5");
	}

	@After
	public void stopRocki() {
		if (rocki != null)
			rocki.stop();
	}

	@Test
	public void aFirstRunOpensTheWizardAndTheNextStartTheMainScreen() throws Exception {
		Hosts.startAll();
		// With no setup done yet, the first launch lands in SetupActivity, whose first screen
		// contains the word Welcome.
		Activity first = AppHost.launch().get();
		assertTrue(first instanceof SetupActivity);
		assertTrue(AppHost.texts(first.getWindow().getDecorView()).contains("Welcome"));
		// A second launch opens the main activity, so the first launch must leave state that
		// routes later launches past the wizard.
		assertTrue(AppHost.launch().get() instanceof RockiFragmentActivity);
	}

	@Test
	public void aUserSetsUpARockiFromTheHotspotToTheReboot() throws Exception {
		rocki = new MediaRenderer("127.0.0.5", "ROCKI_4F2A").start();
		start();
		// The scan offers three networks, but the list must hold one row: only the speaker's
		// hotspot is listed.
		scan();
		assertTrue(shown() instanceof WiFiScanFragment);
		ListView scan = (ListView) sa.findViewById(R.id.scanList);
		assertEquals(1, scan.getCount());
		// The row view comes from the adapter itself so performItemClick gets a real view for
		// position 0; picking it makes the wizard add a configured network for the hotspot.
		scan.performItemClick(scan.getAdapter().getView(0, null, scan), 0, 0);
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"" + HOTSPOT + "\"/\"87654321\"", joined.SSID + "/" + joined.preSharedKey);
		// Gives the join and the move to the colour step time to run before the fragment is
		// checked.
		AppHost.idle(2000);
		assertTrue(shown() instanceof ColorFragment);
		// Three presses move the colour picker three places; the speaker later reports this choice
		// as PURPLE with LED parameters 1 and 0.
		for (int i = 0; i < 3; i++)
			click(R.id.right);
		click(R.id.submitColorButton);
		AppHost.idle(1000);
		assertTrue(shown() instanceof NameFragment);
		((EditText) sa.findViewById(R.id.setup_name)).setText("Kitchen");
		click(R.id.submitNameButton);
		AppHost.idle(1000);
		assertTrue(shown() instanceof WiFiSetupFragment);
		// The request goes to the speaker in the background; the loop below waits up to 30 × 500
		// ms = 15 s for the step to change.
		sendNetwork(AppHost.HOME_SSID, "secret-home");
		// The form goes to the speaker in the background (HttpClient retries a dropped connection).
		for (int i = 0; i < 30 && shown() instanceof WiFiSetupFragment; i++)
			AppHost.idle(500);
		assertTrue(shown() instanceof AutoRebootFragment);
		assertTrue(AppHost.texts(sa.getWindow().getDecorView()).contains(sa.getString(R.string.auto_reboot_text)));
		// Lets the reboot request reach the speaker before its state is read.
		AppHost.idle(1000);
		Map<String, String> s = rocki.speaker().state;
		// The typed name Kitchen reaches the speaker with the ROCKI_ prefix, both as Name and,
		// below, as Devicename.
		assertEquals("PURPLE ROCKI_Kitchen 1 0", s.get("Color") + " " + s.get("Name") + " " + s.get("LEDPARAM1") + " " + s.get("LEDPARAM2"));
		// The home network, which the scan listed as WPA2-PSK, reaches the speaker with the
		// security mode WPA/WPA2.
		assertEquals("HomeNet secret-home WPA/WPA2 ROCKI_Kitchen", s.get("Username") + " " + s.get("Password") + " " + s.get("Security Mode") + " " + s.get("Devicename"));
		assertEquals("true", s.get("Reboot"));
	}

	@Test
	public void withoutWiFiTheWizardOffersTheSettingsOrSkipsAndScansOnceWiFiIsOn() throws Exception {
		// The controller is kept so the test can pause and resume the activity, as happens when
		// the user returns from the system settings.
		ActivityController<Activity> c = start();
		// Wi-Fi is turned off after launch, so the start button finds it off.
		wifi.setWifiEnabled(false);
		click(R.id.startButton);
		assertTrue(shown() instanceof NoWifiFragment);
		// No toast appears: the wizard shows its no-Wi-Fi step instead of an error.
		assertNull(ShadowToast.getLatestToast());
		click(R.id.wifiSettingsButton);
		assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(sa).getNextStartedActivity().getAction());
		wifi.setWifiEnabled(true);
		// Resuming with Wi-Fi back on takes the wizard from the no-Wi-Fi step to the scan step.
		c.pause().resume();
		AppHost.idle(500);
		assertTrue(shown() instanceof WiFiScanFragment);
		click(R.id.skipButton);
		// Skipping opens the main activity and finishes the wizard.
		assertEquals(RockiFragmentActivity.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sa.isFinishing());
	}

	@Test
	public void allRockisAtOnceRunStandaloneOrJoinTheHomeNetworkListedAsWpa2() throws Exception {
		start();
		allAtOnce();
		// Choosing all Rockis at once leads to the step that asks between standalone and joining a
		// network.
		assertTrue(shown() instanceof SwitchFragment);
		click(R.id.standaloneButton);
		assertTrue(shown() instanceof ColorFragment);
		// With no single hotspot chosen, the mode is stored under the null key of the ap-mode map.
		assertEquals(SetupActivity.MODE.STANDALONE, sa.getApModeMap().get(null));
		// Back returns to the switch step, so the join button can be clicked next.
		sa.onBackPressed();
		AppHost.idle(300);
		click(R.id.joinButton);
		assertTrue(shown() instanceof WiFiSetupFragment);
		Spinner networks = (Spinner) sa.findViewById(R.id.setup_wifinetworkspinner);
		// The first drop-down row labels the home network with its SSID and, in parentheses, the
		// security name taken from its capabilities string.
		assertEquals(AppHost.HOME_SSID + " (WPA2)", ((TextView) networks.getAdapter().getDropDownView(0, null, networks).findViewById(R.id.apName)).getText().toString());
	}

	@Test
	public void aHotspotRowShowsTheCheckOnlyForAnAccessPointWithAMode() throws Exception {
		start();
		ScanResult home = ap(AppHost.HOME_SSID, "[ESS]");
		sa.setSelectedRockiAp(home);
		// Only the home network's BSSID has a mode; ap() gives Cafe a different BSSID because its
		// SSID has a different length.
		sa.getApModeMap().put(home.BSSID, SetupActivity.MODE.JOIN);
		WifiAdapter rows = new WifiAdapter(sa, Arrays.asList(home, ap("Cafe", "[ESS]")));
		// Row 1 is drawn into the view row 0 used, so the empty image proves the adapter clears
		// the check when it recycles a row.
		View row = rows.getView(1, rows.getView(0, null, null), null);
		assertNull(((ImageView) row.findViewById(R.id.rockiImage)).getDrawable());
		// Drawing row 0 into that same view again brings the check back.
		assertNotNull(((ImageView) rows.getView(0, row, null).findViewById(R.id.rockiImage)).getDrawable());
	}

	@Test
	public void theWiFiStepRefusesAnEmptyPasswordOnASecuredNetworkAndFallsBackToTheManualReboot() throws Exception {
		// No speaker runs at this address in this test.
		setupAddress("127.0.0.6");
		start();
		allAtOnce();
		click(R.id.joinButton);
		// A secured network with an empty password is refused with a toast, and the step stays in
		// place.
		sendNetwork(AppHost.HOME_SSID, "");
		assertEquals(sa.getString(R.string.failed_to_set_wifi), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof WiFiSetupFragment);
		// The open Cafe network is accepted with an empty password; with no speaker at the setup
		// address, the wizard ends on the manual-reboot screen instead of the automatic one.
		sendNetwork("Cafe", "");
		assertTrue(shown() instanceof ManualRebootFragment);
		assertTrue(AppHost.texts(sa.getWindow().getDecorView()).contains(sa.getString(R.string.manual_reboot_text)));
	}

	/**
	 * Builds a scan entry whose BSSID ends in the SSID's length: Cafe gives a BSSID ending in 04,
	 * a 13-letter SSID one ending in 013. Two SSIDs of the same length share a BSSID.
	 */
	private static ScanResult ap(String ssid, String capabilities) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = "02:00:00:00:00:0" + ssid.length();
		r.capabilities = capabilities;
		r.frequency = 2412;
		return r;
	}

	private static void setupAddress(String address) {
		// commit() writes synchronously, so the activity launched next reads the address.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.renvora.android", Context.MODE_PRIVATE).edit()
				.putString("setup-address", address).commit();
	}

	private ActivityController<Activity> start() throws Exception {
		ActivityController<Activity> c = AppHost.launch();
		sa = (SetupActivity) c.get();
		// Lets the activity attach its first fragment before the test looks up any views.
		AppHost.idle(500);
		return c;
	}

	/** Starts the wizard's scan; the phone's next scan sees the Rocki's hotspot, the home network (both secured) and an open one. */
	private void scan() {
		// The start button is clicked before the results are set; the comment below explains why
		// the first scan can come back empty.
		click(R.id.startButton);
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(Arrays.asList(ap(HOTSPOT, "[WPA2-PSK-CCMP][ESS]"), ap(AppHost.HOME_SSID, "[WPA2-PSK-CCMP][ESS]"), ap("Cafe", "[ESS]"))));
		// The scan timer runs on real time, so the looper is idled long enough for it to fire. The
		// loop below then waits up to 40 × 250 ms = 10 s more for rows to appear.
		AppHost.idle(6000);
		// The wizard scans on a timer of real time, and its list shows what the scan before found.
		for (int i = 0; i < 40 && ((ListView) sa.findViewById(R.id.scanList)).getCount() == 0; i++)
			AppHost.idle(250);
	}

	/**
	 * Scans, then taps the row that selects every Rocki at once, which leads to the switch step.
	 */
	private void allAtOnce() {
		scan();
		click(R.id.selectAllRockisLayout);
	}

	/** Picks the network in the Wi-Fi step's list, types the password and connects. */
	private void sendNetwork(String ssid, String password) {
		Spinner networks = (Spinner) sa.findViewById(R.id.setup_wifinetworkspinner);
		// Selects every row whose SSID matches, so the last match wins; with no match the
		// selection stays unchanged.
		for (int i = 0; i < networks.getCount(); i++)
			if (((WiFiSpinnerAdapter) networks.getAdapter()).getSSIDAtPosition(i).equals(ssid))
				networks.setSelection(i);
		((EditText) sa.findViewById(R.id.setup_wifipassword)).setText(password);
		// Lets the selection and the typed text settle before connecting.
		AppHost.idle(300);
		click(R.id.connectbutton);
		// Gives the connect request a second to run before the caller checks the outcome.
		AppHost.idle(1000);
	}

	/**
	 * Throws NullPointerException if the id is not in the current layout; the idle lets work
	 * posted by the click run.
	 */
	private void click(int id) {
		sa.findViewById(id).performClick();
		AppHost.idle(300);
	}

	/**
	 * Returns null while no fragment sits in the setup container.
	 */
	private Fragment shown() {
		return sa.getSupportFragmentManager().findFragmentById(R.id.setupFragmentContainer);
	}
}
