/*
 * Downloads a firmware archive from the given URL into a cache directory in the background, and
 * the task result says whether the download succeeded.
 */
package com.renvora.android.cgi.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.renvora.android.R;
import com.renvora.android.cgi.CGIController;

public class DownloadFirmwareThread extends AsyncTask<Void, String, Boolean> {
	
	protected Context ctx;
	private String firmwareUrl;
	
	public DownloadFirmwareThread( Context ctx, String firmwareUrl ){
		this.ctx = ctx;
		this.firmwareUrl = firmwareUrl;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		String cachePath = "";
		// External storage is used when it is mounted, otherwise the app's internal cache
		// directory. DownloadFirmware joins this path directly to the archive file name without
		// adding a separator.
		if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){
			cachePath = Environment.getExternalStorageDirectory() + ctx.getString(R.string.cachepath);
		} else {
			cachePath = ctx.getCacheDir().getAbsolutePath();
		}
		return CGIController.DownloadFirmware(ctx, cachePath, firmwareUrl);

	}
	
}
