/*
 * Decodes a UPnP device's icon on a background thread through the shared utility. onPostExecute
 * then runs on the UI thread and puts the bitmap into the ImageView given to the constructor,
 * which must still be usable by then.
 */
package com.renvora.android.utils.threads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renvora.android.utils.Util;

import org.teleal.cling.model.meta.Device;

public class IconDecoderThread extends AsyncTask<Void, Void, Bitmap> {

	private ImageView iv;
	private Device device;

	public IconDecoderThread(ImageView iv, Device device) {
		this.iv = iv;
		this.device = device;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return Util.decodeUPNPIcon(device);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		iv.setImageDrawable(new BitmapDrawable(result));
	}

}
