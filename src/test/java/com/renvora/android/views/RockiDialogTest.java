/*
 * Checks that the main screen's speaker picker lists only renderers named as Rockis, and follows a
 * Rocki as it leaves and rejoins. Both renderers start when the test object is built and stop
 * after each test. The test waits 11 seconds between stop and start so the list can update.
 */
package com.renvora.android.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.renvora.android.R;

import hosts.AppHost;
import hosts.MediaRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RockiDialogTest {

	/**
	 * Started in the field initializer, so the new instance JUnit makes for each test starts both
	 * renderers before the test runs.
	 */
	private MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
	private MediaRenderer tv = new MediaRenderer("127.0.0.3", "Living Room TV").start();

	@After
	public void stop() {
		kitchen.stop();
		tv.stop();
	}

	@Test
	public void aStartedRockiIsListedInThePickerOtherRenderersAreNotItGoesWhenItStopsAndComesBackWhenItStarts() throws Exception {
		AppHost.preparePhone();
		AppHost.setupDone();
		Activity a = AppHost.launch().get();
		AppHost.idle(3000);
		a.findViewById(R.id.rockiConnect).performClick();
		AppHost.idle(500);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.rockiListView);
		// Only the ROCKI_Kitchen renderer is listed; the TV renderer is left out.
		assertEquals(1, list.getAdapter().getCount());
		kitchen.stop();
		// Waits long enough for the stopped speaker to drop from the list.
		AppHost.idle(11000);
		assertEquals(0, list.getAdapter().getCount());
		kitchen.start();
		AppHost.idle(11000);
		assertEquals(1, list.getAdapter().getCount());
	}
}
