/*
 * Loads one bitmap away from the UI thread. The constructor stores the URL and sizing options, and
 * doInBackground passes them to a loader it creates there. The result goes into the protected
 * albumArt field, where subclasses can read it. A null URL skips the load and returns whatever
 * albumArt already holds.
 */
package com.renvora.android.utils.threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renvora.android.utils.BasImageLoader;

public class BasImageLoaderThread extends AsyncTask<Void, Void, Bitmap> {

	protected Bitmap albumArt;
	private Context ctx;
	private String url;
	private BasImageLoader bil;
	private int height;
	private int width;
	private boolean keepAspectHeight;
	private boolean notification;
	
	protected BasImageLoaderThread (Context ctx, String url, int height, int width, boolean keepAspectHeight, boolean notification) {
		this.ctx = ctx;
		this.url = url;
		this.height = height;
		this.width = width;
		this.keepAspectHeight = keepAspectHeight;
		this.notification = notification;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		if (url != null) {
			bil = new BasImageLoader(ctx);
			albumArt = bil.getBitmap(url, height, width, keepAspectHeight, notification);
		}
		return albumArt;
	}

}
