/*
 * Loads the favorite tracks from RockiDB on an AsyncTask background thread and returns them as the
 * task result.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * This thread classs will return all favorite songs in the database.
 *
 */
public class GetSongsFavoriteThread extends AsyncTask<Void, ProgressIndicator, List<Track>> {

	private List<Track> songs;
	private Context ctx;
	
	public GetSongsFavoriteThread(Context c){
		
		ctx = c;
	}
	
	@Override
	protected List<Track> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// Uses the same false flag as GetAllSongsThread, but with null in place of "title".
    	songs = rDb.getFavoriteSongs(null, false);	
    	
    	rDb.close();
		
		return songs;
	}

}
