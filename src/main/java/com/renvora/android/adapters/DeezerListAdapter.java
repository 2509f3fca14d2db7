/*
 * Feeds a ListView with Deezer track rows from one of two sources: the track array inside a
 * DeezerCharts object, or a plain list of DeezerObject items. The chart object takes precedence
 * whenever it is set. getCount and getView choose the source the same way, so positions index the
 * same sequence. Each row shows title, artist, cover and a zero-padded rank. Readable tracks play
 * on tap and open a DeezerTrackDialog on long press, while the menu button of every row opens the
 * plain dialog.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerCharts;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.DeezerTrackDialog;

import java.util.ArrayList;
import java.util.List;

public class DeezerListAdapter extends BaseAdapter {

    private RockiFragmentActivity parentActivity;
    private DeezerCharts deezerCharts;
    private ImageView albumArt;
    private int chart;
    private ImageView songMenuButton;
    private static LayoutInflater inflater = null;
    private List<DeezerObject> deezerListCharts;
	/**
	 * These row views live in fields that each getView call overwrites, so they always point at
	 * the most recently bound row, not at a particular position.
	 */
	private TextView chartPosition;
	private TextView trackName;
	private TextView artistName;
	private boolean favorites;
	private List<DeezerObject> charts;
	private ListView listView;

    /**
     * Chart-backed mode: deezerListCharts stays null, so counting and lookups go through
     * deezerCharts.getTracks().getData().
     */
    public DeezerListAdapter(RockiFragmentActivity parentActivity,
			DeezerCharts deezerCharts) {
	    this.parentActivity = parentActivity;
	    this.deezerCharts = deezerCharts;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * List-backed mode without favorites handling: favorites stays false, so a long press opens
	 * the plain dialog.
	 */
	public DeezerListAdapter(RockiFragmentActivity parentActivity,
			List<DeezerObject> deezerListCharts) {
	    this.parentActivity = parentActivity;
	    this.deezerListCharts = deezerListCharts;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Favorites mode: charts holds the same list reference as deezerListCharts. The long-press
	 * dialog receives that list and listView, so it works on the rows this adapter is showing.
	 */
	public DeezerListAdapter(RockiFragmentActivity parentActivity,
			List<DeezerObject> deezerListCharts, boolean favorites, ListView listView) {
	    this.parentActivity = parentActivity;
	    this.deezerListCharts = deezerListCharts;
	    this.favorites = favorites;
	    this.charts = deezerListCharts;
	    this.listView = listView;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
    /**
     * Zero when the chart object has no tracks or neither source is set; otherwise it is the track
     * array length or the list size.
     */
    @Override
    public int getCount() {
	int i = 0;
	if (deezerCharts != null) {
	    if (deezerCharts.getTracks() != null) {
		i = deezerCharts.getTracks().getData().length;
	    }
	} else if (deezerListCharts != null)
	    i = deezerListCharts.size();

	return i;
    }

    /**
     * Returns the whole chart object for every position, and null in list-backed mode. getView
     * reads tracks from the sources directly rather than through this method.
     */
    @Override
    public DeezerCharts getItem(int position) {
	return deezerCharts;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

	public static class ViewHolder {
	    TextView trackName;
	    TextView artistName;
	    TextView chartPosition;
	    ImageView albumArt;
	}	

    /**
     * Inflates a new row on every call without reusing convertView, then binds the track at
     * position from whichever source getCount counted.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View rootView = LayoutInflater.from(parentActivity).inflate(
		R.layout.deezer_track_row, parent, false);

	final DeezerObject deezerTrack;

	if (deezerCharts != null) {
	    deezerTrack = deezerCharts.getTracks().getData()[position];
	} else {
	    deezerTrack = deezerListCharts.get(position);
	}

	trackName = (TextView) rootView.findViewById(R.id.trackName);
	artistName = (TextView) rootView.findViewById(R.id.artistName);

	// Readable rows get the play-on-tap and long-press dialog handlers and white text. Rows whose
	// isReadable() is false are grey and respond only through the menu button.
	if (deezerTrack.isReadable()) {
		// The tap does nothing when the media service has no current renderer.
		rootView.setOnClickListener(new OnClickListener(){
		
			@Override
			public void onClick(View v) {
	                NowPlayingFragment npf = new NowPlayingFragment();
                    Track newTrack = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);

                    if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

                        List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();
    					
	    					// Empty queue: the converted track is set on the media service and the
	    					// fragment is refreshed with the renderer's tracks and that track. The
	    					// now-playing fragment is not loaded in this branch.
	    					if (currentTracks.size() < 1) {
                                Track a = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
                                parentActivity.getRockiMediaService().setTrack(a);
								npf.refreshTrackList(parentActivity
										.getRockiMediaService().getCurrentRenderer()
										.getCurrentTracks(), a,
										true, false, true, false, parentActivity,
										false);										

	    					} else {
								// Non-empty queue: the fragment is refreshed twice before it is
								// shown. The first refresh uses the current tracks and the new
								// track; the second uses a one-item list holding only the new
								// track and no selected track.
								npf.refreshTrackList(currentTracks, newTrack,
										false, false, false, true, parentActivity,
										false);
		                        List<Track> addList = new ArrayList<Track>();
		                        addList.add(newTrack);
	    						npf.refreshTrackList(addList, null,
	    								false, false, false, true, parentActivity,
	    								false);
										
	    						parentActivity.loadNowPlayingFragment(npf);
	    					}
                    }
				}
		});
		
		rootView.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
                DeezerTrackDialog dsd;

				// In favorites mode the dialog gets the shown list and the ListView; otherwise it
				// gets only the activity and the track.
				if (favorites) {
	                dsd = new DeezerTrackDialog(parentActivity,
	                		deezerTrack, true, charts, listView);
				} else {
					dsd = new DeezerTrackDialog(parentActivity, deezerTrack);
				}

                dsd.build(deezerTrack).show();
				// Returning true consumes the long press, so the tap handler does not also fire
				// for it.
				return true;
			}
			
		});
		
		trackName.setTextColor(Color.WHITE);
		artistName.setTextColor(Color.WHITE);

	} else {
		trackName.setTextColor(Color.GRAY);
		artistName.setTextColor(Color.GRAY);
		
	}

	trackName.setVisibility(View.VISIBLE);
	trackName.setText(deezerTrack.getTitle());
	trackName.setTypeface(parentActivity.gothamMedium);
	
	// The menu button opens the plain dialog for every row, readable or not, and in favorites mode
	// too.
	songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);

	songMenuButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
            DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity, deezerTrack);

            dsd.build(deezerTrack).show();
		}
	});

	artistName.setVisibility(View.VISIBLE);
	artistName.setText(deezerTrack.getArtist().getName());
	artistName.setTypeface(parentActivity.gothamLight);

	chartPosition = (TextView) rootView
		.findViewById(R.id.chartPosition);
	albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);

		deezerCharts = getItem(position);

		BasImageLoader bil = new BasImageLoader(parentActivity);

		// The cover loads into a 60 by 60 target only when its URL string is non-empty.
		if (deezerTrack.getAlbum().getCover().length() > 0) {
		   	bil.displayImage(deezerTrack.getAlbum().getCover(), parentActivity, null, albumArt, 60, 60, true, true);		
		}
	// The rank is 1-based and padded to at least two digits: position 0 shows "01", position 11
	// shows "12", and position 99 shows "100".
	chart = position + 1;

	chartPosition.setText(String.format("%02d", chart));

	return rootView;

    }

}
