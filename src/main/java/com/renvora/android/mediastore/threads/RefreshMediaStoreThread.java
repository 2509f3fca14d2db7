/*
 * Background task that imports songs from the device media store into the local database and
 * returns the stored songs. It does this only when getMaxLocalSongId does not return -1; otherwise
 * it returns an empty list.
 */
package com.renvora.android.mediastore.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.mediastore.MediaStoreManager;
import com.renvora.android.objects.ProgressIndicator;
import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class RefreshMediaStoreThread extends AsyncTask<String, ProgressIndicator, List<Track>> {
	
	private Context ctx;
	private ProgressDialog pd;
	private MediaStoreManager msm;
		
	public RefreshMediaStoreThread(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<Track> doInBackground(String... params) {		
		RockiDB rDb = new RockiDB(ctx);
		rDb.open();
		
		List<Track> dbList = new ArrayList<Track>();
		
		// A result of -1 skips the refresh. Any other value is passed to refreshSongs as the
		// starting point before the manager's song list is read.
		if(rDb.getMaxLocalSongId() != -1) {
			msm = new MediaStoreManager(ctx);
			msm.refreshSongs(rDb.getMaxLocalSongId());
				
			List<Track> songs = msm.getAllSongs();
			
			// addAlbum and addArtist are called once per track, so an album or artist shared by
			// several tracks is passed in repeatedly.
			for(Track s : songs) {
				rDb.addSong(s);
				rDb.addAlbum(s.getAlbum());
				rDb.addArtist(s.getArtist());
			}
			
			// The returned list is read back from the database, not taken from the media store
			// list.
			dbList = rDb.getAllSongs("title", true);
			
			rDb.close();
			return dbList;
		}
		
		return dbList;
	}
	
	@Override 
	protected void onPostExecute(List<Track> result) {
		super.onPostExecute(result);
	}
}
