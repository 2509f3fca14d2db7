/*
 * Checks whether the phone is on a named Wi-Fi network and builds a light-themed connecting dialog
 * that offers try again, cancel and help. build() wires the buttons and runs the first check
 * through CheckROCKI.test(). That check either replaces adReference with a hotspot dialog or
 * switches the layout to its failed state. Try again asks the media service to join the network,
 * cancels this dialog and shows a progress dialog. Two seconds later it checks again and opens
 * either the hotspot dialog or a new RockiConnectDialog.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class RockiConnectDialog {

	private TextView selectRockiTitle;
	private Button cancelButton;
	private Button helpButton;
	private Button tryAgainButton;
	private TextView failedToConnect;

	private ProgressBar progressBarConnect;
	private LinearLayout failed;
	private ProgressDialog progressDialog;

	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;

	/**
	 * Its SSID is used for the hotspot dialog and for the delayed recheck, while the separate SSID
	 * field drives the first test and the join request. reconnect() creates its replacement with
	 * both set to the same name.
	 */
	private ScanResult sr;
	private String SSID;

	public RockiConnectDialog(RockiFragmentActivity parentActivity, ScanResult sr, String SSID) {
		this.sr = sr;
		this.SSID = SSID;
		this.parentActivity = parentActivity;
	}

	public AlertDialog build() {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = parentActivity.getLayoutInflater();
		View v = inflater.inflate(R.layout.rocki_connecting_modal, null);
		View header = inflater.inflate(R.layout.select_rocki_dialog_header, null);
		builder.setView(v);

		builder.setCustomTitle(header);

		selectRockiTitle = (TextView) header.findViewById(R.id.selectRockiTitle);
		selectRockiTitle.setTypeface(parentActivity.gothamMedium);
		selectRockiTitle.setText(parentActivity.getString(R.string.connecting_again));

		failedToConnect = (TextView) v.findViewById(R.id.failedtoConnect);
		failedToConnect.setTypeface(parentActivity.gothamLight);

		failed = (LinearLayout) v.findViewById(R.id.failed);
		// The failure panel stays hidden until test() reports no match.
		failed.setVisibility(View.GONE);

		// Created before the buttons are wired, because the cancel and try-again handlers use
		// adReference. They read the field at click time.
		adReference = builder.create();

		// try again
		tryAgainButton = (Button) v.findViewById(R.id.tryAgainButton);
		tryAgainButton.setTypeface(parentActivity.gothamLight);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh CheckROCKI per tap is enough, since it keeps no state of its own beyond
				// the outer dialog's fields.
				CheckROCKI checkROCKI = new CheckROCKI();
				checkROCKI.reconnect();
			}
		});
		// cancel button
		cancelButton = (Button) v.findViewById(R.id.cancelButton);
		cancelButton.setTypeface(parentActivity.gothamLight);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adReference.dismiss();
			}
		});

		helpButton = (Button) v.findViewById(R.id.helpButton);
		helpButton.setTypeface(parentActivity.gothamLight);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens help on top and leaves this dialog open beneath it.
				RockiHelpDialog rhelpd = new RockiHelpDialog(parentActivity);
				rhelpd.build().show();
			}
		});

		progressBarConnect = (ProgressBar) v.findViewById(R.id.progressBarConnect);
		progressBarConnect.setVisibility(View.VISIBLE);

		// Start our test connection
		CheckROCKI checkROCKI = new CheckROCKI();
		// The first check runs synchronously inside build(), before the caller shows the dialog.
		// On a match build() returns the hotspot dialog for the caller to show instead.
		checkROCKI.test();

		// Returns either this connecting dialog or, if test() matched, the hotspot dialog it
		// stored in adReference.
		return adReference;
	}

	private class CheckROCKI {

		public CheckROCKI() {

		}

		private void test() {
			// WifiInfo.getSSID() usually returns the name wrapped in double quotes, so a
			// containment test is used rather than equality. For example, "\"Home\"" contains
			// "Home".
			String currentSSID = parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo().getSSID();
			if (currentSSID.contains(SSID)) {
				RockiHotspotDialog rhd = new RockiHotspotDialog(parentActivity, sr.SSID);
				adReference = rhd.build();
			} else {
				// no go
				progressBarConnect.setVisibility(View.GONE);
				failed.setVisibility(View.VISIBLE);
				selectRockiTitle.setText(parentActivity.getString(R.string.failed_to_connect));
			}
		}

		private void reconnect() {
			// Only requests the join and does not wait for the result; success is judged by the
			// timed check below.
			parentActivity.getRockiMediaService().connectToSSID(SSID, "87654321");
			// This dialog is closed before the progress dialog appears, and a fresh connect dialog
			// is built if the recheck fails.
			adReference.cancel();

			// Bring up a progressDialog
			progressDialog = ProgressDialog.show(parentActivity, "", parentActivity.getString(R.string.connecting_to));

			// after 2 seconds run a check
			Handler handler = new Handler();
			// The Handler is created in a click callback on the UI thread, so run() executes there
			// and can show dialogs. The fixed 2000 ms delay means a join that takes longer is
			// reported as a failure.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					String currentSSID = parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo()
							.getSSID();

					// The recheck compares against the scan result's SSID, not the SSID field.
					if (currentSSID.contains(sr.SSID)) {
						RockiHotspotDialog rhd = new RockiHotspotDialog(parentActivity, sr.SSID);
						rhd.build().show();
						progressDialog.dismiss();
					} else {
						Toast.makeText(parentActivity,
								parentActivity.getString(R.string.failed_to_connect_to) + sr.SSID, Toast.LENGTH_SHORT)
								.show();
						// The new instance repeats the whole flow, including the synchronous first
						// test. It opens in the failed state unless the network connected in the
						// meantime.
						RockiConnectDialog rcd = new RockiConnectDialog(parentActivity, sr, sr.SSID);
						rcd.build().show();

						progressDialog.dismiss();
					}

				}
			}, 2000);
		}
	}

}
