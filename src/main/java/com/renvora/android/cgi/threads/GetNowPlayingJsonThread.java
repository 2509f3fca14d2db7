/*
 * The background step makes no network call and returns null, so the task always delivers a null
 * Track.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.Track;

public class GetNowPlayingJsonThread extends AsyncTask<String, Void, Track> {

	@Override
	protected Track doInBackground(String... params) {
		return null;
	}
}
