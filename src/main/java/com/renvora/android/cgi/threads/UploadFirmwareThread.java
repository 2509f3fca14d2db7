/*
 * Uploads a firmware file to a Rocki in the background. The context, file path and IP address are
 * all fixed at construction.
 */
package com.renvora.android.cgi.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class UploadFirmwareThread extends AsyncTask<Void, String, Boolean> {
	
	private Context ctx;
	private String filename;
	private String ipAddress;
	
	public UploadFirmwareThread( Context ctx, String filename, String ipAddress ){
		this.ctx = ctx;
		this.filename = filename;
		this.ipAddress = ipAddress;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// The file path is wrapped in a File and posted as binary, and the client's boolean result
		// becomes the task result.
		return CGIController.UploadFirmware(ctx, ipAddress, filename);
	}
	
}
