/*
 * Lists the available render devices, each with a name and a checkbox that adds it to or removes
 * it from the set of devices being streamed to. Both lists come from DeviceManager at construction
 * and again on each notifyDataSetChanged. A checkbox change goes through CheckChangeListener,
 * which rewrites the selection and hands it back with setStreamToDevices. When the manager lacks
 * multi-sync, the listener keeps at most one device and unchecks every other checkbox bound so
 * far. The dontActOnDeviceSelectionChange flag keeps the listener from reacting to changes the
 * adapter makes itself.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.utils.DeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class RockiAdapter extends BaseAdapter {
	private RockiFragmentActivity activity;
	private List<UpnpMediaRenderDevice> allROCKIs;
	private DeviceManager dm;
	/**
	 * Checkboxes of every row bound since the last refresh; it is a set, so a recycled row's
	 * checkbox is held once.
	 */
	private Collection<CompoundButton> allCheckboxes = new HashSet<CompoundButton>();
	private boolean dontActOnDeviceSelectionChange = false;
	private Collection<UpnpMediaRenderDevice> selectedROCKIs;
	private static LayoutInflater inflater = null;

	public RockiAdapter(RockiFragmentActivity a, DeviceManager dm) {
		activity = a;
		this.dm = dm;
		getDataFromDeviceManager();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void getDataFromDeviceManager() {
		allROCKIs = dm.getAllAvailableDevices();
		selectedROCKIs = dm.getSelectedDevices();
	}

	@Override
	public void notifyDataSetChanged() {
		getDataFromDeviceManager();
		// Data is re-read before the list redraws, and the checkbox set is cleared so the
		// following binds refill it with the rows now on screen.
		allCheckboxes = new HashSet<CompoundButton>();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return allROCKIs.size();
	}

	public UpnpMediaRenderDevice getItem(int position) {
		return allROCKIs.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		UpnpMediaRenderDevice currentRenderer = allROCKIs.get(position);

		if (vi == null)
			vi = inflater.inflate(R.layout.expandmenurow, null);
		holder.rockiName = (TextView) vi.findViewById(R.id.rockiName);
		holder.rockiImage = (ImageView) vi.findViewById(R.id.rockiImage);
		holder.syncBox = (CheckBox) vi.findViewById(R.id.syncBox);
		Typeface gothamMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Medium.otf");
		holder.rockiName.setTypeface(gothamMedium);
		vi.setTag(holder);

		// Newlines are stripped and a leading ROCKI_ prefix is removed, so ROCKI_Kitchen is shown
		// as Kitchen.
		String rockiName = currentRenderer.getName().replaceAll("\n", "");
		if(rockiName.startsWith("ROCKI_")) {
			rockiName = rockiName.replaceFirst("ROCKI_", "");
		}
		holder.rockiImage.setVisibility(View.VISIBLE);
		holder.rockiName.setText(rockiName);
		holder.syncBox.setTag(currentRenderer);

		// We do not want this triggered when we load the checkbox
		dontActOnDeviceSelectionChange = true;
		holder.syncBox.setChecked(selectedROCKIs.contains(currentRenderer));
		dontActOnDeviceSelectionChange = false;
		// The new listener is attached only after setChecked; a recycled checkbox still carries
		// its previous listener during setChecked, and the flag keeps that listener from acting.
		holder.syncBox.setOnCheckedChangeListener(new CheckChangeListener());
		allCheckboxes.add(holder.syncBox);

		return vi;
	}

	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (dontActOnDeviceSelectionChange) { // Triggered manually
													// elsewhere, ignore.
				return;
			}
			UpnpMediaRenderDevice currentRenderer = (UpnpMediaRenderDevice) buttonView.getTag();
			// If device does not support Multi-sync, force uncheck on all
			// deselect/uncheck others
			if (!dm.supportsMultiSync()) {
				// A fresh list replaces the selection: checking leaves only this device, and
				// unchecking leaves none.
				selectedROCKIs = new ArrayList<UpnpMediaRenderDevice>();
				if (isChecked) {
					selectedROCKIs.add(currentRenderer);
				}
				dm.setStreamToDevices(selectedROCKIs);
				// Deselect the others if not a multisync device;
				// suppress the listener trigger to change them manually
				dontActOnDeviceSelectionChange = true;
				for (CompoundButton b : allCheckboxes) {
					if (!b.equals(buttonView)) {
						b.setChecked(false);
					}
				}
				dontActOnDeviceSelectionChange = false;
				return;
			}
			// With multi-sync the device is added to or removed from the current selection, and
			// the other devices stay as they were.
			if (isChecked) {
				selectedROCKIs.add(currentRenderer);
			} else {
				selectedROCKIs.remove(currentRenderer);
			}
			dm.setStreamToDevices(selectedROCKIs);
		}
	}

	public static class ViewHolder {
		public ImageView rockiImage;
		public TextView rockiName;
		public CheckBox syncBox;

	}

}
