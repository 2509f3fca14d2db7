/*
 * Background task that passes an address and a song id, in that order, to
 * CGIController.PlayDeezerSong and returns true once that call returns.
 */
package com.renvora.android.cloud.deezer.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class PlayDeezerSongThread extends AsyncTask<String, Integer, Boolean> {
	
	protected Boolean doInBackground(String... params) {
		CGIController.PlayDeezerSong(params[0], params[1]);
		return true;
	}
}
