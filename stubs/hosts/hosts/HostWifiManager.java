/*
 * Host part (not the app's): the phone joins a Wi-Fi network when the app enables a configured network that is in
 * its scan results and carries the key that network needs (none when it is open; a Rocki's hotspot, one whose SSID
 * holds GMR_AP_ or ROCKI, has the key 87654321 that the app gives; other networks' keys are not known here), as
 * Android does; otherwise it stays where it is. Named in robolectric.properties.
 */
package hosts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

@Implements(WifiManager.class)
public class HostWifiManager extends ShadowWifiManager {

	@Implementation
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		WifiConfiguration c = getWifiConfiguration(netId);
		if (attemptConnect && c != null && getScanResults() != null)
			for (ScanResult r : getScanResults()) {
				boolean open = !r.capabilities.contains("WPA") && !r.capabilities.contains("WEP");
				String key = open ? null : r.SSID.contains("ROCKI") || r.SSID.contains("GMR_AP_") ? "\"87654321\"" : "";
				if (c.SSID.equals("\"" + r.SSID + "\"") && java.util.Objects.equals(c.preSharedKey, key))
					AppHost.joinWifi(r.SSID);
			}
		return super.enableNetwork(netId, attemptConnect);
	}
}
