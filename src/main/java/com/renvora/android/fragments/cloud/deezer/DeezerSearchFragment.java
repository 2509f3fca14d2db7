/*
 * Searches Deezer as the user types. A text watcher waits until 250 ms after the last edit, then a
 * Timer thread URL-encodes the query and calls search(), which starts two parallel requests: one
 * for tracks and one for at most five albums. The tracks reply fills the list, the albums reply
 * fills the grid, and either reply shows a connection toast when it is null. A reset button clears
 * the box and sends both requests with an empty query.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerAlbumSearchGridAdapter;
import com.renvora.android.adapters.DeezerSearchListAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.threads.GetDeezerSearchThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class DeezerSearchFragment extends Fragment{
        
   
    private GridView albumGrid;
    private ListView listView;
    private EditText searchText;
    /**
     * The latest text in the box; the timer task reads it when it fires, so it searches the text
     * as it stands at that moment.
     */
    private String searchQuery;
    private ImageView resetSearchButton;
    private DeezerData deezerData = new DeezerData();
    
    private RockiFragmentActivity parentActivity;
    
    private boolean inited = false;
    
    /**
     * Replaced on every non-empty edit, because a cancelled Timer cannot schedule again.
     */
    private Timer myTimer = new Timer();
    
    /**
     * The search waiting for its delay to run out; it is cancelled when a newer edit arrives.
     */
    private TimerTask searchTimerTask = null;
    
    // Debounces typing: the search only starts 250 ms after the last change.
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            
            searchQuery = searchText.getText().toString();
            // An empty box schedules no search, and a task already pending is left to run.
            if (searchQuery.length() > 0) {

                // Cancelling both the pending task and its timer means only the last edit within
                // 250 ms leads to a search.
                if (searchTimerTask != null)
                    searchTimerTask.cancel();
                if (myTimer != null) {
                    myTimer.cancel();
                    myTimer.purge();
                }
                searchTimerTask = new TimerTask() 
                {
                    @Override
                    public void run()
                    {
                            try {
                                // Runs on the timer's thread; URLEncoder turns a query such as
                                // "daft punk" into "daft+punk".
                                String encodedSearch = URLEncoder.encode(searchQuery, "UTF-8");
                                search(encodedSearch);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                    }

                };
                
                myTimer = new Timer();
                myTimer.schedule(searchTimerTask, 250);
                
            }
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }
    
    private void loadViews(View v){
            listView = (ListView) v.findViewById(R.id.songlistview);
            // The list shows the empty element whenever its adapter has no items.
            listView.setEmptyView(v.findViewById(R.id.emptyElement));
            albumGrid = (GridView) v.findViewById(R.id.albumGrid);
    }

    /**
     * Fills the track list from one search reply, or shows a toast when the reply is null.
     */
    private void refresh(DeezerData result) {
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        if (result != null) {
            DeezerSearchListAdapter dsla = new DeezerSearchListAdapter(parentActivity, result);
            listView.setAdapter(dsla);
        } else {
                Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
        }
        inited = true;
    }
    
    /**
     * Fills the album grid from the album search reply, or shows a toast when it is null.
     */
    private void refreshAlbums(DeezerData result) {
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        if (result != null) {
            DeezerAlbumSearchGridAdapter dsga = new DeezerAlbumSearchGridAdapter(parentActivity, result);
            albumGrid.setAdapter(dsga);
            inited = true;
        } else {
            Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
        }
        inited = true;
    }

    @SuppressLint("NewApi")
    public void refresh (String query) {
        // getString needs the fragment to be attached, so a detached fragment starts no request;
        // an empty query still passes this check.
        if (query != null && getActivity() != null) {
            CustomGetDeezerSearchThread cgdst = new CustomGetDeezerSearchThread();
            String[] params = {getString(R.string.deezersearchurl)+query};
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgdst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            else
                cgdst.execute(params);
            
            CustomGetDeezerAlbumSearchThread cgdast = new CustomGetDeezerAlbumSearchThread();
            // "&limit=5" caps the album reply at five results.
            String[] params2 = {getString(R.string.deezeralbumsearchurl)+query+"&limit=5"};
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                cgdast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params2);
            else
                cgdast.execute(params2);
            
        
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deezer_search_fragment, container, false);
        
        searchText = (EditText) v.findViewById(R.id.searchText);
        searchText.setHint("Search Deezer");
        searchText.addTextChangedListener(mTextEditorWatcher);
        resetSearchButton = (ImageView) v.findViewById(R.id.resetSearchButton);
        resetSearchButton.setOnClickListener(new View.OnClickListener() {
    
            
            public void onClick(View v) {
                // Clearing the text triggers the watcher with an empty box, which schedules
                // nothing; refresh("") then sends both requests with an empty query.
                searchText.setText("");
                refresh("");
                
            }
        });
        loadViews(v);
        
        return v;
    }
    
    
    
    private class CustomGetDeezerSearchThread extends GetDeezerSearchThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            // Both search callbacks write deezerData, so it holds whichever response finished
            // last. An answer that arrives after the user has left the screen is dropped.
            deezerData = result;
            if (getActivity() != null)
                refresh(result);
        }
        
    }
    
    
    /**
     * Writes the same deezerData field as the track callback, then fills the album grid rather
     * than the list.
     */
    private class CustomGetDeezerAlbumSearchThread extends GetDeezerSearchThread {

        @Override
        protected void onPostExecute(DeezerData result) {
            super.onPostExecute(result);
            deezerData = result;
            if (getActivity() != null)
                refreshAlbums(result);
        }
        
    }
    
    /**
     * Called from the timer task with the query already URL-encoded.
     */
    public void search(String query) {
        refresh (query);
    }
}
