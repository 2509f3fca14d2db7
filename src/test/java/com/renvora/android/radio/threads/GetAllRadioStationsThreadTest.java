package com.renvora.android.radio.threads;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import hosts.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetAllRadioStationsThreadTest {

	/** A station list that cannot be fetched or read leaves the grid empty rather than failing. */
	@Test
	public void unreadableListGivesNoStations() throws Exception {
		Hosts.startAll();
		assertTrue(new GetAllRadioStationsThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://radio.example/gone.json").get().isEmpty());
		assertTrue(new GetAllRadioStationsThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://127.0.0.9:1/stations.json").get().isEmpty());
	}
}
