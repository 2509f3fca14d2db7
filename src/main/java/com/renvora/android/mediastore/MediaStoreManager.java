/*
 * Reads audio entries from the device's external MediaStore into an in-memory track list and
 * serves filtered copies of it. refreshSongs queries only rows whose id is above minID and appends
 * them. Calls that pass the highest id already loaded add only new files, while a lower minID adds
 * duplicates. A second query per track on the albums table fills in album art. getAllSongs and
 * getPodCasts build fresh lists from the accumulated tracks on each call.
 */
package com.renvora.android.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renvora.android.objects.Artist;
import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreManager {

	private Context ctx;
	private List<Track> tracks=new ArrayList<Track>();
	private List<Artist> artist=new ArrayList<Artist>();
	
	public MediaStoreManager(Context ctx)
	{
		this.ctx=ctx;
	}
	public void refreshSongs(int minID) {
		String [] proj={
				 MediaStore.Audio.Media._ID,
				 MediaStore.Audio.Media.ARTIST,
				 MediaStore.Audio.Media.ARTIST_ID,
		         MediaStore.Audio.Media.COMPOSER,
		         MediaStore.Audio.Media.TITLE,
		         MediaStore.Audio.Media.DATA,
		         MediaStore.Audio.Media.DISPLAY_NAME,
		         MediaStore.Audio.Media.ALBUM_ID,
		         MediaStore.Audio.Media.ALBUM,
		         MediaStore.Audio.Media.DURATION,
		         MediaStore.Audio.Media.DATE_ADDED,
		         MediaStore.Audio.Media.IS_MUSIC,         
		         MediaStore.Audio.Media.IS_NOTIFICATION,
		         MediaStore.Audio.Media.IS_ALARM,
		         MediaStore.Audio.Media.IS_PODCAST,
		         MediaStore.Audio.Media.IS_RINGTONE,
		         MediaStore.Audio.Media.YEAR,
		         MediaStore.Audio.Media.BOOKMARK};
		Cursor cursor = ctx.getContentResolver().query(
		         MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		         proj, MediaStore.Audio.Media._ID+">?", new String[] {String.valueOf(minID)}, null);
		
		if(cursor!=null)
		{
			while(cursor.moveToNext())
			{
				// The column indexes below follow the order of proj, so any change to the
				// projection must be matched here.
				Track t = new Track();
				t.setId(cursor.getInt(0));
				t.setArtist(cursor.getString(1));
				t.getAlbum().setArtistName(cursor.getString(1));
				t.setArtistId(cursor.getInt(2));
				t.getAlbum().setArtist_id(cursor.getInt(2));
				t.setComposer(cursor.getString(3));
				t.setTitle(cursor.getString(4));
				t.setData(cursor.getString(5));
				t.setDisplayName(cursor.getString(6));
				t.setAlbumId(cursor.getInt(7));
				t.getAlbum().setTitle(cursor.getString(8));
				t.setDuration(cursor.getInt(9));
				t.setDateAdded(cursor.getString(10));
				// MediaStore flag columns hold integers, and any non-zero value counts as true.
				t.setMusic((cursor.getInt(11)!=0));
				t.setNotification(cursor.getInt(12)!=0);
				t.setAlarm(cursor.getInt(13)!=0);
				t.setPodcast(cursor.getInt(14)!=0);
				t.setRingtone(cursor.getInt(15)!=0);
				t.setYear(cursor.getInt(16));
				t.setBookmark(cursor.getInt(17));
				
				Cursor albumArtCursor = ctx.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Audio.Albums._ID,MediaStore.Audio.Albums.ALBUM_ART},
						MediaStore.Audio.Albums._ID+ "=?",
						new String[] {String.valueOf(t.getAlbum().get_id())},
						null
						);
				// Only the first matching album row is read. When no row matches, the album art
				// stays unset.
				if (albumArtCursor!=null && albumArtCursor.moveToFirst()) 
				{
					t.setAlbumArt(cursor.getString(albumArtCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
				    t.setAlbumArt(albumArtCursor.getString(1));
				}
				// Closed on every pass, so the per-track cursors do not stay open while the loop
				// continues.
				if (albumArtCursor!=null)
					albumArtCursor.close();
				
				tracks.add(t);
			}
			cursor.close();
		}

	}
	public List<Track> getAllSongs() {		
		List<Track> tmpList=new ArrayList<Track>();
		for(Track t: tracks)
		{
			// Durations are in milliseconds, so only music entries longer than 5 seconds are kept.
			// A 4000 ms clip is dropped.
			if(t.isMusic() && t.getDuration()>5000)
				tmpList.add(t);
		}
		return tmpList;
	}
	public List<Track> getPodCasts() {
		List<Track> tmpList=new ArrayList<Track>();
		for(Track t: tracks)
		{			
			if(t.isPodcast())
				tmpList.add(t);
		}
		return tmpList;
	}

}
