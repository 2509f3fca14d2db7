package com.renvora.android.setup.threads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * A class that changes settings of the Rocki via HTTP.
 *
 */

public class HTTPSSIDChanger extends AsyncTask<String, Integer, Boolean> {
	private Activity pa;
	private Context ctx;
	private String ipAddress;
	private String password;
	private String name;
	private String ssid;
	private String rockiSsid;

	public enum SECURITYMODE {
		WPA, WEP, NOENCRYPTION;
	}
	
	private SECURITYMODE curSecurityMode;

	public HTTPSSIDChanger(Activity pa, String ssid, String rockiName, String rockiSSID,
			String ipAddress, String password, SECURITYMODE sm) {
		this.pa = pa;
		this.ssid = ssid;
		this.ipAddress = ipAddress;
		this.name = rockiName;
		this.rockiSsid = rockiSSID;
		this.password = password;
		this.curSecurityMode = sm;

	}

	// Function that does all the rocki HTTP magic
	private String changeSSID(String ssid, SECURITYMODE securityMode, String rockiName, String ipAdress,
			String password) {

		// -1- CREATE AN HTTP CLIENT OBJECT
		HttpClient httpclient = new DefaultHttpClient();
		String responseStr = null;

		// -2- CREATE A HTTP POST OBJECT WITH THE ROCKI'S ADDRESS AS URL
		HttpPost httppost = new HttpPost("http://" + ipAdress + "/cgi-bin/router-info.cgi");

		try {

			// -3- BUILD THE HTTP POST DATA BY ADDING ALL NECESSARY NAME
			// AND VALUE PAIR TO A LIST
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("Devicename", rockiName));

			nameValuePairs.add(new BasicNameValuePair("Username", ssid.replace("\"", "")));

			if (securityMode == SECURITYMODE.WPA)
				nameValuePairs.add(new BasicNameValuePair("Security Mode", "WPA/WPA2"));
			else if (securityMode== SECURITYMODE.WEP)
				nameValuePairs.add(new BasicNameValuePair("Security Mode", "WEP"));
			else if (securityMode== SECURITYMODE.NOENCRYPTION)
				nameValuePairs.add(new BasicNameValuePair("Security Mode", "No Encryption"));

			nameValuePairs.add(new BasicNameValuePair("Password", password));

			nameValuePairs.add(new BasicNameValuePair("appautoupdate", "yes"));
			nameValuePairs.add(new BasicNameValuePair("devdefault", "no"));

			// -4- ADD THESE VALUES TO THE HTTP POST OBJECT
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// -5- SEND THE HTTP DATA TO THE ROCKI
			HttpResponse response = httpclient.execute(httppost);

			// -6- READ THE RESPONSE FROM THE ROCKI
			responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");

		} catch (Exception e) {
		}
		return responseStr;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// True when the Rocki answered, false when it could not be reached.
		return changeSSID(ssid, curSecurityMode, name, ipAddress, password) != null;
	}

}
