/*
 * Host harness (not part of the app): does under Robolectric what Android does for this app on a phone,
 * and no more. It fills the phone's music library (PhoneMusicProvider at MediaStore's authority, audio
 * files under target/phone-music), gives the MediaPlayer shadow a duration for every source and a phone's
 * wrong-state errors, builds
 * RockiMediaService and Cling's AndroidUpnpServiceImpl and hands their binders to bindService (Robolectric
 * creates no bound service), opens the launcher activity from its MAIN/LAUNCHER intent (and the activity it
 * hands over to by finishing, as Android opens it) and runs the main looper. It gives the screen a phone's
 * status and navigation bars, whose insets the windows get. The start (Start) and the tests use it.
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvora.android.service.RockiMediaService;

public final class AppHost {

	public static final File MUSIC = new File("target/phone-music").getAbsoluteFile();
	/** Title, artist, album of the phone's tracks; each lasts three minutes. */
	public static final String[][] TRACKS = { { "Morning Light", "The Lanterns", "First Album" },
			{ "Paper Boats", "The Lanterns", "First Album" }, { "Slow River", "June Alder", "River Songs" } };

	/** The home network the phone is on: 127.0.0.1 in 127.0.0.0/8. */
	public static final String HOME_SSID = "HomeNet";

	public static RockiMediaService service;

	private AppHost() {
	}

	/** The phone as the app finds it: its music library, media player and bindable services. */
	public static void preparePhone() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh phone per test: support-v4 keeps its LocalBroadcastManager in a static that Robolectric does not reset.
		try {
			java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
			lbm.setAccessible(true);
			lbm.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Robolectric.buildContentProvider(PhoneMusicProvider.class).create(MediaStore.AUTHORITY);
		for (int i = 0; i < TRACKS.length; i++) {
			File f = new File(MUSIC, TRACKS[i][1] + "/" + TRACKS[i][2] + "/" + TRACKS[i][0] + ".mp3");
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[4096]);
			}
			ContentValues v = new ContentValues();
			v.put("_id", i + 1);
			v.put("title", TRACKS[i][0]);
			v.put("artist", TRACKS[i][1]);
			v.put("artist_id", TRACKS[i][1].length());
			v.put("album", TRACKS[i][2]);
			v.put("album_id", TRACKS[i][2].hashCode() & 0xffff);
			v.put("_data", f.getPath());
			v.put("_display_name", f.getName());
			v.put("duration", 180000);
			v.put("is_music", 1);
			v.put("year", 2014);
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		}
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"" + HOME_SSID + "\"");
		shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// As on a phone, a call in the wrong state is an error state, not a crash.
		ShadowMediaPlayer.setCreateListener((p, sp) -> sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		service = bindable(RockiMediaService.class);
		bindable(org.teleal.cling.android.AndroidUpnpServiceImpl.class);
		systemBars();
	}

	/** A phone's status bar (24dp) and three-button navigation bar (48dp) in Robolectric's SystemUi (not public), which has none by default: windows get their insets. */
	private static void systemBars() {
		try {
			Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(ui, "systemUiForDefaultDisplay"), "setBehavior",
					ClassParameter.from(Class.forName(ui.getName() + "$StatusBarBehavior"), ReflectionHelpers.getStaticField(ui, "STANDARD_STATUS_BAR")),
					ClassParameter.from(Class.forName(ui.getName() + "$NavigationBarBehavior"), ReflectionHelpers.getStaticField(ui, "THREE_BUTTON_NAVIGATION")));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The phone is now on the Wi-Fi network ssid (it joined it, or fell back to it when its network went). */
	public static void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static <T extends Service> T bindable(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		T s = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), s.onBind(intent));
		return s;
	}

	/** Opens the activity that the launcher opens, as the launcher does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<Activity> type = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<Activity> controller = Robolectric.buildActivity(type, launch).setup();
		idle(500);
		Intent next = shadowOf(controller.get()).peekNextStartedActivity();
		if (controller.get().isFinishing() && next != null) {
			// The launcher activity handed over to the one it started (the wizard on a first run): Android opens that.
			shadowOf(controller.get()).getNextStartedActivity();
			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
			idle(500);
		}
		return controller;
	}

	/** The app's stored state on a phone where the setup wizard has run once (its first run is marked done). */
	public static void setupDone() {
		new com.renvora.android.utils.SettingsManager(RuntimeEnvironment.getApplication()).setFirstRun();
	}

	/** Runs the main looper for ms of the app's time, letting background tasks finish as it goes. */
	public static void idle(long ms) {
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The texts shown on screen, in view order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown())
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static void savePng(View v, File f) throws IOException {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
