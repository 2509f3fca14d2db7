/*
 * Shows the Last.fm screen: which media renderer scrobbles, the last scrobbled song title, and a
 * logout button. onCreateView inflates the layout, sets typefaces, fills in the title when the
 * scrobble device has a last song, and wires logout. onActivityCreated runs after the view exists.
 * It builds the spinner from the service's renderers, finds the position matching the saved
 * scrobble device's full name, and preselects it. spinnerInit swallows the spinner's first
 * selection callback, so only later picks change the scrobble device.
 */
package com.renvora.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.LastFMSpinnerAdapter;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.objects.MediaRenderDevice;

public class LastFMFragment extends RockiFragment {

	private TextView deviceTitle;
	private TextView lastScrobbled;
	private TextView lastScrobbledText;
	private Button playListsButton;

	/**
	 * False until the first spinner callback has been consumed.
	 */
	private boolean spinnerInit = false;

	private LastFMSpinnerAdapter lastFmSpinnerAdapter;
	/**
	 * Stays -1 when no saved device or no renderer name matches.
	 */
	private int scrobblePos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Update title and background
		getTheme().setTitle("LAST.FM");
		getTheme().setActivityColor(R.color.lastfmred);
		this.setStatusTintResource(R.color.lastfmred);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		lastFmSpinnerAdapter = new LastFMSpinnerAdapter(parentActivity,
				parentActivity.getRockiMediaService().getMediaRenderDevices());

		// Set current device
		if (parentActivity.getRockiMediaService().getSettingsManager()
				.getScrobbleDevice() != null) {
			// Every match overwrites the index, so the last one wins. For example, renderers A, B,
			// A with saved name A give scrobblePos 2.
			int i = 0;
			for (MediaRenderDevice mrd : lastFmSpinnerAdapter
					.getAllMediaRenderers()) {
				if (mrd.getFullName().equals(
						parentActivity.getRockiMediaService()
								.getSettingsManager().getScrobbleDevice())) {
					scrobblePos = i;
				}
				i++;
			}
		}

		Spinner lastFmspinner = (Spinner) getView().findViewById(
				R.id.lastfmspinner);
		lastFmspinner.setAdapter(lastFmSpinnerAdapter);
		lastFmspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The first call comes from the initial selection
						if (spinnerInit) {
							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
							parentActivity.getRockiMediaService().setScrobbleDevice(
									lastFmSpinnerAdapter
											.getMediaRendererAtPosition(position));
						} else {
							spinnerInit = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// Without a match, the spinner keeps its default selection and nothing is stored.
		if (scrobblePos > -1) {
			lastFmspinner.setSelection(scrobblePos);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate our layout
		View v = inflater.inflate(R.layout.lastfmfragment, container, false);

		// Initialize text views
		lastScrobbled = (TextView) v.findViewById(R.id.lastScrobbledSongTitle);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// Setup logout
		ImageView logoutButton = (ImageView) v.findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
				// Logout marks the service unauthenticated and opens the login screen in Last.fm
				// mode. It then saves the four-letter string "null" as both the stored password
				// and the user name.
				parentActivity.getRockiMediaService().getLastFM().setAuthenticated(false);
				LoginFragment lf = new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);
				parentActivity.loadFragment(lf, true, true);
				
				// Clear the stored last.fm password
				parentActivity.getRockiMediaService().getSettingsManager()
						.saveLastFMPassword("null");
				parentActivity.getRockiMediaService().getSettingsManager()
						.saveLastFMUserName("null");
			}
		});

		lastScrobbled.setTypeface(parentActivity.gothamLight);
		deviceTitle = (TextView) v.findViewById(R.id.deviceTitle);
		deviceTitle.setTypeface(parentActivity.gothamLight);
		lastScrobbledText = (TextView) v.findViewById(R.id.lastScrobbledText);
		lastScrobbledText.setTypeface(parentActivity.gothamLight);

		// Play lists button
		playListsButton = (Button) v.findViewById(R.id.lastfmplaylists);
		playListsButton.setTypeface(parentActivity.gothamLight);

		// Set last.fm text
		if (parentActivity.getRockiMediaService().getScrobbleDevice() != null
				&& parentActivity.getRockiMediaService().getScrobbleDevice()
						.getLastScrobbleSong() != null) {
			lastScrobbled.setText(parentActivity.getRockiMediaService()
					.getScrobbleDevice().getLastScrobbleSong().getTitle());
		}
		// Return the layout
		return v;
	}

	@Override
	public void updateViews() {

	}
}
