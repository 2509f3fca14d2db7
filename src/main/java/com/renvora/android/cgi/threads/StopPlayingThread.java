/*
 * Tells the Rocki at params[0] to stop playback, and returns false only if the call throws.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class StopPlayingThread extends AsyncTask<String, String, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CGIController.Stop(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
