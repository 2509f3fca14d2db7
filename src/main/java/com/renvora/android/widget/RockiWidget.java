/*
 * Drives a home-screen media widget. onUpdate registers a local receiver for outbound player
 * notices, wires the buttons to inbound broadcast actions and asks for the current track. The
 * receiver records play state and the latest Track, and once a track is known each notice rebuilds
 * the RemoteViews in updateUI and pushes them to every widget of this provider. setClickLinks,
 * visiblePlay and visiblePause all write into the shared widgetViews field and use ctx, so
 * onUpdate must have run on the same instance before they are called.
 */
package com.renvora.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.renvora.android.R;
import com.renvora.android.objects.Track;

public class RockiWidget extends AppWidgetProvider {

	/**
	 * Set in onUpdate and used by setClickLinks to build PendingIntents, including on later pushes
	 * from updateUI.
	 */
	private Context ctx;
	private Track track;
	private RemoteViews widgetViews;
	/**
	 * Survives the rebuilds in updateUI and picks which button shows. It starts false, so the play
	 * button shows until a play notice arrives.
	 */
	private boolean playing;
	/** The one provider instance whose onNotice is registered; each update runs on a new instance. */
	private static BroadcastReceiver registered;

	/**
	 * Reads the ACTIONTYPE extra of each outbound notice. Only pause, play and track change state
	 * here, but every recognised or unrecognised action pushes a full refresh once a track is
	 * known.
	 */
	private BroadcastReceiver onNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.renvora.android.OUTBOUND".equals(intent.getAction())) {

