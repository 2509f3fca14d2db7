package com.renvora.android.fragments.cloud.deezer;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvora.android.R;
import com.renvora.android.fragments.RockiFragment;

/**
 * The Deezer home: tabs over recommendations, radio, loved tracks, the user's playlists and
 * search, opened from the slide menu and after a Deezer login.
 */
public class DeezerFragment extends RockiFragment {
	private FragmentTabHost deezerTabHost;

	public DeezerFragment() {
		getTheme().setTitle("DEEZER");
		getTheme().setActivityColor(R.color.deezergrey);
		getTheme().setStatusColor(R.color.deezergrey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		deezerTabHost = new FragmentTabHost(getActivity());
		// As in FamilystreamFragment: the tab fragments belong to this fragment, and the tab host
		// creates its own content frame with the given id.
		deezerTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.cloud_fragment);

		deezerTabHost.addTab(deezerTabHost.newTabSpec("recommendations").setIndicator("",
				getResources().getDrawable(R.drawable.deezer_picks)), DeezerRecommendationsFragment.class, null);
		deezerTabHost.addTab(deezerTabHost.newTabSpec("radio").setIndicator("",
				getResources().getDrawable(R.drawable.deezer_radiochannel)), DeezerRadioFragment.class, null);
		deezerTabHost.addTab(deezerTabHost.newTabSpec("loved").setIndicator("",
				getResources().getDrawable(R.drawable.deezer_love)), DeezerLovedFragment.class, null);
		deezerTabHost.addTab(deezerTabHost.newTabSpec("playlists").setIndicator("",
				getResources().getDrawable(R.drawable.deezer_playlist)), DeezerPersonalPlaylistsFragment.class, null);
		deezerTabHost.addTab(deezerTabHost.newTabSpec("search").setIndicator("",
				getResources().getDrawable(R.drawable.deezer_search)), DeezerSearchFragment.class, null);

		return deezerTabHost;
	}
}
