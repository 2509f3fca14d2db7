/*
 * Lists Rocki hotspot scan results in rows built from the rockirow layout, showing each SSID in a
 * medium-weight asset typeface. A row gets a check mark when the host has a selected AP and the
 * row's BSSID is a key in the host's AP-mode map. The constructor's type bound requires an
 * Activity that also implements Host, so getView can cast hostActivity back to Host. Rows are
 * reused through a ViewHolder tag, and the sync icon is hidden once, when a row is first inflated.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;

import java.util.List;
import java.util.Map;

public class WifiAdapter extends BaseAdapter {

	/** The activity that lists the Rocki hotspots: the main screen or the setup wizard. */
	public interface Host {
		ScanResult getSelectedRockiAp();
		Map<String, ?> getApModeMap();
	}

	private List<ScanResult> wifiScanResultList;
	
	/**
	 * Static, so each new adapter replaces the inflater used by every existing instance.
	 */
	private static LayoutInflater inflater = null;
	private Activity hostActivity;

	/**
	 * The intersection bound makes the cast to Host in getView hold for anything passed here.
	 */
	public <A extends Activity & Host> WifiAdapter(A activity, List<ScanResult> rockiList) {
		hostActivity = activity;
		wifiScanResultList = rockiList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return wifiScanResultList.size();
	}

	@Override
	public ScanResult getItem(int position) {
		return wifiScanResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			vi = inflater.inflate(R.layout.rockirow, null);
			holder.rockiName = (TextView) vi.findViewById(R.id.rockiName);
			holder.rockiImage = (ImageView) vi.findViewById(R.id.rockiImage);
			holder.syncImage = (ImageView) vi.findViewById(R.id.syncImage);
			holder.syncImage.setVisibility(View.GONE);
			Typeface gothamMedium = Typeface.createFromAsset(hostActivity.getAssets(),
					"fonts/Gotham-Medium.otf");
			holder.rockiName.setTypeface(gothamMedium);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		//Show check next to name if selected
		if( ((Host) hostActivity).getSelectedRockiAp() != null && ((Host) hostActivity).getApModeMap().containsKey( wifiScanResultList.get(position).BSSID)){
			// Only the map's keys are checked against the BSSID; its values are never read.
			holder.rockiImage.setImageResource( R.drawable.vinkje);
		} else {
			// The image is cleared explicitly because a recycled row may still show a check from
			// an earlier position.
			holder.rockiImage.setImageDrawable(null);
		}
		
		RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.rowlayout);
		// The selector background is set again on every bind, not only when the row is inflated.
		rl.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rockirow_selector));
		holder.rockiName.setText(wifiScanResultList.get(position).SSID);
		return vi;
	}

	public static class ViewHolder {
		public TextView rockiName;
		public ImageView rockiImage;
		public ImageView syncImage;
	}
}
