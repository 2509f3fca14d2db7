package com.renvora.android.cloud.deezer.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvora.android.cloud.deezer.DeezerData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GETs params[0] from the Deezer API and parses the answer as DeezerData. Yields null when the
 * request or the parse fails, or when Deezer answers with an error object.
 */
public class GetDeezerDataThread extends AsyncTask<String, Void, DeezerData> {
	@Override
	protected DeezerData doInBackground(String... params) {
		DeezerData deezerData = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(params[0]);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				JsonObject json = new JsonParser().parse(EntityUtils.toString(entity, "UTF-8")).getAsJsonObject();
				// Deezer answers a refused request with {"error":{...}} and HTTP 200.
				if (json.has("error")) {
					Log.e("GetDeezerDataThread", json.get("error").toString());
				} else {
					deezerData = new Gson().fromJson(json, DeezerData.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deezerData;
	}
}
