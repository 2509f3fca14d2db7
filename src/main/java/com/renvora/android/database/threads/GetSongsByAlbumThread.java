/*
 * Retrieves the tracks of one album on an AsyncTask background thread. It opens RockiDB, calls
 * getAllSongsByAlbum with the album given to the constructor, and closes the connection before
 * returning the list.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * This thread will get all the songs in the database for a specified album.
 *
 */
public class GetSongsByAlbumThread extends AsyncTask<Void, ProgressIndicator, List<Track>> {

	private List<Track> songs;
	private Context ctx;
	private Album album;
	
	public GetSongsByAlbumThread(Context c, Album album){
		
		ctx = c;
		this.album = album;
	}
	
	@Override
	protected List<Track> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// null is passed as the second argument, where GetSongsByArtistThread passes "title".
    	songs = rDb.getAllSongsByAlbum(album, null);	
    	
    	rDb.close();
		
		return songs;
	}

}
