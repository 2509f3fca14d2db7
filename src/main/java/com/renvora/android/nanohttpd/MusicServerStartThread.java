/*
 * Creates and starts a StackOverflowMp3Server on a background thread. It serves the file given at
 * construction, with a MIME type from Util.getMimeType. The task result is that server, or null if
 * its constructor threw.
 */
package com.renvora.android.nanohttpd;

import android.os.AsyncTask;

import com.renvora.android.utils.Util;

public class MusicServerStartThread extends AsyncTask<Void, Void, StackOverflowMp3Server> {

	private int port;
	private String filePath;
	private StackOverflowMp3Server mp3Server;

	public MusicServerStartThread(int port, String filePath) {
		this.port = port;
		this.filePath = filePath;
	}

	@Override
	protected StackOverflowMp3Server doInBackground(Void... params) {
		try {
		mp3Server  = new StackOverflowMp3Server(port);
			mp3Server.setMusicPath(filePath, Util.getMimeType(filePath));
			mp3Server.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp3Server;
	}

	public String getPortString() {
		return String.valueOf(port);
	}

	protected String getFilePath() {
		return filePath;
	}
	
	/**
	 * doInBackground must have finished first, because this forwards the new path to the server
	 * created there.
	 */
	public void setFileName(String filePath) {
		this.filePath = filePath;
		mp3Server.setMusicPath(filePath, Util.getMimeType(filePath));
	}
}
