/*
 * Resolves a stream URL off the main thread from the third execute argument, so callers must pass
 * at least three strings.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;

public class GetTrackThread extends AsyncTask<String, Void, String> {
	private SoundCloudWrapper sw;
	public GetTrackThread(SoundCloudWrapper sw) {
		this.sw = sw;
	}
	@Override
	protected String doInBackground(String... params) {
		return sw.getStreamUrl(params[2]);
	}

}
