package com.renvora.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.SlideMenuItem;
import com.renvora.android.objects.MediaServerDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide-menu rows: the given entries in their order, then one row per media server the service
 * has found alive. Server rows come last, so a position below the entry count is also the
 * entry's index in the given list.
 */
public class MenuAdapter extends BaseAdapter {

	private RockiFragmentActivity activity;
	private List<SlideMenuItem> items = new ArrayList<SlideMenuItem>();
	private LayoutInflater inflater;

	public MenuAdapter(RockiFragmentActivity a, List<SlideMenuItem> menuItems) {
		this.activity = a;
		this.inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A copy, so the caller's menu list does not gain the server rows on every reload.
		items.addAll(menuItems);
		if (a.getRockiMediaService() != null) {
			for (MediaServerDevice msd : a.getRockiMediaService().getMediaServerDevices()) {
				if (msd.isAlive()) {
					SlideMenuItem serverItem = new SlideMenuItem(0, msd.getName(), Color.WHITE);
					serverItem.setMediaServer(msd);
					items.add(serverItem);
				}
			}
		}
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
