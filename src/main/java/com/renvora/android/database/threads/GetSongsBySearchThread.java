/*
 * Runs a search over tracks on an AsyncTask background thread. It forwards the constructor's
 * search and orderBy strings unchanged to RockiDB.getSongsBySearch and returns its list.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * This thread will get all the songs from the database 
 * using the provided filter parameters as criteria.
 *
 */
public class GetSongsBySearchThread extends AsyncTask<Void, ProgressIndicator, List<Track>> {

	private List<Track> songs;
	private Context ctx;
	private String search, orderBy;
	
	public GetSongsBySearchThread(Context c, String search, String orderBy){
		
		ctx = c;
		this.search = search;
		this.orderBy = orderBy;
	}
	
	@Override
	protected List<Track> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// Neither string is checked or altered here, so null or empty values reach
    	// getSongsBySearch as given.
    	songs = rDb.getSongsBySearch(this.search, this.orderBy);	
    	
    	rDb.close();
		
		return songs;
	}

}
