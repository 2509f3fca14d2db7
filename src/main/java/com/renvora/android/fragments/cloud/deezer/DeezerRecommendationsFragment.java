/*
 * Fetches Deezer recommendations for the stored token and shows them as one card list, with a
 * "flow" grid as the list's header that starts playback when its title is tapped. onCreate reads
 * the token and calls refresh(), which either starts four background requests or, with no token,
 * sends the user to the Deezer login. The tracks, playlists and albums callbacks append to the
 * shared recommendationsList and count their replies, and the third reply fills the list adapter.
 * The flow callback stores flowData and attaches the header grid. Both kinds of callback use
 * listView, albumGrid and flowView, which onCreateView and loadViews set up.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerFlowGridAdapter;
import com.renvora.android.adapters.DeezerRecommendationsCardAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.cloud.deezer.threads.GetDeezerRecommendationsThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeezerRecommendationsFragment extends Fragment{
        
   
    /**
     * Supplies the Deezer token; it comes from the host's media service in onCreate.
     */
    private SettingsManager sm;    
        
    private GridView albumGrid;
    private DeezerFlowGridAdapter curAdapter;
    private ListView listView;
    private TextView flowTitle;
    private View flowView;
    ArrayList<String> myListItems;
    
    /**
     * Starts non-null and is replaced only by the tracks reply, so refresh(List) shows the
     * connection toast only when that reply was null.
     */
    private DeezerData deezerData = new DeezerData();
    /**
     * Kept so that playFlow can queue the flow and onCreateView can rebuild the header grid from
     * it.
     */
    private DeezerData flowData = new DeezerData();
    private String token;
    
    /**
     * Set once the list has been filled; while true, onCreate starts no new requests and
     * onCreateView rebuilds the screen from the stored data instead.
     */
    private boolean inited = false;
    /**
     * Counts recommendation responses, with data or not. At 3 the list is shown and the count goes
     * back to 0. The flow request is not counted.
     */
    private int threadsFinished = 0;

    /**
     * Items are appended in the order the replies arrive, so tracks, playlists and albums may end
     * up in any order relative to each other.
     */
    private List<DeezerObject> recommendationsList = new ArrayList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The host activity must be a RockiFragmentActivity, or this cast throws.
            RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
            sm = parentActivity.getRockiMediaService().getSettingsManager();
            token = sm.getDeezerToken();
            // onCreate runs before onCreateView, so requests are already running before the views
            // exist.
            if (!inited)
                    refresh();
    }
    
    /**
     * flowView must already be inflated, because the grid and the title are looked up inside it
     * rather than in v.
     */
    private void loadViews(View v){
            RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
            listView = (ListView) v.findViewById(R.id.songlistview);
            albumGrid = (GridView) flowView.findViewById(R.id.gridView);
            flowTitle = (TextView) flowView.findViewById(R.id.flowTitle);
            
            flowTitle.setText(parentActivity.getString(R.string.flow));
            flowTitle.setTypeface(parentActivity.gothamLight);
            flowTitle.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    playFlow();
                }
            });
            
    }
    
    /**
     * Converts every flow item to a Track, uses the first track both as the chosen song and as the
     * start of the queue, starts it, then opens the now-playing screen; with no flow items it does
     * nothing.
     */
    private void playFlow() {
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        NowPlayingFragment npf = new NowPlayingFragment();
        // For example, a flow of 25 items gives a 25-track queue that starts at item 0.
        if (flowData != null && flowData.getData().length >= 1) {
            List<Track> trackList = convertDeezerObjectsToRockiTracks(flowData);
            npf.setPredefinedSong(trackList.get(0));
            npf.refreshTrackList(trackList, trackList.get(0), false, false, true, false, parentActivity, true);
            npf.startFirstTrack(parentActivity);
            parentActivity.loadNowPlayingFragment(npf);
        }
    }
    
    
    /**
     * Builds one Track per item and keeps their order; counter indexes the same element as the
     * loop variable.
     */
    private List<Track> convertDeezerObjectsToRockiTracks(DeezerData deezerData) {
        List<Track> trackList = new ArrayList<Track>();
        int counter = 0;
        for (DeezerObject object : deezerData.getData()) {
            DeezerObject deezerTrack = deezerData.getData()[counter];
            Track t = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
            trackList.add(t);
            counter++;
        }
        return trackList;
    }
    
    /**
     * flowView is not added here: refreshFlow attaches it as the list's header.
     */
    private void refresh(List<DeezerObject> recommendations) {
        // The adapter always gets the whole combined list, even when the null check below takes
        // the toast branch.
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        if (deezerData != null) {
            DeezerRecommendationsCardAdapter drca = new DeezerRecommendationsCardAdapter(parentActivity, recommendations);
            listView.setAdapter(drca);
        } else {
                Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
        }
        inited = true;
    }
    
    /**
     * Called by the flow callback and by onCreateView. It puts flowView at the top of listView and
     * binds the grid to the given data.
     */
    private void refreshFlow(DeezerData deezerData) {
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        listView.addHeaderView(flowView);
        curAdapter = new DeezerFlowGridAdapter(parentActivity, parentActivity, deezerData);
        albumGrid.setAdapter(curAdapter);
        curAdapter.notifyDataSetChanged();
        flowView.invalidate();
    }

    @SuppressLint("NewApi")
    private void refresh() {
        // A missing token means the user is not logged in, so no request is made.
        if (token != null) {
            // Each request URL is a string resource with the token appended.
            String[] params = {getString(R.string.deezerrecommendationstracks)+token};
            CustomGetDeezerRecommendationsThread cgdrcmdt = new CustomGetDeezerRecommendationsThread();
            // From Honeycomb on, the thread-pool executor lets the four requests run in parallel;
            // older versions use plain execute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgdrcmdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            else
                cgdrcmdt.execute(params);

            
            String[] params2 = {getString(R.string.deezerrecommendationsplaylists)+token};
            CustomGetDeezerRecommendationsPlaylistThread cgdrplt = new CustomGetDeezerRecommendationsPlaylistThread();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgdrplt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params2);
            else
                cgdrplt.execute(params2);
            
            String[] params3 = {getString(R.string.deezerrecommendationsalbums)+token};
            CustomGetDeezerRecommendationsAlbumsThread cgdrat = new CustomGetDeezerRecommendationsAlbumsThread();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgdrat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params3);
            else
                cgdrat.execute(params3);
            
            // Uses the playlist thread type, and its reply is not counted toward the three
            // recommendation replies.
            String[] flowparams = {getString(R.string.deezerflow)+token};
            CustomGetDeezerFlowThread cgft = new CustomGetDeezerFlowThread();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, flowparams);
            else
                cgft.execute(flowparams);
            
        } else {
            RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
            // Marks Deezer as unauthenticated, opens the Deezer login screen and clears the saved
            // token.
            parentActivity.getRockiMediaService().getDeezer().setAuthenticated(false);
            LoginFragment lf = new LoginFragment();
            lf.setMode(LoginFragment.LOGINSERVICE.DEEZER);
            parentActivity.loadFragment(lf, true, true);
            parentActivity.getRockiMediaService().getSettingsManager().saveDeezerToken(null);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deezer_rows_fragment, container, false);
        
        // Inflated with no parent because it is later added to the ListView as a header, not to
        // container.
        flowView = inflater.inflate(R.layout.deezer_flow, null, false);
        loadViews(v);
        if (inited) {
            refresh(recommendationsList);
            if (flowData != null) {
                refreshFlow(flowData);
            }
        }
        
        return v;
    }
    
    // The list is shown once all three recommendation requests (tracks, playlists, albums) have returned.
    private class CustomGetDeezerRecommendationsThread extends GetDeezerRecommendationsThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            // A response that is null or has no data adds nothing but is counted, so the list (or,
            // when the tracks failed, the connection toast) still appears after three responses.
            if (result != null && result.getData() != null)
                recommendationsList.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
            // Only this callback writes deezerData, and it does so even when result is null.
            deezerData = result;
            // For example, if the replies arrive as tracks, albums, playlists, the count goes 1,
            // 2, 3, then resets to 0 and fills the list.
            if (++threadsFinished == 3) {
                threadsFinished = 0;
                refresh(recommendationsList);
            }
        }
        
    }
    
    /**
     * Same counting as the tracks callback, but it leaves deezerData unchanged.
     */
    private class CustomGetDeezerRecommendationsPlaylistThread extends GetDeezerRecommendationsThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            if (result != null && result.getData() != null)
                recommendationsList.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
            if (++threadsFinished == 3) {
                threadsFinished = 0;
                refresh(recommendationsList);
            }
        }
        
    }
    
    /**
     * The flow reply is stored even when it is null, and the header is attached at once, without
     * waiting for the other requests.
     */
    private class CustomGetDeezerFlowThread extends GetDeezerPlaylistThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            flowData = result;
            refreshFlow(flowData);
        }
        
    }
    
    /**
     * The albums reply counts toward the same total as tracks and playlists.
     */
    private class CustomGetDeezerRecommendationsAlbumsThread extends GetDeezerRecommendationsThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            if (result != null && result.getData() != null)
                recommendationsList.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
            if (++threadsFinished == 3) {
                threadsFinished = 0;
                refresh(recommendationsList);
            }
        }
        
    }
}
