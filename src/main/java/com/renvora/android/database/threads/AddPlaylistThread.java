/*
 * Runs on an AsyncTask background thread and hands a playlist name and its track list to
 * RockiDB.addToPlaylist in one call. The Boolean result reports whether that call was made.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * Thread for adding a playlist to the database.
 *
 */
public class AddPlaylistThread extends AsyncTask<Void, ProgressIndicator, Boolean> {

	private List<Track> tL;
	private String name;
	private Context ctx;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	
	public AddPlaylistThread(Context c, String name, List<Track> trackList){
		
		this.tL = trackList;
		this.name = name;
		this.ctx = c;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		Boolean b = false;
		
		// A null track list skips the database and leaves the result false. Any non-null list,
		// even an empty one, opens RockiDB and yields true.
		if(tL != null){
		
			RockiDB rDb = new RockiDB(ctx);
			rDb.open();
	   		// The id argument is -1, and the whole list goes in with the name.
	   		rDb.addToPlaylist(-1, this.name, this.tL);
	   		rDb.close();
	   		
	   		b = true;
		}
			
		return b;
	}
}
