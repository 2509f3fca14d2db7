package com.renvora.android.cloud.familystream.threads;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GETs a Familystream write request (page=savefav, delfav, savelist or dellist) and yields the
 * answer, which holds "succes" when it worked, or the error text; never null.
 */
public class SetFamilystreamDataThread extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		try {
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(params[0])).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
	}
}
