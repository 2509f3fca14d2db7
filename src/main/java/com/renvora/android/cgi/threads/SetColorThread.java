/*
 * Sets a Rocki's color in the background, with params[0] as the IP address and params[1] as the
 * color.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SetColorThread extends AsyncTask<String, Integer, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		
		CGIController.SetColor(params[0], params[1]);
		return true;
		
	}
}
