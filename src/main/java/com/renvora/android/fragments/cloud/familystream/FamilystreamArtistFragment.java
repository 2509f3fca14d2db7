/*
 * Shows the albums of one artist in a list, fetched by a background GetFamilystreamDataThread
 * whose only parameter is the playlist value. loadAlbumsByArtist stores the artist name,
 * favourites flag and playlist, then starts a fetch; onCreate and onCreateView may start one too.
 * onPostExecute keeps a result that has no title in familystreamData and builds the adapter, which
 * sets inited so a later onCreateView redraws from the kept data instead of fetching again. A
 * title containing "subscription_ended" clears the stored token, marks the service
 * unauthenticated, opens the login screen and shows the ended dialog.
 */
package com.renvora.android.fragments.cloud.familystream;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamArtistAlbumAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamDataThread;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.views.FamilystreamEndedDialog;

public class FamilystreamArtistFragment extends Fragment {
    private String[] params;
    private String token;
    private String artistName;
    private ListView listView;
    private TextView backText;
    /**
     * Passed to the adapter; only loadAlbumsByArtist sets it, so it is false until that call.
     */
    private boolean favList;
    private SettingsManager sm;
    /**
     * Sent as the thread's only parameter; null until loadAlbumsByArtist runs.
     */
    private String playlist;
    private RockiFragmentActivity parentActivity;
    /**
     * Last accepted result; starts as an empty instance and is replaced in onPostExecute, then
     * reused by onCreateView once inited is true.
     */
    private FamilystreamData familystreamData = new FamilystreamData();
    /**
     * Set by refresh(FamilystreamData) after the list has an adapter; onCreateView checks it to
     * choose between redrawing and fetching.
     */
    private boolean inited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches with whatever playlist is set at this moment, which is null if
        // loadAlbumsByArtist has not run yet.
        refresh();
    }

    private void loadViews(View v) {
        listView = (ListView) v.findViewById(R.id.songlistview);
        backText = (TextView) v.findViewById(R.id.backText);
    }

    /**
     * Needs loadViews to have run first, since it uses listView and backText. The parameter hides
     * the field of the same name.
     */
    private void refresh(FamilystreamData familystreamData){
        parentActivity = (RockiFragmentActivity)getActivity();
        // Keeps the activity of this moment in a final local for the back listener below.
        final RockiFragmentActivity parentActivityFinal = parentActivity;
        // The adapter gets favList as it stands when the result is shown.
        FamilystreamArtistAlbumAdapter fsaa = new FamilystreamArtistAlbumAdapter(parentActivity, familystreamData, favList);
        listView.setAdapter(fsaa);
        backText.setText(artistName);
        backText.setTypeface(parentActivity.gothamLight);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivityFinal.onBackPressed();
            }
        });
        inited = true;
    }

    public void refresh(){
        String[] params = new String[1];
        params[0] = playlist;

        CustomGetFamilystreamDataThread cgfsdt = new CustomGetFamilystreamDataThread();
        // From API 11 a plain execute() runs AsyncTasks one after another, so the thread pool lets
        // this fetch run beside other tasks; executeOnExecutor is not available below API 11.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            cgfsdt.execute(params);
        }
    }

    public void loadAlbumsByArtist(String playlist, String artistName, boolean favList) {
        this.artistName = artistName;
        this.favList = favList;
        this.playlist = playlist;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.familystream_artist_rows_fragment, container, false);
        loadViews(v);
        // Once a result has been shown, a recreated view reuses it instead of requesting again.
        if(inited){
            refresh(familystreamData);
        } else {
            refresh();
        }
        return v;
    }

    private class CustomGetFamilystreamDataThread extends GetFamilystreamDataThread{

        @Override
        protected void onPostExecute(final FamilystreamData result) {
            super.onPostExecute(result);

            // The list is filled only when the result has no title. A title without
            // "subscription_ended" is neither shown nor handled, and neither is a result that
            // arrives after the fragment has left its activity.
            if(result != null && getActivity() != null) {
                if(result.getTitle() != null){
                    if(result.getTitle().contains("subscription_ended")){
                        // neither field is guaranteed to be set before the first result arrives
                        parentActivity = (RockiFragmentActivity)getActivity();
                        sm = parentActivity.getRockiMediaService().getSettingsManager();
                        sm.saveFamilystreamToken("null");
                        parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);

                        LoginFragment lf = new LoginFragment();
                        lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
                        parentActivity.loadFragment(lf, true, true);

                        parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
                        // The result's page type is what the ended dialog is built from.
                        String url = result.getPageType();

                        FamilystreamEndedDialog fsed = new FamilystreamEndedDialog(parentActivity);
                        fsed.build(url).show();
                    }
                } else {
                    familystreamData = result;
                    refresh(result);
                }
            }
        }
    }
}
