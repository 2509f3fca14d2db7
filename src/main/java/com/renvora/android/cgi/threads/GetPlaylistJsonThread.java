/*
 * Fetches a Rocki's playlist JSON in the background, parses it with Gson into TrackJson objects
 * and converts those into Tracks for the result.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.renvora.android.cgi.CGIController;
import com.renvora.android.objects.Track;
import com.renvora.android.objects.json.TrackJson;
import com.renvora.android.objects.json.TrackJsonTranslator;

import java.util.Arrays;
import java.util.List;

public class GetPlaylistJsonThread extends AsyncTask<String, Void, List<Track>> {

	@Override
	protected List<Track> doInBackground(String... params) {

		List<Track> tracklist = null;
		// A null IP address skips the request and yields a null list.
		if (params[0] != null) {
			TrackJson[] trackJsons;
			try {
				String json_playlist_np = CGIController.GetPlaylistJson(params[0]);

				Gson gson = new Gson();
				trackJsons = gson.fromJson(json_playlist_np, TrackJson[].class);

			} catch (Exception e) {
				return null;
			}

			// A null parse result leaves tracklist null, so it is not passed to the translator.
			if (trackJsons != null) {
				tracklist = TrackJsonTranslator.convertJsonToTrackPlaylist(Arrays.asList(trackJsons));
			}
		}

		return tracklist;
	}
}
