/*
 * Runs a Familystream text search and lists the matches. Each edit of the search box restarts a
 * 250 ms timer. When the timer fires, its task URL-encodes the text and calls search on the UI
 * thread, which starts an AsyncTask with a request URL built from string resources, the query and
 * the stored token. On completion the result is cached and bound to the list through a new
 * adapter. The settings manager comes from onCreate, and the list view must be bound in
 * onCreateView before a result arrives.
 */
package com.renvora.android.fragments.cloud.familystream;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamSearchlistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamSearchThread;
import com.renvora.android.utils.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class FamilystreamSearchFragment extends Fragment {

	private FamilystreamData familystreamData = new FamilystreamData();
	private EditText searchText;
	private ImageView resetSearchButton;
	private GridView albumGrid;
	private String token;
	private SettingsManager sm;
	private ListView listView;
	private RockiFragmentActivity parentActivity;
	private String searchQuery;
	private boolean inited = false;
	/**
	 * A new Timer is made for every scheduled search, because a Timer that has been cancelled
	 * cannot schedule further tasks.
	 */
	private Timer myTimer = new Timer();
	/**
	 * Holds the pending search, which is cancelled when newer text arrives so only the last text
	 * in a burst is searched.
	 */
	private TimerTask tt = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The hosting activity must be a RockiFragmentActivity, and its settings manager supplies
		// the token for every search.
		parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
	}

	private void loadViews(View v){
		listView = (ListView) v.findViewById(R.id.songlistview);
		listView.setEmptyView(v.findViewById(R.id.emptyElement));
	}

	private void refresh(FamilystreamData result){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		FamilystreamSearchlistAdapter fsla = new FamilystreamSearchlistAdapter(parentActivity, result);
		listView.setAdapter(fsla);
		inited = true;
	}

	private class CustomGetFamilystreamSearchThread extends GetFamilystreamSearchThread{

		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);

			// Runs on the UI thread, as onPostExecute does, so the adapter can be replaced
			// directly.
			familystreamData = result;
			refresh(result);
		}
	}

	@SuppressLint("NewApi")
	public void refresh(String query) {
		if(query != null){
			token = sm.getFamilystreamToken();
			CustomGetFamilystreamSearchThread cgfsst = new CustomGetFamilystreamSearchThread();

			String[] params =
				{
					getString(R.string.familystreambaseurl)+getString(R.string.familystreamsearchurl)+"&query="+query+"&token="+token
				};

			// executeOnExecutor exists only from Honeycomb on, where plain execute runs tasks one
			// at a time; the thread pool lets a new search start without waiting for an earlier
			// one.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				cgfsst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			else
				cgfsst.execute(params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.deezer_search_fragment, container, false);
		albumGrid = (GridView) v.findViewById(R.id.albumGrid);
		albumGrid.setVisibility(View.GONE);
		searchText = (EditText) v.findViewById(R.id.searchText);
		searchText.setHint("Search Familystream");
		searchText.addTextChangedListener(mTextEditorWatcher);
		resetSearchButton = (ImageView) v.findViewById(R.id.resetSearchButton);
		resetSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with empty text, which schedules
				// nothing, so a request with an empty query is sent directly here.
				searchText.setText("");
				refresh("");

			}
		});
		loadViews(v);
		return v;
	}

	// Debounces typing: the search runs 250 ms after the last change
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable editable) {
			searchQuery = searchText.getText().toString();
			// Empty text neither schedules nor cancels anything, so a task already pending still
			// fires.
			if(searchQuery.length() > 0){
				if(tt != null)
					tt.cancel();

				if(myTimer != null){
					myTimer.cancel();
					myTimer.purge();
				}

				// Example: typing "ab" quickly, "a" schedules a task 250 ms out; "b" cancels it
				// and its timer and schedules a new one, so only "ab" is searched.
				tt = new TimerTask()
				{
					@Override
					public void run()
					{
						try {
							// searchQuery is read when the task fires on the timer thread, so it
							// holds the latest text; URLEncoder turns "rock roll" into
							// "rock+roll".
							final String encodedSearch = URLEncoder.encode(searchQuery, "UTF-8");
							// The search starts on the UI thread, and only while this screen is
							// still in its activity.
							parentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isAdded())
										search(encodedSearch);
								}
							});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				};
				myTimer = new Timer();
				myTimer.schedule(tt, 250);
			}
		}
	};

	public void search(String query){
		refresh(query);
	}
}
