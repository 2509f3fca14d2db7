/*
 * Puts a Rocki into access-point mode in the background. The IP address comes from the
 * constructor, and the execute arguments are ignored.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SetAPModeThread extends AsyncTask<String, Integer, Boolean> {

	private String ipAddress;

	public SetAPModeThread(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		CGIController.SetAPMode(ipAddress);
		return true;
	}
}
