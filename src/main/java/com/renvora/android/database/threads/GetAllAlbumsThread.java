/*
 * Fetches every album from RockiDB on an AsyncTask background thread and returns the list as the
 * task result.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.ProgressIndicator;

import java.util.List;

/**
 * Thread for finding all albums
 *
 */
public class GetAllAlbumsThread extends AsyncTask<Void, ProgressIndicator, List<Album>> {

	private List<Album> albums;
	private Context ctx;
	
	public GetAllAlbumsThread(Context c){
		
		ctx = c;
	}
	
	@Override
	protected List<Album> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
        rDb.open();
    	// The "title" argument is passed to getAllAlbums as is, and the connection is closed
    	// before the list is returned.
    	albums = rDb.getAllAlbums("title");	
    	
    	rDb.close();
		
		return albums;
	}

}
