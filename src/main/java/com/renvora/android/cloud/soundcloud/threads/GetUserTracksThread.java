/*
 * Fetches the tracks of the wrapper's current user on a background thread, looking the user up
 * inside the task itself.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;

public class GetUserTracksThread extends AsyncTask<String, Void, String> {
	private SoundCloudWrapper sw;
	public GetUserTracksThread(SoundCloudWrapper sw) {
		this.sw = sw;
	}
	@Override
	protected String doInBackground(String... params) {
		return sw.getUserTracks(sw.getUser());
	}

}
