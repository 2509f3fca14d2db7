/*
 * Downloads a JSON array of NewsItem from the URL in the first parameter and parses it with Gson.
 * If fetching or parsing fails, it returns an empty list instead of null.
 */
package com.renvora.android.news.threads;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvora.android.news.NewsItem;
import com.renvora.android.utils.Util;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetAllNewsItemsThread extends AsyncTask<String, Void, List<NewsItem>> {

	List<NewsItem> newsList = new ArrayList<NewsItem>();

	public GetAllNewsItemsThread() {}

	@Override
	protected List<NewsItem> doInBackground(String... params) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();

		// Only params[0] is read, and it must be present.
		HttpGet httpGet = new HttpGet(params[0]);

		// Network and read errors are swallowed, so result keeps its initial value and the parse
		// below falls back to an empty list.
		try {

			HttpResponse response = httpClient.execute(httpGet);                

			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				result = Util.convertStreamToString(instream);

				instream.close();
			}
		} catch(Exception e) {
		}

		Gson gson = new Gson();

		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds NewsItem objects rather than generic maps.
		Type listType = new TypeToken<ArrayList<NewsItem>>(){}.getType();
		List<NewsItem> newsList = new ArrayList<NewsItem>();
		
		try {
			newsList = gson.fromJson(result, listType);
			
			// Gson's fromJson can return null, for example on empty input, so this keeps the
			// returned list non-null.
			if(newsList == null) {
				newsList = new ArrayList<NewsItem>();
			}
		} catch(Exception e) {
			e.printStackTrace();
			newsList = new ArrayList<NewsItem>();
		}
		
		return newsList;
	}

}
