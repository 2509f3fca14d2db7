/*
 * Asks the Rocki at params[0] to reboot in the background, and reports true without checking any
 * response.
 */
package com.renvora.android.cgi.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class RebootRockiThread extends AsyncTask<String, Integer, Boolean> {

	private Context ctx;
	private String ipAddress;

	@Override
	protected Boolean doInBackground(String... params) {
		CGIController.RebootRocki(params[0]);
		return true;
	}
}
