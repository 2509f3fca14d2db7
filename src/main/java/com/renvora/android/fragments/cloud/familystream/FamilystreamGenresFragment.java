/*
 * Lists Familystream genres on one tab of the tab host. onCreate reads the saved token through the
 * activity's settings manager and starts a background fetch of the genres page; unlike the charts
 * tab, onCreateView starts no fetch and only redraws when a result is already kept. onPostExecute
 * keeps a result whose title is null and shows it through a FamilystreamSearchlistAdapter. A title
 * containing "subscription_ended" clears the token, marks the service unauthenticated, opens the
 * login screen and shows the ended dialog.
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
import com.renvora.android.adapters.FamilystreamSearchlistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamDataThread;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.views.FamilystreamEndedDialog;

public class FamilystreamGenresFragment extends Fragment {
    private String[] params;
    private String token;
    private ListView listView;
    /**
     * Set in onCreate; the result handler writes the token through it.
     */
    private SettingsManager sm;
    /**
     * Last accepted result; empty until onPostExecute replaces it, then reused by onCreateView.
     */
    private FamilystreamData familystreamData = new FamilystreamData();
    /**
     * Becomes true once an adapter has been set; onCreate skips its fetch if it is already true.
     */
    private boolean inited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a RockiFragmentActivity, or this cast fails.
        RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
        sm = parentActivity.getRockiMediaService().getSettingsManager();
        // Read once here; later token changes reach this tab only when it is created again.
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
        FamilystreamSearchlistAdapter fsla = new FamilystreamSearchlistAdapter(parentActivity, familystreamData);
        listView.setAdapter(fsla);
        inited = true;
    }

    @SuppressLint("NewApi")
    public void refresh(){
        String[] params = new String[1];
        // For a token abc the URL ends in page=genres&token=abc; a null token gives token=null
        // through string concatenation.
        params[0] = getString(R.string.familystreambaseurl) + "page=genres&token=" + token;

        CustomGetFamilystreamDataThread cgfsdt = new CustomGetFamilystreamDataThread();
        // From API 11 the thread pool lets this fetch run beside other AsyncTasks; older versions
        // only have execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            cgfsdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            cgfsdt.execute(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
        loadViews(v);
        // Before the first result has arrived the list stays empty until onPostExecute fills it.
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
            // The list is filled only when the title is null. A non-null title other than
            // "subscription_ended" is dropped, as is a result arriving after the fragment has left
            // its activity.
            if(result != null && parentActivity != null) {
                if(result.getTitle() != null){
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
                    }
                } else {
                    familystreamData = result;
                    refresh(result);
                }
            }
        }
    }
}
