/*
 * Sends two LED parameters to a Rocki in the background. The IP address and both values come from
 * the constructor, and the task always reports true.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SetLedThread extends AsyncTask<String, Integer, Boolean> {

	/**
	 * These defaults are always overwritten, because the only constructor sets both fields.
	 */
	int param1 = 0;
	int param2 = 1;
	private String ipAddress;

	public SetLedThread(String ipAddress, int param1, int param2) {
		this.ipAddress = ipAddress;
		this.param1 = param1;
		this.param2 = param2;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		CGIController.DirectLedControl(ipAddress, param1, param2);
		return true;
	}
}
