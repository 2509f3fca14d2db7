/*
 * Supplies the rows of a playlist list: each call to getView binds one Playlist from the given
 * list to a playlistrow layout, showing its name in the Gotham Light font and hiding the service
 * icon. A new row creates a ViewHolder and stores it as the view's tag, and a recycled row reads
 * that holder back, so the name field is looked up only once per inflated view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.objects.Playlist;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {
	private Activity activity;
	private List<Playlist> playLists;
	private boolean tmpDisableConvertView = false;
	/**
	 * Static, so it is shared by every instance and replaced by whichever constructor ran last.
	 */
	private static LayoutInflater inflater = null;

	public PlaylistAdapter(Activity a, List<Playlist> playLists) {
		activity = a;
		this.playLists = playLists;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return playLists.size();
	}

	public Playlist getItem(int position) {
		return playLists.get(position);
	}

	/**
	 * Every row reports id 0; rows are told apart by position only.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		Playlist playList = playLists.get(position);

		if (convertView == null || tmpDisableConvertView) {
			vi = inflater.inflate(R.layout.playlistrow, null);
			
			holder.playlistName = (TextView) vi.findViewById(R.id.playlistname);
			// The font is loaded from assets once per inflated row, not on each rebind.
			Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
			holder.playlistName.setTypeface(gothamLight);
			vi.setTag(holder);
			tmpDisableConvertView = false;
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		ImageView serviceIcon = (ImageView) vi.findViewById(R.id.serviceIcon);
		// Hidden on every bind, so a recycled row never shows the icon.
		serviceIcon.setVisibility(View.GONE);

		RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.rowlayout);
		
		// Alternate the row background between even and odd rows
		// Set on every bind because a recycled view may come from a row of the other parity. For
		// example, position 3 gets the alt selector.
		if(position % 2 == 0) {
			rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector));
		} else {
			rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector_alt));
		}
		
		holder.playlistName.setText(playList.getName());

		return vi;
	}

	public static class ViewHolder {
		public TextView playlistName;
	}
}
