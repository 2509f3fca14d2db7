/*
 * Runs a bound, sticky Android service that holds every playback target: the local renderer at
 * index 0 of mediaRenderDevices, plus the UPnP renderers and media servers that the scanner
 * reports through UPNPDetected and UPNPRemoved. Playback commands (play, pause, setTrack, volume,
 * favorites) go to whichever renderer currentMediaRendererIndex selects, which is cast to the
 * local or UPnP type. Each change is announced to the UI as a local broadcast on ACTION_OUTBOUND,
 * with ACTION_TYPE naming the event. Notification buttons send global broadcasts whose action is
 * ACTION_INBOUND, an underscore and the command; ActionReceiver parses these back into the same
 * methods. onCreate builds the local renderer, thread pools, settings, receivers and the media
 * store timer that onDestroy tears down, and the Wi-Fi receiver splits nearby access points into
 * two lists by SSID substring.
 */
package com.renvora.android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerWrapper;
import com.renvora.android.cloud.familystream.FamilystreamWrapper;
import com.renvora.android.cloud.lastfm.LastFMWrapper;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.database.RockiDB;
import com.renvora.android.database.threads.GetAllPlaylistsThread;
import com.renvora.android.mediastore.threads.RefreshMediaStoreThread;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.MediaServerDevice;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.upnp.DeviceDisplay;
import com.renvora.android.upnp.UPNPManager;
import com.renvora.android.upnp.threads.SyncBroadcaster;
import com.renvora.android.upnp.threads.UPNPScanner;
import com.renvora.android.utils.DeviceManager;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.utils.Util;
import com.renvora.android.utils.threads.BasImageLoaderThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Icon;

/**
 * Lint's NewApi check is suppressed because bigContentView and executeOnExecutor are used, each
 * behind a Build.VERSION check.
 */
@SuppressLint("NewApi")
public class RockiMediaService extends Service {
	
