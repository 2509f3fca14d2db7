/*
 * Builds the slide menu's rows from a copy of the given items, in that order, reusing rows through
 * a view holder. A row whose item has a media server shows the shared NAS icon in place of its own
 * icon. Title text and colour come from the item in both cases.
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
import com.renvora.android.SlideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide-menu rows: the given entries in their order (the activity adds the media servers' rows).
 */
public class MenuAdapter extends BaseAdapter {

	private RockiFragmentActivity activity;
	private List<SlideMenuItem> items = new ArrayList<SlideMenuItem>();
	private LayoutInflater inflater;

	public MenuAdapter(RockiFragmentActivity a, List<SlideMenuItem> menuItems) {
		this.activity = a;
		this.inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Items are copied into the adapter's own list, so later changes to the caller's list do
		// not reach the menu.
		items.addAll(menuItems);
	}

	public int getCount() {
		return items.size();
	}

	public SlideMenuItem getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(R.layout.sliderow, null);
			holder = new ViewHolder();
			holder.menuIcon = (ImageView) vi.findViewById(R.id.menuIcon);
			holder.nasIcon = (ImageView) vi.findViewById(R.id.nasIcon);
			holder.menuName = (TextView) vi.findViewById(R.id.menuName);
			// The font is applied only when a row is first inflated; a null face leaves the
			// default.
			if (activity.gothamLight != null) {
				holder.menuName.setTypeface(activity.gothamLight);
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		SlideMenuItem smi = items.get(position);
		holder.menuName.setText(smi.getMenuTitle());
		holder.menuName.setTextColor(smi.getMenuColor());
		// Both icon visibilities are set on every bind because a recycled row may come from the
		// other kind of item.
		if (smi.getMediaServer() != null) {
			holder.menuIcon.setVisibility(View.GONE);
			holder.nasIcon.setVisibility(View.VISIBLE);
		} else {
			holder.nasIcon.setVisibility(View.GONE);
			holder.menuIcon.setVisibility(View.VISIBLE);
			holder.menuIcon.setImageResource(smi.getIcon());
		}
		return vi;
	}

	public static class ViewHolder {
		public ImageView menuIcon;
		public ImageView nasIcon;
		public TextView menuName;
	}

}
