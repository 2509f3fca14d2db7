/*
 * Stores a music library (tracks, artists, albums, a blacklist table and user playlists) in a
 * private SQLite database named "rocki", and reads it back as Track, Artist, Album and Playlist
 * objects. Callers must call open() before any other method, because every query goes through the
 * myDB handle that open() sets, and close() releases it. Playlists are rows in one table, each row
 * linking a playlist id and name to a track id. Reading a playlist resolves each of those track
 * ids against the tracks table through getSongById. Most methods print or swallow exceptions, so
 * failures show up as empty lists, null or no-ops rather than thrown errors.
 */
package com.renvora.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class RockiDB {

	static final String LOGGING_TAG = "RockiDB.java";
	
	public  static final String TRACKTABLENAME = "tracks";
    public	static final String ALBUMTABLENAME = "albums";
    public	static final String ARTISTTABLENAME = "artists";
    public	static final String INFOTABLENAME = "info";
    public  static final String PLAYLISTTABLENAME = "playlists";
    public	static final String BLACKLISTTABLENAME = "blacklist";
    
    /**
     * Database handle shared by every method; it stays null until open() succeeds and after a
     * failed open.
     */
    private SQLiteDatabase myDB = null;
    
    private Context ctx;
    
    public RockiDB(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Opens or creates the database, then creates each table only if it is missing, so repeated
	 * calls keep existing data. The column order in each CREATE statement fixes the cursor indexes
	 * that the read methods below use.
	 */
	public void open() {
    	
    	try {
    		myDB = ctx.openOrCreateDatabase("rocki", android.content.Context.MODE_PRIVATE, null);

    		// Create Tracks Table
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + TRACKTABLENAME + " (_id INTEGER PRIMARY KEY, artist_id VARCHAR, artist VARCHAR, composer VARCHAR, title VARCHAR, displayname VARCHAR, data VARCHAR, dateadded VARCHAR, duration VARCHAR, albumid VARCHAR, albumart VARCHAR, albumreleasedate VARCHAR, albumtitle VARCHAR, notification TINYINT, music TINYINT, favorite TINYINT, source VARCHAR);");
    		
    		// Artist Table
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + ARTISTTABLENAME + " (_id INTEGER PRIMARY KEY, artist VARCHAR);");
    		
    		// Album Table
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + ALBUMTABLENAME + " (_id INTEGER PRIMARY KEY, artist_id INT, artistname VARCHAR, title VARCHAR, albumart VARCHAR, releasedate VARCHAR);");
    		
    		// Blacklist Table
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + BLACKLISTTABLENAME + " (_id INTEGER PRIMARY KEY, songid INT, albumid INT, artistid INT);");

    		// Create userlists Table
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + PLAYLISTTABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistid INT, playlistname VARCHAR, trackid INT);");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Add list of tracks to the playList
     * @param newPlaylistId
     * @param playListName
     * @param tracks
     */
    public void addToPlaylist(int newPlaylistId, String playListName, List<Track> tracks) {
    	// -1 asks for a new playlist: its id is the current maximum plus one, so with ids 1 to 4
    	// in use it becomes 5. It is computed once, before the loop, so every track shares that
    	// id; if it were left to the per-track overload, the second track would see a maximum of 5
    	// and get 6.
    	if (newPlaylistId == -1) {
    		newPlaylistId = getMaxPlaylistId() + 1;
    	}

    	for (Track t : tracks) {
    		addToPlaylist(newPlaylistId, playListName, t);
    	}
    }

    /**
     * Remove track t from playlist p
     * @param t
     * @param p
     */
    public void removeFromPlayList(Track t, Playlist p) {
    	// Removes every row that pairs this playlist with this track, so a track entered twice is
    	// removed entirely.
    	try {
    		myDB.execSQL("DELETE FROM playlists WHERE playlistid" + 
    						" = " + p.getId() + 
    						" AND trackid = " + t.getId());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void addToPlaylist(int newPlaylistId, String playListName, Track t) {
    	
		ContentValues cv = new ContentValues();
		
		// Same rule as the list overload: -1 takes the next free playlist id, which is 1 when the
		// table is empty.
		if (newPlaylistId == -1) {
			newPlaylistId = getMaxPlaylistId() + 1;
		}
		
		try {
			cv.put("playlistid", newPlaylistId);
			cv.put("playlistname", playListName);
			cv.put("trackid", t.getId());
			
			// _id is not supplied, so AUTOINCREMENT gives each insert a fresh key and nothing
			// conflicts; adding the same track twice stores two rows. Any failure is dropped
			// silently.
			myDB.insertWithOnConflict(RockiDB.PLAYLISTTABLENAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
		}
    }
    
    /**
     * Builds every playlist in id order of the DISTINCT query, with each one's track list in
     * database order because no orderBy is passed.
     */
    public List<Playlist> getAllPlayLists() {

    	List<Playlist> pl = new ArrayList<Playlist>();
    	Playlist p;
    	
    	Integer[] pli = getAllPlaylistIds();
    	for (Integer i : pli) {
    		p = getPlaylist(i, null);
    		if (p != null)
    		    pl.add(p);
    	}
    	return pl;
    }
    
    public Integer[] getAllPlaylistIds() {
    	Cursor c = null;
    	List<Integer> ids = new ArrayList<Integer>();
    	try {
    		int I = 0;
    		int playListId = 0;
    		// DISTINCT collapses the many rows per playlist (one per track) into a single id each.
    		String query = "SELECT DISTINCT playlistid FROM " + RockiDB.PLAYLISTTABLENAME;
        	query += ";";
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	
        	for (I = 0; I < c.getCount(); I++) {
        		playListId = c.getInt(0);
        		ids.add(playListId);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		// After an error the ids collected before it are still returned.
    		e.printStackTrace();
    	} finally {
            try {
                if (c != null && !c.isClosed())
                    c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}

    	Integer[] idArray = new Integer[0]; 
    	// The zero-length array only gives toArray its element type; a correctly sized Integer[]
    	// is returned, empty when no playlists exist.
    	idArray = ids.toArray(idArray);
    	return idArray;
    }

    /**
     * Get playList form Database by ID.
     * 
     * Returns the playList with the tracks found for playListId; it is empty if none exist
     * @param playListId
     * @return Playlist
     */
    public Playlist getPlaylist(int playListId, String orderBy) {
    	Cursor c = null;
    	Playlist playList = new Playlist();
    	List<Track> trackList = new ArrayList<Track>();
    	try {
    		int I = 0;
    		// orderBy is appended as raw SQL, so it must be a valid ORDER BY expression over the
    		// playlists columns.
    		String query = "SELECT * FROM " + RockiDB.PLAYLISTTABLENAME + " WHERE playlistid = " + playListId;
    		if (orderBy != null)
    			query += " ORDER BY " + orderBy;
            c = myDB.rawQuery(query, null);
            c.moveToFirst();
            
            String playListName = "";
            int trid = 0;
            for (I = 0; I < c.getCount(); I++) {
            	// Indexes follow the playlists schema (_id, playlistid, playlistname, trackid);
            	// the name repeats on each row, so the last row's value is kept, and it stays ""
            	// when the playlist has no rows.
            	playListName = c.getString(2); // this is the playlist name
            	trid = c.getInt(3);  // this is the track id
            	
            	// One extra query per row; tracks whose id is no longer in the tracks table come
            	// back null and are left out.
            	Track t = getSongById(trid, null);
            	
            	if (t != null) {
            		trackList.add(t);
            	}

            	c.moveToNext();
            }
            
            // Return the new gathered Playlist
            playList.setId(playListId);
            // Id and name are set even when no rows matched, so an unknown id yields a playlist
            // with an empty name and track list rather than null.
            playList.setName(playListName);
            playList.setTrackList(trackList);

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (c != null && !c.isClosed())
    			c.close();
    	}
    	return playList;
    }
    
    /**
     * Delete By Key-Value
     * 
     * @param ctx
     * @param myTable
     * @param keyColumn
     * @param value
     */
    public void delete(Context ctx, String myTable, String keyColumn, String value) {
    	try {
			myDB.execSQL("DELETE FROM " + myTable + " WHERE " + keyColumn + " = ?", new Object[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public List<Track> getAllSongs(String order, boolean showBlacklist) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
        	// order is raw SQL appended after ORDER BY; null keeps the database's own row order.
        	if (order != null)
        		query += " ORDER BY " + order;
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		// Indexes follow the tracks CREATE order: 0 _id, 1 artist_id, 2 artist, 3
        		// composer, 4 title, 5 displayname, 6 data, 7 dateadded, 8 duration, 9 albumid, 10
        		// albumart, 11 albumreleasedate, 12 albumtitle, 13 notification, 14 music, 15
        		// favorite, 16 source. Columns declared VARCHAR are read with getInt where the
        		// constructor takes an int, and the stored source text goes through
        		// Track.stringToSource.
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		
        		tList.add(t);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public Track getSongById(int tID, String order) {
    	Cursor c = null;
    	Track t = null;
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
        	query += " WHERE _id = " + String.valueOf(tID);
        	
        	// LIMIT 1 means the loop runs at most once; t stays null when the id is not found or
        	// the query fails, which getPlaylist relies on to skip missing tracks.
        	query += " LIMIT 1;";
        	
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}

    	return t;
    }
    
    public List<Track> getFavoriteSongs(String order, boolean showBlacklist) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
			// Selects tracks whose favorite column holds the integer 1.
			query += " WHERE favorite = 1";
        	if (order != null)
        		query += " ORDER BY " + order;
			query += ";";
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		tList.add(t);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public List<Artist> getAllArtists(String order) {
    	Cursor c = null;
    	List<Artist> aList = new ArrayList<Artist>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.ARTISTTABLENAME;
        	if (order != null)
        		query += " ORDER BY " + order;
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	// The artists table has two columns, so only _id and name are read.
        	for (I = 0; I < c.getCount(); I++) {
        		Artist a = new Artist(c.getInt(0), c.getString(1));
        		aList.add(a);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}

    	return aList;
    }
    
    public List<Track> getAllSongsByAlbum(Album album, String order) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
			// The album's id is compared to the tracks' albumid column.
			query += " WHERE albumid = " + album.get_id();
        	if (order != null)
        		query += " ORDER BY " + order;
			query += ";";
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		tList.add(t);
        		// The list starts empty and grows by one per row, so get(I) is the track just
        		// added; the caller's Album object replaces the one the constructor built.
        		tList.get(I).setAlbum(album);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public List<Track> getAllSongsByArtist(Artist artist, String order) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
			query += " WHERE artist_id = " + artist.get_id();
        	if (order != null)
        		query += " ORDER BY " + order;
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		tList.add(t);
        		// As in getAllSongsByAlbum, the caller's Artist object is attached to each track
        		// just added.
        		tList.get(I).setArtist(artist);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public List<Album> getAllAlbumsByArtists(Artist artist, String order) {
    	Cursor c = null;
    	List<Album> aList = new ArrayList<Album>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.ALBUMTABLENAME;
			query += " WHERE artist_id = " + artist.get_id();
        	if (order != null)
        		query += " ORDER BY " + order;
			query += ";";
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		// Indexes follow the albums schema: _id, artist_id, artistname, title, albumart,
        		// releasedate.
        		Album a = new Album(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
        		aList.add(a);
        		// The stored artistname is overwritten with the name from the Artist passed in.
        		aList.get(I).setArtistName(artist.getArtistName());
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return aList;
    }
    
    public List<Album> getAllAlbums(String order) {
    	Cursor c = null;
    	List<Album> aList = new ArrayList<Album>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.ALBUMTABLENAME;
        	if (order != null)
        		query += " ORDER BY " + order;
        	c = myDB.rawQuery(query, null);
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		Album a = new Album(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
        		aList.add(a);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return aList;
    }
    
    public List<Track> getSongsBySource(String source, String order) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
			// The source value is bound as a parameter; it must match the text addSong stores from
			// getMusicSource().toString(), for example "SOUNDCLOUD".
			query += " WHERE source = ?";
        	if (order != null)
        		query += " ORDER BY " + order;
			query += ";";
        	c = myDB.rawQuery(query, new String[] { source });
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		tList.add(t);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public List<Track> getSongsBySearch(String searchQuery, String order) {
    	Cursor c = null;
    	List<Track> tList = new ArrayList<Track>();
    	try {
    		int I = 0;
        	String query = "SELECT * FROM " + RockiDB.TRACKTABLENAME;
        	query += " WHERE title LIKE ? OR artist LIKE ?;";
        	// Wrapping the term in % makes LIKE match it anywhere in the title or artist,
        	// case-insensitively for ASCII letters; an empty term gives "%%", which matches every
        	// track with a non-null title or artist.
        	String pattern = "%" + searchQuery + "%";
        	c = myDB.rawQuery(query, new String[] { pattern, pattern });
        	c.moveToFirst();
        	for (I = 0; I < c.getCount(); I++) {
        		
        		Track t = new Track(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13), c.getInt(14), c.getInt(15), Track.stringToSource(c.getString(16)));
        		tList.add(t);
        		c.moveToNext();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    	
    	return tList;
    }
    
    public int getMaxPlaylistId() {
    	Cursor cursor;
    	// MAX always yields one row; on an empty table its value is NULL, which getInt reads as 0,
    	// so the first new playlist gets id 1.
    	String query = "SELECT MAX(playlistid) AS playlistid FROM " + PLAYLISTTABLENAME;
    	// No null check and no try block: calling this before open() or on a query failure throws
    	// to the caller.
    	cursor = myDB.rawQuery(query, null);

    	int id = 0;
    	if (cursor.moveToFirst()) {
    		do {
    			id = cursor.getInt(0);
    		} while (cursor.moveToNext());
    	}
    	
    	return id;
    }

    /** method to get the highest id of the local tracks
     * in data base, or -1 if the database is not open
     * @return
     */
    public int getMaxLocalSongId() {
    	Cursor cursor;
    	// 'LOCAL' is compared to the source text that addSong stores.
    	String query = "SELECT MAX(_id) AS _id FROM " + RockiDB.TRACKTABLENAME + " WHERE source = 'LOCAL'";
    	
    	// -1 marks an unopened database; once open, 0 means no LOCAL track exists because the NULL
    	// from MAX reads as 0.
    	int id = -1;
        if (myDB != null) {
        	cursor = myDB.rawQuery(query, null);
        	id = 0;
        	if (cursor.moveToFirst()) {
        		do {
        			id = cursor.getInt(0);
        		} while (cursor.moveToNext());
        	}
        }
    	
    	return id;
    }

    /**
     * Exists?
     * 
     * @param ctx
     * @param myTable
     * @param keyColumn
     * @param value
     * @return
     */
    public boolean exists(Context ctx, String myTable, String keyColumn, String value) {
    	Cursor c = null;
    	try {
        	c = myDB.rawQuery("SELECT * FROM " + myTable + " WHERE " + keyColumn + " = ?", new String[] { value });
    		if (c != null && c.getCount() != 0) 
    			return true;
    		else
    			return false;
    	} catch (Exception e) {
    		return false;
    	} finally {
            if (c != null && !c.isClosed())
                c.close();
    	}
    }

    /**
     * Delete all SoundCloud Tracks from DB
     */
    public void deleteAllSoundCloud() {
    	// Playlist rows are removed first because they are found through the SoundCloud tracks,
    	// and that lookup would return nothing once the tracks themselves are deleted.
    	List<Track> trackList = getSongsBySource("SOUNDCLOUD", null);
    	for (Track t : trackList) {
    		delete(ctx, PLAYLISTTABLENAME, "trackid", String.valueOf(t.getId()));
    	}

		delete(ctx, TRACKTABLENAME, "source", "SOUNDCLOUD");
    }
    
    public void addArtist(Artist a) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", a.get_id());
			cv.put("artist", a.getArtistName());
			
			// CONFLICT_REPLACE on _id makes this an upsert: adding an artist whose id already
			// exists overwrites its name.
			myDB.insertWithOnConflict(RockiDB.ARTISTTABLENAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
		}
    }
    
    public void addAlbum(Album a) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", a.get_id());
			cv.put("artist_id", a.getArtist_id());
			cv.put("artistname", a.getArtistName());
			cv.put("title", a.getTitle());
			cv.put("albumart", a.getAlbumArt());
			cv.put("releasedate", a.getReleaseDate());
						
			// Same upsert on _id as addArtist, replacing every stored field of an album with the
			// same id.
			myDB.insertWithOnConflict(RockiDB.ALBUMTABLENAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);		
		} catch (Exception e) {
		}
    }
    
    public void addSong(Track s) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", s.getId());
			// getArtist() and getAlbum() must be non-null; otherwise the exception is swallowed
			// and the track is not stored.
			cv.put("artist", s.getArtist().getArtistName());
			cv.put("artist_id", s.getArtist().get_id());
			cv.put("title", s.getTitle());
			cv.put("displayname", s.getDisplayName());
			cv.put("data", s.getData());
			cv.put("dateadded", s.getDateAdded());
			cv.put("duration", s.getDuration());
			cv.put("albumid", s.getAlbum().get_id());
			cv.put("albumart", s.getAlbum().getAlbumArt());
			cv.put("albumreleasedate", s.getAlbum().getReleaseDate());
			cv.put("notification", s.isNotification());
			cv.put("music", s.isMusic());
			cv.put("favorite", s.isFavorite());
			cv.put("source", s.getMusicSource().toString());
			
			// An existing row with the same _id is replaced in full, which is how a track's
			// favorite or other fields get updated.
			myDB.insertWithOnConflict(RockiDB.TRACKTABLENAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);		
		} catch (Exception e) {
		}
    }
    
    public void close() {
    	// Safe to call when open() never set a handle; after close() the other methods need a new
    	// open().
    	if (myDB != null)
    		myDB.close();
    }
}
