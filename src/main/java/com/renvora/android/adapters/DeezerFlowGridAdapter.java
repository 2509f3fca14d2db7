/*
 * Supplies square album-cover tiles for a grid of Deezer tracks. AlbumGridAdapter.ViewHolder keeps
 * the cover view with each recycled deezeralbumgrid tile. getView reuses convertView unless
 * tmpDisableConvertView forces a fresh inflate for a single call. Each tile is a sixth of the
 * screen width wide. A track with a cover URL loads a medium image through the shared
 * BasImageLoader, and otherwise the bundled default album drawable is resized to the tile size.
 */
package com.renvora.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.BlockingImageView;

public class DeezerFlowGridAdapter extends BaseAdapter {

	private RockiFragmentActivity parentActivity;
	private static LayoutInflater inflater = null;
	/**
	 * The default instance is replaced by the constructor argument, which may be null. getCount
	 * handles that case.
	 */
	private DeezerData deezerData = new DeezerData();
	/**
	 * When true, the next getView inflates a new tile instead of reusing convertView and then
	 * clears the flag.
	 */
	private boolean tmpDisableConvertView = false;
	private AlbumGridAdapter.ViewHolder currentHolder;
	private Context ctx;
	private BasImageLoader bil;

	public DeezerFlowGridAdapter(Context c, RockiFragmentActivity a,
			DeezerData deezerData) {
		super();
		this.ctx = c;
		this.parentActivity = a;
		this.deezerData = deezerData;

		// Init image loader
		bil = new BasImageLoader(c);

		// With no activity, the static inflater is not set here, and the inflate path in getView
		// depends on it.
		if (a != null)
			inflater = (LayoutInflater) parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		if (deezerData != null) {
			if (deezerData.getData() != null) {
				return deezerData.getData().length;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public DeezerData getItem(int position) {
		return deezerData;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi;
		AlbumGridAdapter.ViewHolder holder = new AlbumGridAdapter.ViewHolder();
		currentHolder = holder;
		DeezerObject track = deezerData.getData()[position];

		if (convertView == null || tmpDisableConvertView == true) {
			vi = inflater.inflate(R.layout.deezeralbumgrid, null);
			// Look up the album art view and keep it in the holder
			holder.albumArt = ((BlockingImageView) vi
					.findViewById(R.id.gridalbumart));
			// The tag stores the holder, so a recycled tile gets its cover view back without
			// another lookup.
			vi.setTag(holder);

			// Reset the flag so convertView can be reused next time
			if (tmpDisableConvertView == true) {
				tmpDisableConvertView = false;
			}
		} else {
			vi = convertView;
			holder = (AlbumGridAdapter.ViewHolder) vi.getTag();
		}

		// Image
		DisplayMetrics dm = new DisplayMetrics();
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a screen 1080 pixels wide gives 180, and the image is requested at 180 by
		// 180.
		int width = dm.widthPixels / 6;

		// Check for image
		if (track.getAlbum().getCover() != null) {

			// Display images from url
			String image = track.getAlbum().getCover() + "?size=medium";
			// This branch is taken when the cover is non-null, even if it is empty. The album
			// itself must be non-null for the check above it.
			bil.displayImage(image, ctx, null, holder.albumArt, width, width,
					false, false);

		} else {
			// Set the default image, resize to avoid OOM
			Resources res = parentActivity.getResources();
			Drawable defaultArt = res.getDrawable(R.drawable.defaultalbum);
			// Resizing the drawable to the tile width keeps the default image at tile size rather
			// than at its full resolution.
			Bitmap b = BasImageLoader.resizeDrawableToBitmap(defaultArt, width,
					width);
			holder.albumArt.setImageBitmap(b);
		}
		return vi;
	}

}
