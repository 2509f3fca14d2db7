/*
 * Shows radio stations in a grid and starts playback of the one tapped. onCreate starts a
 * background fetch of the station list from a URL in string resources, unless a list is already
 * loaded. When the fetch finishes, the result is wrapped in an adapter and bound to the grid.
 * onCreateView rebinds a list that is already loaded, so a recreated view does not fetch again. A
 * tap looks up the station by its grid position, opens the now-playing screen and hands the
 * station to the media service.
 */
package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.RadioGridAdapter;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.radio.threads.GetAllRadioStationsThread;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends RockiFragment {

	private GridView gridView;
	/**
	 * Kept in step with the adapter's list so that grid positions index into it on click; it stays
	 * empty until the first fetch completes.
	 */
	private List<RadioStation> radioStations = new ArrayList<RadioStation>();
	/**
	 * Set once a list has been bound; it lets onCreate skip the fetch and lets onCreateView rebind
	 * from memory.
	 */
	private boolean inited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		getTheme().setTitle(parentActivity
				.getString(R.string.caps_radio));
		parentActivity.setActivityColor("image", R.drawable.topbar);

		if (!inited) {
			refresh();
		}
	}

	private void loadViews(View v) {
		gridView = (GridView) v.findViewById(R.id.albumgridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position comes from the grid, so this relies on radioStations matching the
				// adapter's order, which refresh(List) keeps.
				RadioStation rs = radioStations.get(position);
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
				parentActivity.loadNowPlayingFragment(new NowPlayingFragment());
				parentActivity.getRockiMediaService().setRadioStation(rs);
			}
		});
		setStatusTintResource(R.color.rockigreen);
		setNavigationTintResource(R.color.rockigrey);
	}

	private void refresh(List<RadioStation> rList) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		RadioGridAdapter rga = new RadioGridAdapter(parentActivity, rList);
		gridView.setAdapter(rga);
		// Taken from the adapter rather than from rList, so click positions map to exactly what
		// the grid shows.
		radioStations = rga.getRadioStations();
		inited = true;
	}

	@SuppressLint("NewApi")
	public void refresh() {

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		CustomGetAllRadioStationsThread cgarst = new CustomGetAllRadioStationsThread();
		String[] urls = new String[] { parentActivity.getString(R.string.radiourl) };
		// From Honeycomb on, the task is placed on the shared thread pool so it runs in parallel;
		// older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgarst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
		} else {
			cgarst.execute(urls);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.albumgridfragment, container,
				false);
		loadViews(v);
		// When the view is recreated after a fetch, the cached list is bound to the new grid
		// without another network call.
		if (inited) {
			refresh(radioStations);
		}
		return v;
	}

	@Override
	public void updateViews() {
		super.updateViews();
	}

	private class CustomGetAllRadioStationsThread extends
			GetAllRadioStationsThread {

		@Override
		protected void onPostExecute(List<RadioStation> result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the fetch; gridView must already exist from onCreateView
			// for refresh(List) to bind the result.
			radioStations = result;
			refresh(result);
		}

	}

}
