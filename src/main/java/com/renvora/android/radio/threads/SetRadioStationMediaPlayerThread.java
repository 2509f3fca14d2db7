package com.renvora.android.radio.threads;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.renvora.android.radio.RadioStation;

/**
 * Points the phone's MediaPlayer at a radio stream: stop, reset, set the station's URL and prepare,
 * off the main thread since preparing a stream waits on the network. The caller's play() may run
 * before this finishes, so onPostExecute starts the player once it is prepared.
 */
public class SetRadioStationMediaPlayerThread extends AsyncTask<Void, Void, Boolean> {

	private RadioStation radioStation;
	private MediaPlayer mediaPlayer;

	public SetRadioStationMediaPlayerThread(RadioStation rs, MediaPlayer mp) {
		this.radioStation = rs;
		this.mediaPlayer = mp;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(radioStation.getUrl());
			mediaPlayer.prepare();
			return true;
		} catch (Exception e) {
			Log.e("SetRadioStationMediaPlayerThread", "Cannot play " + radioStation.getUrl(), e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean prepared) {
		super.onPostExecute(prepared);
		if (prepared) {
			mediaPlayer.start();
		}
	}

}
