/*
 * Lists Deezer radio stations from the array inside one DeezerData holder. Rows use the track-row
 * layout with the radio-name view shown and the rank and menu button hidden. Tapping a row opens a
 * NowPlayingFragment through the activity, then asks it to load the station by title, picture and
 * tracklist. The constructor reads the Deezer token from the media service's settings manager.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

public class DeezerRadioAdapter extends BaseAdapter {

    private RockiFragmentActivity parentActivity;
    private DeezerData deezerData;
    private ImageView albumArt;
    private SettingsManager sm;
    private String token;
    private ImageView songMenuButton;
    private LayoutInflater inflater = null;
	private TextView chartPosition;
	private TextView radioTitle;

    /**
     * This adapter has only an array-backed mode; with a null holder the list shows no rows.
     */
    public DeezerRadioAdapter(RockiFragmentActivity parentActivity,
			DeezerData deezerData) {
	    this.parentActivity = parentActivity;
	    this.deezerData = deezerData;
		sm = this.parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * getView indexes the array without null checks and relies on this count being zero when the
     * holder or its array is null, since the list asks only for positions below the count.
     */
    @Override
    public int getCount() {
	int i = 0;
	if (deezerData != null) {
	    if (deezerData.getData() != null) {
		i = deezerData.getData().length;
	    }
	}
	return i;
    }

    /**
     * Returns the holder itself for every position.
     */
    @Override
    public DeezerData getItem(int position) {
	return deezerData;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

	public static class ViewHolder {
	    TextView radioTitle;
	    TextView chartPosition;
	    TextView onAir;
	    ImageView albumArt;
	}	

    /**
     * A new row is inflated on every call; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View rootView = LayoutInflater.from(parentActivity).inflate(
		R.layout.deezer_track_row, parent, false);

	final DeezerObject deezerRadio = deezerData.getData()[position];
	
	
	rootView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    String playlist = deezerRadio
			    .getTracklist();

		    NowPlayingFragment npf = new NowPlayingFragment();

		    // The fragment is loaded through the activity first. loadRadioById then receives the
		    // title, picture and tracklist value.
		    parentActivity.loadFragment(npf, true, true);

		    npf.loadRadioById(deezerRadio.getTitle(),
			    deezerRadio.getPicture(), playlist);

		}
	    });
	
	// Looks up radioName in the track-row layout, whereas the other Deezer adapters here fill its
	// track and artist views.
	radioTitle = (TextView) rootView
				.findViewById(R.id.radioName);
		radioTitle.setTypeface(parentActivity.gothamLight);
		radioTitle.setVisibility(View.VISIBLE);

	songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);
	songMenuButton.setVisibility(View.GONE);

	albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);

	chartPosition = (TextView) rootView
		.findViewById(R.id.chartPosition);

	deezerData = getItem(position);
	
	radioTitle.setText(deezerRadio.getTitle());

	chartPosition.setVisibility(View.GONE);

	BasImageLoader bil = new BasImageLoader(parentActivity);

	// The picture loads into a 60 by 60 target only when its string is non-empty.
	if (deezerRadio.getPicture().length() > 0) {
	   	bil.displayImage(deezerRadio.getPicture(), parentActivity, null, albumArt, 60, 60, true, true);		
	}

	return rootView;

    }

}
