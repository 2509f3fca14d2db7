/*
 * Fetches a URL on a background thread and turns its JSON body into a FamilystreamData, returning
 * null when nothing parses. A body containing subscription_ended also gets its title set to that
 * marker and its page type set to a URL cut from the raw text.
 */
package com.renvora.android.cloud.familystream.threads;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.utils.Util;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetFamilystreamDataThread extends AsyncTask<String, Void, FamilystreamData> {
	@Override
	protected FamilystreamData doInBackground(String... params) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(params[0]);      
		try   
	    {   
	         HttpResponse response = httpClient.execute(httpGet);
	         HttpEntity entity = response.getEntity();
	           
	         if (entity != null) {
	             InputStream instream = entity.getContent();
	         result = Util.convertStreamToString(instream);
	         
	           instream.close();
	         }
	     } 
		catch (Exception e) {}
		Gson gson = new Gson();
		FamilystreamData familystreamData = null; 
		if(result.contains("subscription_ended"))
		{
			try
			{
				familystreamData = gson.fromJson(result, FamilystreamData.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			familystreamData.setTitle("subscription_ended");
			String [] splitResult = result.split(":");
			String cleanUrl = "http://" + splitResult[3].split("\"")[0];
			familystreamData.setPageType(cleanUrl);
		}
		else if(result.contains("to_many_devices"))
		{
			try
			{
				familystreamData = gson.fromJson(result, FamilystreamData.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				familystreamData = gson.fromJson(result, FamilystreamData.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		return familystreamData;
	}
}
