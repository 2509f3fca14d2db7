/*
 * Turns a Rocki's voice feedback on or off in the background. The IP address and state come from
 * the constructor, and the execute arguments are ignored.
 */
package com.renvora.android.cgi.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SetVoiceFeedbackThread extends AsyncTask<String, Integer, Boolean> {
	
	private String ipAddress;
	String state = "On";
	
	/**
	 * This constructor leaves ipAddress null and state at "On".
	 */
	public SetVoiceFeedbackThread(){
		
	}
	
	public SetVoiceFeedbackThread( Context ctx, String ipAddress, String state  ){
		this.ipAddress = ipAddress;
		this.state = state;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		CGIController.setVoiceFeedback(ipAddress, state);
		return true;
	}

}
