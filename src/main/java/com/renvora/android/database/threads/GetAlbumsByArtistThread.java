/*
 * Looks up the albums of one artist on an AsyncTask background thread. RockiDB's list becomes the
 * task result, which AsyncTask passes to onPostExecute on the main thread.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.ProgressIndicator;

import java.util.List;

/**
 * Thread for finding all the albums by the provided artist.
 *
 */
public class GetAlbumsByArtistThread extends AsyncTask<Void, ProgressIndicator, List<Album>> {

	private Artist artist;
	private List<Album> albums;
	private Context ctx;
	
	public GetAlbumsByArtistThread(Context c, Artist artist){
		
		this.ctx = c;
		this.artist = artist;
	}
	
	@Override
	protected List<Album> doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
		rDb.open();
		// null is passed as the second argument, and the list is also kept in the albums field.
		albums = rDb.getAllAlbumsByArtists(artist, null);
		rDb.close();

		return albums;
	}

}
