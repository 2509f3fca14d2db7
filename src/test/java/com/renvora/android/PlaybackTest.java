/*
 * Checks playback on the phone's local renderer under Robolectric: the buttons, audio focus,
 * seeking, volume keys, repeat and shuffle, the now-playing rows, the queue's insert modes and how
 * renderers are removed. startPlaying launches the app, reads every song from RockiDB and queues
 * them through a NowPlayingFragment the way the album page does. The static fields it sets are
 * read by the helpers here and, through the public members, by other test classes. Which track
 * plays is judged from the ShadowMediaPlayer's data source, not from the app's own idea of its
 * current track.
 */
package com.renvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvora.android.cloud.soundcloud.SoundCloudTest;
import com.renvora.android.database.RockiDB;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.Track;
import com.renvora.android.service.RockiMediaService;

import hosts.AppHost;
import hosts.Hosts;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** Playback on the phone, from the app's start, with its three tracks queued. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * Public and static so other test classes can reuse the launched activity after calling
	 * startPlaying.
	 */
	public static RockiFragmentActivity a;
	static List<Track> songs;

	/** Starts the app and queues the phone's tracks the way the album page's "play all" does. */
	public static void startPlaying() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		RockiDB db = new RockiDB(a);
		db.open();
		songs = db.getAllSongs(null, false);
		db.close();
		NowPlayingFragment np = new NowPlayingFragment();
		// The song is marked and the list refreshed before startFirstTrack, and the fragment is
		// shown only after playback has begun.
		np.setPredefinedSong(songs.get(0));
		np.refreshTrackList(songs, songs.get(0), false, false, true, false, a, false);
		np.startFirstTrack(a);
		a.loadNowPlayingFragment(np);
		AppHost.idle(1000);
	}

	static MediaRenderDevice renderer() {
		return AppHost.service.getCurrentRenderer();
	}

	public static ShadowMediaPlayer player() {
		// Assumes the current renderer is the phone's LocalMediaRenderDevice; a UPnP renderer
		// would throw ClassCastException here.
		return shadowOf(((LocalMediaRenderDevice) renderer()).getMediaPlayer());
	}

	/** The title of the file the phone's player plays. */
	public static String playing() {
		// Matches the player's data source against each queued song's file and returns null when
		// it matches none, for example for a streamed track.
		for (Track t : songs)
			if (DataSource.toDataSource(t.getData()).equals(player().getDataSource()))
				return t.getTitle();
		return null;
	}

	static void click(int id) {
		a.findViewById(id).performClick();
		AppHost.idle(500);
	}

	/** A finger put on the middle of v, moved by dx, dy in small steps and lifted; then what it started runs its course. */
	static void swipe(View v, float dx, float dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The middle of the view in window coordinates, because the events go to the decor view
		// rather than to v itself.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View screen = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Thirty moves, 10 ms apart, each covering dx/30 and dy/30. With dx = 60, the finger moves
		// 2 px per step, and it is lifted at 310 ms.
		for (int i = 1; i <= 30; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 30, y + dy * i / 30, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// The queue animates a drop or a removal by posting itself until its time is up: the clock moves on between steps.
		for (int i = 0; i < 100; i++) {
			// A hundred steps of 5 ms advance the clock by 500 ms, running at most one queued
			// main-thread task per step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private String shown() {
		return ((TextView) a.findViewById(R.id.tracktitletext)).getText().toString();
	}

	@Test
	public void playPauseAndAudioFocus() throws Exception {
		startPlaying();
		assertEquals("Morning Light", playing());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		click(R.id.playpausebutton);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		click(R.id.playpausebutton);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// Fires the listener the app registered with a focus loss; the player must pause.
		shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
	}

	@Test
	public void nextAndPreviousWrapAroundTheQueue() throws Exception {
		startPlaying();
		// With three tracks, next from Morning Light goes through Paper Boats and Slow River, then
		// wraps to Morning Light and on to Paper Boats.
		String[] forward = { "Paper Boats", "Slow River", "Morning Light", "Paper Boats" };
		for (String title : forward) {
			click(R.id.nextbutton);
			assertEquals(title, playing());
			assertEquals(title, shown());
		}
		// Back from Paper Boats gives Morning Light, then wraps to Slow River at the end of the
		// queue.
		String[] back = { "Morning Light", "Slow River", "Paper Boats" };
		for (String title : back) {
			click(R.id.backbutton);
			assertEquals(title, playing());
		}
	}

	/** A track that plays on past its listed length shows that length, not more. */
	@Test
	public void shownTimeStopsAtTheTracksLength() throws Exception {
		startPlaying();
		// The track claims 2000 ms but keeps playing for 4 s, and the shown time must stop at
		// 00:02.
		renderer().getCurrentTrack().setDuration(2000);
		AppHost.idle(4000);
		assertEquals("00:02", ((TextView) a.findViewById(R.id.timetext)).getText().toString());
	}

	/** A track whose file or looked-up stream will not open, or whose lookup finds none, is not started: the player stays stopped. */
	@Test
	public void unplayableTracksLeaveThePlayerStopped() throws Exception {
		Hosts.startAll();
		startPlaying();
		AppHost.service.getSettingsManager().saveDeezerToken("dz1");
		// Opening this stream URL and the second song's file both fail with IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("https://deezer.streamhost.example/audio/104.wav"), new IOException());
		ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(1).getData()), new IOException());
		Track t = new Track(songs.get(2));
		t.setMusicSource(Track.SOURCE.DEEZER);
		// Three cases: id 104, whose stream fails to open; id 999, whose lookup finds nothing; and
		// null, which plays the second song with its broken file.
		for (String id : new String[] { "104", "999", null }) {
			// Playing the first song before each case ensures the wait below sees a change away
			// from a started player.
			AppHost.service.setTrack(songs.get(0));
			t.setData(id);
			AppHost.service.setTrack(id == null ? songs.get(1) : t);
			SoundCloudTest.until(() -> player().getState() != ShadowMediaPlayer.State.STARTED);
			assertEquals(id, ShadowMediaPlayer.State.IDLE, player().getState());
		}
	}

	@Test
	public void seekAndVolumeKeys() throws Exception {
		startPlaying();
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar1);
		assertEquals(180, bar.getMax());
		// Scrolls the page to its bottom so the seek bar is on screen and can take the swipe.
		a.findViewById(R.id.scroll_view).scrollTo(0, 10000);
		AppHost.idle(100);
		swipe(bar, 60, 0);
		assertTrue(((LocalMediaRenderDevice) renderer()).getMediaPlayer().getCurrentPosition() >= 100000);
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Each volume key press moves the music stream by exactly one step.
		assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void repeatTogglesAndShufflePlaysEachTrackOnce() throws Exception {
		startPlaying();
		click(R.id.repeatBtn);
		assertTrue(renderer().isRepeat());
		click(R.id.repeatBtn);
		assertFalse(renderer().isRepeat());
		click(R.id.shuffleBtn);
		assertTrue(renderer().isShuffling());
		Set<String> heard = new HashSet<String>();
		heard.add(playing());
		// With shuffle on, each of two nexts must bring a track not yet heard, so all three play
		// once.
		for (int i = 0; i < 2; i++) {
			click(R.id.nextbutton);
			assertTrue(heard.add(playing()));
		}
		assertEquals(3, heard.size());
		click(R.id.backbutton);
		assertTrue(heard.contains(playing()));
	}

	@Test
	public void nowPlayingRowsPlayMoveAndGo() throws Exception {
		startPlaying();
		ListView rows = (ListView) a.findViewById(R.id.playlistview);
		assertEquals(3, rows.getAdapter().getCount());
		// Taps row 2 without a view, as the list's item click would, making Slow River current at
		// queue position 2.
		rows.performItemClick(null, 2, 2);
		AppHost.idle(500);
		assertEquals("Slow River", playing());
		assertEquals("Slow River", shown());
		assertEquals(2, renderer().getCurTrackPos());

		a.findViewById(R.id.scroll_view).scrollTo(0, 10000);
		AppHost.idle(100);
		// Dragging row 0's handle down two row heights moves Morning Light to the end, which
		// shifts the still-playing Slow River from position 2 to 1.
		swipe(rows.getChildAt(0).findViewById(R.id.drag_handle), 0, 2 * rows.getChildAt(0).getHeight());
		assertEquals(java.util.Arrays.asList("Paper Boats", "Slow River", "Morning Light"), queue());
		assertEquals(1, renderer().getCurTrackPos());
		// A swipe of zero length acts as a tap on the remove control, deleting the new first row.
		swipe(rows.getChildAt(0).findViewById(R.id.click_remove), 0, 0);
		assertEquals(java.util.Arrays.asList("Slow River", "Morning Light"), queue());
	}

	@Test
	public void removingRenderersKeepsTheCurrentOne() throws Exception {
		AppHost.preparePhone();
		RockiMediaService s = AppHost.service;
		LocalMediaRenderDevice phone = (LocalMediaRenderDevice) s.getCurrentRenderer();
		// The phone renderer sits at index 0; two more are added at indexes 1 and 2, and index 2
		// is selected.
		s.getMediaRenderDevices().add(new LocalMediaRenderDevice(s));
		MediaRenderDevice chosen = new LocalMediaRenderDevice(s);
		s.getMediaRenderDevices().add(chosen);
		s.setCurrentRenderer(2);
		// Removing index 1 moves the chosen renderer down one place, yet it must stay current.
		s.removeMediaRenderer(1);
		assertEquals(chosen, s.getCurrentRenderer());
		s.removeAllUPNPDevices();
		// With the other devices gone, the current renderer is the phone's local one again. The
		// phone's original player has been released and reached its END state.
		assertTrue(s.getCurrentRenderer() instanceof LocalMediaRenderDevice);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(phone.getMediaPlayer()).getState());
	}

	private static List<String> queue() {
		List<String> t = new ArrayList<String>();
		for (Track s : renderer().getCurrentTracks())
			t.add(s.getTitle());
		return t;
	}

	/** The queue modes of the library's "add" actions: below now playing, to the bottom, to the top. */
	@Test
	public void queueModesPlaceTracks() throws Exception {
		startPlaying();
		// Moves playback to Paper Boats at position 1, so that "below now playing" means after
		// index 1.
		click(R.id.nextbutton);
		List<Track> added = new ArrayList<Track>();
		added.add(new Track(songs.get(2)));
		NowPlayingFragment np = new NowPlayingFragment();
		// Inserts Slow River after the current track: [Morning Light, Paper Boats, Slow River]
		// becomes [Morning Light, Paper Boats, Slow River, Slow River].
		np.refreshTrackList(added, null, false, true, false, false, a, false);
		a.loadNowPlayingFragment(np);
		AppHost.idle(500);
		assertEquals(java.util.Arrays.asList("Morning Light", "Paper Boats", "Slow River", "Slow River"), queue());
		np = new NowPlayingFragment();
		// This flag combination appends Morning Light to the bottom of the queue.
		np.refreshTrackList(new ArrayList<Track>(songs.subList(0, 1)), null, false, false, false, true, a, false);
		a.loadNowPlayingFragment(np);
		AppHost.idle(500);
		assertEquals(java.util.Arrays.asList("Morning Light", "Paper Boats", "Slow River", "Slow River", "Morning Light"), queue());
		np = new NowPlayingFragment();
		// Passing the queue itself with Slow River chosen moves the first Slow River to the top
		// while the others keep their order, and playback starts on it.
		np.refreshTrackList(renderer().getCurrentTracks(), songs.get(2), true, false, true, false, a, false);
		np.startFirstTrack(a);
		a.loadNowPlayingFragment(np);
		AppHost.idle(500);
		assertEquals(java.util.Arrays.asList("Slow River", "Morning Light", "Paper Boats", "Slow River", "Morning Light"), queue());
		assertEquals("Slow River", playing());
	}
}
