/*
 * Fetches radio data with the user's stored token and shows it in a list. The result is kept so
 * that a recreated view is rebound without a new request.
 */
package com.renvora.android.fragments.cloud.familystream;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamRadioAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamRadioDataThread;
import com.renvora.android.utils.SettingsManager;

public class FamilystreamRadioFragment extends Fragment {

	private ListView listView;
	/**
	 * Holds the last fetch result, which may be null.
	 */
	private FamilystreamData familystreamRadio = new FamilystreamData();
	private boolean inited = false;
	private String[] params;
	private String token;
	private SettingsManager sm;

	public FamilystreamRadioFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the token from the settings before any fetch, because refresh() builds the request URL
	 * from it.
	 */
	private void openFragment() {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getFamilystreamToken();

		if (!inited) {
			refresh();
		}
	}

	private void loadViews(View v) {
		listView = (ListView) v.findViewById(R.id.songlistview);
	}

	private void refresh(FamilystreamData familystreamRadio) {

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		FamilystreamRadioAdapter fsra = new FamilystreamRadioAdapter(parentActivity, familystreamRadio);
		listView.setAdapter(fsra);

		// Marks that a result has been bound, so later views are rebound from the stored data
		// instead of fetching again.
		inited = true;
	}

	@SuppressLint("NewApi")
	public void refresh() {

		// The URL is two string resources joined, with the token added as a query parameter.
		String[] params = { getString(R.string.familystreambaseurl) + getString(R.string.familystreamradiourl)
				+ "&token=" + token };

		CustomGetFamilystreamRadioDataThread cgfsdt = new CustomGetFamilystreamRadioDataThread();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			cgfsdt.execute(params);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Runs before inflation so the token is set before a first fetch starts.
		openFragment();

		View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);

		loadViews(v);

		// On a first view the list is filled later by the fetch callback; on a recreated view it
		// is filled here from the stored result.
		if (inited) {
			refresh(familystreamRadio);
		}

		return v;
	}

	private class CustomGetFamilystreamRadioDataThread extends GetFamilystreamRadioDataThread {
		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);

			// The result is stored for reuse when the view is recreated. It is shown only while the
			// fragment is still in its activity.
			familystreamRadio = result;
			if (getActivity() != null) {
				refresh(result);
			}
		}
	}

}
