/*
 * Tests drive the app's media notification and its home-screen widget by clicking their real
 * views, and check the player, the stored favourites, the renderers' volume and the activity
 * started. `RemoteViews` are inflated from the posted notification or read from Robolectric's
 * widget shadow, then clicked, and then the main looper is run with `AppHost.idle` so the service
 * can answer and post new views. Playback state comes from `PlaybackTest`, which each test starts
 * first where it needs a playing track. Some checks read private fields of Robolectric and
 * support-v4 classes by reflection to count pushed bytes and registered receivers.
 */
package com.renvora.android.widget;

import static com.renvora.android.PlaybackTest.playing;
import static com.renvora.android.PlaybackTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renvora.android.PlaybackTest;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Track;
import com.renvora.android.service.InboundReceiver;
import com.renvora.android.service.RockiMediaService;

import hosts.AppHost;
import hosts.HostAppWidgetManager;
import hosts.MediaRenderer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The notification's and the home-screen widget's buttons, and the service's inbound and outbound messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class NotificationWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Looks up the notification posted under id 10; after it is cancelled this gives null, which
	 * the close check relies on.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
	}

	/** Presses a button of the expanded notification as it is shown now. */
	private View press(int id) {
		// Inflates the current expanded views into real views so a click runs their pending
		// intents as a tap would.
		View v = notification().bigContentView.apply(app, new FrameLayout(app));
		v.findViewById(id).performClick();
		// `idle(500)` runs the looper in 50 ms steps from 0 to 500, i.e. 11 steps, so the service
		// has time to act and repost.
		AppHost.idle(500);
		// Reads the notification again rather than reusing `v`, so the returned view shows what
		// the app posted in answer to the click.
		return notification().bigContentView.apply(app, new FrameLayout(app));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationButtons() throws Exception {
		PlaybackTest.startPlaying();
		View shown = notification().contentView.apply(app, new FrameLayout(app));
		assertEquals("Morning Light", text(shown, R.id.notificationTitle));
		// The title must follow the track change in both the player and the reposted notification.
		shown = press(R.id.expNotificationFwd);
		assertEquals("Paper Boats", playing());
		assertEquals("Paper Boats", text(shown, R.id.expNotificationTitle));
		press(R.id.expNotificationBwd);
		assertEquals("Morning Light", playing());
		press(R.id.expNotificationPlay);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		press(R.id.expNotificationPlay);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Keeps the volume label shown after one step up, to compare with the hardware key below.
		String louder = text(press(R.id.expNotificationVolPlus), R.id.expNotificationVolume);
		assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(R.id.expNotificationVolMin);
		assertEquals(volume, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// After minus, the stream is back at `volume`; the hardware key raises it to `volume + 1`
		// again, so the notification must show the same label as after its own plus button.
		PlaybackTest.a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(louder, text(notification().bigContentView.apply(app, new FrameLayout(app)), R.id.expNotificationVolume));
		press(R.id.expNotificationLoveOn);
		RockiDB db = new RockiDB(app);
		db.open();
		// Only one track was loved, so it is the first favourite; the database is opened and
		// closed here just for the check.
		assertEquals("Morning Light", db.getFavoriteSongs(null, false).get(0).getTitle());
		db.close();
		// Clicked directly instead of through `press`, which would reread a notification that the
		// close removes and fail on null.
		View v = notification().bigContentView.apply(app, new FrameLayout(app));
		v.findViewById(R.id.expNotificationClose).performClick();
		AppHost.idle(500);
		assertEquals(null, notification());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
	}

	/** The notification's volume-up steps each chosen Rocki from that Rocki's own level (5 of 15), not from the last one's. */
	@Test
	public void notificationVolumeStepsTheChosenRocki() throws Exception {
		MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start(), bath = new MediaRenderer("127.0.0.3", "ROCKI_Bath").start();
		try {
			AppHost.preparePhone();
			AppHost.service.startUPNP();
			AppHost.idle(3000);
			// Chooses renderers 1 and 2 in turn and sends one volume-up to each; if the second
			// step started from the first renderer's new level, bath would not end equal to
			// kitchen.
			for (int i = 1; i <= 2; i++) {
				AppHost.service.setCurrentRenderer(i);
				RockiMediaService.broadcastInboundMessage(RockiMediaService.BROADCAST_PLUS, app);
				AppHost.idle(1000);
			}
			assertEquals(40, kitchen.getVolume());
			assertEquals(40, bath.getVolume());
		} finally {
			// Stopped even when an assertion fails, so later tests do not find these renderers.
			kitchen.stop();
			bath.stop();
		}
	}

	/** The bytes of the views the widget pushed last. */
	private static int pushedSize(ShadowAppWidgetManager widgets, int id) {
		// Robolectric keeps each widget's info in the private map `widgetInfos` by widget id; its
		// `lastRemoteViews` is what the app pushed last.
		Object info = ((java.util.Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).get(id);
		Parcel p = Parcel.obtain();
		((RemoteViews) ReflectionHelpers.getField(info, "lastRemoteViews")).writeToParcel(p, 0);
		// The parcel's byte count stands for the size of the pushed views.
		return p.dataSize();
	}

	/**
	 * Counts receivers registered with the local broadcast manager for `ACTION_OUTBOUND`, read
	 * from its private `mActions` map.
	 */
	private int outboundReceivers() {
		return ((java.util.Map<String, java.util.List<?>>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions"))
				.get(RockiMediaService.ACTION_OUTBOUND).size();
	}

	/** With no service to answer its track request the widget's logo still sends its request; the receiver opens the app. */
	@Test
	public void widgetButtonsWorkBeforeATrackAndTheReceiverOpensTheApp() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Created before `preparePhone`, so there is no service to answer the widget.
		int id = widgets.createWidget(RockiWidget.class, R.layout.widget_layout);
		widgets.getViewFor(id).findViewById(R.id.rockilogo).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The logo's request must be the last broadcast sent, even with nothing to receive it.
		assertEquals(RockiMediaService.ACTION_INBOUND + "_" + RockiMediaService.BROADCAST_REQUESTSTARTACTIVITY, sent.get(sent.size() - 1).getAction());
		AppHost.preparePhone();
		// The receiver is called directly with the same action the logo sent, now with a service
		// prepared.
		new InboundReceiver(AppHost.service).onReceive(app,
				new Intent(RockiMediaService.ACTION_INBOUND + "_" + RockiMediaService.BROADCAST_REQUESTSTARTACTIVITY));
		assertEquals(RockiFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetButtonsAndServiceMessages() throws Exception {
		PlaybackTest.startPlaying();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(RockiWidget.class, R.layout.widget_layout);
		AppHost.idle(1000);
		assertEquals("Morning Light", text(widgets.getViewFor(id), R.id.song_info));
		widgets.getViewFor(id).findViewById(R.id.next_button).performClick();
		AppHost.idle(500);
		assertEquals("Paper Boats", playing());
		assertEquals("Paper Boats", text(widgets.getViewFor(id), R.id.song_info));
		assertEquals("Paper Boats", text(PlaybackTest.a.findViewById(R.id.nowplayingbar), R.id.bartitle));
		int size = pushedSize(widgets, id);
		// Three more steps through the three tracks come back to Paper Boats, so the views pushed
		// must have the same byte count as before.
		for (int i = 0; i < 3; i++)
			widgets.getViewFor(id).findViewById(R.id.next_button).performClick();
		AppHost.idle(500);
		assertEquals("Paper Boats", text(widgets.getViewFor(id), R.id.song_info));
		assertEquals(size, pushedSize(widgets, id));
		int listeners = outboundReceivers();
		// A second widget must reuse the existing outbound listener, not register another.
		widgets.createWidget(RockiWidget.class, R.layout.widget_layout);
		assertEquals(listeners, outboundReceivers());
		widgets.getViewFor(id).findViewById(R.id.pause_button).performClick();
		AppHost.idle(500);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		// Once paused, the widget shows its play button.
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.play_button).getVisibility());
		// Both the widget's and the service's inbound broadcasts must reach the player.
		RockiWidget.broadcastInboundMessage(RockiMediaService.BROADCAST_PLAY, app);
		AppHost.idle(500);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		RockiMediaService.broadcastInboundMessage(RockiMediaService.BROADCAST_PAUSE, app);
		AppHost.idle(500);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		// Clears earlier starts so the next started activity is the one the logo opened.
		shadowOf(app).clearNextStartedActivities();
		widgets.getViewFor(id).findViewById(R.id.rockilogo).performClick();
		AppHost.idle(500);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RockiFragmentActivity.class.getName(), started.getComponent().getClassName());
	}
}
