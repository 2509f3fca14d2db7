/*
 * Loads the Familystream start screen: a top-ten album list and the user's playlists, fetched by
 * two AsyncTasks that refresh() starts together. The album result is cached and bound to the list,
 * and the playlist result is handed to the hosting activity. A response whose title reports an
 * ended subscription makes either task clear the stored token, mark the service unauthenticated,
 * open the Familystream login screen and show a dialog. The playlist task does the same for a
 * too-many-devices title. The token is read once in onCreate, and a view created later is rebound
 * from the cached albums.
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
import com.renvora.android.adapters.FamilystreamAlbumAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamDataThread;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.views.FamilystreamEndedDialog;

public class FamilystreamStartFragment extends Fragment {

	private FamilystreamData familystreamData = new FamilystreamData();
	private String[] params;
	private String token;
	private SettingsManager sm;
	private ListView listView;
	/**
	 * Set once albums have been bound; onCreateView rebinds the cache only when it is true.
	 */
	private boolean inited = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getFamilystreamToken();
		// On a fresh instance this is still false, so both requests start here, before the view
		// exists.
		if(!inited){
			refresh();
		}
	}

	private void loadViews(View v){
		listView = (ListView) v.findViewById(R.id.songlistview);
	}

	private void refresh(FamilystreamData familystreamData){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		// Builds a new adapter on each bind; listView must already have been set by loadViews.
		FamilystreamAlbumAdapter fsaa = new FamilystreamAlbumAdapter(parentActivity, familystreamData);
		listView.setAdapter(fsaa);
		inited = true;
	}

	private class CustomGetFamilystreamDataThread extends GetFamilystreamDataThread{

		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			// If the result is null or the fragment is no longer attached, the task ends here and
			// nothing is shown.
			if(result != null && parentActivity != null){
				// A non-null title is taken as a status, not data: only one containing
				// "subscription_ended" acts, other titles are ignored, and only a null title leads
				// to the album list.
				if(result.getTitle() != null){
					if(result.getTitle().contains("subscription_ended")){
						// The token is written as the string "null" here and as null through the
						// activity's manager below. Login is loaded before the dialog, which is
						// built from the response's page type.
						sm.saveFamilystreamToken("null");
						parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);
						LoginFragment lf = new LoginFragment();
						lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
						parentActivity.loadFragment(lf, true, true);
						parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
						String url = result.getPageType();
						FamilystreamEndedDialog fsed = new FamilystreamEndedDialog(parentActivity);
						fsed.build(url).show();
					}
				}
				else{
					familystreamData = result;
					refresh(result);
				}
			}
		}
	}

	private class CustomGetFamilystreamPlaylistDataThread extends GetFamilystreamDataThread{

		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if(result != null && parentActivity != null){
				// Handles status titles the same way as the album task, and also handles
				// "to_many_devices", whose dialog is built without a page type.
				if(result.getTitle() != null){
					if(result.getTitle().contains("subscription_ended")){
						sm.saveFamilystreamToken("null");
						parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);
						LoginFragment lf = new LoginFragment();
						lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
						parentActivity.loadFragment(lf, true, true);
						parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
						String url = result.getPageType();
						FamilystreamEndedDialog fsed = new FamilystreamEndedDialog(parentActivity);
						fsed.build(url).show();
					}
					else if(result.getTitle().contains("to_many_devices")){
						sm.saveFamilystreamToken("null");
						parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);
						LoginFragment lf = new LoginFragment();
						lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
						parentActivity.loadFragment(lf, true, true);
						parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
						FamilystreamEndedDialog fsed = new FamilystreamEndedDialog(parentActivity);
						fsed.build().show();
					}
				}
				else{
					// A normal playlist result is not cached in this fragment; the activity holds
					// it.
					parentActivity.setFamilystreamUserPlaylists(result);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void refresh() {
		// Example: with token T the URL is the base URL, then the start path, then
		// "&top=10&token=T".
		String[] params =
			{
				getString(R.string.familystreambaseurl)+getString(R.string.familystreamstarturl)+"&top=10&token="+token
			};
		CustomGetFamilystreamDataThread cgfsdt = new CustomGetFamilystreamDataThread();
		// Both tasks run on the thread pool from Honeycomb on, so they run side by side and may
		// finish in either order.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			cgfsdt.execute(params);

		// The playlist URL puts its page parameter right after the base URL, with no start path.
		String[] playlistParams =
			{
				getString(R.string.familystreambaseurl)+"page=playlists&token="+token
			};

		CustomGetFamilystreamPlaylistDataThread cgfspldt = new CustomGetFamilystreamPlaylistDataThread();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgfspldt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlistParams);
		else
			cgfspldt.execute(playlistParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
		loadViews(v);
		// A view created after a result has arrived is rebound from the cache without a new
		// request.
		if(inited)
			refresh(familystreamData);
		return v;
	}
}
