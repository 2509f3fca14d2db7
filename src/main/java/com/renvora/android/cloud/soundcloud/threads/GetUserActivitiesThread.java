/*
 * Runs the wrapper's user-activities fetch on a background thread; any execute arguments are
 * ignored and the string comes back as the result.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;

public class GetUserActivitiesThread extends AsyncTask<String, Void, String> {
	private SoundCloudWrapper sw;
	public GetUserActivitiesThread(SoundCloudWrapper sw) {
		this.sw = sw;
	}
	@Override
	protected String doInBackground(String... params) {
		return sw.getUserActivities();
	}

}
