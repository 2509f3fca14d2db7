/*
 * Shows the user's Deezer playlists in a list loaded 50 at a time. onCreate starts the first
 * request before any view exists. Each finished request runs onPostExecute on the UI thread,
 * stores the reported total, appends its page to playlists and calls refresh(List). That call
 * rebuilds the adapter and the scroll listener and sets inited. Scrolling to the bottom calls
 * loadMore with the number of playlists held. When the view is re-created, onCreateView rebuilds
 * the list from the playlists already held instead of fetching them again.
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
import com.renvora.android.adapters.DeezerPlaylistsAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeezerPersonalPlaylistsFragment extends Fragment {
	private ListView listView;
	private boolean inited = false;
	private String[] params;
	/**
	 * listLength is the total Deezer reports for the playlists. showThis is the row to select
	 * after a rebuild; it stays 0 until paging starts.
	 */
	private int lastVisible, showThis, listLength;
	private SettingsManager sm;
	private String token;
	/**
	 * loadedFirst flips on each response. loadingMore is set when a page is requested and cleared
	 * in refresh(List).
	 */
	private boolean loadedFirst, loadingMore;
	private View footerView;
	private List<DeezerObject> playlists = new ArrayList<DeezerObject>();

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		// inited turns true only after the list has been built once, so a fragment that already
		// showed its playlists does not fetch the first page again.
		if(!inited) refresh();
	}
	
	private class CustomGetDeezerPlaylistsThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			// The total is stored even when the page has no data, as long as a result came back.
			if(result != null) listLength = result.getTotal();
			// Both branches append the page and rebuild the list. They differ only in which value
			// loadedFirst is left with.
			if(loadedFirst) {
				if(result != null && result.getData()!=null) {
					playlists.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
				}
				loadedFirst = false;
				refresh(playlists);
			}
			else {
				if(result != null && result.getData()!=null) {
					playlists.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
				}
				refresh(playlists);
				loadedFirst = true;
			}
		}
	}
	
	private void loadViews(View v) {
		listView = (ListView) v.findViewById(R.id.songlistview);
	}
	
	private void refresh(List<DeezerObject> playlists) {
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		// The footer goes on before setAdapter, as older ListView versions require. The count
		// check stops a rebuild from adding it twice.
		if(listView.getFooterViewsCount() == 0) listView.addFooterView(footerView);
		if(playlists!=null) {
			DeezerPlaylistsAdapter dpa = new DeezerPlaylistsAdapter(parentActivity, playlists);
			listView.setAdapter(dpa);
		}
		else {
	    	Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
		}
		inited = true;
		// Clearing the flag here means any rebuild, including one from onCreateView, lets the next
		// bottom scroll request a page.
		loadingMore = false;
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Needs at least two rows beyond one screen, and Deezer reporting more playlists than
				// the list holds. For example, 8 visible rows require a lastInScreen of 10 or more.
				if(lastInScreen==totalItemCount && loadingMore==false && lastInScreen>=visibleItemCount+2 && playlists.size() < listLength) {
					loadMore(playlists.size());
					loadingMore = true;
					lastVisible = lastInScreen;
					// This equals firstVisibleItem. With first 12 and visible 8, showThis is 12;
					// the next request starts after the playlists held, not counting the footer.
					showThis = ((lastVisible)-visibleItemCount);
				}
			}
		});
		
		// Selection moves only past row 10. Before paging, showThis is 0, so the first page and
		// view re-creation keep the list at the top.
		if(showThis>10)
			listView.setSelection(showThis);
	}
	
	@SuppressLint("NewApi")
	public void refresh() {
		int start=0;
		CustomGetDeezerPlaylistsThread cgdpt = new CustomGetDeezerPlaylistsThread();
		// Always starts at offset 0. Later pages come from loadMore, whose offset is the count
		// already held, for example index=50 after the first page.
		String[] params = {getString(R.string.deezerplaylistsurl)+"?index="+start+"&limit=50"+"&access_token="+token};
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else { cgdpt.execute(params); }
	}
	
	public void loadMore(int start) {
		CustomGetDeezerPlaylistsThread cgdpt = new CustomGetDeezerPlaylistsThread();
		String[] params = {getString(R.string.deezerplaylistsurl)+"?index="+start+"&limit=50"+"&access_token="+token};
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else { cgdpt.execute(params); }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
		footerView = inflater.inflate(R.layout.loadmore, null, false);
		loadViews(v);
		// When inited is true the playlists are already fetched, so the list is rebuilt from them.
		// Otherwise the response to the request from onCreate builds it.
		if(inited==true) {
			refresh(playlists);
		}
		return v;
	}
}
