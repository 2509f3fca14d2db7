/*
 * Fetches a list of Deezer radios in a background task, from the URL stored in a string resource,
 * and shows it in a list. onCreate starts the fetch. The task's result handler caches the result
 * in deezerData and binds it through refresh(DeezerData). inited is set after the first result;
 * from then on onCreate skips refetching and onCreateView rebinds the cached data when the view is
 * recreated.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerRadioAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.threads.GetDeezerRadioThread;

public class DeezerRadioFragment extends Fragment {

	private ListView listView;
	private String[] params;

	private boolean inited = false;
	private DeezerData deezerData = new DeezerData();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (!inited)
			refresh();
	}

	private void loadViews(View v) {

		listView = (ListView) v.findViewById(R.id.songlistview);

	}

	/**
	 * A null result shows a no-connection toast instead of an adapter. inited is set either way,
	 * so onCreate does not retry a failed fetch. listView must already have been set by loadViews.
	 */
	private void refresh(DeezerData deezerData) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		if (deezerData != null) {
			DeezerRadioAdapter dra = new DeezerRadioAdapter(parentActivity,
					deezerData);
			listView.setAdapter(dra);
		} else
			Toast.makeText(parentActivity, R.string.noConnectionDeezer,
					Toast.LENGTH_SHORT).show();
		inited = true;

	}

	@SuppressLint("NewApi")
	public void refresh() {

		CustomGetDeezerRadioThread cgdrt = new CustomGetDeezerRadioThread();
		String[] params = new String[] { getString(R.string.deezerradiourl) };
		// From Honeycomb on, the task runs on the thread pool executor so it is not serialized
		// behind other AsyncTasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			cgdrt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else
			cgdrt.execute(params);
	}

	private class CustomGetDeezerRadioThread extends GetDeezerRadioThread {

		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			// The result is cached even when it is null, so a recreated view shows the same
			// outcome, list or toast.
			deezerData = result;
			refresh(result);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.deezer_rows_fragment, container,
				false);
		this.loadViews(v);
		if (inited)
			refresh(deezerData);
		return v;
	}
}
