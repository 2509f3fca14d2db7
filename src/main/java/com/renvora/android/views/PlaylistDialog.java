/*
 * Presents a dark dialog for choosing an existing Playlist or typing a new playlist name. The
 * choice is reported through two optional listeners; the dialog itself takes no action. The
 * handlers read the listener fields at click time, so listeners set after build() still take
 * effect. build() keeps the created dialog so a list tap can close it.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.PlaylistAdapter;
import com.renvora.android.objects.Playlist;
import com.renvora.android.views.listeners.NewPlaylistListener;
import com.renvora.android.views.listeners.PlaylistSelectListener;

import java.util.List;

public class PlaylistDialog extends AlertDialog.Builder {

	/**
	 * A list position indexes this list directly, matching the order the adapter shows.
	 */
	private List<Playlist> playLists;
	private PlaylistSelectListener playlistSelectListener;
	private NewPlaylistListener newPlaylistListener;
	private AlertDialog adReference;

	private EditText newPlaylistTitle;
	private ListView playlistsView;
	private RockiFragmentActivity parentActivity;

	public void setOnPlaylistSelectListener(PlaylistSelectListener plsl) {
		playlistSelectListener = plsl;
	}

	public void setOnNewPlaylistListener(NewPlaylistListener npll) {
		newPlaylistListener = npll;
	}

	/**
	 * The list may be null, in which case build() sets no adapter and the list stays empty.
	 */
	public PlaylistDialog(RockiFragmentActivity parentActivity, List<Playlist> playLists) {
		super(parentActivity);
		this.playLists = playLists;
		this.parentActivity = parentActivity;
	}

	public AlertDialog build() {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		View v = parentActivity.getLayoutInflater().inflate(R.layout.playlistmodal, null);
		builder.setView(v);
		builder.setTitle(parentActivity.getString(R.string.add_to_playlist));

		newPlaylistTitle = (EditText) v.findViewById(R.id.newPlaylistTitle);
		playlistsView = (ListView) v.findViewById(R.id.playlistsView);

		playlistsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a select listener, tapping a row does nothing and the dialog stays open.
				if (playlistSelectListener != null) {
					playlistSelectListener.itemSelected(playLists.get(position));
					adReference.cancel();
				}

			}
		});

		if (playLists != null) {
			playlistsView.setAdapter(new PlaylistAdapter(parentActivity, playLists));
		}

		builder.setPositiveButton(parentActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Only a non-empty title reaches the listener, and it is passed untrimmed, so a
				// single space (length 1) is passed as a name. The button closes the dialog either
				// way.
				if (newPlaylistTitle.getText().length() > 0 && newPlaylistListener != null) {
					newPlaylistListener.newPlaylist(newPlaylistTitle.getText().toString());
				}
			}
		})
				.setNegativeButton(parentActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					// No action of its own; the button's default dismissal closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		adReference = builder.create();

		return adReference;
	}
}
