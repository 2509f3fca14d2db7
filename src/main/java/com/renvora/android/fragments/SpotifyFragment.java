/*
 * Shows a Spotify-themed screen with two styled text labels and an image that launches the Spotify
 * app. The constructor sets the title and colours on the inherited theme. onCreateView inflates
 * the layout and binds the three views through loadViews. onViewCreated then styles those views
 * and wires the click, so it depends on loadViews having run first.
 */
package com.renvora.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class SpotifyFragment extends RockiFragment {

	private ImageView openSpotify;
	private TextView textSpotify, textSpotifyEnd;

	public SpotifyFragment()
	{
		// The title and colours are set in the constructor, so they are already on the theme
		// before any lifecycle callback runs.
		getTheme().setTitle("SPOTIFY");
		getTheme().setActivityColor(R.color.spotifygreen);
		getTheme().setStatusColor(R.color.spotifygreen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.spotify_fragment, container, false);
		loadViews(v);

		return v;
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The host must be a RockiFragmentActivity, because the shared Gotham typeface is held on
		// that activity.
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

		textSpotify.setTypeface(parentActivity.gothamMedium);
		textSpotifyEnd.setTypeface(parentActivity.gothamMedium);
		
		
		openSpotify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSpotify();
				
			}
		});
	}

	/**
	 * Launches the Spotify app's launcher activity, using request code 0.
	 */
	private void openSpotify() {
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.spotify.mobile");
		startActivityForResult(intent, 0);
	}

	private void loadViews(View v) {
		openSpotify = (ImageView) v.findViewById(R.id.openSpotify);
		textSpotify = (TextView) v.findViewById(R.id.textSpotify);
		textSpotifyEnd = (TextView) v.findViewById(R.id.textSpotifyEnd);
	}

}
