/*
 * Shows the top album charts in a list on one tab of the Familystream tab host. onCreate reads the
 * saved token from the activity's settings manager and starts a background fetch of the albums URL
 * with top=10 and that token; onCreateView starts another fetch on each call and, if a result is
 * already kept, redraws from it at once. onPostExecute keeps a result whose title does not contain
 * "subscription_ended" and builds a FamilystreamAlbumAdapter over it; such a title signs the user
 * out and shows the ended dialog instead.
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

public class FamilystreamChartsFragment extends Fragment {
    private String[] params;
    private String token;
    private ListView listView;
    /**
     * Set in onCreate and used again by the result handler.
     */
    private SettingsManager sm;
    /**
     * Last accepted result; empty until onPostExecute replaces it, then redrawn by onCreateView
     * once inited is true.
     */
    private FamilystreamData familystreamData = new FamilystreamData();
    private boolean inited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a RockiFragmentActivity, or this cast fails.
        RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
        sm = parentActivity.getRockiMediaService().getSettingsManager();
        // Read once per onCreate, so a token saved later is used only after the fragment is
        // created again.
        token = sm.getFamilystreamToken();
        if(!inited){
            refresh();
        }
    }

    private void loadViews(View v) {
        listView = (ListView) v.findViewById(R.id.songlistview);
    }

    /**
     * Needs listView from loadViews; the parameter hides the field.
     */
    private void refresh(FamilystreamData familystreamData){
        RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
        FamilystreamAlbumAdapter fsaa = new FamilystreamAlbumAdapter(parentActivity, familystreamData);
        listView.setAdapter(fsaa);
        inited = true;
    }

    @SuppressLint("NewApi")
    public void refresh(){
        String[] params = new String[1];
        // Joins two string resources with the query suffix; a null token becomes the text "null"
        // through string concatenation.
        params[0] = getString(R.string.familystreambaseurl) + getString(R.string.familystreamalbumsurl) + "&top=10&token=" + token;

        CustomGetFamilystreamDataThread cgfsdt = new CustomGetFamilystreamDataThread();
        // The thread pool lets this fetch run beside other AsyncTasks from API 11 on; older
        // versions only have execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            cgfsdt.execute(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, even when a kept result is redrawn below; when the new
        // result arrives it replaces the kept one.
        refresh();
        View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
        loadViews(v);
        if(inited){
            refresh(familystreamData);
        }
        return v;
    }

    private class CustomGetFamilystreamDataThread extends GetFamilystreamDataThread{

        @Override
        protected void onPostExecute(final FamilystreamData result) {
            super.onPostExecute(result);
            RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
            // Unlike the artist and genres tabs, a result with a null title is ignored here. Any
            // other title is displayed, unless the fragment has left its activity by now.
            if(result != null && result.getTitle() != null && parentActivity != null) {
                if(result.getTitle().contains("subscription_ended")){
                    // Uses the sm kept by onCreate.
                    sm.saveFamilystreamToken("null");
                    parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);

                    LoginFragment lf = new LoginFragment();
                    lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
                    parentActivity.loadFragment(lf, true, true);

                    parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
                    String url = result.getPageType();

                    FamilystreamEndedDialog fsed = new FamilystreamEndedDialog(parentActivity);
                    fsed.build(url).show();
                } else {
                    familystreamData = result;
                    refresh(result);
                }
            }
        }
    }
}
