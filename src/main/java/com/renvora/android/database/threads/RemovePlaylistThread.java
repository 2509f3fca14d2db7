/*
 * Deletes a playlist on an AsyncTask background thread. It asks RockiDB to delete from the
 * "playlists" table where the "playlistid" column matches the id given to the constructor.
 */
package com.renvora.android.database.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.ProgressIndicator;

public class RemovePlaylistThread extends AsyncTask<Void, ProgressIndicator, Boolean> {

	private Context ctx;
	private int playlistId;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	
	public RemovePlaylistThread(Context c, int playlistId){
		
		this.ctx = c;
		this.playlistId = playlistId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		RockiDB rDb = new RockiDB(ctx);
		rDb.open();
   		// The int id is turned into a string, so 7 becomes "7", and the Context is passed again to
   		// delete.
   		rDb.delete(ctx, "playlists", "playlistid", String.valueOf(playlistId));
   		rDb.close();
		
		// Returns false whatever the delete did.
		return false;
	}
}
