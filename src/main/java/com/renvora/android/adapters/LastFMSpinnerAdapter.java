/*
 * Feeds a spinner with the given renderers, showing each by its full name in the platform's simple
 * spinner layouts with the Gotham Light face. The list passed in is held as given, and registered
 * data-set observers are dropped, so the adapter sends no change notices of its own.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.renvora.android.objects.MediaRenderDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The renderers the Last.fm screen can choose to scrobble from, by full name.
 */
public class LastFMSpinnerAdapter implements SpinnerAdapter {

	private Activity activity;
	private List<MediaRenderDevice> renderers = new ArrayList<MediaRenderDevice>();
	private LayoutInflater inflater;
	private Typeface gothamLight;

	public LastFMSpinnerAdapter( Activity activity, List<MediaRenderDevice> renderers ){
		this.activity = activity;
		this.renderers = renderers;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded from assets once per adapter and is applied only when a row is first
		// inflated.
		this.gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public int getCount() {
		return renderers.size();
	}

	public List<MediaRenderDevice> getAllMediaRenderers() {
		return renderers;
	}

	public MediaRenderDevice getMediaRendererAtPosition( int position ){
		// Positions out of range, such as -1 when nothing is selected, yield null instead of
		// throwing; getItem goes through this check.
		return (position >= 0 && position < renderers.size()) ? renderers.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getMediaRendererAtPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rendererRow(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return rendererRow(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View rendererRow(int layout, int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be the TextView this method inflated earlier, so only its
		// text is reset and its typeface stays from the first inflation.
		TextView name = (TextView) convertView;
		if (name == null) {
			name = (TextView) inflater.inflate(layout, parent, false);
			name.setTypeface(gothamLight);
		}
		name.setText(renderers.get(position).getFullName());
		return name;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return renderers.isEmpty();
	}

}
