/*
 * Builds the action dialog for one Deezer track. Its header is filled from the track passed to
 * build(), and five entries are dispatched by index in one click handler. The favorite flag, set
 * only by the five-argument constructor, chooses both the fourth label and whether that entry
 * deletes or posts the favorite. The three-argument constructor leaves favorite false and
 * deezerPlaylist and listView null. The delete callback, which uses that list and view, is started
 * only when favorite is true. Favorite requests run as AsyncTasks, and their results are shown as
 * toasts on the UI thread.
 */
package com.renvora.android.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.cloud.deezer.threads.DeezerDeleteDataThread;
import com.renvora.android.cloud.deezer.threads.DeezerPostDataThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.fragments.cloud.deezer.DeezerArtistFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class DeezerTrackDialog extends AlertDialog.Builder {
	
	private AlertDialog adReference;
	private SettingsManager sm;
	private RockiFragmentActivity parentActivity;
	private DeezerObject deezerTrack;
	private String token;
	private boolean favorite;
	private List<DeezerObject> deezerPlaylist;
	private ListView listView;
	
	public DeezerTrackDialog(RockiFragmentActivity parentActivity, DeezerObject deezerTrack) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		this.deezerTrack = deezerTrack;
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
	}
	
	public DeezerTrackDialog(RockiFragmentActivity parentActivity, DeezerObject deezerTrack, boolean favorite, List<DeezerObject> deezerPlaylist, ListView listView) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		this.deezerPlaylist = deezerPlaylist;
		this.listView = listView;
		this.deezerTrack = deezerTrack;
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		this.favorite = favorite;
	}

	@SuppressLint("InflateParams")
	public AlertDialog build (DeezerObject dt) {
		// The click actions use this parameter. The callbacks at the bottom read the deezerTrack
		// field set by the constructor.
		final DeezerObject deezerTrack = dt;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		
		View titleView = LayoutInflater.from(parentActivity).inflate(R.layout.deezer_dialog_header, null);
        ImageView trackImage = (ImageView)titleView.findViewById(R.id.trackImage);
        BasImageLoader bil = new BasImageLoader(parentActivity);
        // The album and its cover string must be non-null. An empty cover skips the 60 by 60 image
        // load.
        if (dt.getAlbum().getCover().length() > 0) {
        	bil.displayImage(dt.getAlbum().getCover(), parentActivity, null, trackImage, 60, 60, true, true);
        }
        TextView songTitle = (TextView)titleView.findViewById(R.id.songTitle);
        TextView artistTitle = (TextView)titleView.findViewById(R.id.artistTitle);
        songTitle.setText(dt.getTitle());
        artistTitle.setText(dt.getArtist().getName());
        builder.setCustomTitle(titleView);
        
        String fav = "";
        if (favorite) {
        	fav = parentActivity.getString(R.string.remove_from_favorites);
        }
        else {
        	fav = parentActivity.getString(R.string.add_to_favorites);
        }
        // The order of this array fixes which: 0 play, 1 add to now playing, 2 artist page, 3
        // favorite toggle, 4 add to playlist.
        builder.setItems(new CharSequence[] {parentActivity.getString(R.string.play), parentActivity.getString(R.string.add_to_now_playing), parentActivity.getString(R.string.artist_page), fav, parentActivity.getString(R.string.add_to_playlist)}, new DialogInterface.OnClickListener() {
		    // One NowPlayingFragment is created per dialog and serves every click.
		    NowPlayingFragment npf = new NowPlayingFragment();
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// The converted track is set on the media service and on the fragment whether or
				// not a renderer exists. Only with a current renderer is the track list refreshed
				// around it.
				case 0: {
					Track track = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
					parentActivity.getRockiMediaService().setTrack(track);
					npf.setPredefinedSong(track);

					if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks(), track, true, false, true, false, parentActivity, false);					
					}
					break;
					}
				// Without a current renderer this entry does nothing. Otherwise the list is
				// refreshed twice, first with the renderer's tracks and the new track, then with a
				// one-item list holding the new track. The fragment is loaded only after both
				// refreshes.
				case 1: {
					Track newTrack = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
					if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();
						npf.refreshTrackList(currentTracks, newTrack, false, false, false, true, parentActivity, false);
						List<Track> addList = new ArrayList<Track>();
						addList.add(newTrack);
						npf.refreshTrackList(addList, null, false, false, false, true, parentActivity, false);
						parentActivity.loadNowPlayingFragment(npf);
					}
					break;
				}
				case 2: {
					DeezerArtistFragment daf = new DeezerArtistFragment(deezerTrack);
					parentActivity.loadFragment(daf, true, true);
					break;
				}
				case 3: { 
					if (favorite) {
						CustomDeezerDeleteDataThread dddt = new CustomDeezerDeleteDataThread();
						String sTrackId = ""+deezerTrack.getId();
						// Both branches send the same three parameters: the favorites URL
						// resource, the token, then the track id as text. Only the task class
						// differs. The token comes before the id here, while the playlist dialog
						// passes the id first.
						String[] params = { parentActivity.getString(R.string.deezerapipostfav), token, sTrackId };

						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						    dddt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
						} else {
						    dddt.execute(params);
						}
					}
					else {
						CustomDeezerPostDataThread dpdt = new CustomDeezerPostDataThread();
						String sTrackId = ""+deezerTrack.getId();
						String[] params = { parentActivity.getString(R.string.deezerapipostfav), token, sTrackId };

						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						    dpdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
						} else {
						   dpdt.execute(params);
						}
					}
				break;
				}
				case 4: {
					// The toast comes first because the playlists dialog shows at once, while its
					// list is still being fetched by the constructor's request.
					Toast.makeText(parentActivity, parentActivity.getString(R.string.loading_playlists), Toast.LENGTH_SHORT).show();
					DeezerAllPlaylistsDialog dapld = new DeezerAllPlaylistsDialog(parentActivity, deezerTrack);
					dapld.build(deezerTrack).show();
					break;
				}
				}
			}
		});
		
		adReference = builder.create();
		return adReference;
	}
	
	private class CustomDeezerDeleteDataThread extends DeezerDeleteDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On a response containing "true", the message becomes the "removed" string, the track
			// is taken out of the shared list and the rows are redrawn. Any other response is
			// shown as raw text.
			if (result.contains("true")) {
				result = parentActivity.getString(R.string.favorite_removed);
				deezerPlaylist.remove(deezerTrack);
				listView.invalidateViews();
			}
			Toast.makeText(parentActivity, result, Toast.LENGTH_LONG).show();
		}
	}
	
	private class CustomDeezerPostDataThread extends DeezerPostDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "exists in this" is tested before "true", so a response containing both is reported
			// as already in favorites. A response matching neither is shown as it is.
			if (result.contains("exists in this")) {
				result = parentActivity.getString(R.string.already_in_favorites);
			}
			else if (result.contains("true")) {
				result = parentActivity.getString(R.string.favorite_added);
			}
			Toast.makeText(parentActivity, result, Toast.LENGTH_LONG).show();
		}
	}

}
