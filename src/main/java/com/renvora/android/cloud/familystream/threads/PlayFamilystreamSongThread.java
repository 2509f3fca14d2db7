/*
 * Runs CGIController.PlayFamilystreamSong with the first two params off the UI thread and always
 * reports true.
 */
package com.renvora.android.cloud.familystream.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class PlayFamilystreamSongThread extends AsyncTask<String, Integer, Boolean>{

	@Override
	protected Boolean doInBackground(String... params) {
		CGIController.PlayFamilystreamSong(params[0], params[1]);
		return true;
	}
}
