package com.renvora.android.radio.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvora.android.radio.RadioStation;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SetRadioStationMediaPlayerThreadTest {

	private static final Executor NOW = new Executor() {
		public void execute(Runnable r) {
			r.run();
		}
	};

	private static RadioStation station(String url) {
		return new Gson().fromJson("{\"radiostationid\":7,\"name\":\"Jazz\",\"url\":\"" + url + "\"}", RadioStation.class);
	}

	/** The phone plays the station's stream once it is prepared; a stream it cannot open leaves it silent. */
	@Test
	public void playerPlaysTheStationStream() {
		String url = "http://radio.example/jazz.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));

		MediaPlayer mp = new MediaPlayer();
		new SetRadioStationMediaPlayerThread(station(url), mp).executeOnExecutor(NOW);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(mp).getDataSource());

		MediaPlayer silent = new MediaPlayer();
		new SetRadioStationMediaPlayerThread(station("http://radio.example/gone.mp3"), silent).executeOnExecutor(NOW);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(silent.isPlaying());
	}
}
