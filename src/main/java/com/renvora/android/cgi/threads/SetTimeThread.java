package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

/**
 * Sets the Rocki's clock: params are the Rocki's IP address and the timestamp for its date command.
 */
public class SetTimeThread extends AsyncTask<String, Integer, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		
		CGIController.SetTime(params[0], params[1]);
		return true;
		
	}
}
