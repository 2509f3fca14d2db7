/*
 * Pushes now-playing and playlist JSON to a Rocki. params holds the IP address, now-playing JSON
 * and playlist JSON, and the two posts are sent in that order.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SetNowPlayingJsonThread extends AsyncTask<String, Integer, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CGIController.SetNowPlayingJson(params[0], params[1], params[2]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
