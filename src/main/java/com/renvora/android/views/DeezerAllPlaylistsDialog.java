/*
 * The constructor reads the Deezer token from the service's settings and starts the playlist fetch
 * at once. build() creates the real dialog and stores it in adReference, which the row click
 * handler needs for cancel(), so build() must run before any row can be tapped. Tapping a row, or
 * OK with a non-empty title, starts a chain of AsyncTasks whose onPostExecute callbacks run on the
 * UI thread. The playlists list is shared by the fetch callback and the adapter set in build().
 */
package com.renvora.android.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerDialogPlaylistAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.threads.AddTrackToDeezerPlaylistThread;
import com.renvora.android.cloud.deezer.threads.CreateDeezerPlaylistThread;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the user's Deezer playlists and adds the given track to the one tapped, or to a new one
 * titled in its field. The fetch starts in the constructor, so playlists fills in after the dialog
 * may already exist, and its list is told then.
 */
public class DeezerAllPlaylistsDialog extends AlertDialog.Builder {
	
	private AlertDialog adReference;
	private RockiFragmentActivity parentActivity;
	private EditText newPlaylistTitle;
	private ListView playlistsView;
	private SettingsManager sm;
	private String token;
	private DeezerObject deezerTrack;
	/**
	 * Starts as an empty list, and this same instance is handed to the adapter. The fetch
	 * callback's addAll therefore shows up in the list after notifyDataSetChanged, with no new
	 * adapter needed.
	 */
	private List<DeezerObject> playlists = new ArrayList<DeezerObject>();
	
	public DeezerAllPlaylistsDialog(RockiFragmentActivity parentActivity, DeezerObject deezerTrack) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		this.deezerTrack = deezerTrack;
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		
		// Only one page is requested. With index 0 and limit 1000, at most the first 1000
		// playlists are listed.
		int start = 0;
		CustomGetDeezerPlaylistsThread cgdpt = new CustomGetDeezerPlaylistsThread();
		String[] params = { "https://api.deezer.com/user/me/playlists?index="+start+"&limit=1000&access_token="+token };
		// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is named
		// here to let the fetch run alongside other tasks. Older versions fall back to execute().
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
		    cgdpt.execute(params);
		}
	}
	
	@SuppressLint("InflateParams")
	public AlertDialog build (DeezerObject dt) {
		// A second builder with the dark device theme makes the dialog, so the theme of this
		// Builder's own super(parentActivity) does not apply to what is returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		LayoutInflater inflater = LayoutInflater.from(parentActivity);
        View titleView = inflater.inflate(R.layout.deezer_dialog_header, null);
        ImageView trackImage = (ImageView)titleView.findViewById(R.id.trackImage);
        BasImageLoader bil = new BasImageLoader(parentActivity);
        TextView songTitle = (TextView)titleView.findViewById(R.id.songTitle);
        TextView artistTitle = (TextView)titleView.findViewById(R.id.artistTitle);
        songTitle.setText(dt.getTitle());
        // dt and its artist must be non-null here, or the header cannot be filled.
        artistTitle.setText(dt.getArtist().getName());
        builder.setCustomTitle(titleView);
        
		View v = inflater.inflate(R.layout.playlistmodal, null);
		builder.setView(v);
		
		newPlaylistTitle = (EditText)v.findViewById(R.id.newPlaylistTitle);
		playlistsView = (ListView)v.findViewById(R.id.playlistsView);
		playlistsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes playlists directly, so the adapter must show rows in the same
				// order as the list.
				addTrackToPlaylist(playlists.get(position).getId());
				adReference.cancel();
			}
			
		});
		if (playlists != null) {
			playlistsView.setAdapter(new DeezerDialogPlaylistAdapter(parentActivity, playlists));
		}

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
        	   // An empty title does nothing; the button still closes the dialog.
        	   if (newPlaylistTitle.getText().length() > 0)
        		   createPlaylist(newPlaylistTitle.getText().toString());
           }
       }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           }
       });
		
		adReference = builder.create();
		return adReference;
	}
	
	private void addTrackToPlaylist(int playlistId) {
		String sTrackId = ""+deezerTrack.getId();
		// Three parameters in this order: the endpoint (string resource, then playlist id, then
		// "/tracks"), the track id as text, and the token. With resource R, playlist 42 and track
		// 7, they are R+"42/tracks", "7", token.
		String[] params = { parentActivity.getString(R.string.deezerapipostplaylist)+playlistId+"/tracks", sTrackId, token };
		CustomAddTrackToDeezerPlaylistThread cadtdpt = new CustomAddTrackToDeezerPlaylistThread();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    cadtdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
		    cadtdpt.execute(params);
		}
	}
	
	/**
	 * Makes a playlist with this title at Deezer; the track is added once Deezer gives its id.
	 */
	private void createPlaylist(String title) {
		// Parameters are the playlists URL resource, the typed title and the token, in that order.
		String[] params = { parentActivity.getString(R.string.deezerplaylistsurl), title, token };
		CustomCreateDeezerPlaylistThread ccdpt = new CustomCreateDeezerPlaylistThread();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    ccdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
		    ccdpt.execute(params);
		}
	}
	
	/**
	 * Threads
	 */
	private class CustomGetDeezerPlaylistsThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			
			// Add the playlists to the list; a failed fetch adds none
			if (result != null && result.getData() != null)
				playlists.addAll(new ArrayList<DeezerObject>(Arrays.asList(result.getData())));
			// If the fetch finishes before build(), playlistsView is still null and nothing is
			// notified. The adapter created later in build() reads the list that was already
			// filled.
			if (playlistsView != null && playlistsView.getAdapter() != null)
				((BaseAdapter) playlistsView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	private class CustomCreateDeezerPlaylistThread extends CreateDeezerPlaylistThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any response text containing the quoted key "id" is taken as the new playlist. Gson
			// reads it as a DeezerObject, and its id starts the add-track request, so creating and
			// adding happen one after the other.
			if (result.contains("\"id\"")) {
				addTrackToPlaylist(new Gson().fromJson(result, DeezerObject.class).getId());
			}
		}
	}
	
	private class CustomAddTrackToDeezerPlaylistThread extends AddTrackToDeezerPlaylistThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a response containing "true" gives feedback; any other response is silent.
			if (result.contains("true")) {
				Toast.makeText(parentActivity, "Added track to playlist", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
