/*
 * Fetches the user's details through the wrapper on a background thread, ignoring execute
 * arguments and returning the raw string.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;

public class GetUserInfoThread extends AsyncTask<String, Void, String> {
	private SoundCloudWrapper sw;
	public GetUserInfoThread(SoundCloudWrapper sw) {
		this.sw = sw;
	}
	@Override
	protected String doInBackground(String... params) {
		return sw.getUserDetails();
	}

}
