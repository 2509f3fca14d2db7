/*
 * Builds a dark-themed action dialog for one Deezer playlist. The header shows the playlist
 * picture, a fixed "playlist" label and the playlist title. Three text entries (play, rate,
 * rename) are listed under it. The created dialog is kept in adReference and returned, and the
 * caller shows it.
 */
package com.renvora.android.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.utils.BasImageLoader;

public class DeezerPlaylistDialog extends AlertDialog.Builder {

private AlertDialog adReference;
	private RockiFragmentActivity parentActivity;
	
	/**
	 * Only the activity is kept; the playlist used for display is the one passed to build().
	 */
	public DeezerPlaylistDialog(RockiFragmentActivity parentActivity, DeezerObject deezerPlaylist) {
		super(parentActivity);
		this.parentActivity = parentActivity;
	}
	
	@SuppressLint("InflateParams")
	public AlertDialog build (DeezerObject deezerPlaylist) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		LayoutInflater inflater = LayoutInflater.from(parentActivity);
        View titleView = inflater.inflate(R.layout.deezer_dialog_header, null);
        ImageView trackImage = (ImageView)titleView.findViewById(R.id.trackImage);
        BasImageLoader bil = new BasImageLoader(parentActivity);
        // getPicture() must be non-null. An empty string skips the image load and leaves the
        // header image as the layout defines it.
        if (deezerPlaylist.getPicture().length() > 0) {
        	// The loader is asked for a 60 by 60 image, with both trailing flags set to true.
        	bil.displayImage(deezerPlaylist.getPicture(), parentActivity, null, trackImage, 60, 60, true, true);
        }
        TextView topTitle = (TextView)titleView.findViewById(R.id.songTitle);
        TextView subTitle = (TextView)titleView.findViewById(R.id.artistTitle);
        topTitle.setText(parentActivity.getString(R.string.playlist));
        subTitle.setText(deezerPlaylist.getTitle());
        builder.setCustomTitle(titleView);
		
		// The array order fixes the index the listener receives as which: 0 is play, 1 is rate and
		// 2 is rename.
		builder.setItems(new CharSequence[]{parentActivity.getString(R.string.play), parentActivity.getString(R.string.rate_playlist), parentActivity.getString(R.string.rename_playlist)}, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        // The 'which' argument contains the index position
		        // of the selected item
		    	switch (which) {
				default:
					break;
				}
		    }
		});
        
        adReference = builder.create();
		return adReference;
	}
	
}
