package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

/**
 * A start-up screen that hides the top bar and now-playing bar, then moves on to the album grid.
 */
@SuppressLint("NewApi")
public class SplashFragment extends RockiFragment {

	private RockiFragmentActivity pa;
	private Handler handler;

	/**
	 * Theme settings are made in the constructor so they are in place before the fragment is
	 * attached and shown.
	 */
	public SplashFragment() {
		getTheme().setShowNowPlayingBar(false);
		getTheme().setShowTopBar(false);
		getTheme().setNavigationColor(R.color.rockigreen);
		getTheme().setStatusColor(R.color.rockigreen);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showAlbumGridLater((RockiFragmentActivity) getActivity());
	}

	private void showAlbumGridLater(RockiFragmentActivity parentActivity) {
		pa = parentActivity;
		// The Handler is created in onCreate on the main thread, so the delayed runnable runs
		// there too. After 2500 ms, that is 2.5 seconds, the album grid replaces this screen,
		// unless this screen is destroyed first.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				AlbumGridFragment agf = new AlbumGridFragment();
				pa.loadFragment(agf, true, true);
			}
		}, 2500);
	}

	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.splash_fragment, container, false);

		return v;

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
