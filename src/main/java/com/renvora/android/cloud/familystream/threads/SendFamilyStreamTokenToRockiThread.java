/*
 * Passes the first two params to CGIController.SetFamilystreamToken on a background thread and
 * delivers whatever it returns as the task result.
 */
package com.renvora.android.cloud.familystream.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class SendFamilyStreamTokenToRockiThread extends AsyncTask<String, Integer , String>{

	@Override
	protected String doInBackground(String... params) {
		
		String token = CGIController.SetFamilystreamToken(params[0], params[1]);
		
		return token;
	}
}
