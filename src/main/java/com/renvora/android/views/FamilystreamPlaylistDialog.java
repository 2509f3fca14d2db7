/*
 * Shows a dark-themed dialog that adds one Familystream track to a playlist. The playlist can be
 * an existing one from the activity's cached playlist data or a new one named in a text box. The
 * constructor captures the track, the playlist data and the stored token. build() assembles the
 * header, the list and the buttons, and keeps the created dialog so a list tap can close it. A
 * list tap and the OK button both call addTrackToPlaylist, which puts the encoded name into a
 * save-list request URL and runs it on a background task; that task's result decides whether a
 * toast appears.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamDialogListAdapter;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.cloud.familystream.threads.SetFamilystreamDataThread;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FamilystreamPlaylistDialog extends AlertDialog.Builder {

	/**
	 * Fetched once from the activity at construction. A list position is used directly as an index
	 * into this object's items array, so the adapter and the click handler must see the same data.
	 */
	private FamilystreamData familystreamPlaylists;
	/**
	 * Assigned in build() and used by the row click handler to close the dialog after a playlist
	 * is chosen.
	 */
	private AlertDialog adReference;

	private EditText newPlaylistTitle;
	private ListView playlistsView;
	private RockiFragmentActivity parentActivity;

	/**
	 * The request's track id comes from this field, not from the track passed to build(), which
	 * only fills the header. The caller in this document passes the same track to both.
	 */
	private FamilystreamTrack familystreamTrack;

	private SettingsManager sm;
	/**
	 * Read once at construction and appended without encoding to every request URL.
	 */
	private String token;

	public FamilystreamPlaylistDialog(RockiFragmentActivity parentActivity, FamilystreamTrack fst) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		this.familystreamTrack = fst;

		this.familystreamPlaylists = parentActivity.getFamilystreamUserPlaylist();

		this.sm = parentActivity.getRockiMediaService().getSettingsManager();
		this.token = sm.getFamilystreamToken();

	}

	@SuppressLint("InflateParams")
	public AlertDialog build(FamilystreamTrack fst) {

		// The dialog comes from a fresh dark-themed Builder, not from this instance, which only
		// holds the state the handlers need.
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		LayoutInflater inflater = LayoutInflater.from(parentActivity);
		View titleView = inflater.inflate(R.layout.deezer_dialog_header, null);

		ImageView trackImage = (ImageView) titleView.findViewById(R.id.trackImage);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// Album art takes precedence. If an album is present, the track's medium art is never
		// tried, even when the album's large art is empty, and the image is then left unset.
		if (fst.getAlbum() != null) {
			if (fst.getAlbum().getArt_large().length() > 0) {
				bil.displayImage(fst.getAlbum().getArt_large(), parentActivity, null, trackImage, 60, 60, true, true);
			}
		} else if (fst.getArt_medium() != null) {
			if (fst.getArt_medium().length() > 0) {
				bil.displayImage(fst.getArt_medium(), parentActivity, null, trackImage, 60, 60, true, true);
			}
		}

		((TextView) titleView.findViewById(R.id.songTitle)).setText(fst.getTitle());

		// The subtitle uses the album object's name when there is one, otherwise the track's flat
		// album name field.
		if (fst.getAlbum() != null) {
			((TextView) titleView.findViewById(R.id.artistTitle)).setText(fst.getAlbum().getName());
		} else {
			((TextView) titleView.findViewById(R.id.artistTitle)).setText(fst.getAlbum_name());
		}
		builder.setCustomTitle(titleView);

		View v = inflater.inflate(R.layout.playlistmodal, null);
		builder.setView(v);

		newPlaylistTitle = (EditText) v.findViewById(R.id.newPlaylistTitle);
		playlistsView = (ListView) v.findViewById(R.id.playlistsView);
		playlistsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an existing playlist sends its name through the same request used for a
				// new playlist, so the server is given a name, not an id. The cancel afterwards
				// closes the dialog, because a list tap does not close it by itself.
				addTrackToPlaylist(familystreamPlaylists.getItems()[position].getName());
				adReference.cancel();
			}
		});

		// With no playlist data the list stays empty, and only the new-title box is usable.
		if (familystreamPlaylists != null) {
			playlistsView.setAdapter(new FamilystreamDialogListAdapter(parentActivity, familystreamPlaylists));
		}

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// An empty box sends nothing, but the dialog still closes because the standard
				// button dismisses it.
				if (newPlaylistTitle.getText().length() > 0) {
					addTrackToPlaylist(newPlaylistTitle.getText().toString());
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		adReference = builder.create();

		return adReference;
	}

	private void addTrackToPlaylist(String playlistName) {
		try {

			// Encodes the name as UTF-8 for the query string. For example, "Road Trip & More"
			// becomes "Road+Trip+%26+More", so spaces and ampersands cannot split the parameters.
			String safePlaylistName = URLEncoder.encode(playlistName, "utf-8");
			// The base URL resource is prefixed directly, so it must already end with the
			// separator before "page=". Example result: base +
			// "page=savelist&track_id=42&playlist_name=Road+Trip&token=" + token.
			String addTrackToPlaylist = parentActivity.getString(R.string.familystreambaseurl)
					+ "page=savelist&track_id=" + familystreamTrack.getId() + "&playlist_name=" + safePlaylistName
					+ "&token=" + token;
			CustomAddFamilystreamPlaylistThread cafsplt = new CustomAddFamilystreamPlaylistThread();
			// From Honeycomb on, plain execute() runs AsyncTasks one at a time on a single thread.
			// The thread-pool executor lets this request run alongside other tasks, and older
			// versions fall back to execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cafsplt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addTrackToPlaylist);
			} else {
				cafsplt.execute(addTrackToPlaylist);
			}

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run. If it did, no request is sent and the user sees nothing.
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the base task's background work and only adds a toast when the response indicates
	 * success.
	 */
	private class CustomAddFamilystreamPlaylistThread extends SetFamilystreamDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A plain substring test on the response text, which also matches "success". Any other
			// response produces no message.
			if (result.contains("succes")) {
				Toast.makeText(parentActivity, "Added to Playlist", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
