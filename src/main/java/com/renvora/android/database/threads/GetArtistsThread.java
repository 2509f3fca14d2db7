/*
 * Fetches all artists from RockiDB on an AsyncTask background thread and returns the list as the
 * task result.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.ProgressIndicator;

import java.util.List;

public class GetArtistsThread extends AsyncTask<Void, ProgressIndicator, List<Artist>> {

	/**
	 * Unlike the private fields of the other tasks, these two are visible to the whole package.
	 */
	List<Artist> artists;
	Context ctx;
	
	public GetArtistsThread(Context c){
		
		this.ctx = c;
	}
	
	@Override
	protected List<Artist> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
		rDb.open();
		// The "artist" string is handed to getAllArtists unchanged.
		artists = rDb.getAllArtists("artist");
		rDb.close();
		return artists;
	}

}
