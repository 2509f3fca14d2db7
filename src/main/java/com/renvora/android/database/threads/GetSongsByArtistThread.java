/*
 * Retrieves one artist's tracks on an AsyncTask background thread and returns them as the task
 * result. The artist is fixed at construction, and an AsyncTask runs only once, so each lookup
 * needs a new instance.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * This thread will get all the songs in the database for a specified artist.
 *
 */
public class GetSongsByArtistThread extends AsyncTask<Void, ProgressIndicator, List<Track>> {

	private List<Track> songs;
	private Context ctx;
	private Artist artist;
	
	public GetSongsByArtistThread(Context c, Artist artist){
		
		ctx = c;
		this.artist = artist;
	}
	
	@Override
	protected List<Track> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// The "title" string is the second argument, while the album lookup passes null there.
    	songs = rDb.getAllSongsByArtist(this.artist, "title");	
    	
    	rDb.close();
		
		return songs;
	}

}
