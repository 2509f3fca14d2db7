/*
 * Shows the Familystream user page: a list of the user's playlists and a favorites row that opens
 * the favorite albums. refresh() starts two AsyncTasks, one for playlists and one for favorites.
 * Their results are cached in fields and bound through refresh(FamilystreamData) and
 * refreshFavorites. The playlist task applies the same ended-subscription handling that sends the
 * user to the login screen. The list's height is set from its row count. Requests start in
 * onCreate and again on every onCreateView.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamSearchlistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamDataThread;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.utils.ListUtils;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.views.FamilystreamEndedDialog;

public class FamilystreamUserFragment extends Fragment {

	private FamilystreamData familystreamData = new FamilystreamData();
	private FamilystreamData familystreamFavorites = new FamilystreamData();
	private String[] params;
	private String token;
	private SettingsManager sm;
	private ListView listView;
	private RelativeLayout trackrowBackground;
	private TextView favoritesTitle, albumCount;
	/**
	 * True once playlists have been bound; onCreateView then rebinds both cached results before
	 * fresh ones arrive.
	 */
	private boolean inited = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getFamilystreamToken();
		refresh();
	}

	private void loadViews(View v){
		listView = (ListView) v.findViewById(R.id.songlistview);
		trackrowBackground = (RelativeLayout) v.findViewById(R.id.trackrowBackground);
		favoritesTitle = (TextView) v.findViewById(R.id.favoritesTitle);
		albumCount = (TextView) v.findViewById(R.id.albumCount);
	}

	private void refresh(FamilystreamData familystreamData){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		FamilystreamSearchlistAdapter fsla = new FamilystreamSearchlistAdapter(parentActivity, familystreamData);
		listView.setAdapter(fsla);

		// The height is the ListUtils result for a row figure of 60, plus one divider per gap
		// between rows, plus 100. For example, a helper result of 600 with 10 rows and a divider
		// height of 2 gives 600 + 18 + 100 = 718.
		int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, fsla, parentActivity.getResources().getDisplayMetrics());
		// The list's parent in familystream_user_fragment must be a LinearLayout, and the new
		// height is written into these params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (fsla.getCount() - 1))+100;
		inited = true;
	}

	private void refreshFavorites(FamilystreamData familystreamFavorites){
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// A null result hides the favorites row; a null item array or an empty one leaves the row
		// as it was.
		if(familystreamFavorites != null){

			if(familystreamFavorites.getItems() != null) {

				if(familystreamFavorites.getItems().length >= 1){
					trackrowBackground.setVisibility(View.VISIBLE);
					favoritesTitle.setTypeface(parentActivity.gothamMedium);
					albumCount.setTypeface(parentActivity.gothamLight);
					// Example: three favorite items show "3 Albums".
					albumCount.setText(familystreamFavorites.getItems().length+" Albums");

					trackrowBackground.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The favorites URL is built at click time from the stored token, then
							// passed with the name "favorites" and true to loadAlbumsByArtist once
							// the artist fragment is loaded.
							String playlist = parentActivity.getString(R.string.familystreambaseurl)+"page=fav&token="+token;
							String genreName = "favorites";
							FamilystreamArtistFragment fsaf = new FamilystreamArtistFragment();
							parentActivity.loadFragment(fsaf, true, true);
							fsaf.loadAlbumsByArtist(playlist, genreName, true);

						}
					});
				}
			}

		}
		else{
			trackrowBackground.setVisibility(View.GONE);
		}

	}

	private class CustomGetFamilystreamDataThread extends GetFamilystreamDataThread{
		/**
		 * Captures the activity when refresh() creates the task on the UI thread; the check in
		 * onPostExecute asks getActivity() again at completion.
		 */
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			if(result != null && getActivity() != null){
				// A title containing "subscription_ended" logs the user out and opens login, any
				// other non-null title is ignored, and only a null title binds the playlists.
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
				}
				else{
					familystreamData = result;
					refresh(result);
				}
			}
		}
	}

	private class CustomGetFamilystreamFavoritesDataThread extends GetFamilystreamDataThread{

		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			// The result is cached even while detached so a later onCreateView can show it, but it
			// is applied to views only while attached.
			familystreamFavorites = result;
			if(getActivity() != null){
				refreshFavorites(result);
			}
		}
	}

	@SuppressLint("NewApi")
	public void refresh() {
		// Both URLs put the page parameter right after the base URL; the token was read once in
		// onCreate.
		String[] params =
			{
				getString(R.string.familystreambaseurl)+"page=playlists&token="+token
			};
		CustomGetFamilystreamDataThread cgfsdt = new CustomGetFamilystreamDataThread();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			cgfsdt.execute(params);

		String[] favoritesParams =
			{
				getString(R.string.familystreambaseurl)+"page=fav&token="+token
			};

		CustomGetFamilystreamFavoritesDataThread cgfsfdt = new CustomGetFamilystreamFavoritesDataThread();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgfsfdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, favoritesParams);
		else
			cgfsfdt.execute(favoritesParams);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.familystream_user_fragment, container, false);
		loadViews(v);
		if(inited){
			refresh(familystreamData);
			refreshFavorites(familystreamFavorites);
		}
		// Runs on every view creation, so a first display starts the two requests from onCreate
		// and two more here; whichever playlist result finishes last is what the list shows.
		refresh();
		return v;
	}
}
