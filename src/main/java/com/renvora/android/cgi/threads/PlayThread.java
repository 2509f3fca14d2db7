/*
 * Sends a play command to a Rocki in the background. params holds the IP address, track id, port
 * and duration, in that order.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.renvora.android.cgi.CGIController;

public class PlayThread extends AsyncTask<String, String, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CGIController.Play(params[0], params[1], params[2], params[3]);
		} catch (Exception e) {
			e.printStackTrace();
			// False only when an exception reaches here; the device's response is not checked.
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Log.v("PLAYTHREAD ONPOSTEXECUTE", "TIME: " + System.currentTimeMillis());
	}
}