	/**
	 * Receives the inbound command broadcasts registered in onCreate, mostly from the notification
	 * buttons. It maps each one onto the service's playback, volume, favorite and notification
	 * methods.
	 */
	public class ActionReceiver extends BroadcastReceiver {
		
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Actions built by broadcastInboundMessage or setNotification start with
			// ACTION_INBOUND; any other action falls to the short play/pause branch at the end.
			if ((intent.getAction().contains(ACTION_INBOUND))){
				
				//ACTION//
				
				String action;
				// The command travels inside the action name. For example, ACTION_INBOUND + "_" +
				// BROADCAST_PLAY splits on its single underscore, and arr[1] is exactly the
				// BROADCAST_PLAY string, which equals() then matches. Neither the inbound action
				// nor any BROADCAST_ constant contains an underscore, so the split yields two
				// parts.
				if (intent.getAction().contains("_")){
					String[] arr = intent.getAction().split("_");
					action = arr[1];
					
				} else {
					
					
					// A bare ACTION_INBOUND carries the command in the ACTION_TYPE extra instead.
					action = intent.getExtras().getString(ACTION_TYPE);
					
				}
				
				if (action != null){
					
					if (action.equals(BROADCAST_PAUSE)){
						pause(true);
					} else if(action.equals(BROADCAST_PLAY)){
						play();
					} else if(action.equals(BROADCAST_PREVIOUS)){
						
						// Index 0 is the local renderer and every other entry is a UPnP renderer,
						// so isLocal() decides which concrete type to cast to before stepping back
						// a track.
						if (getCurrentRenderer() != null){
							if (getCurrentRenderer().isLocal()){
								LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getCurrentRenderer();
								lmrd.previousTrack();
							} else {
								UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getCurrentRenderer();
								umrd.previousTrack();
							}
						}
						
					} else if(action.equals(BROADCAST_NEXT)){
						
						// Same local/UPnP dispatch as the previous-track branch, moving forward
						// one track.
						if (getCurrentRenderer() != null){
							if (getCurrentRenderer().isLocal()){
								LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getCurrentRenderer();
								lmrd.nextTrack();
							} else {
								UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getCurrentRenderer();
								umrd.nextTrack();
							}
						}
						
					} else if(action.equals(BROADCAST_REQUESTCURRENTTRACK)){
						// Re-announces the current track, attached as the TRACK extra, for any
						// listener that asks for it.
						broadcastLocalMessage(BROADCAST_TRACK);
					} else if(action.equals(BROADCAST_REQUESTSTARTACTIVITY)){
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// service context rather than from another activity.
						Intent i = new Intent(RockiMediaService.this, RockiFragmentActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} else if(action.equals(BROADCAST_PLUS)){
						if (getCurrentRenderer() != null){
							if (getCurrentRenderer().isLocal()){
								
								// We have to be very precise here as we are calculating relative volume levels.
								
								currentVolumeLocal = getStreamVolume(AudioManager.STREAM_MUSIC);
								// Local volume moves one step on the music stream; for example, a
								// reading of 7 is written back as 8. The notification is then
								// rebuilt so its percentage label follows.
								newVolumeLocal = currentVolumeLocal + 1;
								
								setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeLocal, 0);
								
								showNotification(RockiMediaService.this);
								
							} else {
								// The cached volume belongs to the renderer it was read from.
								if (player != getCurrentUpnpRenderer()) currentVolumeDevice = 0;
								// player remembers which renderer currentVolumeDevice was read
								// from; the check above zeroes the cache when a different renderer
								// is now current.
								player = getCurrentUpnpRenderer();
								if (player != null){
									// Get current volume from Device
									int playerVolume = player.getVolume();
									
									// Zero means no cached value, so the device's own volume is
									// fetched and converted with Util.convertUpnpVolumeToAndroid.
									if (currentVolumeDevice == 0){
										currentVolumeDevice = Util.convertUpnpVolumeToAndroid(player, playerVolume);
									}
									
									// Steps up by one to a ceiling of 15: a cached 14 sends 15 to
									// the device, and a cached 15 leaves the volume untouched. The
									// cache is updated before the call, so repeated presses keep
									// counting from it rather than from the device reading.
									if (currentVolumeDevice < 15){
										newVolumeDevice = currentVolumeDevice + 1;
										
										currentVolumeDevice = newVolumeDevice;
										
										player.setVolume(newVolumeDevice);
									}
									
									
								} 
								showNotification(RockiMediaService.this);
							}
						}
					} else if(action.equals(BROADCAST_MIN)){
						if (getCurrentRenderer() != null){
							if (getCurrentRenderer().isLocal()){
								
								// We have to be very precise here as we are calculating relative volume levels.
								
								currentVolumeLocal = getStreamVolume(AudioManager.STREAM_MUSIC);
								// Mirror of the plus branch: a reading of 7 is written back as 6.
								newVolumeLocal = currentVolumeLocal - 1;
								
								setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeLocal, 0);
								
								showNotification(RockiMediaService.this);
								
							} else {
								// The cached volume belongs to the renderer it was read from.
								if (player != getCurrentUpnpRenderer()) currentVolumeDevice = 0;
								player = getCurrentUpnpRenderer();
								if (player != null){
									// Get current volume from Device
									int playerVolume = player.getVolume();
									
									if (currentVolumeDevice == 0){
										currentVolumeDevice = Util.convertUpnpVolumeToAndroid(player, playerVolume);
									}
									
									// Steps down to a floor of 0: a cached 1 sends 0. A cached 0
									// counts as unknown, so the next press re-reads the device
									// first.
									if (currentVolumeDevice > 0){
										newVolumeDevice = currentVolumeDevice - 1;
										
										currentVolumeDevice = newVolumeDevice;
										
										player.setVolume(newVolumeDevice);
									}
									
									
								} 
								showNotification(RockiMediaService.this);
							}
						}
					} else if(action.equals(BROADCAST_FAVORITE)){
						if (getCurrentRenderer() != null){
							// The flag is set on the track object the renderer holds. The
							// notification is then rebuilt, so the expanded view shows the filled
							// heart and its button switches to unfavorite.
							getCurrentRenderer().getCurrentTrack().setFavorite(true);
							showNotification(RockiMediaService.this);
							
							// The updated track is written through RockiDB.addSong; the database
							// is opened and closed around this single write.
							RockiDB rDb = new RockiDB(RockiMediaService.this);
							rDb.open();
							rDb.addSong(getCurrentRenderer().getCurrentTrack());
							rDb.close();
						}
					} else if(action.equals(BROADCAST_UNFAVORITE)){
						if (getCurrentRenderer() != null){
							// Same flow as the favorite branch, storing the cleared flag.
							getCurrentRenderer().getCurrentTrack().setFavorite(false);
							showNotification(RockiMediaService.this);
							
							RockiDB rDb = new RockiDB(RockiMediaService.this);
							rDb.open();
							rDb.addSong(getCurrentRenderer().getCurrentTrack());
							rDb.close();
						}
					} else if(action.equals(BROADCAST_CLOSENOTIFICATION)){
						
						// Pause, then destroy Notification
						pause(true);
						
						// Pausing first leaves playback stopped once the ongoing notification,
						// which the user cannot swipe away, is cancelled.
						hideNotification();
					}
				}
				
			} else {
				// Only play and pause are understood here, read from the ACTION_TYPE extra.
				String action = intent.getExtras().getString(ACTION_TYPE);
				if (action != null){
					
					if (action.equals(BROADCAST_PAUSE)){
						pause(true);
					} else if(action.equals(BROADCAST_PLAY)){
						play();
					} 
				}
			}

		}
		
	}
	
	

	
	public DeviceManager getDeviceManager() {
		return deviceManager;
	}

	public void setDeviceManager(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	private String currentMusicURL;


	/**
	 * Action of the local broadcasts sent by broadcastLocalMessage; receivers read ACTION_TYPE to
	 * tell which event occurred.
	 */
	public static final String ACTION_OUTBOUND = "com.renvora.android.OUTBOUND";
	/**
	 * Base action for commands sent to the service; the notification and broadcastInboundMessage
	 * append "_" and a BROADCAST_ constant.
	 */
	public static final String ACTION_INBOUND = "com.renvora.android.service.RockiMediaService.INBOUND";
	public static final String ACTION_TYPE = "ACTIONTYPE";

	/**
	 * Last non-null intent passed to onStartCommand.
	 */
	private Intent serviceStartIntent;

	private int currentVolumeLocal;

	private int newVolumeLocal;

	/**
	 * Cached UPnP volume step for the renderer held in player, kept between 0 and 15 by the volume
	 * branches; 0 forces a fresh read on the next press.
	 */
	private int currentVolumeDevice;

	private int newVolumeDevice;

	/**
	 * The UPnP renderer whose volume currentVolumeDevice caches.
	 */
	private UpnpMediaRenderDevice player;
	
	/**
	 * Percentage shown in the expanded notification for UPnP renderers.
	 */
	private int showVolume;

	public static final int NOTIFICATION_REQUESTCODE = 143141;

	/**
	 * Last port handed out by getNewPort; starting at 2000 makes the first call return 2001.
	 */
	private int currentPort = 2000;
	/**
	 * WifiReceiver checks SSIDs for these two substrings, ignoring case, to sort scan results into
	 * rockiApList rather than filteredApList.
	 */
	public final String ROCKISSID = "GMR_AP_";
	public final String ROCKISSID1 = "ROCKI";
	public final String ROCKIPASS = "AP_PASSWORD_PLACEHOLDER";
	
	/**
	 * Extra keys under which broadcastLocalMessage attaches the current track or radio station.
	 */
	public static final String TRACK = "TRACK";
	public static final String RADIOSTATION = "RADIOSTATION";
	
	/**
	 * Event names carried in the ACTION_TYPE extra of outbound broadcasts and, after the
	 * underscore, in inbound command actions.
	 */
	public static final String BROADCAST_UPNP_MEDIARENDERERDETECTED = "com.renvora.android.service.rockimediaservice.upnpmediarendererdetected";
	public static final String BROADCAST_UPNP_MEDIASERVERDETECTED = "com.renvora.android.service.rockimediaservice.upnpmediaserverdetected";
	public static final String BROADCAST_UPNP_MEDIARENDERERREMOVED = "com.renvora.android.service.rockimediaservice.upnpmediarendererremoved";
	public static final String BROADCAST_UPNP_CURRENTMEDIARENDERERCHANGED = "com.renvora.android.service.rockimediaservice.currentmediarendererchanged";
	public static final String BROADCAST_UPNP_MEDIASERVERREMOVED = "com.renvora.android.service.rockimediaservice.upnpmediaserverremoved";
	public static final String BROADCAST_UPNP_MEDIARENDERERTIMEOUT = "com.renvora.android.service.rockimediaservice.upnpmediarenderertimeout";
	public static final String BROADCAST_TRACK = "com.renvora.android.service.rockimediaservice.track";
	public static final String BROADCAST_RADIOSTATION = "com.renvora.android.service.rockimediaservice.radiostation";
	public static final String BROADCAST_REQUESTSTARTACTIVITY = "com.renvora.android.service.rockimediaservice.requeststartactivity";
	public static final String BROADCAST_REQUESTCURRENTTRACK = "com.renvora.android.service.rockimediaservice.requesttrack";
	public static final String BROADCAST_PLAY = "com.renvora.android.service.rockimediaservice.play";
	public static final String BROADCAST_PAUSE = "com.renvora.android.service.rockimediaservice.pause";
	public static final String BROADCAST_NEXT = "com.renvora.android.service.rockimediaservice.next";
	public static final String BROADCAST_PREVIOUS = "com.renvora.android.service.rockimediaservice.previous";
	public static final String BROADCAST_PLUS = "com.renvora.android.service.rockimediaservice.volup";
	public static final String BROADCAST_MIN = "com.renvora.android.service.rockimediaservice.voldown";
	public static final String BROADCAST_FAVORITE = "com.renvora.android.service.rockimediaservice.setfavorite";
	public static final String BROADCAST_UNFAVORITE = "com.renvora.android.service.rockimediaservice.unsetfavorite";
	public static final String BROADCAST_CLOSENOTIFICATION = "com.renvora.android.service.rockimediaservice.closenotification";
	public static final String BROADCAST_SHUFFLEON = "com.renvora.android.service.rockimediaservice.shuffleon";
	public static final String BROADCAST_SHUFFLEOFF = "com.renvora.android.service.rockimediaservice.shuffleoff";
	public static final String BROADCAST_REPEATON = "com.renvora.android.service.rockimediaservice.repeaton";
	public static final String BROADCAST_REPEATOFF = "com.renvora.android.service.rockimediaservice.repeatoff";
	

	
	/**
	 * Activity registered by the UI. When it is non-null, list changes are applied on its UI
	 * thread and its adapters are reloaded.
	 */
	private RockiFragmentActivity fragmentActivityReference;
	/**
	 * Renderer chosen for scrobbling; onCreate starts it at the local renderer.
	 */
	public MediaRenderDevice scrobbleDevice;

	

	public MediaRenderDevice getScrobbleDevice() {
		return scrobbleDevice;
	}

	/**
	 * At most one renderer ends up with the scrobble flag, because every renderer is cleared
	 * first. Passing null only clears the flags and returns, leaving this field and the stored
	 * preference unchanged.
	 */
	public void setScrobbleDevice(MediaRenderDevice scrobbleDevice) {
		if (scrobbleDevice == null){
			for (MediaRenderDevice m : mediaRenderDevices){
				m.setLastFMScrobble(false);
			}
			
			return;
		}
		
		for (MediaRenderDevice m : mediaRenderDevices){
			m.setLastFMScrobble(false);
		}
		
		this.scrobbleDevice = scrobbleDevice;
		this.scrobbleDevice.setLastFMScrobble(true);
		
		// Store preference
		getSettingsManager().setScrobbleDevice(scrobbleDevice.getFullName());
	}

	/**
	 * Hands out ports in a ring from 2001 to 2021. After 2021 the increment reaches 2022, which
	 * wraps to 2001, so 21 distinct ports repeat in order.
	 */
	public int getNewPort(){
		currentPort++;
		if (currentPort > 2021) currentPort = 2001;
		return currentPort;
	}
	
	
	/**
	 * After onCreate, index 0 holds the LocalMediaRenderDevice and UPnP renderers follow.
	 * removeMediaRenderer never removes index 0, and removeAllUPNPDevices puts a fresh local
	 * renderer back there.
	 */
	private List<MediaRenderDevice> mediaRenderDevices = new ArrayList<MediaRenderDevice>();
	/**
	 * Media servers reported by UPNPDetected, matched by friendly name so that a rediscovered
	 * server updates its existing entry.
	 */
	private List<MediaServerDevice> mediaServerDevices = new ArrayList<MediaServerDevice>();
	private DeviceManager deviceManager;


	/**
	 * Handler on the background HandlerThread created in onCreate; its messages stop the service
	 * by start id.
	 */
	private ServiceHandler mServiceHandler;

	private Notification trackNotification;

	/**
	 * Main-thread handler that reruns mediaStoreRunnable every 60 seconds until onDestroy removes
	 * it.
	 */
	private Handler mediaStoreHandler;

	private Runnable mediaStoreRunnable;

	private ActionReceiver actionReceiver;
	
	/**
	 * Reports only whether the Wi-Fi network type is connected, whatever the SSID.
	 */
	public boolean isWiFiConnected(){
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return mWifi.isConnected();
		
	}
	
	public boolean isRockiConnected() {
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return mWifi.isConnected();
	}
	
	/**
	 * True only when Wi-Fi is connected, its detailed state is CONNECTED and the current SSID
	 * contains the given text. contains() lets a quoted SSID such as "\"Home\"" match "Home".
	 */
	public boolean isConnected(Context context, String ssid){
		
		boolean connected = false;
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (mWifi.isConnected()){
			NetworkInfo.DetailedState ds1 = mWifi.getDetailedState();
	
			
			if (ds1 == NetworkInfo.DetailedState.CONNECTED){
				if (wifiInfo.getSSID().contains(ssid)){
					connected = true;
				}
			}
		} else {
			connected = false;
		}
		
		
		return connected;
		
    } 
	
	/**
	 * The returned SSID may be wrapped in quotes, as WifiManager does on newer Android versions.
	 */
	public String getCurrentNetwork(){
		return wifiManager.getConnectionInfo().getSSID();
	}

	private String source = "";
	private String message = "";

	public void toastLog(String source, String message){
	}


	/**
	 * Shows the source and message fields as a long toast when a message with arg1 == 1 arrives,
	 * so both fields need their text before the message is sent. Returning false lets
	 * Handler.handleMessage run as well.
	 */
	Handler toastHandler  = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.arg1 == 1){

				Toast.makeText(RockiMediaService.this, source + " : " + message, Toast.LENGTH_LONG).show();
			}

			return false;
		}
	});

	private boolean repeat = false;

	public boolean isRepeating() {
		return repeat;
	}


	/**
	 * The local branch is chosen by index 0 and also requests audio focus; UPnP renderers request
	 * none. The play broadcast goes out even when no renderer is selected.
	 */
	public void play() {
		if (currentMediaRendererIndex == 0){
			
			
			if (getCurrentRenderer() != null){
				LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getCurrentRenderer();
				lmrd.setPaused(false, true);
				lmrd.setActive(true);
				lmrd.play();
			}

			// hasAudioFocus becomes true only when the listener reports AUDIOFOCUS_GAIN, so until
			// then each play() issues a fresh request.
			if (!hasAudioFocus){
				requestAudioFocus();
			}
		} else {
			if (getCurrentRenderer() != null){
				UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getCurrentRenderer();
				umrd.setPaused(false, true);

				umrd.setActive(true);

				umrd.play();
			}
		}

		broadcastLocalMessage(BROADCAST_PLAY);
	}


	
	/**
	 * 0 selects the local renderer and -1 selects none; getCurrentRenderer returns null for -1 or
	 * for any index at or past the list end.
	 */
	private int currentMediaRendererIndex = 0;
	
	public int getCurrentMediaRendererIndex(){
		return this.currentMediaRendererIndex;
	}

	public void clearPlaying() {


	}

	/**
	 * Wraps the station in a Track whose source is RADIO so it takes the normal setTrack path. The
	 * radio broadcast follows setTrack's track and play broadcasts.
	 */
	public void setRadioStation(RadioStation rs) {
		Track t = new Track();
		t.setMusicSource(Track.SOURCE.RADIO);
		t.setRadioStation(rs);

		setTrack(t);
		broadcastLocalMessage(BROADCAST_RADIOSTATION);
	}

	/**
	 * cachedControlThreadPool also runs the UPnP scanner. superCachedControlThreadPool is a single
	 * thread, so tasks submitted to it run one at a time in submission order.
	 */
	private ExecutorService cachedControlThreadPool;
	private ExecutorService superCachedControlThreadPool;

	
	private SyncBroadcaster syncBroadcaster;
	private ExecutorService syncThreadPool;

	private ExecutorService cachedUpdateThreadPool;
	private ExecutorService cachedSettingsThreadPool;

	private NotificationManager notificationManager;

	private UPNPScanner upnpScan;

	/**
	 * Last Cling service passed to UPNPDetected; onDestroy and stopUPNP shut it down through
	 * get().
	 */
	private AndroidUpnpService upnpService;

	/**
	 * These wrappers stay default-constructed until onCreate or the load methods replace them with
	 * ones built from credentials.
	 */
	private LastFMWrapper lastFM = new LastFMWrapper();
	private SoundCloudWrapper soundCloud = new SoundCloudWrapper();
	private DeezerWrapper deezer = new DeezerWrapper();
	private FamilystreamWrapper familystream = new FamilystreamWrapper();
	/**
	 * Null until WifiReceiver processes its first scan.
	 */
	private List<ScanResult> filteredApList;
	private WifiManager wifiManager;
	/**
	 * Accumulates access points whose SSID contains ROCKISSID or ROCKISSID1, one entry per SSID,
	 * across scans until clearNetworkCache empties it.
	 */
	private List<ScanResult> rockiApList = new ArrayList<ScanResult>();
	private boolean rockiFound;
	private WifiReceiver receiverWifi;
	private String currentSsid;

	/**
	 * Renderer id counter. It is incremented only when a new renderer is created, and media
	 * servers take its current value.
	 */
	private int deviceIdInc = 0;

	public void setStreamVolume(int streamType, int index, int flags){
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(streamType, index, flags);
	}

	public int getStreamVolume(int streamType){
		AudioManager am =
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(streamType);
	}

	private int getMaxStreamVolume(int streamType) {
		AudioManager am =
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamMaxVolume(streamType);
	}

	public RockiFragmentActivity getFragmentActivityReference() {
		return fragmentActivityReference;
	}

	public void setFragmentActivityReference(RockiFragmentActivity fragmentActivityReference) {
		this.fragmentActivityReference = fragmentActivityReference;
	}

	/**
	 * Sends an ACTION_OUTBOUND intent through LocalBroadcastManager, so it stays inside this app.
	 * When passed the BROADCAST_TRACK or BROADCAST_RADIOSTATION constant itself (compared by
	 * reference) and a renderer is selected, the current track or its radio station is attached.
	 */
	public void broadcastLocalMessage(String broadcastAction) {

		/* Broadcast any local messages */
		Intent in = new Intent(ACTION_OUTBOUND);
		in.putExtra(ACTION_TYPE, broadcastAction);



		if (broadcastAction == BROADCAST_TRACK){

			if (getCurrentRenderer() != null) {
				in.putExtra(TRACK, getCurrentRenderer().getCurrentTrack());
			}

		} else if (broadcastAction == BROADCAST_RADIOSTATION){

			if (getCurrentRenderer() != null) {
				in.putExtra(RADIOSTATION, getCurrentRenderer().getCurrentTrack().getRadioStation());
			}

		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(in);


	}
	
	/**
	 * Static so any component with a Context can send a command. The action becomes ACTION_INBOUND
	 * + "_" + broadcastAction, which must match one of the filter entries registered in onCreate
	 * to reach ActionReceiver.
	 */
	public static void broadcastInboundMessage(String broadcastAction, Context ctx) {

		/* Broadcast any inbound messages */
		Intent in = new Intent(ACTION_INBOUND + "_" + broadcastAction);
		
		// ActionReceiver is registered with the context, as the notification's buttons need.
		ctx.sendBroadcast(in);
	
	}

	/**
	 * Ends the whole process after running pending finalizers.
	 */
	private void closeApp() {
		System.runFinalization();
		System.exit(0);
	}

	/**
	 * Last bitmap delivered by CustomBasImageLoaderThread.
	 */
	private Bitmap albumArt;
	/**
	 * Set by setNotification; until then hideNotification has nothing to cancel through.
	 */
	private NotificationManager nm;
	/**
	 * Builds the media notification from the current renderer and track. The compact view gets
	 * title, artist, play/pause, next, close and art. On Jelly Bean and later, an expanded view
	 * adds previous, volume buttons, a favorite toggle and a volume percentage, and only there is
	 * the notification posted under id 10. Without a renderer and a track, only the builder and
	 * open intent are prepared.
	 */
	private void setNotification(Bitmap albumArt){

		NotificationCompat.Builder builder = new NotificationCompat.Builder(RockiMediaService.this);

		// Creates an Intent for the Activity
		Intent notificationIntent = new Intent(RockiMediaService.this, RockiFragmentActivity.class);

		// Tapping the title, artist or art reopens RockiFragmentActivity; FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent for it.
		PendingIntent openIntent = PendingIntent.getActivity(RockiMediaService.this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		if (getCurrentRenderer() != null){
			// A paused renderer shows its own name as the ticker; otherwise the ticker is "Title -
			// Artist".
			if (getCurrentRenderer().isPaused()){
				builder.setTicker(getCurrentRenderer().getName());
			} else {
				
				builder.setTicker(getCurrentRenderer().getCurrentTrack().getTitle() + " - " + 
						  getCurrentRenderer().getCurrentTrack().getArtist().getArtistName());
			}
		}			

		builder.setSmallIcon(R.drawable.ic_notification);

		
		builder.setAutoCancel(true);


		Notification notification = builder.build();
		// The ongoing and no-clear flags keep the user from dismissing the notification, which
		// leaves the close button as the way to remove it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
		
		if (getCurrentRenderer() != null){	
			if (getCurrentRenderer().getCurrentTrack() != null){

		        // Where each item is mapped to
		        
				Intent pause = new Intent();
				// Each button intent differs only by action. That is enough for
				// PendingIntent.getBroadcast to treat them as separate intents even though all use
				// request code 0. The action format is the one ActionReceiver splits on "_".
				pause.setAction(ACTION_INBOUND + "_" + BROADCAST_PAUSE);
		
				Intent play = new Intent();
				play.setAction(ACTION_INBOUND + "_" + BROADCAST_PLAY);
				
				Intent fwd = new Intent();
				fwd.setAction(ACTION_INBOUND + "_" + BROADCAST_NEXT);
				
				Intent bwd = new Intent();
				bwd.setAction(ACTION_INBOUND + "_" + BROADCAST_PREVIOUS);
				
				Intent volPlus = new Intent();
				volPlus.setAction(ACTION_INBOUND + "_" + BROADCAST_PLUS);
				
				Intent volMin = new Intent();
				volMin.setAction(ACTION_INBOUND + "_" + BROADCAST_MIN);
				
				Intent setFav = new Intent();
				setFav.setAction(ACTION_INBOUND + "_" + BROADCAST_FAVORITE);
				
				Intent unsetFav = new Intent();
				unsetFav.setAction(ACTION_INBOUND + "_" + BROADCAST_UNFAVORITE);
								
				Intent closeNotification = new Intent();
				closeNotification.setAction(ACTION_INBOUND + "_" + BROADCAST_CLOSENOTIFICATION);

				
				// FLAG_UPDATE_CURRENT reuses one pending intent per action across rebuilds; the
				// close intent is cancelled and recreated each time instead.
				PendingIntent pauseIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent playIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent fwdIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, fwd, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent bwdIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, bwd, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent volPlusIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, volPlus, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent volMinIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, volMin, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent setFavIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, setFav, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent unsetFavIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, unsetFav, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent closeNotificationIntent = PendingIntent.getBroadcast(RockiMediaService.this, 0, closeNotification, PendingIntent.FLAG_CANCEL_CURRENT);
				
				
				contentView.setTextViewText(R.id.notificationTitle, getCurrentRenderer().getCurrentTrack().getTitle());
				contentView.setOnClickPendingIntent(R.id.notificationTitle, openIntent);

				contentView.setTextViewText(R.id.notificationArtist, getCurrentRenderer().getCurrentTrack().getArtist().getArtistName());
				contentView.setOnClickPendingIntent(R.id.notificationArtist, openIntent);
				
				// The single play slot toggles: a paused renderer gets the play icon wired to
				// play, and a playing one gets the pause icon wired to pause.
				if (getCurrentRenderer().isPaused()){
					
					contentView.setImageViewResource(R.id.notificationPlay, R.drawable.ic_stat_play);
					contentView.setOnClickPendingIntent(R.id.notificationPlay, playIntent);
				} else {
					contentView.setImageViewResource(R.id.notificationPlay, R.drawable.ic_stat_pause);
					contentView.setOnClickPendingIntent(R.id.notificationPlay, pauseIntent);
				}
				
				contentView.setImageViewResource(R.id.notificationFwd, R.drawable.ic_stat_fwd);
				contentView.setOnClickPendingIntent(R.id.notificationFwd, fwdIntent);
				
				contentView.setImageViewResource(R.id.notificationClose, R.drawable.ic_stat_close);
				contentView.setOnClickPendingIntent(R.id.notificationClose, closeNotificationIntent);

				
				if (albumArt != null){
					// RemoteViews invokes setImageBitmap on the ImageView by name; without a
					// bitmap, the layout's own image stays.
					contentView.setBitmap(R.id.albumArt, "setImageBitmap", albumArt);
					
				}
				
				contentView.setOnClickPendingIntent(R.id.albumArt, openIntent);
				
				notification.contentView = contentView;
	
				
				/* Expanded notification (Jelly Bean and higher) */
				
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					RemoteViews expandedView = new RemoteViews(getPackageName(),R.layout.notification_expanded);
					
					notification.bigContentView = expandedView;
					
					expandedView.setOnClickPendingIntent(R.id.titleSpace, openIntent);
					expandedView.setOnClickPendingIntent(R.id.rockiSwitch, openIntent);
						
						
					expandedView.setTextViewText(R.id.expNotificationArtist, getCurrentRenderer().getCurrentTrack().getArtist().getArtistName());
					expandedView.setTextViewText(R.id.expNotificationTitle, getCurrentRenderer().getCurrentTrack().getTitle());
					
					if (getCurrentRenderer().isLocal()){
						// Local volume as a percentage of the stream maximum. With a maximum of 15
						// and a level of 7, 100 / 15 * 7 is 46.67, which is truncated to 46%.
						double maxStream = getMaxStreamVolume(AudioManager.STREAM_MUSIC);
						double streamVolume = getStreamVolume(AudioManager.STREAM_MUSIC);
						
						double percentage = 100; 
						double volumeDouble = percentage / maxStream * streamVolume;
						
						int percentageVolume = (int) volumeDouble;
						
						expandedView.setTextViewText(R.id.expNotificationVolume, percentageVolume + "%");
					} else {
						// For UPnP renderers, readings below 16 are multiplied by 6 and larger
						// readings are shown unchanged: 10 shows as 60% and 40 shows as 40%.
						UpnpMediaRenderDevice player = getCurrentUpnpRenderer();
						int volume = player.getVolume();

						Log.v(volume + "", volume + "");
						if (volume  < 16){
							showVolume = volume * 6;
						} else {
							showVolume = volume;
						}
						expandedView.setTextViewText(R.id.expNotificationVolume, showVolume + "%");
					}
					
					
					// DEEZER Workaround
					if (getCurrentRenderer().getCurrentTrack().getMusicSource() == Track.SOURCE.DEEZER){
						// Tracks from the DEEZER source get no favorite button. For other tracks,
						// the heart icon and its intent follow isFavorite, so each tap toggles the
						// state.
						expandedView.setViewVisibility(R.id.expNotificationLoveOn, View.GONE);
					} else {
						if (getCurrentRenderer().getCurrentTrack().isFavorite()){
							expandedView.setImageViewResource(R.id.expNotificationLoveOn, R.drawable.ic_stat_love);
							expandedView.setOnClickPendingIntent(R.id.expNotificationLoveOn, unsetFavIntent);
						} else {
							expandedView.setImageViewResource(R.id.expNotificationLoveOn, R.drawable.ic_stat_love_off);
							expandedView.setOnClickPendingIntent(R.id.expNotificationLoveOn, setFavIntent);
						}
					}
					
					
					expandedView.setImageViewResource(R.id.expNotificationBwd, R.drawable.ic_stat_bwd);
					expandedView.setOnClickPendingIntent(R.id.expNotificationBwd, bwdIntent);
					
					if (getCurrentRenderer().isPaused()){
						expandedView.setImageViewResource(R.id.expNotificationPlay, R.drawable.ic_stat_play);
						expandedView.setOnClickPendingIntent(R.id.expNotificationPlay, playIntent);
					} else {
						expandedView.setImageViewResource(R.id.expNotificationPlay, R.drawable.ic_stat_pause);
						expandedView.setOnClickPendingIntent(R.id.expNotificationPlay, pauseIntent);
					}
					
					expandedView.setImageViewResource(R.id.notificationFwd, R.drawable.ic_stat_fwd);
					expandedView.setOnClickPendingIntent(R.id.expNotificationFwd, fwdIntent);
					
					expandedView.setImageViewResource(R.id.expNotificationClose, R.drawable.ic_stat_close);
					expandedView.setOnClickPendingIntent(R.id.expNotificationClose, closeNotificationIntent);
	
					expandedView.setImageViewResource(R.id.expNotificationVolPlus, R.drawable.ic_stat_volplus);
					expandedView.setOnClickPendingIntent(R.id.expNotificationVolPlus, volPlusIntent);
					
					expandedView.setImageViewResource(R.id.expNotificationVolMin, R.drawable.ic_stat_volmin);
					expandedView.setOnClickPendingIntent(R.id.expNotificationVolMin, volMinIntent);

					
					if (albumArt != null){
						expandedView.setBitmap(R.id.expAlbumArt, "setImageBitmap", albumArt);	
					}

					nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 10 is the id hideNotification cancels; notifying again with it replaces
					// the earlier notification.
					nm.notify(10,notification);
				}
			}
		}
	}




	/**
	 * When the track has no album-art URL, the notification is rebuilt at once with the bundled
	 * default cover. CustomBasImageLoaderThread is then started for the URL at 250 dp square, and
	 * when it delivers a bitmap the notification is rebuilt again with it.
	 */
	public void showNotification(Context ctx) {
		
		int size = (int) Util.dipToPixels(RockiMediaService.this, 250);

		if (getCurrentRenderer() != null){
			if (getCurrentRenderer().getCurrentTrack() != null){
				// A current track must have a non-null album here, since its art URL is read
				// directly.
				String albumArtUrl = getCurrentRenderer().getCurrentTrack().getAlbum().getAlbumArt();
				
				if (albumArtUrl == null){
					Bitmap noAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.defaultalbum);
					setNotification(noAlbumArt);
				}
				
				CustomBasImageLoaderThread cbil = new CustomBasImageLoaderThread(RockiMediaService.this,albumArtUrl, size, size, false, true);
				// Parallel using Honeycomb or higher
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// executeOnExecutor runs the load alongside other AsyncTasks rather than
					// queueing it on the serial default executor that execute() uses from
					// Honeycomb on.
					cbil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					cbil.execute();
				}
			}
		}



	}
	
    /**
     * Cancels notification id 10, but only once setNotification has set nm.
     */
    public void hideNotification() {
    	 if (nm != null) nm.cancel(10);
    }

	/**
	 * Broadcasts BROADCAST_PAUSE before touching the renderer, whatever the value of paused, then
	 * passes paused to the local or UPnP renderer.
	 */
	public void pause(boolean paused) {
		
		broadcastLocalMessage(BROADCAST_PAUSE);
		
		if (getCurrentRenderer() != null){
			if (getCurrentRenderer().isLocal()){
				
				LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getCurrentRenderer();
				lmrd.setPaused(paused, true);
			} else {
				
				UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getCurrentRenderer();
				umrd.setPaused(paused, true);
			}
		}
	}

	
	/**
	 * A null track is ignored entirely. Otherwise the track goes to the current renderer, if any,
	 * and TRACK then PLAY are broadcast, in that order.
	 */
	public void setTrack(Track track) {
		
		if (track != null){
			if (getCurrentRenderer() != null){
				if (getCurrentRenderer().isLocal()){
					LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getCurrentRenderer();
					lmrd.setTrack(track);
				} else {
					UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getCurrentRenderer();
					umrd.setTrack(track);
				}
			}
			
			broadcastLocalMessage(BROADCAST_TRACK);
			broadcastLocalMessage(BROADCAST_PLAY);
		}
	}

	/**
	 * Runs on the background looper created in onCreate; each message carries a start id in arg1.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {

			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job

			stopSelf(msg.arg1);
		}
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed, possibly with a
	 * null intent, so only non-null intents replace serviceStartIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		if (intent != null){
			serviceStartIntent = intent;		
		}
		return Service.START_STICKY;
	}

	/**
	 * Every client gets the same binder, which hands back this service instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// This is the object that receives interactions from clients.

	private final IBinder mBinder = new RockiServiceBinder();

	private SettingsManager sm;

	private boolean audioFocusResolved = false;

	private boolean hasAudioFocus = false;
	
	
	

	/**
	 * Cancels the notification, then stops and releases the local renderer's MediaPlayer. This
	 * relies on index 0 holding the LocalMediaRenderDevice.
	 */
	private void destroyMediaRenderDevices() {
		hideNotification();
		
		LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) mediaRenderDevices.get(0);
		lmrd.getMediaPlayer().stop();
		lmrd.getMediaPlayer().release();

	}
	
	
	/**
	 * onUnbind runs once all clients have unbound; the service then stops itself.
	 */
	@Override    
	public boolean onUnbind(Intent intent) {
		Log.v("Unbind Service", "Unbind Service");
		stopSelf();
		return super.onUnbind(intent);
	}

	/**
	 * Tears down the Wi-Fi receiver, the notification, the Cling service and scanner, the local
	 * player, the action receiver, the media store timer and the handler thread's looper, in that
	 * order.
	 */
	@Override
	public void onDestroy() {
		if (receiverWifi != null) unregisterReceiver(receiverWifi);

		Log.e("ROCKIMEDIASERVICE", "OnDestroy");

		hideNotification();

		if (upnpService != null) upnpService.get().shutdown();

		if (upnpScan != null) upnpScan.unbindService();

		destroyMediaRenderDevices();

		try {
			Log.e("ROCKI", "Unregistering onnotice");
			// Wrapped in a try because unregisterReceiver throws when the receiver is not
			// registered.
			unregisterReceiver(actionReceiver);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Removing the callback stops the self-rescheduling refresh; quitting the looper ends the
		// HandlerThread.
		mediaStoreHandler.removeCallbacks(mediaStoreRunnable);
		mServiceLooper.quit();

		super.onDestroy();
	}

	/**
	 * Order matters here. wifiManager must exist before SyncBroadcaster and the Wi-Fi receiver use
	 * it, the settings manager before credentials are read, and the local renderer must be at
	 * index 0 before setCurrentRenderer(0).
	 */
	@Override
	public void onCreate() {

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		// WifiReceiver later calls onWifiChanged on this broadcaster for every Wi-Fi event it
		// receives.
		syncBroadcaster = SyncBroadcaster.ensureStarted(wifiManager);
		
		receiverWifi = new WifiReceiver();
		actionReceiver = new ActionReceiver();
		
		// Both scan results and network state changes feed WifiReceiver.
		IntentFilter i = new IntentFilter();
		i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		i.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		registerReceiver(receiverWifi, i);
		
		currentSsid = wifiManager.getConnectionInfo().getSSID();


		cachedControlThreadPool = Executors.newCachedThreadPool();
		// A single-thread executor, unlike the cached pools around it, which add threads on
		// demand.
		superCachedControlThreadPool = Executors.newSingleThreadExecutor();
		syncThreadPool = Executors.newCachedThreadPool();
		cachedUpdateThreadPool = Executors.newCachedThreadPool();
		cachedSettingsThreadPool = Executors.newCachedThreadPool();

		sm = new SettingsManager(RockiMediaService.this);

		mediaRenderDevices = new ArrayList<MediaRenderDevice>();

		
		// Setup any default renderers (Currently Local Renderer)
		
		LocalMediaRenderDevice lmr = new LocalMediaRenderDevice(RockiMediaService.this);
		
		// The local renderer gets the scrobble flag only when the stored scrobble name matches its
		// name, but scrobbleDevice points at it either way.
		if(sm.getScrobbleDevice() != null && sm.getScrobbleDevice().equals(lmr.getName())){
			lmr.setLastFMScrobble(true);
		}
		
		scrobbleDevice = lmr;
		
		mediaRenderDevices.add(lmr);

		// Background-priority thread whose looper drives ServiceHandler.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

	    mServiceLooper = thread.getLooper();
	    mServiceHandler = new ServiceHandler(mServiceLooper);
	    
	    
	    // Each wrapper is rebuilt from stored credentials only when the stored value is non-null
	    // and non-empty; otherwise the default-constructed wrapper stays.
	    if (sm.getLastFMUserName() != null){
	    	if (sm.getLastFMUserName().length() > 0) loadLastFM(sm.getLastFMUserName(), sm.getLastFMPassword());
	    }
	    
	    if (sm.getSoundCloudUserName() != null){
	    	if (sm.getSoundCloudUserName().length() > 0) loadSoundCloud(sm.getSoundCloudUserName(), sm.getSoundCloudPassword());
	    }
	    
	    if (sm.getDeezerToken() != null){
	    	if (sm.getDeezerToken().length() > 0) loadDeezerToken(sm.getDeezerToken());
	    }
	    
	    if (sm.getFamilystreamToken() != null){
	    	if (sm.getFamilystreamToken().length() > 0) loadFamilystreamToken(sm.getFamilystreamToken());
	    }

		sm.isRepeatOn();
		sm.isShuffling();
	    
	        
	    // Filter for ActionReceiver: the bare inbound action plus one entry per notification
	    // command, because an IntentFilter matches whole action strings, not prefixes.
	    IntentFilter iff1 = new IntentFilter();
		iff1.addAction(ACTION_INBOUND);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_PLAY);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_PAUSE);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_NEXT);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_PREVIOUS);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_FAVORITE);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_UNFAVORITE);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_PLUS);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_MIN);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_CLOSENOTIFICATION);
		iff1.addAction(ACTION_INBOUND + "_" + BROADCAST_REQUESTSTARTACTIVITY);
		registerReceiver(actionReceiver, iff1);


	    // Selects the local renderer, marking it active and all others inactive.
	    setCurrentRenderer(0);
	    
        // Created on the main thread, so refreshMediaStore runs there first 100 ms after start and
        // then every 60 seconds.
        mediaStoreHandler = new Handler();
        mediaStoreRunnable = new Runnable() 
        {

          @Override 
          public void run() 
          { 
                // Refresh, then schedule the next run
                refreshMediaStore();
                mediaStoreHandler.postDelayed(mediaStoreRunnable, 60000);               
          }
        };

        //Start first run
        mediaStoreHandler.postDelayed(mediaStoreRunnable, 100);

	}

	
	public LastFMWrapper getLastFM() {
		return lastFM;
	}
	

	public MediaRenderDevice getCurrentRenderer(){
		MediaRenderDevice d = null;
		
		if (currentMediaRendererIndex < mediaRenderDevices.size()){
			if (currentMediaRendererIndex != -1){
				d = mediaRenderDevices.get(currentMediaRendererIndex);
			} else {
				d = null;
			}
		} else {
			d = null;
		}
		
		return d;

	}
	
	/**
	 * Selects a renderer by identity first; failing that, it takes the last entry whose full name
	 * equals the given device's. With no match at all, the index falls back to 0, the local
	 * renderer. Unlike setCurrentRenderer(int), active flags are left alone and no change
	 * broadcast is sent.
	 */
	public void setCurrentRenderer(UpnpMediaRenderDevice current){
		try {
			int returnIndex = 0;
			int index = 0;
			for (MediaRenderDevice d : mediaRenderDevices){
				if (d == current){
					// Match On Object Level
					currentMediaRendererIndex = index;
					return;
				}
				
				// Match On Name Level
				if (d.getFullName().equals(current.getFullName())){
					returnIndex = index;
				}
				
				index++;
			}
			
			currentMediaRendererIndex = returnIndex;
		} finally {
			MediaRenderDevice u = null;
			if (getCurrentRenderer() != null){
				u = getCurrentRenderer();
			}
			
			// The finally block logs the selected renderer's name however the method exits.
			if (u != null) Log.e("setCurrentRenderer()", u.getFullName());
		}
	}
	
	/**
	 * Deactivates every renderer, then activates the chosen one. Only a switch to a UPnP renderer
	 * broadcasts BROADCAST_UPNP_CURRENTMEDIARENDERERCHANGED. An index at or past the list end
	 * leaves every renderer inactive and makes getCurrentRenderer return null.
	 */
	public void setCurrentRenderer(int index){
		this.currentMediaRendererIndex = index;
		
		for(MediaRenderDevice mrd: mediaRenderDevices){
			mrd.setActive(false);
		}

		if (getCurrentRenderer() != null){
			MediaRenderDevice r = getCurrentRenderer();
			
			if (r != null) {
				r.setActive(true);
				Log.e("setCurrentRenderer()", r.getFullName());
			}
			
			if (r instanceof UpnpMediaRenderDevice) {
				broadcastLocalMessage(BROADCAST_UPNP_CURRENTMEDIARENDERERCHANGED);
			}
			
			
		}
	}
	/**
	 * Returns the field itself, so callers share every later add and removal.
	 */
	public List<MediaRenderDevice> getMediaRenderDevices(){

		return mediaRenderDevices;
	}

	public List<MediaServerDevice> getMediaServerDevices(){
		return mediaServerDevices;
	}

	/**
	 * Replaces the wrapper with a new one built from these credentials.
	 */
	public void loadLastFM(String username, String password) {
		lastFM = new LastFMWrapper(username, password);	
	}

	public void loadSoundCloud(String username, String password) {
		soundCloud = new SoundCloudWrapper(username,password);
	}

	public void loadDeezerToken(String token) {
		deezer = new DeezerWrapper(token);
	}
	
	public void loadFamilystreamToken(String token) {
		familystream = new FamilystreamWrapper(token);
	}

	/**
	 * Starts from a fresh wrapper and logs in through deezerLogin with the given activity.
	 */
	public void loadDeezerCredentials(RockiFragmentActivity parentActivity, String username, String password) {
		deezer = new DeezerWrapper();
		deezer.deezerLogin(parentActivity,username, password);
	}

	public SoundCloudWrapper getSoundCloud() {
		return soundCloud;
	}

	public void setSoundCloud(SoundCloudWrapper soundCloud) {
		this.soundCloud = soundCloud;
	}

	public void setDeezer(DeezerWrapper deezer) {
		this.deezer = deezer;
	}

	public DeezerWrapper getDeezer() {
		return deezer;
	}

	public void setFamilystream(FamilystreamWrapper familystream) {
		this.familystream = familystream;
	}

	public FamilystreamWrapper getFamilystream() {
		return familystream;
	}

	public String getCurrentMusicURL(){
		return currentMusicURL;
	}


	/**
	 * Needs a selected UPnP renderer: its host address and the id are passed to the Deezer
	 * wrapper's SendSongToRocki. Otherwise a short toast says that none is selected.
	 */
	public void sendSongToRocki(RockiFragmentActivity parentActivity, int id){

		if (parentActivity.getRockiMediaService().getCurrentUpnpRenderer() != null) {

			String ipAddress = parentActivity.getRockiMediaService().getCurrentUpnpRenderer().getHostAddress();

			deezer.SendSongToRocki(RockiMediaService.this, ipAddress, id);

		} else {

			Toast.makeText(parentActivity, "No ROCKI Selected", Toast.LENGTH_SHORT).show();

		}

	}

	public ExecutorService getSuperCachedControlThreadPool() {
		return superCachedControlThreadPool;
	}

	public ExecutorService getSyncThreadPool(){ 
		return syncThreadPool;
	}


	public ExecutorService getCachedControlThreadPool(){ 
		return cachedControlThreadPool;
	}

	
	/**
	 * Guards startUPNP so that only one scanner runs; stopUPNP resets it.
	 */
	private boolean upnpStarted = false;

	/**
	 * This subclass and the playlist one below only delegate onPostExecute to their bases;
	 * refreshMediaStore runs both.
	 */
	private class CustomMediaStoreRefreshThread extends RefreshMediaStoreThread{
		public CustomMediaStoreRefreshThread(Context context) {
			super(context);

		}

		@Override
		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
		}
	}

	private class CustomPlaylistRefreshThread extends GetAllPlaylistsThread{
		public CustomPlaylistRefreshThread(Context ctx) {
			super(ctx);

		}

		@Override
		protected void onPostExecute(List<Playlist> result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Starts the scanner on cachedControlThreadPool only once until stopUPNP resets the flag, but
	 * creates a new DeviceManager on every call.
	 */
	public void startUPNP(){
		if (!upnpStarted){
			upnpStarted = true;
			upnpScan = new UPNPScanner(RockiMediaService.this);

			// Parallel using Honeycomb or higher
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				upnpScan.executeOnExecutor(getCachedControlThreadPool());
			} else {
				upnpScan.execute();
			}
		}

		deviceManager = new DeviceManager(this);
		setDeviceManager(deviceManager);
	}


	/**
	 * The three lists are cleared in order inside one try. An exception, such as filteredApList
	 * still being null before the first scan, is printed and leaves the lists after it uncleared.
	 */
	public void clearNetworkCache() {

		try{
			wifiList.clear();
			filteredApList.clear();
			rockiApList.clear();
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing unless UPnP is running. removeAllDevices first resets the lists to a single
	 * fresh local renderer; then the scanner is unbound, the Cling service shut down and the
	 * scanner task cancelled.
	 */
	public void stopUPNP(boolean removeAllDevices){
		if (upnpStarted){
			upnpStarted = false;
			if (removeAllDevices) removeAllUPNPDevices();
			upnpScan.unbindService();
			if (upnpService != null) upnpService.get().shutdown();

			upnpScan.cancel(true);
		}

	}

	public boolean isUpnpStarted(){
		return upnpStarted;
	}

	public SettingsManager getSettingsManager(){
		return sm;
	}
	
	/**
	 * Reloads the activity's adapters on its UI thread. The reference is checked again inside the
	 * runnable because it can be cleared before the runnable runs.
	 */
	private void notifyFragmentActivity(){	
		if(fragmentActivityReference != null){
			fragmentActivityReference.runOnUiThread(new Runnable() {
				public void run() {
					
					if (fragmentActivityReference != null){
						fragmentActivityReference.loadAdapters();
					}
					
				}
			});
		}
	}
	
	/**
	 * Scratch reference used by UPNPRemoved's loop.
	 */
	private UpnpMediaRenderDevice uTmp;
	
	/**
	 * Looks for the first UPnP renderer whose host address equals the removed device's base URL
	 * host and reports it offline to deviceManager; the entry stays in mediaRenderDevices.
	 * BROADCAST_UPNP_MEDIARENDERERREMOVED is sent whether or not a match was found.
	 */
	public void UPNPRemoved(DeviceDisplay device, AndroidUpnpService upnpService) {

		// Now find matching renderer
		for (MediaRenderDevice m : mediaRenderDevices){
			if (!m.isLocal()){

				if (device != null){
					if(device.getDevice() != null){

						// The library may return null base URLs and hosts
						if(device.getDevice().getDetails().getBaseURL() != null){
							if (device.getDevice().getDetails().getBaseURL().getHost() != null){

								// Only the local renderer at index 0 reports isLocal(), and
								// UPNPDetected adds only UpnpMediaRenderDevice entries, so the
								// cast holds.
								uTmp = (UpnpMediaRenderDevice) m;
								if (uTmp.getUpnpDevice().getDetails().getBaseURL() != null){
									if (uTmp.getUpnpDevice().getDetails().getBaseURL().getHost() != null){


										if (uTmp.getUpnpDevice().getDetails().getBaseURL() != null){
											if (uTmp.getUpnpDevice().getDetails().getBaseURL().getHost() != null){
												if (uTmp.getHostAddress().equals(device.getDevice().getDetails().getBaseURL().getHost())){

													// break ends the search at the first match.
													deviceManager.deviceOffline(uTmp);
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}


		}


		broadcastLocalMessage(BROADCAST_UPNP_MEDIARENDERERREMOVED);

	}


	/**
	 * Index 0 is the local renderer and -1 selects none, so any index at or below 0 yields null.
	 */
	public UpnpMediaRenderDevice getCurrentUpnpRenderer(){
		return getCurrentMediaRendererIndex() > 0 ? (UpnpMediaRenderDevice) getCurrentRenderer() : null;
	}



	/**
	 * Removes a UPnP renderer; index 0, the local renderer, is never removed. With an activity,
	 * the work runs on its UI thread. Without one, it runs on the caller's thread and no playback
	 * is carried over.
	 */
	public void removeMediaRenderer(final int index){
				
		// Only do upnp items 
		if (index > 0){
			if(fragmentActivityReference != null){
				
				fragmentActivityReference.runOnUiThread(new Runnable() {
					public void run() {
						
						// When the removed renderer is the current one, playback falls back to the
						// local renderer. If the local queue is empty, it receives copies of the
						// old queue's tracks and current track, the interface is refreshed and a
						// toast names the disconnected device.
						if (index == getCurrentMediaRendererIndex()){
							if (getCurrentRenderer() != null){
								
								MediaRenderDevice prevRenderer = getCurrentRenderer();
								setCurrentRenderer(0);
								if (getCurrentRenderer().getCurrentTracks().size() == 0){
									if (prevRenderer.getCurrentTracks().size() > 0){
										
										for (Track t : prevRenderer.getCurrentTracks()){
											getCurrentRenderer().getCurrentTracks().add(new Track(t));
										}
										
										
									}
									
									getCurrentRenderer().setCurrentTrack(new Track(prevRenderer.getCurrentTrack()));
									
									getFragmentActivityReference().refreshInterfaceNewRenderer();
									
									// Notifications
									
									Toast.makeText(RockiMediaService.this, "Device: " + prevRenderer.getFullName() + " disconnected", Toast.LENGTH_SHORT).show();
								}
							}
						}
						
						
						mediaRenderDevices.remove(index);
						// Keeps the index on the same device after the shift: with current 3 and
						// index 1 removed, current becomes 2. If the removed renderer was current,
						// the index is already 0 and stays there.
						if (index < currentMediaRendererIndex) currentMediaRendererIndex--;
						notifyFragmentActivity();
					}
				});
				
			} else {
				if (index == getCurrentMediaRendererIndex()) setCurrentRenderer(0);
				
				mediaRenderDevices.remove(index);
				if (index < currentMediaRendererIndex) currentMediaRendererIndex--;
				
			}
			
		}
	}
	
	
	
	
		/**
		 * Called for each discovered device, and handles only fully hydrated ones. Renderers and
		 * servers are matched to existing entries by friendly name, with the last match winning. A
		 * match is refreshed in place; otherwise a new entry with its own UPNPManager is created
		 * and announced.
		 */
		public void UPNPDetected(DeviceDisplay device, AndroidUpnpService upnpService) {



			// Kept so that stopUPNP and onDestroy can shut it down.
			this.upnpService = upnpService;


			// The type part of the device type is compared in lower case, so "MediaRenderer" and
			// "mediarenderer" both match.
			if (device.getDevice().getType().getType().toLowerCase().equals("mediarenderer")){
										
				if (device.getDevice().isFullyHydrated()){
					for (Icon icon : device.getDevice().getIcons()){
					}
					
					int deviceIndex = 0;
					boolean replace = false;
					int replaceIndex = 0;
					
					for (MediaRenderDevice mrd : mediaRenderDevices){
						if (mrd.isLocal() == false){
							if (((UpnpMediaRenderDevice) mrd).getUpnpDevice().getDetails().getFriendlyName().equals(device.getDevice().getDetails().getFriendlyName())){
								replace = true;
								replaceIndex  = deviceIndex;
							}
						}
						deviceIndex++;
					}
					
					if (replace){
						// A match always has an index of 1 or more, because the loop skips the
						// local renderer at 0.
						if (replaceIndex > 0){
						
							final UpnpMediaRenderDevice utmp = (UpnpMediaRenderDevice) mediaRenderDevices.get(replaceIndex);
							utmp.setActive(true);
							utmp.setAlive(true);
							// The existing renderer keeps its id and manager, and it is handed the
							// new Cling device object before being reported online.
							utmp.setUpnpDevice(device.getDevice());
							deviceManager.deviceOnline(utmp);
						}
					} else {
						
						// New renderers take the next id: the first detected renderer gets "1",
						// the second "2".
						deviceIdInc += 1;
						
						final UpnpMediaRenderDevice urd;
						
						urd = new UpnpMediaRenderDevice(RockiMediaService.this);						
						urd.setId(String.valueOf(deviceIdInc));
						urd.setName(device.getDevice().getDisplayString());
						urd.setActive(true);
						urd.setAlive(true);
						urd.setUpnpDevice(device.getDevice());
						
						
						deviceManager.deviceOnline(urd);
						
						// Each renderer gets its own UPNPManager for this device and the current
						// Cling service; update() is called on the renderer afterwards.
						final UPNPManager um = new UPNPManager(RockiMediaService.this, device.getDevice(), upnpService);
						urd.setUpnpManager(um);
						urd.update();
						
						// The icon is the string form of the last entry in the device's icon
						// array, when the array is non-empty.
						if (device.getDevice().getIcons().length > 0) urd.setIcon(device.getDevice().getIcons()[device.getDevice().getIcons().length-1].toString());
						
						
						// Now we must test if it is saved as a Scrobble Device
						
						if (getSettingsManager().getScrobbleDevice() != null){
							// Restores a stored scrobble choice: when the saved full name equals
							// this renderer's, setScrobbleDevice moves the flag to it.
							if (getSettingsManager().getScrobbleDevice().equals(urd.getFullName())){
								setScrobbleDevice(urd);
							}
						}
								
						
						broadcastLocalMessage(BROADCAST_UPNP_MEDIARENDERERDETECTED);
						
						// With an activity bound, the list is changed on its UI thread and its
						// adapter is told at once; otherwise the renderer is added directly on the
						// calling thread.
						if (fragmentActivityReference != null){
							fragmentActivityReference.runOnUiThread(new Runnable() {
			
								public void run() {
			
									mediaRenderDevices.add(urd);
										
									if(fragmentActivityReference.getRockiAdapter() != null){
										fragmentActivityReference.getRockiAdapter().notifyDataSetChanged();
									}
											
								}
							});
						} else {
							broadcastLocalMessage(BROADCAST_UPNP_MEDIARENDERERDETECTED);
						
							mediaRenderDevices.add(urd);
							
						}
						
						// Also reloads the activity's adapters; with no activity bound this does
						// nothing.
						notifyFragmentActivity();
					}
					
						
				}
			} else if (device.getDevice().getType().getType().toLowerCase().equals("mediaserver")){
				if (device.getDevice().isFullyHydrated()){
					// Servers whose display string contains this fixed text are left out entirely.
					if (device.getDevice().getDisplayString().contains("GeeXboX Team uShare 001")){
						
					} else {
						
						int deviceIndex = 0;
						boolean replace = false;
						int replaceIndex = 0;
						
						for (MediaServerDevice msd : mediaServerDevices){
							if (msd.getUpnpDevice().getDetails().getFriendlyName().equals(device.getDevice().getDetails().getFriendlyName())){
								replace = true;
								replaceIndex  = deviceIndex;
							}
							deviceIndex++;
						}
						
						if (replace){
							
							// Existing server entries are refreshed in place, and no detection
							// broadcast is sent for them.
							MediaServerDevice mtmp = mediaServerDevices.get(replaceIndex);
							mtmp.setActive(true);
							mtmp.setAlive(true);
							mtmp.setUpnpDevice(device.getDevice());

							
						} else {
								
							
							// New device and manager
							UPNPManager um = new UPNPManager(RockiMediaService.this, device.getDevice(), upnpService);
							
							MediaServerDevice msd = new MediaServerDevice(um, device.getDevice());
							// Servers take the current renderer counter without incrementing it,
							// so a server can share an id with the latest renderer.
							msd.setId(String.valueOf(deviceIdInc));
							msd.setName(device.getDevice().getDisplayString());
							msd.setUpnpDevice(device.getDevice());
							msd.setUpnpManager(um);

							mediaServerDevices.add(msd);
							
							broadcastLocalMessage(BROADCAST_UPNP_MEDIASERVERDETECTED);
							
						}
					}
					
					
				}
			}


		}



	/**
	 * Class for clients to access.  Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with
	 * IPC.
	 */
	public class RockiServiceBinder extends Binder {
		public RockiMediaService getService() {
			return RockiMediaService.this;
		}
	}

	/**
	 * Starts the media store and playlist refreshes side by side; the handler set up in onCreate
	 * calls this every 60 seconds.
	 */
	public void refreshMediaStore(){
		CustomMediaStoreRefreshThread rmst = new CustomMediaStoreRefreshThread(RockiMediaService.this);
						
		// Parallel using Honeycomb or higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){	
			rmst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			rmst.execute();
		}
		
		CustomPlaylistRefreshThread cprt = new CustomPlaylistRefreshThread(RockiMediaService.this);
		
		// Parallel using Honeycomb or higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			cprt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cprt.execute();
		}
	}

	/**
	 * Reacts to focus changes after requestAudioFocus. Transient or permanent loss pauses only the
	 * local renderer, so UPnP renderers keep playing. A permanent loss also abandons the request.
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			AudioManager am = 
					(AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				hasAudioFocus = false;
				if (getCurrentRenderer() != null && getCurrentRenderer().isLocal()){
					pause(true); // LocalRenderer
				}
				
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				hasAudioFocus = true;

			} else if (focusChange ==AudioManager.AUDIOFOCUS_LOSS) {
				am.abandonAudioFocus(afChangeListener);
				hasAudioFocus = false;
				if (getCurrentRenderer() != null){
					if (getCurrentRenderer().isLocal()){
						pause(true); // LocalRenderer
					}
				}
				
				
			}
		}
	};


	/**
	 * The request's return value is ignored; hasAudioFocus changes only through afChangeListener.
	 */
	public void requestAudioFocus(){
		// Request audio focus for playback
		AudioManager am = 
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);

		am.requestAudioFocus(afChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

	}


	/**
	 * Loads album art for showNotification. Both size arguments given to the base loader come from
	 * width, and showNotification passes the same value for width and height.
	 */
	private class CustomBasImageLoaderThread extends BasImageLoaderThread{
		private CustomBasImageLoaderThread(Context ctx, String url, int height,
				int width, boolean keepAspectHeight,
				boolean showLoadingDialog) {
			super(ctx, url, width, width, keepAspectHeight, showLoadingDialog);

		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

					// The result is stored even when null, but only a non-null bitmap rebuilds the
					// notification.
					albumArt  = result;
					
					if (albumArt != null){
						setNotification(albumArt);
					}
										
		}
	}

	private Looper mServiceLooper;

	/**
	 * Latest raw scan results, replaced on every Wi-Fi event that has results.
	 */
	private List<ScanResult> wifiList = new ArrayList<ScanResult>();
	
	/**
	 * Handles each scan-result or network-state broadcast. It informs SyncBroadcaster, then
	 * rebuilds filteredApList and adds new entries to rockiApList from the current scan results.
	 */
	private class WifiReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context c, Intent intent) {
			
			syncBroadcaster.onWifiChanged();

			if (wifiManager.getScanResults() != null){
				wifiList = wifiManager.getScanResults();
				filteredApList = new ArrayList<ScanResult>();

				for (int i = 0; i < wifiList.size(); i++){				

					// Only results at or below 2484 MHz, the top of the 2.4 GHz band, are sorted;
					// a 5180 MHz entry, for example, is skipped.
					if (wifiList.get(i).frequency <= 2484){				
						// SSIDs are compared in upper case, so an SSID containing either constant
						// in any case goes to rockiApList and all others go to filteredApList.
						if (!wifiList.get(i).SSID.toUpperCase().contains(ROCKISSID.toUpperCase()) && !wifiList.get(i).SSID.toUpperCase().contains(ROCKISSID1.toUpperCase())){
							
							if (wifiList != null){
								filteredApList.add(wifiList.get(i));
							}
							
						} else {
						
							// An SSID already in rockiApList is not added again, and entries from
							// earlier scans are kept.
							boolean alreadyAdded = false;

							if (rockiApList != null){
								for (int j = 0; j < rockiApList.size(); j++){
									if (rockiApList.get(j).SSID.contentEquals(wifiList.get(i).SSID)){
										alreadyAdded = true;
									}
								}
							}
							if (!alreadyAdded){
								
								if (rockiApList != null && wifiList != null){
									rockiApList.add(wifiList.get(i));
								}
								
							}
						}
					} 
				
					// rockiFound follows whether rockiApList holds any entry, including entries
					// from earlier scans.
					if (rockiApList != null){
						if (rockiApList.size() > 0){
							rockiFound = true;
						} else {
							rockiFound = false;
						}
					}
					
				}
			} else {
				// When the scan results are null, the raw list becomes empty while the other two
				// lists keep their contents.
				wifiList = new ArrayList<ScanResult>();
			}

		}
		
	}
	
	public List<ScanResult> getWifiList() {
		return wifiList;
	}

	public void setWifiList(List<ScanResult> wifiList) {
		this.wifiList = wifiList;
	}

	public List<ScanResult> getRockiApList() {
		return rockiApList;
	}

	public void setRockiApList(List<ScanResult> rockiApList) {
		this.rockiApList = rockiApList;
	}

	public boolean isRockiFound() {
		return rockiFound;
	}


	/**
	 * Removing the app's task, for example by swiping it from recents, stops the service.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		
		Log.v("TASKREMOVED", "TASKREMOVED");
		
		stopSelf();
	}
	
	/**
	 * Configured networks store SSIDs in quotes, so the given SSID is stripped of quotes and
	 * rewrapped: "Home" and "\"Home\"" both become "\"Home\"". A matching configuration is
	 * enabled; otherwise a new one with the password as pre-shared key is added and enabled.
	 */
	public void connectToSSID(String ssid,String password) {
		if (ssid != null){

			boolean inSupplicant = false;
			List<WifiConfiguration> list = getWifiManager().getConfiguredNetworks();

			for (WifiConfiguration i : list) {

				if (i.SSID != null && i.SSID.equals("\"" + ssid.replace("\"", "") + "\"")) {
					inSupplicant = true;
					getWifiManager().enableNetwork(i.networkId, true);
				}

			}

			if (!inSupplicant){
				WifiConfiguration conf = new WifiConfiguration();
				conf.SSID = "\"" + ssid + "\"";   // Please note the quotes. String should contain ssid in quotes
				conf.preSharedKey = "\"" + password + "\"";
				// addNetwork returns the new network id, which enableNetwork uses with
				// disableOthers set to true.
				getWifiManager().enableNetwork(getWifiManager().addNetwork(conf), true);

			}
		}
	}
	
	/**
	 * Variant for networks that have no password.
	 */
	public void connectToSSID(String ssid) {
		if (ssid != null){

			boolean inSupplicant = false;
			List<WifiConfiguration> list = getWifiManager().getConfiguredNetworks();

			for (WifiConfiguration i : list) {

				if (i.SSID != null && i.SSID.equals("\"" + ssid.replace("\"", "") + "\"")) {
					
					getWifiManager().enableNetwork(i.networkId, true);
				}

			}

			if (!inSupplicant){
				WifiConfiguration conf = new WifiConfiguration();
				conf.SSID = "\"" + ssid + "\"";   // Please note the quotes. String should contain ssid in quotes
				// KeyMgmt.NONE marks the configuration as an open network with no key.
				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				
				int networkId = getWifiManager().addNetwork(conf);
				
				getWifiManager().enableNetwork(networkId, true);
			}
		}
	}
	
	/**
	 * Removes every configured network whose SSID equals the quoted form, built with the same
	 * quote handling as connectToSSID.
	 */
	public void removeSSID(String ssid){
		if (ssid != null){
			List<WifiConfiguration> list = getWifiManager().getConfiguredNetworks();
			for (WifiConfiguration i : list) {
				if(i.SSID.equals("\"" + ssid.replace("\"", "") + "\"")) {
					getWifiManager().removeNetwork(i.networkId);
				}          
			}
		}
	}

	/**
	 * Releases the local MediaPlayer, empties both lists and puts a fresh local renderer back at
	 * index 0, which is then selected. This keeps index 0 local for getCurrentUpnpRenderer and
	 * play().
	 */
	public void removeAllUPNPDevices() {
		((LocalMediaRenderDevice) mediaRenderDevices.get(0)).getMediaPlayer().release();
		mediaRenderDevices.clear();
				
		LocalMediaRenderDevice lmr = new LocalMediaRenderDevice(RockiMediaService.this);
		mediaRenderDevices.add(lmr);
		setCurrentRenderer(0);
		
		mediaServerDevices.clear();
	}

	/**
	 * Null until the first scan is processed.
	 */
	public List<ScanResult> getFilteredApList() {
		return filteredApList;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public ExecutorService getCachedUpdateThreadPool(){ 
		return cachedUpdateThreadPool;
	}

	public ExecutorService getCachedSettingsThreadPool(){ 
		return cachedSettingsThreadPool;
	}


}
