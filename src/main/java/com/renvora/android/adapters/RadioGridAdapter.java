/*
 * Shows radio stations in the albumgridrow grid layout, with the bitrate as the upper text, the
 * station name below and a thumbnail fetched by BasImageLoader. The constructor first collapses
 * runs of consecutive stations that share an id. getCount, getItem and getRadioStations therefore
 * all work on that reduced list rather than on the caller's list.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.utils.BasImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RadioGridAdapter extends BaseAdapter {
	private Activity activity;
	private List<RadioStation> radioStations;
	private boolean tmpDisableConvertView = false;
	private static LayoutInflater inflater = null;

	public RadioGridAdapter(Activity a, List<RadioStation> radioStations) {
		activity = a;
		this.radioStations = getUniqueRadioStations(radioStations);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return radioStations.size();
	}

	public RadioStation getItem(int position) {
		return radioStations.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Walks the list holding one station at a time and adds the held station when the next one's
	 * id differs, so only adjacent repeats collapse and the first of each run is kept. A held
	 * station with id 0 is replaced without being added. Starting from a held id of 0, ids 5,5,7,5
	 * give 5,7,5. The check on the last element adds whatever station is held then, and an empty
	 * list gives an empty result.
	 */
	private static List<RadioStation> getUniqueRadioStations(List<RadioStation> rlist) {
		List<RadioStation> uniqueRadioStations = new ArrayList<RadioStation>();
		RadioStation lastRadio = new RadioStation();
		int i = 0;
		for (RadioStation s : rlist) {
			i++;
			if (lastRadio.getRadiostationid() == 0) {
				lastRadio = s;
			} else if (lastRadio.getRadiostationid() != s.getRadiostationid()) {
				uniqueRadioStations.add(lastRadio);
				lastRadio = s;
			}
			if (i == rlist.size()) { // Always add the last station
				uniqueRadioStations.add(lastRadio);
			}
		}
		return uniqueRadioStations;
	}

	public List<RadioStation> getRadioStations() {
		return radioStations;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		final RadioStation r = radioStations.get(position);

		if (convertView == null || tmpDisableConvertView) {
			vi = inflater.inflate(R.layout.albumgridrow, null);
			holder.bitrate = (TextView) vi.findViewById(R.id.artistName);
			holder.name = (TextView) vi.findViewById(R.id.albumName);

			Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
			holder.bitrate = (TextView) vi.findViewById(R.id.artistName);
			holder.bitrate.setTypeface(gothamLight);
			holder.logo = (ImageView) vi.findViewById(R.id.gridalbumart);
			vi.setTag(holder);
			tmpDisableConvertView = false;
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.bitrate.setText(String.valueOf(r.getBitrate()));

		// An empty image name skips loading; otherwise the name is appended to the radiothumbsurl
		// string and the logo's current height and width are passed as the target size.
		if (r.getImage().length() > 0) {
			BasImageLoader bil = new BasImageLoader(activity);
			bil.displayImage(activity.getString(R.string.radiothumbsurl)
					+ r.getImage(), activity, null, holder.logo, holder.logo.getHeight(),
					holder.logo.getWidth(), false, false);
		}

		holder.name.setText(r.getName());

		return vi;
	}

	public static class ViewHolder {
		public ImageView logo;
		public TextView bitrate;
		public TextView name;
	}

}
