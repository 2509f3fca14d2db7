/*
 * Feeds a spinner with Wi-Fi scan results, one row per network inflated from the wifirow layout,
 * with a light typeface loaded from assets. The collapsed view shows only the SSID. The drop-down
 * view also adds a security label and picks an open or secured icon by splitting the scan result's
 * capabilities string on "]". Callers read the chosen network back through getSSIDAtPosition or
 * getScanResultAtPosition, since getItem gives nothing. The constructor keeps the caller's list
 * reference, so getCount follows that list's current size.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.renvora.android.R;

import java.util.ArrayList;
import java.util.List;

public class WiFiSpinnerAdapter implements SpinnerAdapter {
	
	private Activity activity;
	private List<ScanResult> ssidList = new ArrayList<ScanResult>();
	private LayoutInflater inflater;
	
	public WiFiSpinnerAdapter( Activity activity, List<ScanResult> ssidList ){
		this.activity = activity;
		this.ssidList = ssidList;
		// The inflater comes from the activity passed in, so rows are inflated in that activity's
		// context.
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public int getCount() {
		return ssidList.size();
	}
	
	/**
	 * Unlike getScanResultAtPosition there is no range check, so an index outside 0..size-1 throws
	 * from List.get.
	 */
	public String getSSIDAtPosition( int position ){
		return ssidList.get(position).SSID;
	}
	
	public ScanResult getScanResultAtPosition( int position ){
		// Out-of-range positions give null instead of throwing, e.g. -1 when the spinner has no
		// selection, or a position equal to the list size.
		return (position >= 0 && position < ssidList.size()) ?  ssidList.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		// A fresh row caches its views in a ViewHolder stored as the view's tag, and a recycled
		// row gets them back from that tag; in the recycled case the holder created just above is
		// discarded.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.wifirow, null);
			holder.apName = (TextView) vi.findViewById(R.id.apName);
			holder.apImage = (ImageView) vi.findViewById(R.id.apImage);
			
			// A new Typeface is built from the asset file each time a row is inflated, not each
			// time one is rebound.
			Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(),
					"fonts/Gotham-Light.otf");
			holder.apName.setTypeface(gothamLight);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.apName.setText( ssidList.get(position).SSID);
		return vi;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			vi = inflater.inflate(R.layout.wifirow, null);
			holder.apName = (TextView) vi.findViewById(R.id.apName);
			holder.apImage = (ImageView) vi.findViewById(R.id.apImage);
			
			Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(),
					"fonts/Gotham-Light.otf");
			holder.apName.setTypeface(gothamLight);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.apName.setText( ssidList.get(position).SSID);
		String securityTitle = "";
		// String.split drops the trailing empty piece, so "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
		// yields "[WPA-PSK-CCMP", "[WPA2-PSK-CCMP", "[ESS" and is labelled "(WPA/WPA2)", while
		// "[ESS]" yields one piece.
		String[] security = ssidList.get(position).capabilities.split("]");
		// Any single-tag capabilities string is shown as open with the open icon, whatever that
		// tag contains.
		if (security.length == 1) {
			if (security[0].contains("ESS")) {
				// No password
			} 
			securityTitle = "(Open)";
			holder.apImage.setImageResource( R.drawable.wifi_open_dark);
		} else {
			// Two or more tags always get the secured icon, but if the first tag mentions neither
			// "WPA-" nor "WPA2" the label stays empty, as for "[WPS][ESS]".
			holder.apImage.setImageResource( R.drawable.wifi_secured_dark);
			if (security[0].contains("WPA-")) {
				securityTitle = "(WPA)";
				if (security[1].contains("WPA2")) {
					securityTitle = "(WPA/WPA2)";
				}
			} else if (security[0].contains("WPA2")) {
				securityTitle = "(WPA2)";
			}
		}
		// Replaces the plain SSID set above with SSID plus label, e.g. "Home (WPA2)".
		holder.apName.setText(ssidList.get(position).SSID + " " + securityTitle);
		return vi;
	}
	
	public static class ViewHolder {
		public TextView apName;
		public ImageView apImage;
	}
}
