/*
 * Main player screen. It binds to RockiMediaService in onResume, and once the binding arrives it
 * wires every view in loadViews. It then loads either a NowPlayingFragment or a SplashFragment and
 * hands itself to the service so the service can call back. Fragments are swapped into
 * fragmentContainer through loadFragment, which also remembers the current RockiFragment and
 * settings fragment. Service events come back as local broadcasts on the OUTBOUND action, and
 * onNotice turns them into track-list refreshes, idle-bar updates and adapter reloads. A
 * two-second timer, running between loadAdapters or onResume and onPause or onDestroy, refreshes
 * the connect label from the service's access point list and starts a new Wi-Fi scan.
 */
package com.renvora.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renvora.android.adapters.MenuAdapter;
import com.renvora.android.adapters.RockiAdapter;
import com.renvora.android.adapters.WifiAdapter;
import com.renvora.android.cgi.threads.StopPlayingThread;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.database.threads.AddPlaylistThread;
import com.renvora.android.database.threads.AddSongsToPlaylistThread;
import com.renvora.android.database.threads.GetAllPlaylistsThread;
import com.renvora.android.fragments.ContentDirectoryFragment;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.fragments.RockiFragment;
import com.renvora.android.fragments.RockiSettingsFragment;
import com.renvora.android.fragments.SplashFragment;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.setup.SetupActivity;
import com.renvora.android.setup.fragments.WiFiScanFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SlideMenuHelper;
import com.renvora.android.utils.Util;
import com.renvora.android.views.PlaylistDialog;
import com.renvora.android.views.RockiDialog;
import com.renvora.android.views.ThemeableListView;
import com.renvora.android.views.listeners.HideSelectBarListener;
import com.renvora.android.views.listeners.NewPlaylistListener;
import com.renvora.android.views.listeners.PlaylistSelectListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RockiFragmentActivity extends FragmentActivity implements WifiAdapter.Host {
	/**
	 * Position of the remote-renderer volume on volumeBar, on its 0..15 scale. Zero means the
	 * level has not been read yet, so the volume keys and volume button fetch it through
	 * Util.convertUpnpVolumeToAndroid before changing it. hideVolumeControls sets it back to 0 so
	 * the next press reads the renderer again.
	 */
	private int volumeProgress;
	/**
	 * True while the top menu box is open; the back key collapses it instead of navigating.
	 */
	private boolean expanded = false;
	private boolean nowPlayingVisible = false;
	/**
	 * Set while a top-menu animation runs and when a slide-menu item starts a fragment load;
	 * cleared when the animation ends or the slide menu closes. Read by others through
	 * isAnimating.
	 */
	private boolean animating;
	private TextView errorText;
	/**
	 * Created with the activity on the main thread; it runs the delayed hide of the volume
	 * controls and of the error messages.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Built in loadViews, so it is null until the service has connected; loadFragment and the
	 * open-menu button dereference it.
	 */
	protected SlidingMenu menu;
	private FrameLayout openSlideMenuButton;
	private WifiAdapter wifiAdapter;
	private RockiAdapter rockiAdapter;

	private LinearLayout expandBox;
	private boolean bottomMenuExpanded = false;
	private ScanResult selectedScanResult;

	/**
	 * Start id passed when onServiceConnected calls the service's onStartCommand directly.
	 */
	private static final int startId = 10;

	/**
	 * The three typefaces are loaded from assets in loadViews and stay null before it runs; the
	 * error and title texts use them.
	 */
	public Typeface gothamMono;
	public Typeface gothamLight;
	public Typeface gothamMedium;
	/**
	 * Scratch values for local volume changes. The volume button also tests newVolume against 0
	 * when deciding on a default level.
	 */
	private int currentVolume;
	private int newVolume;
	private AudioManager audio;
	private Intent serviceStartIntent;
	/**
	 * Mirrors what the play/pause icons show, so pauseFragmentActivity and playFragmentActivity
	 * only swap drawables on a real change.
	 */
	private boolean playing = false;
	
	public StopPlayingThread cspt;
	/**
	 * Last RockiFragment passed to loadFragment. The renderer list click and the slide menu's
	 * close handler call into it, and those handlers need it set.
	 */
	private RockiFragment currentFragment;
	private FrameLayout topbar;
	public TextView rockiConnect;
	public ImageView menuImage;
	private List<ScanResult> hotspotList;
	private ImageButton settingsButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private boolean setupAll;
	private boolean playlistRadio;
	private String radioTitle;
	private String radioPicture;
	private String trackId = "";
	/**
	 * Per-key MODE values, exposed only through getApModeMap.
	 */
	private HashMap<String, MODE> apModeMap = new HashMap<String, MODE>();
	private ThemeableListView rockiList;
	private SlideMenuHelper smh;
	/**
	 * Slide-menu items that loadAdapters feeds to MenuAdapter. The slide click handler looks up a
	 * fragment by the title at the clicked position in this list. The list is rebuilt when a media
	 * server is detected.
	 */
	private List<SlideMenuItem> smi;
	private FamilystreamData familystreamUserPlaylists;
	private String currentRockiSSID;
	private String originalNetworkSSID;
	private String currentRockiName;
	private String targetRockiName;
	private ScanResult selectedRockiAp;
	private String targetConnectSSID;
	private String targetConnectPass;
	private String chosenColor;
	/**
	 * One-shot listener: hideSelectBar calls it once and then drops it.
	 */
	private HideSelectBarListener hideSelectBarListener;
	/**
	 * Repeating timer from startWifiTimer. Cancelled in onPause and onDestroy, and replaced on
	 * each start, so at most one runs through this field.
	 */
	private Timer wifiTimer;
	private TimerTask wifiTimerTask;

	public String nowSearchQuery;

	public ImageView playCircle;

	public ImageView stopCircle;
	
	/**
	 * Registers the listener that the next hideSelectBar call will notify once.
	 */
	public void setHideSelectBarListener(HideSelectBarListener hideSelectBarListener){
		this.hideSelectBarListener = hideSelectBarListener;
	}
	
	public RockiAdapter getRockiAdapter() {
		return rockiAdapter;
	}

	public void setRockiAdapter(RockiAdapter rockiAdapter) {
		this.rockiAdapter = rockiAdapter;
	}

	/**
	 * Each select-bar getter looks its view up again on every call rather than caching it, and
	 * returns null if the layout has no view with that id.
	 */
	public ImageView getSelectBin(){
		ImageView selectBin = (ImageView) findViewById(R.id.selectbin);
		return selectBin;
	}
	
	public ImageView getSelectPlay(){
		ImageView selectPlay = (ImageView) findViewById(R.id.selectplay);
		return selectPlay;
	}
	
	public ImageView getSelectAddPlaylist(){
		ImageView selectAddPlaylist = (ImageView) findViewById(R.id.selectplaylist);
		return selectAddPlaylist;
	}
	
	public ImageView getSelectUp(){
		ImageView selectUp = (ImageView) findViewById(R.id.selectmoveup);
		return selectUp;
	}
	
	public ImageView getSelectLove(){
		ImageView selectLove = (ImageView) findViewById(R.id.selectlove);
		return selectLove;
	}

	public ImageView getSelectRemove(){
		ImageView selectRemove = (ImageView) findViewById(R.id.selectremove);
		return selectRemove;
	}

	public ImageView getSelectClose(){
		ImageView selectClose = (ImageView) findViewById(R.id.selectremove);
		return selectClose;
	}
	
	public ImageView getSelectAddBottom(){
		ImageView selectPlus = (ImageView) findViewById(R.id.selectplayplus);
		return selectPlus;
	}
	
	public RockiMediaService getRockiMediaService() {
		return rockiMediaService;
	}

	/**
	 * Finds the player fragment by the tag loadFragment gives it. The result is null when none is
	 * attached. FragmentTransaction.commit is asynchronous, so a fragment just removed can still
	 * be returned until the transaction runs.
	 */
	public NowPlayingFragment getNowPlayingFragment() {
		NowPlayingFragment npf = (NowPlayingFragment) getSupportFragmentManager()
				.findFragmentByTag("NOWPLAYINGFRAGMENT");
		return npf;
	}

	/**
	 * 
	 * Check if the name of current SSID contains the new rocki name, this means
	 * we re-connected.
	 * 
	 * @param SSID
	 */
	public boolean startWiFiConnectChecker(ScanResult sr, String SSID) {
		// Returns false when the service is not bound. Looper.prepare throws on a thread that
		// already has a Looper, so this must be called from a thread without one.
		boolean answer = false;
		Looper.prepare();
		if (rockiMediaService != null) {
			// WifiManager reports the SSID wrapped in quotes, so a contains test is used rather
			// than equality.
			if (rockiMediaService.getWifiManager().getConnectionInfo()
					.getSSID().contains(SSID)) {
				answer = true;
			} else {
				answer = false;
			}
		}
		return answer;
	}

	/**
	 * Cancels connectedTimer when one is set. Afterwards the field is null, so a later call needs a
	 * new timer.
	 */
	public void cancelConnectedTimer() {
		if (connectedTimer != null) connectedTimer.cancel();
		connectedTimer = null;
	}

	public void showSelectBar() {
		RelativeLayout selectbar = (RelativeLayout) findViewById(R.id.selectbar);
		// Shows the bar whose images the getSelect* methods return.
		selectbar.setVisibility(View.VISIBLE);
	}

	public void hideTopBar() {
		if(topbar != null){
			topbar.setVisibility(View.GONE);
		}
	}
	
	public void showTopBar() {
		if(topbar != null){
			topbar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hiding the bar notifies hideSelectBarListener once and clears it, so a listener set for one
	 * selection cannot fire for a later one.
	 */
	public void hideSelectBar() {
		RelativeLayout selectbar = (RelativeLayout) findViewById(R.id.selectbar);
		selectbar.setVisibility(View.GONE);
		if(hideSelectBarListener != null){
			hideSelectBarListener.selectBarHidden();
			hideSelectBarListener = null;
		}
	}
	
	/** Captures the volume and back key presses; every key press is consumed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (getRockiMediaService() != null && getRockiMediaService().getCurrentRenderer() != null) {
				if (getRockiMediaService().getCurrentRenderer().isLocal()) {
					currentVolume = getRockiMediaService().getStreamVolume(
							AudioManager.STREAM_MUSIC);
					// The local renderer changes the phone's music stream directly, one unit per
					// key press.
					newVolume = currentVolume + 1;
					// The local renderer steps the music stream by one unit per press, and the
					// system shows its own volume panel.
					getRockiMediaService().setStreamVolume(
							AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
					// The notification is refreshed after each local change.
					rockiMediaService.showNotification(rockiMediaService);
				} else {
					UpnpMediaRenderDevice player = getRockiMediaService()
							.getCurrentUpnpRenderer();
					if (player != null) {
						int playerVolume = player.getVolume();
						// If the renderer reports a level that converts to 7, the first press
						// reads 7, raises it to 8 and sets the bar to 8. The bar's change listener
						// then sends 8 to every selected device.
						if (volumeProgress == 0) {
							volumeProgress = Util.convertUpnpVolumeToAndroid(
									player, playerVolume);
						}
						// 15 is volumeBar's maximum, so presses at the top do nothing, not even
						// showing the bar.
						if (volumeProgress < 15) {
							volumeProgress++;
							// make it visible, and then set the same value on the
							// volume bar.
							showVolumeControls();
							SeekBar volumeBar = (SeekBar) findViewById(R.id.volumeBar);
							volumeBar.setProgress(volumeProgress);
						}
					}
				}
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (getRockiMediaService() != null && getRockiMediaService().getCurrentRenderer() != null) {
				if (getRockiMediaService().getCurrentRenderer().isLocal()) {
					currentVolume = getRockiMediaService().getStreamVolume(
							AudioManager.STREAM_MUSIC);
					newVolume = currentVolume - 1;
					getRockiMediaService().setStreamVolume(
							AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
					rockiMediaService.showNotification(rockiMediaService);
				} else {
					UpnpMediaRenderDevice player = getRockiMediaService()
							.getCurrentUpnpRenderer();
					if (player != null) {
						int playerVolume = player.getVolume();
						if (volumeProgress == 0) {
							volumeProgress = Util.convertUpnpVolumeToAndroid(
									player, playerVolume);
						}
						// Same path as volume up but without the upper check; the seek bar keeps
						// the value it shows within 0..15.
						volumeProgress--;
						showVolumeControls();
						SeekBar volumeBar = (SeekBar) findViewById(R.id.volumeBar);
						volumeBar.setProgress(volumeProgress);
					}
				}
			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			if(expanded){
				// An open top menu is closed first; the same back press does not navigate.
				collapseTopMenu(expandBox, false);
				expanded = false;
			} else {
				FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction();
				// With more than one back-stack entry, back pops normally. Otherwise the task is
				// sent to the background instead of finishing, so the binding and playback
				// survive. The notification then stays visible only while the renderer is playing.
				if (fm.getBackStackEntryCount() > 1) {
					onBackPressed();
				} else {
					moveTaskToBack(true);
					if (rockiMediaService != null && rockiMediaService.getCurrentRenderer() != null) {
						if (rockiMediaService.getCurrentRenderer().isPaused()) {
							rockiMediaService.hideNotification();
						} else {
							rockiMediaService.showNotification(rockiMediaService);
						}
					}
				}
			}
			return true;

		default:
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// no volume controls
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		Crashlytics.start(this);
	}

	/**
	 * Removes the fragment tagged NOWPLAYINGFRAGMENT, if any, so at most one tagged player
	 * fragment is attached.
	 */
	private void removeCurrentNowPlayingFragment() {
		// get the current now playing fragment, if any
		if (getNowPlayingFragment() != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.remove(getNowPlayingFragment())
					.commit();
		}
	}

	/**
	 * Clears the previous player fragment and the settings reference, but does not add npf; the
	 * caller gets it back to use as it likes.
	 */
	public NowPlayingFragment loadNowPlayingFragmentNoShow(NowPlayingFragment npf) {
		removeCurrentNowPlayingFragment();
		resetReferences();
		return npf;
	}
	
	/**
	 * Needs rockiMediaService to be bound. Order matters: loadFragment ends by showing the idle
	 * bar, and showPlayBackControls must run after it to hide that bar again while keeping the
	 * controls visible.
	 */
	public NowPlayingFragment loadNowPlayingFragment(NowPlayingFragment npf) {
		removeCurrentNowPlayingFragment();
		// finally, remove any references to any previous fragments
		resetReferences();
		if (rockiMediaService.getCurrentRenderer() != null) {
			setActivityTitle(rockiMediaService.getCurrentRenderer().getName());
		}
		loadFragment(npf, true, false);
		nowPlayingVisible = true;
		showPlayBackControls();
		return npf;
	}
	/**
	 * Starts as a fresh instance, is replaced by any RockiSettingsFragment passed to loadFragment,
	 * and is set to null by resetReferences. getSettingsFragment can therefore return null after a
	 * player fragment is loaded.
	 */
	private RockiSettingsFragment sf = new RockiSettingsFragment();
	

	public RockiSettingsFragment getSettingsFragment() {
		return sf;
	}

	private void resetReferences() {
		sf = null;
	}

	public void removeAllFragments() {
		// popBackStack only enqueues the pop, so the count read once and each getBackStackEntryAt
		// index still refer to the original entries while the loop runs.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			int backStackId = getSupportFragmentManager().getBackStackEntryAt(i)
			.getId();
			getSupportFragmentManager().popBackStack(backStackId,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * This replaces the content of fragmentContainer. Only NowPlayingFragment and WiFiScanFragment
	 * get tags; getNowPlayingFragment depends on the "NOWPLAYINGFRAGMENT" tag. The back-stack name
	 * is the class's toString, for example "class
	 * com.renvora.android.fragments.NowPlayingFragment".
	 */
	public void loadFragment(Fragment frag, boolean addToBackStack,
			boolean animate) {
		// Any exception, for example a null fragment or a menu not yet built, is only printed. The
		// rest of the method is then skipped.
		try {
			// currentFragment and sf are updated before the transaction commits, so they point at
			// the new fragment even while the old one is still shown.
			if (RockiFragment.class.isAssignableFrom(frag.getClass())) {
				currentFragment = (RockiFragment) frag;
			}
			if (frag.getClass() == RockiSettingsFragment.class) {
				sf = (RockiSettingsFragment) frag;
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (addToBackStack) {
				ft.addToBackStack(frag.getClass().toString());
			}
			if (animate) {
				ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
			}
			if (frag.getClass() == NowPlayingFragment.class) {
				ft.replace(R.id.fragmentContainer, frag, "NOWPLAYINGFRAGMENT");
			} else if (frag.getClass() == WiFiScanFragment.class) {
				ft.replace(R.id.fragmentContainer, frag, "WIFISCANTAG");
			} else {
				ft.replace(R.id.fragmentContainer, frag);
			}
			ft.commit();
			// An open slide menu is closed with animation after each swap, which in turn triggers
			// its onClosed handler.
			if (menu.isMenuShowing()) {
				menu.toggle(true);
			}
			showNowPlayingBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current track id is kept across recreation under the key "currenttrack".
		outState.putString("currenttrack", trackId);
	}


	/**
	 * Service connection for Rocki Mediaservice
	 */
	private RockiMediaService rockiMediaService;
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must be the service's RockiServiceBinder for this cast to work, which
			// holds for a binding to RockiMediaService in the same process.
			rockiMediaService = ((RockiMediaService.RockiServiceBinder) service).getService();
			// A first run opens the setup wizard instead.
			if (!"false".equals(rockiMediaService.getSettingsManager().getFirstRun())) {
				startActivity(new Intent(RockiFragmentActivity.this, SetupActivity.class));
				finish();
				return;
			}
			// Order matters: UPnP is started and the service is driven with the stored start
			// intent. loadViews then wires the views, which need rockiMediaService. Only after
			// that are the icons and fragments updated.
			rockiMediaService.startUPNP();
			rockiMediaService.onStartCommand(serviceStartIntent, 1,
					startId);
			loadViews();
			if (rockiMediaService.getCurrentRenderer() != null) {
				if (rockiMediaService.getCurrentRenderer().isPaused()) {
					pauseFragmentActivity();
				} else {
					playFragmentActivity();
				}
				// An attached player fragment is refreshed in place, but when tracks exist a new
				// one replaces it anyway just below.
				if (getNowPlayingFragment() != null) {
					getNowPlayingFragment().refreshTrackList(
							rockiMediaService.getCurrentRenderer()
									.getCurrentTracks(),
							rockiMediaService.getCurrentRenderer()
									.getCurrentTrack(), false, false,
							false, false, RockiFragmentActivity.this, false);
				}
				// A non-empty queue opens a new player fragment on the back stack. An empty one
				// shows the splash screen without a back-stack entry, so back from there moves the
				// task to the background.
				if (rockiMediaService.getCurrentRenderer().getCurrentTracks().size() > 0) {
					NowPlayingFragment npf = new NowPlayingFragment();
					npf.refreshTrackList(rockiMediaService.getCurrentRenderer()
							.getCurrentTracks(), rockiMediaService.getCurrentRenderer().getCurrentTrack(), false, false, false,
							false, RockiFragmentActivity.this, false);
					loadNowPlayingFragment(npf);
				} else {
					loadFragment(new SplashFragment(), false, true);
				}
			}
			// The service gets the activity reference last, so its callbacks only arrive once the
			// views are wired.
			rockiMediaService.setFragmentActivityReference(RockiFragmentActivity.this);
		}

		public void onServiceDisconnected(ComponentName className) {
			rockiMediaService = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// bind the service intent.
		serviceStartIntent = new Intent(this, RockiMediaService.class);
		// Binding runs on every resume. On the first connection, onServiceConnected does the full
		// setup.
		bindService(serviceStartIntent, mConnection, Context.BIND_AUTO_CREATE);
		// A binding that is still in place calls no onServiceConnected again: the activity hands
		// itself back to the service and restarts the wifi timer that onPause cancelled.
		if (rockiMediaService != null) {
			rockiMediaService.setFragmentActivityReference(this);
			startWifiTimer();
		}

		// Registered on every resume and unregistered only in onDestroy.
		IntentFilter iff = new IntentFilter("com.renvora.android.OUTBOUND");
		LocalBroadcastManager.getInstance(this).registerReceiver(onNotice,
				iff);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This stops the service from calling back into a paused activity. onResume sets the
		// reference again.
		if (rockiMediaService != null) {
			rockiMediaService.setFragmentActivityReference(null);
		}
		// The timer is cancelled but the field is kept; startWifiTimer replaces it on the next
		// start.
		if (wifiTimer != null) wifiTimer.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Swaps the icons and pauses the player fragment only when the state changes. A second call in
	 * a row just leaves playing false.
	 */
	public void pauseFragmentActivity() {
		if (playing) {
			ImageButton barPauseButton = (ImageButton) findViewById(R.id.playpausebarbutton);
			ImageButton pausePlayButton = (ImageButton) findViewById(R.id.playpausebutton);
			pausePlayButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btnplaygreen_selector));
			barPauseButton.setImageDrawable(getResources().getDrawable(
					R.drawable.pausecircle));
			if (getNowPlayingFragment() != null) {
				getNowPlayingFragment().pause();
			}
		}
		playing = false;
	}

	/**
	 * Counterpart of pauseFragmentActivity: acts only when coming from the paused state, then
	 * records playing.
	 */
	public void playFragmentActivity() {
		if (!playing) {
			ImageButton barPauseButton = (ImageButton) findViewById(R.id.playpausebarbutton);
			ImageButton pausePlayButton = (ImageButton) findViewById(R.id.playpausebutton);
			pausePlayButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btnpausegreen_selector));
			barPauseButton.setImageDrawable(getResources().getDrawable(
					R.drawable.playcircle));
			if (getNowPlayingFragment() != null) {
				getNowPlayingFragment().play();
			}
		}
		playing = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// rockiMediaService is null before onServiceConnected and after onServiceDisconnected.
		if (this.rockiMediaService != null) this.rockiMediaService.hideNotification();
		// A broadcast may have started the wifi timer again after onPause.
		if (wifiTimer != null) wifiTimer.cancel();
		// Cleanup runs around the superclass call. The notification and timer stop before it; the
		// receiver unregistration, guarded by a catch, and the unbind follow.
		super.onDestroy();
		try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		unbindService(mConnection);
	}

	public void refresh(List<Track> currentTracks) {
		if (currentTracks != null) {
			currentTracks.size();
		}
	}


	/**
	 * Dispatches on the ACTIONTYPE extra of OUTBOUND broadcasts. Play and pause are ignored, and a
	 * renderer timeout reloads the adapters. Next and previous refresh the player fragment, a
	 * track change updates the idle bar, and a radio station restarts the player and fills the
	 * bar. A removed renderer or a detected media server reloads after a delay. Any exception,
	 * such as a missing extras bundle, is only printed.
	 */
	private BroadcastReceiver onNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction() == "com.renvora.android.OUTBOUND") {
					String action = intent.getExtras().getString("ACTIONTYPE");
					if (action != null) {
						if (action.equals("com.renvora.android.service.rockimediaservice.pause") ||
							action.equals("com.renvora.android.service.rockimediaservice.play")) {
							//ok do nothing
						} else if (action.equals("com.renvora.android.service.rockimediaservice.upnpmediarenderertimeout")){
							loadAdapters();
						} else if (action.equals("com.renvora.android.service.rockimediaservice.next")){
							// With no player fragment attached, these calls throw, and the outer
							// catch only prints it.
							if (getRockiMediaService().getCurrentRenderer() != null) {
								getNowPlayingFragment().resetTimers(getRockiMediaService().getCurrentRenderer());
								getNowPlayingFragment().refreshTrackList(
										rockiMediaService.getCurrentRenderer()
												.getCurrentTracks(),
										rockiMediaService.getCurrentRenderer()
												.getCurrentTrack(), false, false,
										false, false, RockiFragmentActivity.this, false);
								getNowPlayingFragment().refreshInterface();
							}
						} else if (action.equals("com.renvora.android.service.rockimediaservice.previous")) {
							if (getRockiMediaService().getCurrentRenderer() != null) {
								getNowPlayingFragment().resetTimers(getRockiMediaService().getCurrentRenderer());
								getNowPlayingFragment().refreshTrackList(
										rockiMediaService.getCurrentRenderer()
												.getCurrentTracks(),
										rockiMediaService.getCurrentRenderer()
												.getCurrentTrack(), false, false,
										false, false, RockiFragmentActivity.this, false);
								getNowPlayingFragment().refreshInterface();
							}
						} else if (action.equals("com.renvora.android.service.rockimediaservice.track")){
							setIdleBarContent();
						} else if (action.equals("com.renvora.android.service.rockimediaservice.radiostation")){
							// The station arrives as a Serializable extra under "RADIOSTATION"; a
							// missing one skips the update.
							RadioStation rs = (RadioStation) intent.getSerializableExtra("RADIOSTATION");
							if (rs != null) {
								getNowPlayingFragment().startRadioStation(rs);
								TextView barTitle = (TextView)findViewById(R.id.bartitle);
								TextView barArtist = (TextView)findViewById(R.id.barartist);
								barTitle.setText(rs.getName());
								barArtist.setText(rs.getLocale());
								BasImageLoader bil = new BasImageLoader(RockiFragmentActivity.this);
								ImageView barIcon = (ImageView)findViewById(R.id.baralbumarticon);
								// The artwork URL is the radiothumbsurl string resource followed
								// by the station's image name. The size is the icon's current
								// height and width, which are 0 before layout.
								bil.displayImage(getString(R.string.radiothumbsurl) + rs.getImage(), RockiFragmentActivity.this, null, barIcon,  barIcon.getHeight(), barIcon.getWidth(), false, false);
							}
						} else if (action.equals("com.renvora.android.service.rockimediaservice.upnpmediarendererdetected")) {
							// nothing to do
						} else if(action.equals("com.renvora.android.service.rockimediaservice.upnpmediarendererremoved")){
							Handler handler = new Handler();
							Runnable r = new Runnable() {
								@Override
								public void run() {
									// load adapters
									loadAdapters();
								}
							};
							// Reloading waits 400 ms after the removal broadcast before rebuilding
							// the lists.
							handler.postDelayed(r, 400);
						} else if (action.equals("com.renvora.android.service.rockimediaservice.upnpmediaserverdetected")){
							Handler handler = new Handler();
							Runnable r = new Runnable() {
								@Override
								public void run() {
									// The menu is rebuilt from a new SlideMenuHelper plus one item
									// per known media server. Each item carries its
									// MediaServerDevice, which the slide click handler checks to
									// open a ContentDirectoryFragment.
									smh = new SlideMenuHelper(RockiFragmentActivity.this);
									for (com.renvora.android.objects.MediaServerDevice msd : rockiMediaService.getMediaServerDevices()) {
										SlideMenuItem server = new SlideMenuItem(R.drawable.nasicon, msd.getName(), smh.whiteColor);
										server.setMediaServer(msd);
										smh.addToSlideMenu(server);
									}
		   		   		  	        smi = smh.getMenu();
		   		   		  	        loadAdapters();
								}
							};
							// Waits 1500 ms before reading the service's server list.
							handler.postDelayed(r, 1500);
						}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
	};

	private boolean hidden = false;

	/**
	 * Shows the idle bar and the playback controls together; loadFragment calls this after every
	 * swap.
	 */
	public void showNowPlayingBar() {
		RelativeLayout idleBar = (RelativeLayout) findViewById(R.id.nowplayingbar);
		idleBar.setVisibility(View.VISIBLE);
		RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
		playBackControlsWrapper.setVisibility(View.VISIBLE);
	}

	public void hideIdleBar() {
		RelativeLayout idleBar = (RelativeLayout) findViewById(R.id.nowplayingbar);
		idleBar.setVisibility(View.GONE);
	}

	/**
	 * Keeps the controls but hides the idle bar; used while the full player fragment is on screen.
	 */
	private void showPlayBackControls() {
		RelativeLayout idleBar = (RelativeLayout) findViewById(R.id.nowplayingbar);
		idleBar.setVisibility(View.GONE);
		RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
		playBackControlsWrapper.setVisibility(View.VISIBLE);
	}

	public void hideNowPlayingBar() {
		RelativeLayout idleBar = (RelativeLayout) findViewById(R.id.nowplayingbar);
		// Only the idle bar is null-checked; if it exists, the controls wrapper is assumed to
		// exist too.
		if (idleBar != null) {
			idleBar.setVisibility(View.GONE);
			RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
			playBackControlsWrapper.setVisibility(View.GONE);
		}
	}

	public void hideMenuButtons(){
		// Dereferences openSlideMenuButton without a check, so it needs loadViews to have run;
		// showMenuButtons tolerates null.
		openSlideMenuButton.setVisibility(View.GONE);
	}
	
	public void showMenuButtons(){
		if(openSlideMenuButton != null){
			openSlideMenuButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Temporarily show the volume controls and hide the play buttons
	 */
	public void showVolumeControls() {
		// The 5 s hide posted here is usually replaced. Setting the bar right after fires
		// onProgressChanged, which removes pending hides and posts a 3 s one. SeekBar does not
		// call the listener when the value is unchanged, so the 5 s hide then stays.
		RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
		RelativeLayout volumecontrolsWrapper = (RelativeLayout) findViewById(R.id.volumecontrolsWrapper);
		playBackControlsWrapper.setVisibility(View.GONE);
		volumecontrolsWrapper.setVisibility(View.VISIBLE);
		mHandler.postDelayed(volumeTimerRunnable, 5000);
	}

	public void hideVolumeControls() {
		RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
		RelativeLayout volumecontrolsWrapper = (RelativeLayout) findViewById(R.id.volumecontrolsWrapper);
		playBackControlsWrapper.setVisibility(View.VISIBLE);
		volumecontrolsWrapper.setVisibility(View.GONE);
		// Resetting to 0 makes the next volume press read the renderer's level again.
		volumeProgress = 0;
		// Needs the service to be bound; the volume auto-hide calls this after the delay.
		rockiMediaService.showNotification(rockiMediaService);
	}

	/**
	 * The error box and text are shared with showNoWifi and showOtherSource; each sets its own
	 * message and schedules its own hide after 5 s. errorText is assigned in loadViews, so these
	 * must come after it.
	 */
	public void showConnectionLost() {
		// animate an error message
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		errorText.setTypeface(gothamMedium);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		errorLayout.setAnimation(fadeIn);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.startAnimation(fadeIn);
		errorText.setAnimation(fadeIn);
		errorText.setText(getString(R.string.connection_lost));
		errorText.setVisibility(View.VISIBLE);
		errorText.startAnimation(fadeIn);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideConnectionLost();
			}
		}, 5000);
	}

	public void hideConnectionLost() {
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		errorLayout.setAnimation(fadeOut);
		// Visibility is set to GONE before the fade-out starts. This hide is shared in effect, so
		// a second message shown within 5 s is hidden by the first message's timer.
		errorLayout.setVisibility(View.GONE);
		errorLayout.startAnimation(fadeOut);
		errorText.setAnimation(fadeOut);
		errorText.setVisibility(View.GONE);
		errorText.startAnimation(fadeOut);
	}

	public void showNoWifi() {
		// animate an error message
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		errorText.setTypeface(gothamMedium);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		errorLayout.setAnimation(fadeIn);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.startAnimation(fadeIn);
		errorText.setAnimation(fadeIn);
		errorText.setText(getString(R.string.no_wifi));
		errorText.setVisibility(View.VISIBLE);
		errorText.startAnimation(fadeIn);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideNoWifi();
			}
		}, 5000);
	}

	public void hideNoWifi() {
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		errorLayout.setAnimation(fadeOut);
		errorLayout.setVisibility(View.GONE);
		errorLayout.startAnimation(fadeOut);
		errorText.setAnimation(fadeOut);
		errorText.setVisibility(View.GONE);
		errorText.startAnimation(fadeOut);
	}

	public void showOtherSource() {
		// animate an error message
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		errorText.setTypeface(gothamMedium);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		errorLayout.setAnimation(fadeIn);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.startAnimation(fadeIn);
		errorText.setAnimation(fadeIn);
		errorText.setText(getString(R.string.rocki_in_use));
		errorText.setVisibility(View.VISIBLE);
		errorText.startAnimation(fadeIn);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideOtherSource();
			}
		}, 5000);
	}

	public void hideOtherSource() {
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		errorLayout.setAnimation(fadeOut);
		errorLayout.setVisibility(View.GONE);
		errorLayout.startAnimation(fadeOut);
		errorText.setAnimation(fadeOut);
		errorText.setVisibility(View.GONE);
		errorText.startAnimation(fadeOut);
	}

	public void setActivityTitle(String title) {
		try {
			// Any failure, such as a view that is not yet inflated, is only printed.
			TextView activityTitle = (TextView) findViewById(R.id.activitytitletext);
			activityTitle.setText(title);
			activityTitle.setTypeface(gothamLight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void setActivityColor(String type, int color) {
		try {
			if (type == "color") {
				topbar.setBackgroundColor(color);
			} else if (type == "image") {
				topbar.setBackgroundResource(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches the current access point list each time so the dialog shows the latest scan.
	 */
	private void showRockiDialog() {
		hotspotList = null;
		hotspotList = rockiMediaService.getRockiApList();
		RockiDialog rd = new RockiDialog(this,
				rockiMediaService.getDeviceManager(), hotspotList);
		rd.build().show();
	}
		
	/**
	 * Runs from onServiceConnected only. Several listeners and the initial shuffle icon
	 * dereference rockiMediaService, and the method ends with loadAdapters, which starts the Wi-Fi
	 * timer.
	 */
	private void loadViews() {
		topbar = (FrameLayout) findViewById(R.id.topbar);
		openSlideMenuButton = (FrameLayout) findViewById(R.id.openSlideMenuButton);
		openSlideMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu(true);
			}

		});
		rockiConnect = (TextView) findViewById(R.id.rockiConnect);
		rockiConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRockiDialog();
			}
		});
		// get the error message display
		LinearLayout errorLayout = (LinearLayout) findViewById(R.id.errorLoyout);
		errorLayout.setVisibility(View.GONE);
		errorText = (TextView) findViewById(R.id.errorText);
		errorText.setVisibility(View.GONE);

		ImageView playCircle = (ImageView) findViewById(R.id.playCircle);
		playCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A radio track restarts its station on the attached player fragment. Any other
				// source opens a new player fragment with the queue and no preselected track.
				setActivityTitle(rockiMediaService.getCurrentRenderer()
						.getName());
				if (rockiMediaService.getCurrentRenderer().getCurrentTrack()
						.getMusicSource() == Track.SOURCE.RADIO) {
					getNowPlayingFragment().startRadioStation(rockiMediaService.getCurrentRenderer()
							.getCurrentTrack().getRadioStation());
				} else {
					NowPlayingFragment npf = new NowPlayingFragment();
					npf.refreshTrackList(
							rockiMediaService.getCurrentRenderer().getCurrentTracks(),
							null,
							false, 
							false,
							false, 
							false,
							RockiFragmentActivity.this, false);
					loadNowPlayingFragment(npf);
				}
			}
		});
		// attach a listener for the idle bar
		RelativeLayout idleBar = (RelativeLayout) findViewById(R.id.nowplayingbar);
		idleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar opens the player only when a renderer exists; otherwise the tap does
				// nothing.
				NowPlayingFragment npf = new NowPlayingFragment();
				if (rockiMediaService.getCurrentRenderer() != null) {
					npf.refreshTrackList(
							rockiMediaService.getCurrentRenderer()
									.getCurrentTracks(), null, false, false,
							false, false, RockiFragmentActivity.this, false);
					loadNowPlayingFragment(npf);
				}
			}
		});

		// set the initial state for the shuffle button
		ImageButton shuffleButton = (ImageButton) findViewById(R.id.shuffleBtn);
		if (rockiMediaService.getCurrentRenderer() != null) {
			if (rockiMediaService.getCurrentRenderer().isShuffling()) {
				shuffleButton.setImageDrawable(getResources().getDrawable(
						R.drawable.shuffle_active));
			} else {
				shuffleButton.setImageDrawable(getResources().getDrawable(
						R.drawable.shuffle_normal));
			}
		}

		// now add the click listeners and touch listeners
		shuffleButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageButton shuffleButton = (ImageButton) findViewById(R.id.shuffleBtn);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shuffleButton.setImageDrawable(getResources().getDrawable(
							R.drawable.shuffle_pressed));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					shuffleButton.setImageDrawable(getResources().getDrawable(
							R.drawable.shuffle_normal));
				}
				return false;
			}
		});

		shuffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is delivered after ACTION_UP has reset the icon, so the image set here
				// is the one that stays.
				ImageButton shuffleButton = (ImageButton) findViewById(R.id.shuffleBtn);
				if (rockiMediaService.getCurrentRenderer() != null) {
					if (rockiMediaService.getCurrentRenderer().isShuffling()) {
						rockiMediaService.getCurrentRenderer().disableShuffling();
						shuffleButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.shuffle_normal));
					} else {
						rockiMediaService.getCurrentRenderer().enableShuffling();
						shuffleButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.shuffle_pressed));
					}
				}
			}
		});

		ImageButton repeatButton = (ImageButton) findViewById(R.id.repeatBtn);
		// now add the click listeners and touch listeners
		repeatButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageButton repeatButton = (ImageButton) findViewById(R.id.repeatBtn);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					repeatButton.setImageDrawable(getResources().getDrawable(
							R.drawable.repeat_pressed));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					repeatButton.setImageDrawable(getResources().getDrawable(
							R.drawable.repeat_normal));
				}
				return false;
			}
		});

		repeatButton.setOnClickListener(new View.OnClickListener() {
			// This is looked up when the listener is created inside loadViews, so the view already
			// exists. The repeat state is read from and changed on the renderer.
			ImageButton repeatButton = (ImageButton) findViewById(R.id.repeatBtn);

			@Override
			public void onClick(View v) {
				if (rockiMediaService.getCurrentRenderer() != null) {
					if (rockiMediaService.getCurrentRenderer().isRepeat()) {
						rockiMediaService.getCurrentRenderer().disableRepeat();
						repeatButton.setImageDrawable(getResources().getDrawable(
							R.drawable.repeat_normal));
					} else {
						rockiMediaService.getCurrentRenderer().enableRepeat();
						repeatButton.setImageDrawable(getResources().getDrawable(
							R.drawable.repeat_pressed));
					}
				}
			}
		});

		SeekBar volumeBar = (SeekBar) findViewById(R.id.volumeBar);
		// 15 matches the cap in the volume key handler.
		volumeBar.setMax(15);
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int volume,
					boolean fromUser) {
				// reset timer
				mHandler.removeCallbacks(volumeTimerRunnable);
				volumeProgress = volume;
				if (rockiMediaService.getCurrentRenderer() != null) {
					Collection<UpnpMediaRenderDevice> selectedDevices = rockiMediaService
							.getDeviceManager().getSelectedDevices();
					// for every selected device, set the volume
					for (UpnpMediaRenderDevice d : selectedDevices) {
						d.setVolume(volume);
					}
					// restart timer
					mHandler.postDelayed(volumeTimerRunnable, 3000);
				}
			}
		});

		gothamMono = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Thin-MMC.otf");
		gothamLight = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Light.otf");
		gothamMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Medium.otf");

		// expandBox is the top menu that the back key and the renderer list collapse.
		expandBox = (LinearLayout) findViewById(R.id.expandBox);
		
		settingsButton = (ImageButton) findViewById(R.id.settingsbutton);
		
		rockiList = (ThemeableListView) findViewById(R.id.rockilist);
		rockiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int pos, long id) {
				// Needs currentFragment to be set by an earlier loadFragment.
				currentFragment.setStatusTintResource(currentFragment.currentStatusResource);
				ImageButton shuffleButton = (ImageButton) findViewById(R.id.shuffleBtn);
				collapseTopMenu(expandBox, false);
				expanded = false;
				hideVolumeControls();
				if (rockiMediaService.getCurrentRenderer() != null) {
					MediaRenderDevice prevRenderer = rockiMediaService.getCurrentRenderer();
					// The list position selects the renderer in the service, so the list order
					// must match the service's renderer order.
					rockiMediaService.setCurrentRenderer(pos);
					if (rockiMediaService.getCurrentRenderer() != null) {
						// If the chosen renderer has an empty queue, the previous renderer's
						// tracks are copied into it one by one. For example, 12 queued tracks
						// become 12 copies. The current track is also copied, even when the old
						// queue was empty.
						if(getRockiMediaService().getCurrentRenderer().getCurrentTracks().size() == 0){
							//we have to copy the old renderer his stuff here
							if(prevRenderer.getCurrentTracks().size() > 0){
								for(Track t: prevRenderer.getCurrentTracks()){
									getRockiMediaService().getCurrentRenderer().getCurrentTracks().add(new Track(t));
								}
							}
							getRockiMediaService().getCurrentRenderer().setCurrentTrack(new Track(prevRenderer.getCurrentTrack()));
						}
						// Shuffle is applied again to the new renderer so its state and the icon
						// agree.
						if (rockiMediaService.getCurrentRenderer().isShuffling()) {
							shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_pressed));
							rockiMediaService.getCurrentRenderer().enableShuffling();
						} else {
							shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_normal));
							rockiMediaService.getCurrentRenderer().disableShuffling();
						}
						refreshInterfaceNewRenderer();
					}
				}
			}
		});

		smh = new SlideMenuHelper(RockiFragmentActivity.this);
        smi = smh.getMenu();
		// Built here rather than in onCreate because loadViews runs only after the service binds.
		menu = new SlidingMenu(this);

		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// Attached as sliding content, so the whole content area slides; touch opens it from
		// anywhere on screen.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidemenu);
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// Clears the flag set when a slide item starts a fragment load.
				animating = false;
				// update the current fragment shortly after the menu closed
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							currentFragment.updateViews();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// updateViews is posted 10 ms after the close; any failure there, such as no
				// current fragment, is only printed.
				handler.postDelayed(r, 10);
			}
		});
		ListView slideListView = (ListView) findViewById(R.id.slideListView);
		
		slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				ListView slideListView = (ListView) findViewById(R.id.slideListView);
				MenuAdapter menuAdapter = (MenuAdapter)slideListView.getAdapter();
				// The exit item is recognised by comparing its title with the menu_exit_app
				// string. It hides the notification, stops the service, finishes and then ends the
				// process with System.exit.
				if (menuAdapter.getItem(pos).getMenuTitle().equals(getString(R.string.menu_exit_app))) {
					if (rockiMediaService != null) {
						rockiMediaService.hideNotification();
						rockiMediaService.stopSelf();
					}
					RockiFragmentActivity.this.finish();
					System.runFinalization();
					System.exit(0);
				} else if (menuAdapter.getItem(pos).getMediaServer() != null){
					ContentDirectoryFragment cdf = new ContentDirectoryFragment();
					cdf.refresh(menuAdapter.getItem(pos).getMediaServer(), null);
					loadFragment(cdf, true, true);
				} else{
					HashMap<String, Fragment> fragmentMap = Util.getSlideMenuHashMap(RockiFragmentActivity.this, rockiMediaService.getLastFM(), rockiMediaService.getSoundCloud(), rockiMediaService.getDeezer(), rockiMediaService.getFamilystream());
					// lets determine which fragment has to be loaded
					RockiFragment fragment = (RockiFragment) fragmentMap.get((smi.get(pos).getMenuTitle()));
					if(fragment != null){
						animating = true;
						loadFragment(fragment, true, true);
					}
				}
			}
		});

		ImageButton barPauseButton = (ImageButton) findViewById(R.id.playpausebarbutton);
		barPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton barPauseButton = (ImageButton) findViewById(R.id.playpausebarbutton);
				if (rockiMediaService.getCurrentRenderer() != null) {
					if (!rockiMediaService.getCurrentRenderer().isPaused()) {
						barPauseButton.setImageResource(R.drawable.playcircle);
						rockiMediaService.pause(true);
					} else {
						barPauseButton.setImageResource(R.drawable.pausecircle);
						rockiMediaService.play();
					}
				}
			}
		});

		@SuppressWarnings("unused")
		ImageButton rockiLogoButton = (ImageButton) findViewById(R.id.rockiLogoButton);
		ImageButton pausePlayButton = (ImageButton) findViewById(R.id.playpausebutton);
		pausePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton pausePlayButton = (ImageButton) findViewById(R.id.playpausebutton);
				if (rockiMediaService != null) {
					if (rockiMediaService.getCurrentRenderer() != null) {
						if (!rockiMediaService.getCurrentRenderer().isPaused()) {
							rockiMediaService.pause(true);
							pauseFragmentActivity();
							pausePlayButton
									.setImageResource(R.drawable.btnplaygreen_selector);
						} else {
							rockiMediaService.play();
							playFragmentActivity();
							pausePlayButton
									.setImageResource(R.drawable.btnpausegreen_selector);
						}
					}
				}
			}
		});

		nextButton = (ImageButton) findViewById(R.id.nextbutton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a playlist radio is active, next is ignored silently; previous and
				// settings show a toast instead.
				if (!isPlaylistRadio()) {
					if (rockiMediaService.getCurrentRenderer() != null) {
						// The renderer is cast to its concrete class by isLocal; each class has
						// its own nextTrack.
						if (getRockiMediaService().getCurrentRenderer().isLocal()) {
							LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getRockiMediaService().getCurrentRenderer();
							lmrd.nextTrack();
						} else {
							UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getRockiMediaService().getCurrentRenderer();
							umrd.nextTrack();
						}
						if (getNowPlayingFragment() != null) {
							getNowPlayingFragment().resetTimers(getRockiMediaService().getCurrentRenderer());
							getNowPlayingFragment().refreshTrackList(
									rockiMediaService.getCurrentRenderer()
											.getCurrentTracks(),
									rockiMediaService.getCurrentRenderer()
											.getCurrentTrack(), false, false,
									false, false, RockiFragmentActivity.this, false);
							getNowPlayingFragment().refreshInterface();
						} else {
							// This toast shows only when no player fragment is attached, after
							// nextTrack has already run.
							Toast.makeText(RockiFragmentActivity.this,
									getString(R.string.skipping_not_allowed),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		prevButton = (ImageButton) findViewById(R.id.backbutton);
		// hide buttons when we have a deezer radio
		if (isPlaylistRadio()) {
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlaylistRadio()) {
					if (rockiMediaService.getCurrentRenderer() != null) {
						if (getRockiMediaService().getCurrentRenderer().isLocal()) {
							LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) getRockiMediaService().getCurrentRenderer();
							lmrd.previousTrack();
						} else {
							UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) getRockiMediaService().getCurrentRenderer();
							umrd.previousTrack();
						}
						getNowPlayingFragment().resetTimers(getRockiMediaService().getCurrentRenderer());
						getNowPlayingFragment().refreshTrackList(
								rockiMediaService.getCurrentRenderer()
										.getCurrentTracks(),
								rockiMediaService.getCurrentRenderer()
										.getCurrentTrack(), false, false,
								false, false, RockiFragmentActivity.this, false);
						getNowPlayingFragment().refreshInterface();
					}
				} else {
					Toast.makeText(RockiFragmentActivity.this,
							getString(R.string.back_not_allowed),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlaylistRadio()) {
					// bottomMenuExpanded records which way the next tap goes. Collapsing returns
					// the wrapper to the playbackheight dimension.
					if (!bottomMenuExpanded) {
						RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
						bottomMenuExpanded = true;
						Util.expandBottomMenu(playBackControlsWrapper,
								RockiFragmentActivity.this);
					} else {
						RelativeLayout playBackControlsWrapper = (RelativeLayout) findViewById(R.id.playbackcontrolsWrapper);
						bottomMenuExpanded = false;
						Util.collapseBottomMenu(
								playBackControlsWrapper,
								(int) getResources().getDimension(
										R.dimen.playbackheight));
					}
				} else {
					Toast.makeText(RockiFragmentActivity.this,
							getString(R.string.deezer_radio_cant_shuffle),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeButton);
		volumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rockiMediaService.getCurrentRenderer() != null) {
					// For the local renderer, writing back the current level only brings up the
					// system volume panel.
					if (getRockiMediaService().getCurrentRenderer().isLocal()) {
						currentVolume = getRockiMediaService().getStreamVolume(AudioManager.STREAM_MUSIC);
						// The unchanged level is written back, so only the effect of FLAG_SHOW_UI
						// remains.
						newVolume = currentVolume;
						getRockiMediaService().setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
					} else {
						// The remote branch shows the in-app bar instead, reading the renderer's
						// level first when volumeProgress is 0.
						UpnpMediaRenderDevice player = getRockiMediaService().getCurrentUpnpRenderer();
						int playerVolume = player.getVolume();
						if (volumeProgress == 0) {
							// we havent changed volume since last restart
							volumeProgress = Util.convertUpnpVolumeToAndroid(player,playerVolume);
							// test for 0, if this is true, set the volume to 50
							if (volumeProgress == 0 && newVolume == 0) {
								volumeProgress = 50;
							}
						}
						// make it visible, and then set the same value on the
						// volume bar.
						showVolumeControls();
						SeekBar volumeBar = (SeekBar) findViewById(R.id.volumeBar);
						volumeBar.setProgress(volumeProgress);
					}
				}
			}
		});
		// Also starts the Wi-Fi timer, so the connect label begins updating as soon as the views
		// exist.
		loadAdapters();
	}

	/**
	 * Called after the renderer list changes the renderer. The player fragment is rebuilt only
	 * when it is visible and a current track exists, and then adapters, title and play state are
	 * updated.
	 */
	public void refreshInterfaceNewRenderer() {
		// check if we need to update the now playing fragment
		if (getNowPlayingFragment() != null) {
			if (getNowPlayingFragment().isVisible() 
					&& rockiMediaService != null
					&& rockiMediaService.getCurrentRenderer() != null
					&& rockiMediaService.getCurrentRenderer()
							.getCurrentTrack() != null) {
				NowPlayingFragment npf = new NowPlayingFragment();
				npf.refreshTrackList(rockiMediaService.getCurrentRenderer()
						.getCurrentTracks(), rockiMediaService
						.getCurrentRenderer().getCurrentTrack(), false, false,
						false, false, RockiFragmentActivity.this, false);
				loadNowPlayingFragment(npf);
			}
		}
		loadAdapters();

		if (rockiMediaService.getCurrentRenderer() != null) {
			// Underscores are removed from the name, so "LIVING_ROOM" shows as "LIVINGROOM". This
			// overwrites the raw name set by loadNowPlayingFragment just before.
			setActivityTitle(rockiMediaService.getCurrentRenderer().getName().replace("_", ""));
		}
		// The play/pause icons follow the new renderer's paused state.
		if (rockiMediaService.getCurrentRenderer() != null) {
			if (rockiMediaService.getCurrentRenderer().isPaused()) {
				pauseFragmentActivity();
			} else {
				playFragmentActivity();
			}
		}
	}

	public void setNowPlayingRockiName(String rockiName) {
		rockiConnect.setText(rockiName);
	}

	/**
	 * Needs the service to be bound. A non-empty queue shows the current track's title, then the
	 * album title for FAMILYSTREAM tracks or the artist name otherwise, plus artwork at 70 dp
	 * square. An empty queue clears the artwork and shows the renderer name with no_music_playing.
	 */
	public void setIdleBarContent() {
		TextView barTitle = (TextView) findViewById(R.id.bartitle);
		TextView barArtist = (TextView) findViewById(R.id.barartist);
		if (rockiMediaService.getCurrentRenderer() != null) {
			if (rockiMediaService.getCurrentRenderer().getCurrentTracks().size() > 0) {
				barTitle.setText(rockiMediaService.getCurrentRenderer()
						.getCurrentTrack().getTitle());
				if (rockiMediaService.getCurrentRenderer().getCurrentTrack()
						.getMusicSource() == Track.SOURCE.FAMILYSTREAM) {
					barArtist.setText(rockiMediaService.getCurrentRenderer()
							.getCurrentTrack().getAlbum().getTitle());
				} else {
					barArtist.setText(rockiMediaService.getCurrentRenderer()
							.getCurrentTrack().getArtist().getArtistName());
				}
				ImageView barIcon = (ImageView) findViewById(R.id.baralbumarticon);
				BasImageLoader bil = new BasImageLoader(this);
				bil.displayImage(rockiMediaService.getCurrentRenderer().getCurrentTrack().getAlbum().getAlbumArt(), this, null, barIcon, (int)Util.dipToPixels(this, 70), (int)Util.dipToPixels(this, 70), false, false);
			} else {
				ImageView barIcon = (ImageView) findViewById(R.id.baralbumarticon);
				barIcon.setImageDrawable(null);
				barTitle.setText(rockiMediaService.getCurrentRenderer().getName());
				barArtist.setText(getString(R.string.no_music_playing));
			}
		}
	}

	/**
	 * With a renderer, this clears rockiAdapter, refreshes the idle bar and marks the player
	 * fragment as showing a new device. It also rebinds the slide menu to smi. The Wi-Fi timer
	 * restarts in every case, even without a renderer.
	 */
	public void loadAdapters() {
		if (rockiMediaService.getCurrentRenderer() != null) {
			rockiAdapter = null;
			setIdleBarContent();
			if (getNowPlayingFragment() != null) {
				getNowPlayingFragment().setNewDevice(true);
				getNowPlayingFragment().refreshTrackList(
						rockiMediaService.getCurrentRenderer()
								.getCurrentTracks(),
						rockiMediaService.getCurrentRenderer()
								.getCurrentTrack(), false, false,
						false, false, RockiFragmentActivity.this, false);
			}
			MenuAdapter menuAdapter = new MenuAdapter(this, smi);
			ListView slideListView = (ListView) findViewById(R.id.slideListView);
			slideListView.setAdapter(menuAdapter);
		}
		startWifiTimer();
	}

	/**
	 * Cancels any earlier timer first, so only one polls through this field. The task runs at once
	 * and then every 2000 ms on the timer's thread. It posts refresh to the UI thread because
	 * refresh touches views, and it starts the scan from the timer thread.
	 */
	public void startWifiTimer() {
		hotspotList = null;
		if (wifiTimer != null) {
			wifiTimer.cancel();
			wifiTimer = null;
		}
		wifiTimer = new Timer();
		wifiTimerTask = new TimerTask() {

			@Override
			public void run() {
				if (rockiMediaService != null) {
					runOnUiThread(refresh);
					rockiMediaService.getWifiManager().startScan();
				}
			}

		};
		wifiTimer.scheduleAtFixedRate(wifiTimerTask, 0, 2000);
	}

	public boolean isAnimating() {
		return animating;
	}

	//collapse or expand menu
	@SuppressLint("NewApi")
	public void collapseTopMenu(final LinearLayout v, boolean demo) {
		// The height is read when the collapse starts. In demo mode a fixed 600 px start is used
		// instead.
		final int initialHeight = v.getMeasuredHeight();

		if (Util.APILEVEL > Build.VERSION_CODES.GINGERBREAD_MR1) {
			@SuppressWarnings("unused")
			float opacity = v.getAlpha();
		}

		Animation collapseAnimation = new Animation() {

			@SuppressLint("NewApi")
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Each frame shrinks linearly and fades out. With an initial height of 400 at time
				// 0.5, the box is 200 px high at alpha 0.5. The final frame is skipped because the
				// end listener sets the resting state.
				if (interpolatedTime != 1) {
					if (demo) {
						v.getLayoutParams().height = 600 - (int) (600 * interpolatedTime);
					} else {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
					}

					if (Util.APILEVEL > Build.VERSION_CODES.GINGERBREAD_MR1) {
						v.setAlpha(1 - interpolatedTime);
					}

					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		collapseAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// set height to 0px and opacity to 1
				v.getLayoutParams().height = 0;
				v.setAlpha(1);
				v.setVisibility(View.VISIBLE);
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
		});

		// 950 ms, the same as the expand animation.
		collapseAnimation.setDuration(950);
		v.startAnimation(collapseAnimation);
	}
	
	/**
	 * The target is one row height per item plus the status bar. It is capped at the screen height
	 * minus the playback bar, top bar and status bar. With 60 px rows, a 24 px status bar and 5
	 * items the target is 324. On a 1280 px screen with a 150 px playback bar and an 80 px top bar
	 * the cap is 1026, so 20 items (1224) are cut to 1026.
	 */
	@SuppressLint("NewApi")
	public void expandTopMenu(Activity activity, final LinearLayout v, int numberOfItems) {
		//check the target size based on how many items
		//we do this by finding out the height of one of the rows
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int y = size.y;
		
		//the minimal height is screen - playbackheight - topbarheight - status bar height
		final int minimalHeight = (int)(y-activity.getResources().getDimension(R.dimen.playbackheight)-activity.getResources().getDimension(R.dimen.topbarheight)-Util.getStatusBarHeight(activity));
		int targetHeight = (int)((activity.getResources().getDimension(R.dimen.rowheight)*numberOfItems)+Util.getStatusBarHeight(activity));
		if(targetHeight > minimalHeight){
			targetHeight = minimalHeight;
		}
		final int finalHeight = targetHeight;
		if (Util.APILEVEL > Build.VERSION_CODES.GINGERBREAD_MR1) {
			@SuppressWarnings("unused")
			float opacity = v.getAlpha();
		}
		v.setVisibility(View.VISIBLE);
		Animation an = new Animation() {

			// Read when the animation object is built, which is before the height is forced to 1
			// below, so this is the height the box had beforehand, for example 0 after a collapse.
			int curHeight = v.getLayoutParams().height;

			@SuppressLint("NewApi")
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Grows by finalHeight × time on top of the starting height while it has not
				// passed finalHeight. The last frame sets WRAP_CONTENT, and the end listener then
				// pins the height to finalHeight.
				if (v.getLayoutParams().height <= finalHeight) {
					v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
							: (int) (finalHeight * interpolatedTime)
									+ curHeight;
				}
				if (Util.APILEVEL > Build.VERSION_CODES.GINGERBREAD_MR1) {
					v.setAlpha(interpolatedTime);
				}
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		an.setDuration(950);
		an.setFillEnabled(true);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// set height to maximum and set opacity to 1
				v.getLayoutParams().height = finalHeight;
				if (Util.APILEVEL > Build.VERSION_CODES.GINGERBREAD_MR1) {
					v.setAlpha(1);
				}
				v.setVisibility(View.VISIBLE);
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
		});
		// Starting from 1 px with a fresh layout request makes the box measurable before the first
		// frame runs.
		v.getLayoutParams().height = 1;
		v.requestLayout();
    	v.startAnimation(an);
	}

	/**
	 * Loads playlists in the background, then shows the choice dialog. From Honeycomb on,
	 * execute() runs tasks one at a time, so the thread pool is used to keep this from waiting
	 * behind other tasks.
	 */
	public void showPlaylistSelectDialog(List<Track> selectedSongs){
		CustomGetAllPlaylistsThread cgalpt = new RockiFragmentActivity.CustomGetAllPlaylistsThread(this, selectedSongs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgalpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cgalpt.execute();
		}
	}
	
	// Custom threads
	private class CustomGetAllPlaylistsThread extends GetAllPlaylistsThread {
		private List<Track> selectedSongs;
		public CustomGetAllPlaylistsThread(Context ctx, List<Track> selectedSongs) {
			super(ctx);
			this.selectedSongs = selectedSongs;
		}
		@Override
		protected void onPostExecute(List<Playlist> result) {
			super.onPostExecute(result);
			PlaylistDialog pd = new PlaylistDialog(RockiFragmentActivity.this, result);
			pd.build().show();
			pd.setOnNewPlaylistListener(new NewPlaylistListener() {
				
				@Override
				public void newPlaylist(String name) {
					hideSelectBar();
					CustomNewPlaylistThread cnpt = new RockiFragmentActivity.CustomNewPlaylistThread(RockiFragmentActivity.this, name, selectedSongs);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cnpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						cnpt.execute();
					}
				}
			});
			pd.setOnPlaylistSelectListener(new PlaylistSelectListener() {
				
				@Override
				public void itemSelected(Playlist playlist) {
					hideSelectBar();
					CustomAddSongsToPlaylistThread astpt = new RockiFragmentActivity.CustomAddSongsToPlaylistThread(RockiFragmentActivity.this, selectedSongs, playlist);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						astpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						astpt.execute();
					}
				}
			});
		}
	}
	
	private class CustomNewPlaylistThread extends AddPlaylistThread {
		public CustomNewPlaylistThread(Context ctx, String name, List<Track> trackList) {
			super(ctx, name, trackList);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The playlist_created toast appears only when the task reports success.
			if(result){
				Toast.makeText(RockiFragmentActivity.this, getString(R.string.playlist_created), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class CustomAddSongsToPlaylistThread extends AddSongsToPlaylistThread {
		public CustomAddSongsToPlaylistThread(Context ctx, List<Track> sList, Playlist pl) {
			super(ctx, sList, pl);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The playlist_updated toast is shown whatever result the task returns.
			Toast.makeText(RockiFragmentActivity.this, getString(R.string.playlist_updated), Toast.LENGTH_SHORT).show();
		}
	}
	
	private class CustomStopPlayingThread extends StopPlayingThread {
		
	}
	
	/**
	 * Values stored per key in apModeMap.
	 */
	public enum MODE {
		STANDALONE, JOIN
	}

	public FamilystreamData getFamilystreamUserPlaylist() {
		return familystreamUserPlaylists;
	}

	public void setFamilystreamUserPlaylists(FamilystreamData familystreamUserPlaylists) {
		this.familystreamUserPlaylists = familystreamUserPlaylists;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
		    Bundle extras = data.getExtras();
		}
	}

	private Timer connectedTimer;
	private TimerTask connectedTimerTask;

	/**
	 * One shared instance, so removeCallbacks in the seek bar listener can cancel the hides that
	 * showVolumeControls posted.
	 */
	private Runnable volumeTimerRunnable = new Runnable() {
		@Override
		public void run() {
			hideVolumeControls();
		}
	};
	
    /*
     * wifi tinkering
     */
    private Runnable refresh = new Runnable() {
		// Runs on the UI thread every two seconds and only acts when the access point list is
		// non-empty. It rebuilds wifiAdapter and sets the connect label: a renderer whose full
		// name contains "ROCKI" shows its name; otherwise access points with no available device
		// show setup_rocki, and available devices show select_rocki. The label is left alone when
		// the renderer or its full name is null.
		public void run() {
			if (rockiMediaService.getRockiApList() != null) {
				if (rockiMediaService.getRockiApList().size() > 0) {
					wifiAdapter = new WifiAdapter(RockiFragmentActivity.this,rockiMediaService.getRockiApList());
					List<ScanResult> rockiApList = rockiMediaService.getRockiApList();
					if(rockiMediaService.getCurrentRenderer() != null && rockiMediaService.getCurrentRenderer().getFullName() != null){
						if (rockiMediaService.getCurrentRenderer().getFullName().contains("ROCKI")) {
							rockiConnect.setText(rockiMediaService.getCurrentRenderer().getName());
						} else if (rockiApList.size() >= 1 && rockiMediaService.getDeviceManager().getAllAvailableDevices().size() < 1) {
							rockiConnect.setText(getString(R.string.setup_rocki));
						} else if (rockiApList.size() >= 0 && rockiMediaService.getDeviceManager().getAllAvailableDevices().size() >= 1) {
							rockiConnect.setText(getString(R.string.select_rocki));
						}
					}
				}
			}
		}

	};

	/** Polls until the phone is connected to the network of the current Rocki */
    private boolean wifiScanDone = false;
    private Handler wifiHandler = new Handler();
	/**
	 * Checks every 1500 ms until Wi-Fi is connected and the current network name contains
	 * currentRockiSSID. It then sets wifiScanDone, and the next run stops the loop by removing its
	 * own callbacks. An exception, such as a null SSID, only prints and keeps polling.
	 */
	private Runnable wifiRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (wifiScanDone) {
					wifiHandler.removeCallbacks(wifiRunnable);
				} else if (rockiMediaService.isWiFiConnected()
						&& rockiMediaService.getCurrentNetwork().contains(getCurrentRockiSSID())) {
					wifiScanDone = true;
				} else {
					wifiHandler.postDelayed(wifiRunnable, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				wifiHandler.postDelayed(wifiRunnable, 1500);
			}
		}
	};
	
	/**
	 * True while a playlist radio plays: next is ignored, previous and the settings button show a
	 * toast, and the previous button is hidden the next time the views load.
	 */
	public boolean isPlaylistRadio() {
		return playlistRadio;
	}

	public void setPlaylistRadio(boolean playlistRadio) {
		this.playlistRadio = playlistRadio;
	}
	
	public String getRadioTitle() {
		return radioTitle;
	}

	public void setRadioTitle(String radioTitle) {
		this.radioTitle = radioTitle;
	}

	public String getRadioPicture() {
		return radioPicture;
	}

	public void setRadioPicture(String radioPicture) {
		this.radioPicture = radioPicture;
	}

	public HashMap<String, MODE> getApModeMap() {
		return apModeMap;
	}

	public String getTargetConnectPass() {
		return targetConnectPass;
	}

	public void setTargetConnectPass(String targetConnectPass) {
		this.targetConnectPass = targetConnectPass;
	}

	public String getTargetConnectSSID() {
		return targetConnectSSID;
	}

	public void setTargetConnectSSID(String targetConnectSSID) {
		this.targetConnectSSID = targetConnectSSID;
	}

	public ScanResult getSelectedScanResult() {
		return selectedScanResult;
	}

	public void setSelectedScanResult(ScanResult selectedScanResult) {
		this.selectedScanResult = selectedScanResult;
	}

	public String getTargetRockiName() {
		return targetRockiName;
	}

	public void setTargetRockiName(String targetRockiName) {
		this.targetRockiName = targetRockiName;
	}

	public String getCurrentRockiName() {
		return currentRockiName;
	}

	public void setCurrentRockiName(String currentRockiName) {
		this.currentRockiName = currentRockiName;
	}

	public String getOriginalNetworkSSID() {
		return originalNetworkSSID;
	}

	public void setOriginalNetworkSSID(String originalNetworkSSID) {
		this.originalNetworkSSID = originalNetworkSSID;
	}

	public String getCurrentRockiSSID() {
		return currentRockiSSID;
	}

	public String getChosenColor() {
		return chosenColor;
	}

	public void setChosenColor(String color) {
		chosenColor = color;
	}

	public void setCurrentRockiSSID(String currentNetwork) {
		this.currentRockiSSID = currentNetwork;
	}

	public boolean isSetupAll() {
		return setupAll;
	}

	public void setSetupAll(boolean setupAll) {
		this.setupAll = setupAll;
	}

	public ScanResult getSelectedRockiAp() {
		return selectedRockiAp;
	}

	public void setSelectedRockiAp(ScanResult selectedRockiAp) {
		this.selectedRockiAp = selectedRockiAp;
	}
}
