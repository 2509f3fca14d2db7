/*
 * Loads every track from RockiDB on an AsyncTask background thread and returns the list as the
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
 * This thread class will retrieve all the songs in the database
 *
 */
public class GetAllSongsThread extends AsyncTask<Void, ProgressIndicator, List<Track>> {

	private List<Track> songs;
	private Context ctx;
	
	public GetAllSongsThread(Context c){
		
		ctx = c;
	}
	
	@Override
	protected List<Track> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// Passes "title" and false to getAllSongs. The connection opened just above is closed
    	// before the list is returned.
    	songs = rDb.getAllSongs("title", false);	
    	
    	rDb.close();
		
		return songs;
	}

}
