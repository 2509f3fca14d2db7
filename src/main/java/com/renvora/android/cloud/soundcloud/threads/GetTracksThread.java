/*
 * Runs the wrapper's track fetch on a background thread and hands the resulting string to the
 * task's result callbacks.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;

public class GetTracksThread extends AsyncTask<String, Void, String> {
	private SoundCloudWrapper sw;
	public GetTracksThread(SoundCloudWrapper sw) {
		this.sw = sw;
	}
	@Override
	protected String doInBackground(String... params) {
		return sw.getTracks();
	}

}
