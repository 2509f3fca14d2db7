/*
 * Tests RockiDB and the database thread classes against Robolectric's application context. Songs
 * are added with AddSongThread, and each thread is executed and awaited with get() before the next
 * step reads its result. The first test fills songs, albums and artists, then reads them back by
 * album, artist, search and favorite. The second test walks a playlist through creation,
 * additions, removals and deletion.
 */
package com.renvora.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvora.android.database.threads.AddPlaylistThread;
import com.renvora.android.database.threads.AddSongThread;
import com.renvora.android.database.threads.AddSongsToPlaylistThread;
import com.renvora.android.database.threads.GetAlbumsByArtistThread;
import com.renvora.android.database.threads.GetAllAlbumsThread;
import com.renvora.android.database.threads.GetAllPlaylistsThread;
import com.renvora.android.database.threads.GetAllSongsThread;
import com.renvora.android.database.threads.GetArtistsThread;
import com.renvora.android.database.threads.GetSongsByAlbumThread;
import com.renvora.android.database.threads.GetSongsByArtistThread;
import com.renvora.android.database.threads.GetSongsBySearchThread;
import com.renvora.android.database.threads.GetSongsFavoriteThread;
import com.renvora.android.database.threads.RemovePlaylistThread;
import com.renvora.android.database.threads.RemoveSongsFromPlaylistThread;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RockiDBTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds a local Track with a fixed year, a duration of 180000 ms and the path
	 * /music/<title>.mp3. Only id, artist, title, album and favorite vary.
	 */
	private static Track track(int id, int artistId, String artist, String title, int albumId, String album, int favorite) {
		return new Track(id, artistId, artist, null, title, title + ".mp3", "/music/" + title + ".mp3", "0", 180000,
				albumId, null, "2014", album, 0, 1, favorite, Track.SOURCE.LOCAL);
	}

	/**
	 * Keeps the order of the given list, so asserts also check the order the threads return.
	 */
	private static List<String> titles(List<Track> tracks) {
		List<String> t = new ArrayList<String>();
		for (Track s : tracks)
			t.add(s.getTitle());
		return t;
	}

	/**
	 * Returns the first playlist with that name, or null when none matches.
	 */
	private static Playlist byName(List<Playlist> lists, String name) {
		for (Playlist p : lists)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	/** The phone's library as the media-store refresh fills it, read back through the app's threads. */
	@Test
	public void libraryOfTwoArtistsReadsBackThroughTheThreads() throws Exception {
		List<Track> songs = Arrays.asList(
				track(1, 10, "Anna", "Blue Morning", 100, "Sky", 1),
				track(2, 10, "Anna", "Afternoon", 100, "Sky", 0),
				track(3, 20, "Ben", "Lovesong", 200, "Ground", 1));
		new AddSongThread(ctx, songs).execute().get();
		RockiDB db = new RockiDB(ctx);
		db.open();
		// Albums and artists are added directly, one call per song. Sky and Anna are each added
		// twice, yet only two albums and two artists come back below.
		for (Track s : songs) {
			db.addAlbum(new Album(s.getAlbum().get_id(), s.getArtist().get_id(), s.getArtist().getArtistName(), s.getAlbum().getTitle(), null, "2014"));
			db.addArtist(s.getArtist());
		}
		// Local song ids 1, 2 and 3 give a highest id of 3.
		assertEquals(3, db.getMaxLocalSongId());
		db.close();

		List<Album> albums = new GetAllAlbumsThread(ctx).execute().get();
		// Albums come back ordered by title, Ground before Sky, so index 1 below is Sky.
		assertEquals(Arrays.asList("Ground", "Sky"), Arrays.asList(albums.get(0).getTitle(), albums.get(1).getTitle()));
		List<Artist> artists = new GetArtistsThread(ctx).execute().get();
		// Index 0 is Anna and index 1 is Ben in the calls below.
		assertEquals("Anna", artists.get(0).getArtistName());
		assertEquals(2, artists.size());

		// All songs come back ordered by title.
		assertEquals(Arrays.asList("Afternoon", "Blue Morning", "Lovesong"), titles(new GetAllSongsThread(ctx).execute().get()));
		assertEquals(2, new GetSongsByAlbumThread(ctx, albums.get(1)).execute().get().size());
		assertEquals(Arrays.asList("Afternoon", "Blue Morning"), titles(new GetSongsByArtistThread(ctx, artists.get(0)).execute().get()));
		assertEquals("Ground", new GetAlbumsByArtistThread(ctx, artists.get(1)).execute().get().get(0).getTitle());
		// "ben" matches none of the titles or albums, only the artist Ben, so search also matches
		// artist names regardless of case.
		assertEquals(Arrays.asList("Lovesong"), titles(new GetSongsBySearchThread(ctx, "ben", null).execute().get()));
		// Only the tracks with favorite 1 are returned.
		assertEquals(Arrays.asList("Blue Morning", "Lovesong"), titles(new GetSongsFavoriteThread(ctx).execute().get()));
	}

	/** A playlist is created by name, grows, loses selected songs and is deleted, as the playlist screens do it. */
	@Test
	public void playlistIsCreatedEditedAndDeleted() throws Exception {
		Track a = track(1, 10, "Anna", "One", 100, "Sky", 0);
		Track b = track(2, 10, "Anna", "Two", 100, "Sky", 0);
		Track c = track(3, 20, "Ben", "Three", 200, "Ground", 0);
		new AddSongThread(ctx, Arrays.asList(a, b, c)).execute().get();

		assertTrue(new AddPlaylistThread(ctx, "Road", Arrays.asList(a)).execute().get());
		new AddPlaylistThread(ctx, "Home", Arrays.asList(c)).execute().get();
		List<Playlist> lists = new GetAllPlaylistsThread(ctx).execute().get();
		assertEquals(2, lists.size());
		Playlist road = byName(lists, "Road");
		// Home was created right after Road, so its id is one higher.
		assertEquals(1, byName(lists, "Home").getId() - road.getId());

		new AddSongsToPlaylistThread(ctx, Arrays.asList(b, c), road).execute().get();
		road = byName(new GetAllPlaylistsThread(ctx).execute().get(), "Road");
		// The new songs follow One in the order they were given.
		assertEquals(Arrays.asList("One", "Two", "Three"), titles(road.getTrackList()));

		// Removing One and Three from Road leaves Home's Three in place, so removal applies to one
		// playlist only.
		new RemoveSongsFromPlaylistThread(ctx, Arrays.asList(a, c), road).execute().get();
		lists = new GetAllPlaylistsThread(ctx).execute().get();
		assertEquals(Arrays.asList("Two"), titles(byName(lists, "Road").getTrackList()));
		assertEquals(Arrays.asList("Three"), titles(byName(lists, "Home").getTrackList()));

		// road was re-read above, but its id is unchanged, so the delete hits Road.
		new RemovePlaylistThread(ctx, road.getId()).execute().get();
		lists = new GetAllPlaylistsThread(ctx).execute().get();
		assertEquals(1, lists.size());
		assertEquals("Home", lists.get(0).getName());
	}
}
