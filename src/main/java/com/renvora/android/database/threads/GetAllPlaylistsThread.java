/*
 * Reads all playlists through RockiDB.getAllPlayLists on an AsyncTask background thread and
 * returns them as the task result.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.ProgressIndicator;

import java.util.List;

public class GetAllPlaylistsThread extends AsyncTask<Void, ProgressIndicator, List<Playlist>> {

	private List<Playlist> playLists;
	private Context ctx;
	
	public GetAllPlaylistsThread(Context c){
		
		ctx = c;
	}
	
	@Override
	protected List<Playlist> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
        // The query takes no arguments, and its list is stored in playLists before the connection
        // closes.
        playLists = rDb.getAllPlayLists();	
    	
    	rDb.close();
		
		return playLists;
	}

}
