/*
 * Shows the user's loved Deezer tracks in a list that loads more pages as the user scrolls.
 * onCreateView reads the token, empties the held list and calls refresh(), which starts a
 * background request for the first 50 tracks. Each finished request runs onPostExecute on the UI
 * thread. It appends its page to deezerFavoritesList and calls refresh(List), which rebuilds the
 * adapter, sets the scroll listener again and restores the position. Reaching the bottom calls
 * loadMore with the number of tracks already held, so pages follow one another until the total
 * Deezer reported is reached.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerPlaylistAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeezerLovedFragment extends Fragment {
	private ListView listView;
	private boolean inited = false;
	private String[] params;
	private DeezerData deezerData = new DeezerData();
	/**
	 * listLength holds the total Deezer reports for the favorites. showThis is the row selected
	 * after each adapter rebuild; it stays 0 until a second page is requested.
	 */
	private int lastVisible, showThis, listLength;
	private SettingsManager sm;
	private String token;
	private DeezerPlaylistAdapter dpla;
	private boolean loadedFirst = false;
	private List<DeezerObject> trackListNew = new ArrayList<DeezerObject>();
	private View footerView;
	/**
	 * Set when a page request goes out and cleared in onPostExecute even when the request failed,
	 * so scrolling to the bottom again retries a failed page.
	 */
	private boolean loadingMore = false;
	private List<DeezerObject> deezerFavoritesList = new ArrayList<DeezerObject>();

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
	}
	
	private class CustomGetDeezerTracksThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			// A null result, or one without data, leaves the list and listLength unchanged, but
			// the adapter is still rebuilt below.
			if(result != null && result.getData()!=null) {
				listLength = result.getTotal();
				deezerFavoritesList.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
			}
			loadingMore = false;
			refresh(deezerFavoritesList);
			loadedFirst = true;
		}
	}
	
	private void loadViews(View v) {
		listView = (ListView) v.findViewById(R.id.songlistview);
	}
	
	private void refresh(List<DeezerObject> deezerFavoritesList) {
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		// The footer is added before setAdapter, which older ListView versions require. The count
		// check keeps repeated rebuilds from adding a second footer.
		if(listView.getFooterViewsCount() == 0) listView.addFooterView(footerView);
		if(deezerFavoritesList!=null) {
			// A new adapter over the whole list is built on every page, so the list would jump
			// back to the top without the setSelection call below.
			dpla = new DeezerPlaylistAdapter(parentActivity, deezerFavoritesList, true, listView);
			listView.setAdapter(dpla);
		}
		else {
	    	Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
		}
		inited = true;
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Fires only at the very bottom, past 20 rows, while no page is in flight and Deezer
				// reports more tracks than the list holds. loadingMore stops repeated scroll events
				// from sending duplicate requests.
				if(lastInScreen==totalItemCount && loadingMore==false && lastInScreen>20 && deezerFavoritesList.size() < listLength) {
					loadMore(deezerFavoritesList.size());
					loadingMore = true;
					lastVisible = lastInScreen;
					// The next page starts after the tracks held, not counting the footer row.
					// Example: first 16, visible 10 and total 26 give lastInScreen 26 and showThis 17.
					showThis = ((lastVisible)-visibleItemCount)+1;
				}
			}
		});
		
		// On the first page showThis is 0, so the list stays at the top. After paging it puts the
		// user back near the rows they were viewing.
		listView.setSelection(showThis);
	}
	
	private void loadMore(int start) {
		CustomGetDeezerTracksThread cgdtt = new CustomGetDeezerTracksThread();
		// Deezer paging is offset-based: start 50 asks for tracks 50 to 99 of the favorites
		// endpoint named in the string resource.
		String[] params = {getString(R.string.deezerfavorites)+"?index="+start+"&limit=50"+"&access_token="+token};
		// From Honeycomb on, plain execute runs tasks one at a time on a shared queue. The thread
		// pool lets this request run without waiting behind other AsyncTasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgdtt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else { cgdtt.execute(params); }
	}
	
	@SuppressLint("NewApi")
	public void refresh() {
		int start=0;
		CustomGetDeezerTracksThread cgdtt = new CustomGetDeezerTracksThread();
		String[] params = {getString(R.string.deezerfavorites)+"?index="+start+"&limit=50"+"&access_token="+token};
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgdtt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else { cgdtt.execute(params); }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
		footerView = inflater.inflate(R.layout.loadmore, null, false);
		loadViews(v);
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		// Clearing here keeps a re-created view from appending a second copy of pages fetched
		// before.
		deezerFavoritesList.clear();
		refresh();
		return v;
	}
}
