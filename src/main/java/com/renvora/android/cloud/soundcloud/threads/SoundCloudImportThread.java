/*
 * Imports the current user's SoundCloud playlists into the local database on a background thread,
 * then refreshes the media store on the main thread. doInBackground fetches the playlist JSON,
 * parses it, clears earlier SoundCloud rows and stores each streamable track both as a playlist
 * entry and as a song, counting them in addCnt, which onPostExecute reports in an optional toast.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renvora.android.cloud.soundcloud.SoundCloudPlaylist;
import com.renvora.android.cloud.soundcloud.SoundCloudPlaylistProGuardWrapper;
import com.renvora.android.cloud.soundcloud.SoundCloudToRockiTrackConverter;
import com.renvora.android.cloud.soundcloud.SoundCloudTrack;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Track;
import com.renvora.android.service.RockiMediaService;

public class SoundCloudImportThread extends AsyncTask<String, Void, Boolean> {

	private RockiMediaService rms;
	private int addCnt = 0;
	private SoundCloudWrapper sw;
	private boolean showDialog;
	public SoundCloudImportThread(RockiMediaService rms, boolean showDialog) {
		this.sw = rms.getSoundCloud();
		this.rms = rms;
		this.showDialog = showDialog;
	}
	@Override
	protected Boolean doInBackground(String... params) {
        Gson gson = new Gson();
        String trackstr = sw.getUserPlaylists(sw.getUser());
        // The API result is a bare array; wrapping it as the value of a playlists field lets Gson
        // map it onto the wrapper class.
        trackstr = "{ \"playlists\" : " + trackstr;
        trackstr += "}";
        
        try {
	        SoundCloudPlaylistProGuardWrapper scWrap = gson.fromJson(trackstr, SoundCloudPlaylistProGuardWrapper.class);
	        SoundCloudPlaylist[] playlists = scWrap.getPlayLists();
	        // An empty list keeps the existing SoundCloud data and still returns true.
	        if (playlists.length > 0) {
	        	RockiDB db = new RockiDB(rms);
				db.open();
				db.deleteAllSoundCloud();
	        	for (SoundCloudPlaylist scp : playlists) {
	        		SoundCloudTrack[] tracks = scp.getTracks();
	        		for (SoundCloudTrack sct : tracks) {
	        			if (sct.isStreamable()) {
		        			Track t = SoundCloudToRockiTrackConverter.getTrackFromSoundCloud(sct);
							db.addToPlaylist(scp.getId(), scp.getTitle(), t);
							db.addSong(t);
							// A track present in two playlists is added and counted once per
							// playlist.
							addCnt++;
	        			}
	        		}
	        	}
	        	db.close();
	        }
        }
        catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		rms.refreshMediaStore();
		if (showDialog) {
			Toast.makeText(rms, "SoundCloud import completed\nAdded " + addCnt + " tracks", Toast.LENGTH_SHORT).show();
		}
	}
}
