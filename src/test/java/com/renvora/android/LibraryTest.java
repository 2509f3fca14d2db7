/*
 * Drives the app's library screens under Robolectric the way a user would, then checks the
 * resulting playback queue, the bar title, the home-screen widget and the playlists and favourites
 * stored in RockiDB. Each test launches a prepared phone through AppHost and keeps the activity in
 * the field a. The helpers find views inside whichever fragment currently fills
 * R.id.fragmentContainer, tap rows by their visible text and wait through AppHost.idle after each
 * action so loads and fragment changes can land. start(), or a launch done by the test itself,
 * must run before any helper, since every helper reads a.
 */
package com.renvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.database.RockiDB;
import com.renvora.android.fragments.AlbumGridFragment;
import com.renvora.android.fragments.AlbumSongListFragment;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.fragments.PlaylistFragment;
import com.renvora.android.fragments.SongListFragment;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.widget.RockiWidget;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import hosts.AppHost;
import hosts.HostAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone's library as a user walks it from the slide menu: albums, artists, songs, search, favourites, playlists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The slide-menu entries, named by the string resources that open() hands to
	 * ShellTest.openMenuItem.
	 */
	private static final int SEARCH = R.string.menu_search, FAVOURITES = R.string.menu_favorites,
			PLAYLISTS = R.string.menu_playlists, ALL_SONGS = R.string.menu_all_songs, ARTISTS = R.string.menu_artists,
			ALBUMS = R.string.menu_albums;

	/**
	 * The activity under test. start() sets it, and so does a test that launches on its own; every
	 * helper reads it.
	 */
	private RockiFragmentActivity a;

	/**
	 * The phone is prepared and setup is marked done before launch. The 3000 ms wait lets the
	 * first screen's grid load before any test reads it.
	 */
	private RockiFragmentActivity start() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		return a;
	}

	private void open(int entry) {
		ShellTest.openMenuItem(a, entry);
	}

	/**
	 * Tests compare this list with assertEquals in several places, so the order AppHost.texts
	 * returns is part of what they check.
	 */
	private List<String> texts() {
		return AppHost.texts(a.findViewById(R.id.fragmentContainer));
	}

	/**
	 * Searches only the current fragment's view, so the same id in the slide menu or a dialog is
	 * never matched. It throws NullPointerException when the container holds no fragment.
	 */
	private <T extends View> T find(int id) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(id);
	}

	/** The list or grid row showing the title. */
	private View row(AbsListView list, String title) {
		// Only laid-out children are scanned, so a title scrolled out of view is reported as
		// missing even though the adapter holds it.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.texts(list.getChildAt(i)).contains(title))
				return list.getChildAt(i);
		throw new AssertionError(title + " not in " + AppHost.texts(list));
	}

	private void tap(AbsListView list, String title) {
		View row = row(list, title);
		// The adapter position is the first visible position plus the child's index. For example,
		// first visible 4 and child 2 give position 6, and that item's id is passed the way a real
		// touch would pass it.
		int pos = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		AppHost.idle(1500);
	}

	private void back() {
		// Calls onKeyDown directly with a BACK down event, so the activity's own back handling
		// runs rather than the framework's default.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(1500);
	}

	/** Shows the screen at once, as a user's tap would, before anything it loads has arrived. */
	private void show(Fragment f) {
		// Unlike open(), nothing is idled here, so whatever the fragment starts loading is still
		// pending when the test goes on.
		a.loadFragment(f, false, false);
		// Attaches the fragment now, so its view exists for the next call.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	private void flip(ListView list, String title) {
		// Taps the row's albumSelect image, the control the select-bar tests use to mark a row as
		// chosen.
		row(list, title).findViewById(R.id.albumSelect).performClick();
		AppHost.idle(300);
	}

	private void header(ListView list, int button) {
		// Child 0 is taken to be the header row holding the album or playlist buttons, which holds
		// only while the list is scrolled to its top.
		list.getChildAt(0).findViewById(button).performClick();
		AppHost.idle(1500);
	}

	private List<String> queue() {
		List<String> titles = new ArrayList<String>();
		// The current renderer's tracks in queue order, duplicates included.
		for (Track t : a.getRockiMediaService().getCurrentRenderer().getCurrentTracks())
			titles.add(t.getTitle());
		return titles;
	}

	private String playing() {
		return a.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getTitle();
	}

	private List<Playlist> playlists() {
		// A fresh connection for each read, closed again, so every call sees what the app has
		// written by then.
		RockiDB db = new RockiDB(a);
		db.open();
		List<Playlist> p = db.getAllPlayLists();
		db.close();
		return p;
	}

	private static List<String> titles(Playlist p) {
		List<String> titles = new ArrayList<String>();
		for (Track t : p.getTrackList())
			titles.add(t.getTitle());
		return titles;
	}

	private AlertDialog dialog() {
		// Waits for the dialog to appear, then takes the latest AlertDialog Robolectric recorded.
		// If no new dialog opened, an earlier one would be returned.
		AppHost.idle(500);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void albumPageOffersPlayAllAddBottomAddBelowAndAddToPlaylist() throws Exception {
		start();
		tap(find(R.id.albumgridview), "First Album");
		assertTrue(texts().containsAll(List.of("Morning Light", "Paper Boats")));
		assertFalse(texts().contains("Slow River"));
		// Play all replaces the queue with this album's two songs and switches to now playing.
		header(find(R.id.songlistview), R.id.albumPlayButton);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NowPlayingFragment);
		assertEquals(List.of("Morning Light", "Paper Boats"), queue());
		assertEquals("Morning Light", playing());
		assertEquals("Morning Light", ((TextView) a.findViewById(R.id.bartitle)).getText().toString());
		back();
		// Back from now playing returns to the album page that started it.
		assertTrue(texts().contains("Paper Boats"));

		open(ALBUMS);
		tap(find(R.id.albumgridview), "River Songs");
		// Add to bottom appends River Songs' one track after the existing two.
		header(find(R.id.songlistview), R.id.albumAddPlaylistPlusButton);
		assertEquals(List.of("Morning Light", "Paper Boats", "Slow River"), queue());

		open(ALBUMS);
		tap(find(R.id.albumgridview), "River Songs");
		header(find(R.id.songlistview), R.id.albumAddUnderNowPlaying);
		// Add below now playing inserts after the current track at position 0: [Morning Light,
		// Paper Boats, Slow River] becomes [Morning Light, Slow River, Paper Boats, Slow River],
		// and playback stays on Morning Light.
		assertEquals(List.of("Morning Light", "Slow River", "Paper Boats", "Slow River"), queue());
		assertEquals("Morning Light", playing());

		open(ALBUMS);
		tap(find(R.id.albumgridview), "First Album");
		header(find(R.id.songlistview), R.id.albumAddPlaylistButton);
		// The add-to-playlist button opens a dialog whose name field creates a new playlist from
		// the album's songs.
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.newPlaylistTitle)).setText("Mornings");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertEquals("Mornings", playlists().get(0).getName());
		assertEquals(List.of("Morning Light", "Paper Boats"), titles(playlists().get(0)));
	}

	@Test
	public void anAlbumWithArtOpensItsAlbumPage() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		// Writes a real 64×64 PNG and registers it in the MediaStore albums table before launch,
		// so the grid's first load already sees an album with a cover file.
		File cover = new File(AppHost.MUSIC, "cover.png");
		try (FileOutputStream out = new FileOutputStream(cover)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues art = new ContentValues();
		// The _id is the album name's hashCode masked to its low 16 bits, which always yields a
		// non-negative value.
		art.put("_id", "First Album".hashCode() & 0xffff);
		art.put("album", "First Album");
		art.put("album_art", cover.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, art);
		a = (RockiFragmentActivity) AppHost.launch().get();
		AppHost.idle(3000);
		tap(find(R.id.albumgridview), "First Album");
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AlbumSongListFragment);
		assertTrue(texts().containsAll(List.of("First Album", "The Lanterns", "Morning Light", "Paper Boats")));
		// The album page's screen title as ShellTest reads it.
		assertEquals("SONGS", ShellTest.title(a));
		header(find(R.id.songlistview), R.id.albumPlayButton);
		assertEquals(List.of("Morning Light", "Paper Boats"), queue());
		assertEquals("Morning Light", playing());
		back();
		assertTrue(texts().contains("Paper Boats"));
	}

	@Test
	public void artistsOpenTheirAlbums() throws Exception {
		start();
		open(ARTISTS);
		assertTrue(texts().containsAll(List.of("June Alder", "The Lanterns")));
		tap(find(R.id.artistListView), "The Lanterns");
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AlbumGridFragment);
		assertTrue(texts().contains("First Album"));
		assertFalse(texts().contains("River Songs"));
	}

	@Test
	@Config(shadows = HostAppWidgetManager.class)
	public void allSongsPlayTheTappedSong() throws Exception {
		start();
		// The widget is created before any song plays, so the test can check that playback updates
		// it.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(a));
		int widget = widgets.createWidget(RockiWidget.class, R.layout.widget_layout);
		open(ALL_SONGS);
		// Each song shows its title followed by its artist, so six texts stand for three songs.
		assertEquals(List.of("Morning Light", "The Lanterns", "Paper Boats", "The Lanterns", "Slow River", "June Alder"), texts());
		tap(find(R.id.songlistview), "Paper Boats");
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NowPlayingFragment);
		assertEquals("Paper Boats", playing());
		assertEquals("Paper Boats", ((TextView) a.findViewById(R.id.bartitle)).getText().toString());
		assertEquals("Paper Boats", ((TextView) widgets.getViewFor(widget).findViewById(R.id.song_info)).getText().toString());
		// The widget's pause button is visible, which the test takes as the widget showing a
		// playing state.
		assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.pause_button).getVisibility());
	}

	@Test
	public void searchFindsAsYouTypeAndKeepsTheQuery() throws Exception {
		start();
		open(SEARCH);
		// Two searches typed in turn, the older finishing last: the list keeps the newer one's songs.
		List<Runnable> searches = new Vector<Runnable>();
		// Each search task is captured instead of run, so the test decides in which order the two
		// searches finish.
		ShadowPausedAsyncTask.overrideExecutor(searches::add);
		for (String q : List.of("slow", "morning")) {
			int n = searches.size();
			((EditText) find(R.id.search)).setText(q);
			// Polls until the text change has queued a new task, so that each query owns exactly
			// one captured entry.
			while (searches.size() == n)
				Thread.sleep(10);
		}
		// Restores normal execution before the captured tasks run, so later searches behave as
		// usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The newer search runs first and the older one last. The list must still show "morning",
		// so a late result for an old query is not allowed to replace the newer one.
		searches.get(1).run();
		searches.get(0).run();
		AppHost.idle(500);
		// The query field's text comes first, followed by each match's title and artist.
		assertEquals(List.of("morning", "Morning Light", "The Lanterns"), texts());
		((EditText) find(R.id.search)).setText("slow river");
		AppHost.idle(1000);
		assertEquals(List.of("slow river", "Slow River", "June Alder"), texts());
		open(ALBUMS);
		// Leaving search for albums and coming back keeps both the typed query and its results.
		open(SEARCH);
		AppHost.idle(1000);
		assertEquals(List.of("slow river", "Slow River", "June Alder"), texts());
		tap(find(R.id.songlistview), "Slow River");
		assertEquals("Slow River", playing());
	}

	/** Turning the phone while the albums load, or leaving a screen before its list has loaded. */
	@Test
	public void turningOrLeavingWhileAListLoads() throws Exception {
		start();
		// The first album as the grid's adapter holds it, used to start a song load by hand.
		Album first = (Album) ((GridView) find(R.id.albumgridview)).getAdapter().getItem(0);
		AlbumSongListFragment page = new AlbumSongListFragment();
		show(page);
		// Starts the album's song load, then leaves for two other screens before it can arrive.
		page.loadSongsByAlbum(first, a);
		show(new PlaylistFragment());
		show(new AlbumGridFragment());
		// A copy of the current configuration stands for the phone being turned. The albums must
		// still show once the pending loads finish.
		a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
		AppHost.idle(1500);
		assertTrue(texts().contains("First Album"));
	}

	@Test
	public void artResizesToItsHeightAndWidth() {
		Bitmap art = BasImageLoader.resizeDrawableToBitmap(new BitmapDrawable(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 100, 200);
		// A 10×10 source resized with arguments 100 and 200 comes out 200 wide and 100 tall, so
		// the first size argument sets the height and the second the width.
		assertEquals(List.of(200, 100), List.of(art.getWidth(), art.getHeight()));
	}

	@Test
	public void loveOnARowMakesAFavourite() throws Exception {
		start();
		open(FAVOURITES);
		// A fresh phone starts with no favourites.
		assertEquals(List.of(), texts());
		open(ALL_SONGS);
		row(find(R.id.songlistview), "Slow River").findViewById(R.id.loveButton).performClick();
		AppHost.idle(300);
		open(FAVOURITES);
		// The love button marks only its own row's song; that song's title and artist appear.
		assertEquals(List.of("Slow River", "June Alder"), texts());
	}

	@Test
	public void playlistsOpenPlayLoseSelectedSongsAndGetDeleted() throws Exception {
		start();
		RockiDB db = new RockiDB(a);
		db.open();
		// Seeds a playlist straight through the database with every song, ordered by title.
		db.addToPlaylist(-1, "Evening", db.getAllSongs("title", false));
		db.close();
		open(PLAYLISTS);
		assertTrue(texts().toString(), texts().contains("Evening"));
		tap(find(R.id.artistListView), "Evening");
		ListView songs = find(R.id.songlistview);
		header(songs, R.id.albumPlayButton);
		assertEquals(List.of("Morning Light", "Paper Boats", "Slow River"), queue());

		open(PLAYLISTS);
		tap(find(R.id.artistListView), "Evening");
		// Tapping a song leads to now playing. Back returns to the playlist page, whose list view
		// is new, so it is looked up again.
		tap(find(R.id.songlistview), "Slow River");
		back();
		songs = find(R.id.songlistview);
		flip(songs, "Paper Boats");
		// The select bar's bin removes the flipped row from the playlist in the database and from
		// the list on screen.
		a.findViewById(R.id.selectbin).performClick();
		AppHost.idle(500);
		assertEquals(List.of("Morning Light", "Slow River"), titles(playlists().get(0)));
		assertFalse(texts().contains("Paper Boats"));

		header(songs, R.id.deletePlaylistButton);
		// Confirming the delete dialog removes the only playlist and returns to the playlists
		// screen.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(1500);
		assertEquals(0, playlists().size());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlaylistFragment);
	}

	@Test
	public void selectBarActsOnTheFlippedRows() throws Exception {
		start();
		open(ALL_SONGS);
		ListView songs = find(R.id.songlistview);
		View bar = a.findViewById(R.id.selectbar);
		// The select bar stays hidden until at least one row is flipped.
		assertEquals(View.GONE, bar.getVisibility());
		FlipImageView first = row(songs, "Morning Light").findViewById(R.id.albumSelect);
		flip(songs, "Morning Light");
		assertTrue("the touched row flips", first.isFlipped());
		flip(songs, "Slow River");
		assertEquals(View.VISIBLE, bar.getVisibility());

		a.findViewById(R.id.selectplaylist).performClick();
		AlertDialog d = dialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		// Confirming with an empty name closes the dialog but stores nothing.
		assertEquals("an empty name makes no playlist", 0, playlists().size());

		a.findViewById(R.id.selectplaylist).performClick();
		d = dialog();
		((EditText) d.findViewById(R.id.newPlaylistTitle)).setText("Picks");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertEquals(List.of("Morning Light", "Slow River"), titles(playlists().get(0)));
		// A successful add clears the selection and hides the bar again.
		assertEquals(View.GONE, bar.getVisibility());

		flip(songs, "Paper Boats");
		a.findViewById(R.id.selectplaylist).performClick();
		d = dialog();
		// Tapping an existing playlist in the same dialog appends the flipped song to it.
		tap((ListView) d.findViewById(R.id.playlistsView), "Picks");
		assertEquals(List.of("Morning Light", "Slow River", "Paper Boats"), titles(playlists().get(0)));

		// The earlier add cleared the selection, so this flip selects Paper Boats alone, which the
		// one-track queue below confirms.
		flip(songs, "Paper Boats");
		a.findViewById(R.id.selectlove).performClick();
		AppHost.idle(300);
		a.findViewById(R.id.selectplay).performClick();
		AppHost.idle(1500);
		assertEquals(List.of("Paper Boats"), queue());
		RockiDB db = new RockiDB(a);
		db.open();
		// Love on the select bar stores the selected song as a favourite.
		assertEquals("Paper Boats", db.getFavoriteSongs(null, false).get(0).getTitle());
		db.close();
	}
}
