/*
 * Feeds a list with one text-only row per entry of the data's items array, showing each item's
 * name above a fixed playlist label. getCount sizes the list from that array and getView reads the
 * entry at the same index, so both must use the same source. The adapter keeps no per-row state:
 * the view fields are reassigned on every getView call and end up holding the last row built.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamItems;
import com.renvora.android.utils.SettingsManager;

public class FamilystreamDialogListAdapter extends BaseAdapter {
	private RockiFragmentActivity parentActivity;
	/**
	 * Shared source for every row; getItem hands back this whole object whatever the position.
	 */
	private FamilystreamData familystreamData;
	private SettingsManager sm;
	private String token;
	private TextView trackName;
	private TextView artistName;
	private TextView chartPosition;
	private ImageView albumArt;
	private int chart;
	private ImageView songMenuButton;
	
	public FamilystreamDialogListAdapter(RockiFragmentActivity parentActivity, FamilystreamData familystreamData) {
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;
		
		sm = this.parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getFamilystreamToken();
		
		// The inflater is static, so each new adapter overwrites it for all instances.
		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Null data or a null items array gives zero rows; an items array of length 4 gives 4.
		int length=0;
		if(familystreamData!=null){
			if(familystreamData.getItems()!=null) length=familystreamData.getItems().length;
		}
		return(length);
	}

	public FamilystreamData getItem(int position) {
		return familystreamData;
	}

	public long getItemId(int position) {
		return position;

	}

	private static LayoutInflater inflater = null;
	public static class ViewHolder {
		TextView trackName;
		TextView artistName;
		TextView chartPosition;
		ImageView albumArt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for each position instead of taking convertView, so nothing from
		// another row survives into this one.
		View vi = LayoutInflater.from(parentActivity).inflate(R.layout.deezer_track_row, parent, false);
		
		final FamilystreamItems familystreamItem = familystreamData.getItems()[position];

		trackName = (TextView) vi.findViewById(R.id.trackName);
		trackName.setVisibility(View.VISIBLE);
		trackName.setTypeface(parentActivity.gothamMedium);
		artistName = (TextView) vi.findViewById(R.id.artistName);
		artistName.setVisibility(View.VISIBLE);
		artistName.setTypeface(parentActivity.gothamLight);

		trackName.setText(familystreamItem.getName());
		// The second line shows the same playlist label for every item rather than per-item text.
		artistName.setText(parentActivity.getString(R.string.playlist));
		
		songMenuButton = (ImageView) vi.findViewById(R.id.songMenuButton);
		songMenuButton.setVisibility(View.GONE);
		
		chartPosition = (TextView) vi.findViewById(R.id.chartPosition);
		chartPosition.setVisibility(View.GONE);

		albumArt = (ImageView) vi.findViewById(R.id.deezerAlbumArt);
		
		familystreamData = getItem(position);
		
		albumArt.setVisibility(View.GONE);

		return vi;
	}

	
}
