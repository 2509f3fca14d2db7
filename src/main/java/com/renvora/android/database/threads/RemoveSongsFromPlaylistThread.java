/*
 * Removes each track of a list from one playlist on an AsyncTask background thread. It calls
 * RockiDB.removeFromPlayList once per track with the Playlist given to the constructor.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * Thread will remove a list of songs from a playlist
 *
 */
public class RemoveSongsFromPlaylistThread extends AsyncTask<Void, ProgressIndicator, Boolean> {

	private List<Track> songs;
	private Context ctx;
	private Playlist pl;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}

	public RemoveSongsFromPlaylistThread(Context c, List<Track> sList, Playlist pl){
		
		songs = sList;
		ctx = c;
		this.pl = pl;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        // All removals share this one connection, which is opened before the loop and closed after
        // it.
        rDb.open();
    		
    	for(Track s : songs){
    		rDb.removeFromPlayList(s, this.pl);
    	}
    	
    	rDb.close();  
    	
		// The result is false in every case, so it says nothing about which tracks were removed.
		return false;
	}
}
