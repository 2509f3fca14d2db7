/*
 * Stores each track of a list through RockiDB.addSong on an AsyncTask background thread, using one
 * open connection for the whole loop.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * Thread for adding songs to the database
 *
 */
public class AddSongThread extends AsyncTask<Void, ProgressIndicator, Boolean> {

	private List<Track> songs;
	private Context ctx;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}

	public AddSongThread(Context c, List<Track> sList){
		
		songs = sList;
		this.ctx = c;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    		
    	for(Track s : songs){
    		rDb.addSong(s);
    	}
    	
    	rDb.close();  
    	
		// The result is false in every case, whatever was added, so it carries no outcome.
		return false;
	}
}
