/*
 * Lists Deezer genre names from a DeezerData array. It inflates a fresh deezergenrerow for each
 * position and sets the genre name in the medium typeface.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;

/**
 * Lists Deezer genres by name.
 */
public class DeezerGenresAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private RockiFragmentActivity parentActivity;
	private DeezerData deezerGenres;
	/**
	 * Overwritten on every getView call, so it only holds the name view of the row built last.
	 */
	private TextView genreName;

	public static class ViewHolder {
		TextView genreName;
	}

	public DeezerGenresAdapter(RockiFragmentActivity a, DeezerData deezerGenres) {
		super();
		parentActivity = a;
		this.deezerGenres = deezerGenres;

		// The activity is dereferenced without a null check, so a non-null activity is required.
		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Returns zero for a null data set or a null array, so getView is only asked for rows when the
	 * array has entries.
	 */
	public int getCount() {
		if (deezerGenres != null) {
			if (deezerGenres.getData() != null) {
				return deezerGenres.getData().length;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Returns the whole genre set and ignores position.
	 */
	public DeezerData getItem(int position) {
		return deezerGenres;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parentActivity);
		View rootView = mInflater.inflate(R.layout.deezergenrerow, parent,
				false);

		// getName() is called on the entry at this position, so every array entry must be
		// non-null.
		final DeezerObject deezerGenre = deezerGenres.getData()[position];

		// Get the genre name TextView in the deezergenrerow.xml layout file
		genreName = ((TextView) rootView.findViewById(R.id.genreName));

		// Set name
		genreName.setText(deezerGenre.getName());
		genreName.setTypeface(parentActivity.gothamMedium);

		return rootView;
	}
}
