/*
 * Adds each track of a list to one playlist on an AsyncTask background thread. It calls
 * RockiDB.addToPlaylist once per track with the playlist's id and name.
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
 * Thread will add a list of songs to a playlist
 *
 */
public class AddSongsToPlaylistThread extends AsyncTask<Void, ProgressIndicator, Boolean> {

	private List<Track> songs;
	private Context ctx;
	private Playlist pl;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}

	public AddSongsToPlaylistThread(Context c, List<Track> sList, Playlist pl){
		
		songs = sList;
		ctx = c;
		this.pl = pl;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        // One connection serves every track and is closed only after the loop.
        rDb.open();
    		
    	for(Track s : songs){
    		rDb.addToPlaylist(pl.getId(), pl.getName(), s);
    	}
    	
    	rDb.close();  
    	
		// Always returns false, so callers get no success information from the result.
		return false;
	}
}
