/*
 * Fetches the URL given as the first task parameter on a background thread with an HTTP GET, reads
 * the body as text, and parses it with Gson as a JSON array of RadioStation objects. Network
 * failures leave the body empty. Parse failures or a null parse result both yield an empty list,
 * so the task never returns null.
 */
package com.renvora.android.radio.threads;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.utils.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetAllRadioStationsThread extends AsyncTask<String, Void, List<RadioStation>> {
	
	List<RadioStation> radioList = new ArrayList<RadioStation>();

	@Override
	protected List<RadioStation> doInBackground(String... params) {
		
		String result = "";
	    
	    HttpClient httpClient = new DefaultHttpClient();
	    // Only params[0] is used, and it sits outside the try, so executing the task with no
	    // arguments throws instead of returning an empty list.
	    HttpGet httpGet = new HttpGet(params[0]);

	    try {
	        HttpResponse response = httpClient.execute(httpGet);
	        HttpEntity entity = response.getEntity();

	        if (entity != null) {

	            InputStream instream = entity.getContent();
	            result = Util.convertStreamToString(instream);
	            instream.close();
	        }
	    } catch (Exception e)
	    {
	    }

	    Gson gson = new Gson();
        RadioStation[] radioStations = null;

        try{
        	radioStations = gson.fromJson(result, RadioStation[].class);
        }catch(Exception e){
        	e.printStackTrace();
        }

        if(radioStations == null){
        	return new ArrayList<RadioStation>();
        } else{
            // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot add or
            // remove stations from this result, unlike the empty list returned above.
            return Arrays.asList(radioStations);	
        }
        
	}

}