				String action = intent.getExtras().getString("ACTIONTYPE");
				if(action != null) {
					// Only play state and track changes affect the widget
					if(action.equals("com.renvora.android.service.rockimediaservice.pause")) {
						// Visibility changes are kept and reach the screen on the next updateUI
						// push.
						RockiWidget.this.visiblePause();
					}else if(action.equals("com.renvora.android.service.rockimediaservice.play")) {
						RockiWidget.this.visiblePlay();
					}else if(action.equals("com.renvora.android.service.rockimediaservice.next")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.previous")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.upnpmediarendererdetected")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.shuffleon")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.shuffleoff")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.repeaton")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.repeatoff")) {
					}else if(action.equals("com.renvora.android.service.rockimediaservice.track")) {
						// Replaces the cached track, so the next push shows its title, artist and
						// art.
						track = (Track) intent.getSerializableExtra("TRACK");
					}

					// updateUI dereferences track, so nothing is pushed before the first track
					// arrives.
					if(track != null) {
						updateUI(context);
					}
				}
			}
		}
	};
	Handler handler = new Handler();


	/**
	 * Sends the action as an app-wide broadcast with Context.sendBroadcast, while notices come
	 * back through LocalBroadcastManager.
	 */
	public static void broadcastInboundMessage(String broadcastAction, Context ctx){
		Intent in = new Intent("com.renvora.android.service.RockiMediaService.INBOUND");
		in.putExtra("ACTIONTYPE", broadcastAction);
		ctx.sendBroadcast(in);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		IntentFilter iff = new IntentFilter("com.renvora.android.OUTBOUND");
		// Dropping the previous instance's receiver keeps only one listener alive; otherwise every
		// update would add another receiver pushing duplicate refreshes.
		if (registered != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(registered);
		registered = onNotice;
		LocalBroadcastManager.getInstance(context).registerReceiver(onNotice, iff);
		// Must be set before setClickLinks runs below, because the PendingIntents are built from
		// ctx.
		this.ctx = context;

		final int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Get the layout for the App Widget
			widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			setClickLinks();
			appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
		}
		// Asks the player for its current track, so a reply carrying the track action can fill
		// track and trigger the first full push.
		broadcastInboundMessage("com.renvora.android.service.rockimediaservice.requesttrack", ctx);
	}

	private void updateUI(Context context){
		// Fresh views each push, so actions do not pile up over a session.
		widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		setClickLinks();
		// Reapplies the saved play state, because the fresh views otherwise show both buttons as
		// the layout defines them.
		if (playing) visiblePlay(); else visiblePause();
		if(track.getAlbum().getAlbumArt() == null || track.getAlbum().getAlbumArt().length() > 0) {
			BitmapDrawable background = (BitmapDrawable) BitmapDrawable.createFromPath(track.getAlbum().getAlbumArt());
			if(background != null) {
				Bitmap albumBitmap = background.getBitmap(); 
				widgetViews.setImageViewBitmap(R.id.background, albumBitmap);
			}else {
				// Falls back to the bundled background when the art path cannot be decoded into a
				// drawable.
				widgetViews.setImageViewResource(R.id.background, R.drawable.background);
			}
		}
		widgetViews.setTextViewText(R.id.song_info, track.getTitle());
		widgetViews.setTextViewText(R.id.artist_info, track.getArtist().getArtistName());

		//Now update the appwidget
		ComponentName thisWidget = new ComponentName( context, RockiWidget.class );
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName pushes the same views to every widget of this provider, not to
		// one id.
		manager.updateAppWidget(thisWidget, widgetViews);
	}

	/**
	 * Each click action is the inbound action, an underscore and the ACTIONTYPE value, e.g. the
	 * next button sends the inbound action followed by
	 * "_com.renvora.android.service.rockimediaservice.next".
	 */
	private void setClickLinks(){
		Intent startActivity = new Intent();
		startActivity.setAction("com.renvora.android.service.RockiMediaService.INBOUND_com.renvora.android.service.rockimediaservice.requeststartactivity");

		Intent pause = new Intent();
		pause.setAction("com.renvora.android.service.RockiMediaService.INBOUND_com.renvora.android.service.rockimediaservice.pause");

		Intent play = new Intent();
		play.setAction("com.renvora.android.service.RockiMediaService.INBOUND_com.renvora.android.service.rockimediaservice.play");

		Intent fwd = new Intent();
		fwd.setAction("com.renvora.android.service.RockiMediaService.INBOUND_com.renvora.android.service.rockimediaservice.next");

		Intent bwd = new Intent();
		bwd.setAction("com.renvora.android.service.RockiMediaService.INBOUND_com.renvora.android.service.rockimediaservice.previous");

		// All five use request code 0, yet stay separate because their Intent actions differ;
		// FLAG_UPDATE_CURRENT refreshes an existing match instead of creating another.
		PendingIntent fwdIntent = PendingIntent.getBroadcast(ctx, 0, fwd, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent bwdIntent = PendingIntent.getBroadcast(ctx, 0, bwd, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pauseIntent = PendingIntent.getBroadcast(ctx, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent playIntent = PendingIntent.getBroadcast(ctx, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent startActivityIntent = PendingIntent.getBroadcast(ctx, 0, startActivity, PendingIntent.FLAG_UPDATE_CURRENT);

		widgetViews.setOnClickPendingIntent(R.id.next_button, fwdIntent);
		widgetViews.setOnClickPendingIntent(R.id.prev_button, bwdIntent);
		widgetViews.setOnClickPendingIntent(R.id.rockilogo, startActivityIntent);
		widgetViews.setOnClickPendingIntent(R.id.play_button, playIntent);
		widgetViews.setOnClickPendingIntent(R.id.pause_button, pauseIntent);
	}

	/**
	 * Records the paused state and shows only the play button; widgetViews must already exist.
	 */
	void visiblePause(){
		playing = false;
		widgetViews.setViewVisibility(R.id.pause_button, View.GONE);
		widgetViews.setViewVisibility(R.id.play_button, View.VISIBLE);
	}

	/**
	 * Records the playing state and shows only the pause button, so a tap sends pause.
	 */
	void visiblePlay(){
		playing = true;
		widgetViews.setViewVisibility(R.id.play_button, View.GONE);
		widgetViews.setViewVisibility(R.id.pause_button, View.VISIBLE);
	}
}
