/*
 * Shows a dark-themed menu for one Familystream track, with a header of art, title and album, and
 * three actions: play now, add to the now-playing queue, or add to a playlist. Play and queue
 * convert the track to the app's Track type and update the media service's current renderer
 * through a NowPlayingFragment owned by the click listener. The playlist action opens
 * FamilystreamPlaylistDialog for the same track.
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
import com.renvora.android.cloud.familystream.FamilystreamToRockiTrackConverter;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilystreamTrackDialog extends AlertDialog.Builder {
	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;

	/**
	 * The track argument is not stored; build() receives the track it displays.
	 */
	public FamilystreamTrackDialog(RockiFragmentActivity parentActivity, FamilystreamTrack fst) {
		super(parentActivity);
		this.parentActivity = parentActivity;
	}

	@SuppressLint("InflateParams")
	public AlertDialog build(final FamilystreamTrack fst) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		LayoutInflater inflater = LayoutInflater.from(parentActivity);
		View titleView = inflater.inflate(R.layout.familystream_dialog_header, null);

		ImageView trackImage = (ImageView) titleView.findViewById(R.id.trackImage);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// Same art preference as the playlist dialog: album large art first, then the track's
		// medium art only when there is no album.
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

		if (fst.getAlbum() != null) {
			((TextView) titleView.findViewById(R.id.artistTitle)).setText(fst.getAlbum().getName());
		} else {
			((TextView) titleView.findViewById(R.id.artistTitle)).setText(fst.getAlbum_name());
		}
		builder.setCustomTitle(titleView);

		// The click handler switches on the index of each entry (0 play, 1 queue, 2 playlist), so
		// any reordering here must be mirrored in the switch.
		CharSequence[] options = { parentActivity.getString(R.string.play),
				parentActivity.getString(R.string.add_to_now_playing),
				parentActivity.getString(R.string.add_to_playlist) };
		builder.setItems(options, new DialogInterface.OnClickListener() {

			// Created once with the listener and shared by every click on this dialog's items. The
			// queue branch hands it to the activity to display.
			NowPlayingFragment npf = new NowPlayingFragment();

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The track is set on the service before the renderer check. With no current
					// renderer it still plays, but no track list is refreshed.
					Track track = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(fst);

					parentActivity.getRockiMediaService().setTrack(track);

					if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer()
								.getCurrentTracks(), track, true, false, true, false, parentActivity, false);
					}
					break;
				case 1:
					Track trackE = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(fst);
					// Queueing needs a current renderer. Without one this branch does nothing, not
					// even open the fragment.
					if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer()
								.getCurrentTracks();

						// Two refreshes with the same flags: first the renderer's current tracks
						// with the new track, then a one-item list holding only the new track and
						// no selected track. After both, the fragment is loaded.
						npf.refreshTrackList(currentTracks, trackE, false, false, false, true, parentActivity, false);

						List<Track> addList = new ArrayList<Track>();
						addList.add(trackE);

						npf.refreshTrackList(addList, null, false, false, false, true, parentActivity, false);

						parentActivity.loadNowPlayingFragment(npf);
					}
					break;
				case 2:
					// The same track goes to the constructor, which uses it for the request id,
					// and to build(), which uses it for the header.
					FamilystreamPlaylistDialog fspld = new FamilystreamPlaylistDialog(parentActivity, fst);
					fspld.build(fst).show();
					break;
				}

			}

		});

		adReference = builder.create();

		return adReference;
	}
}
