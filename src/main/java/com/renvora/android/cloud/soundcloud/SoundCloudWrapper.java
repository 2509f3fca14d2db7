/*
 * Reaches the SoundCloud API with a stored username and password and keeps the signed-in user's
 * details. The two-argument constructor starts a background user-info task. Its completion
 * callback routes the text either to loginSuccess, which parses the user, sets the authenticated
 * flag and notifies the LoginListener, or to loginFailed. Each public fetch method goes through
 * getApiResponse, which logs in again for every request. Each fetch returns the response body as a
 * string, which is empty when anything fails.
 */
package com.renvora.android.cloud.soundcloud;

import com.google.gson.Gson;
import com.renvora.android.cloud.soundcloud.listeners.LoginListener;
import com.renvora.android.cloud.soundcloud.threads.GetUserInfoThread;
import com.soundcloud.api.ApiWrapper;
import com.soundcloud.api.Request;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class SoundCloudWrapper{
	private final static int MAXREQUESTSPERSECOND = 5;
	
	private LoginListener loginListener;
	private boolean authenticated = false;
	
	private SoundCloudSessionInfo soundcloudSessionInfo = new SoundCloudSessionInfo();
	private SoundCloudUser user;
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	/**
	 * Clearing authentication swaps in an empty SoundCloudUser, so getUser then returns a blank
	 * user rather than the previous account.
	 */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
		if(!authenticated)
			user = new SoundCloudUser();
	}
	
	public SoundCloudWrapper(){
		
	}
	public SoundCloudWrapper(String username, String password){
		
		soundcloudSessionInfo.setUsername(username);
		soundcloudSessionInfo.setPassword(password);
		// setup the configuration.		
	    if( !username.equals("null")){
	    	CustomSoundCloudGetUserInfoThread cscguit = new CustomSoundCloudGetUserInfoThread(this);
	    	cscguit.execute(new String[]{username, password});
	    }
	}
	
	public SoundCloudUser getUser(){
		return user;
	}
	
	public String getStreamUrl(String trackId){
		HttpResponse result = getApiResponse("/tracks/" + trackId);
		String responseStr = "";
		try {
			// If getApiResponse returned null, getEntity throws and the generic catch leaves the
			// empty string as the result. The other fetch methods that read the entity behave the
			// same way.
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	public String getFavoriteTracks(String trackId){
		// Requests the same /tracks/{trackId} resource as getStreamUrl and returns its raw body.
		HttpResponse result = getApiResponse("/tracks/" + trackId);
		String responseStr = "";
		try {
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	public String getTracks(){
		HttpResponse result = getApiResponse("/tracks");
		String responseStr = "";
		try {
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseStr;
	}
	
	public String getUserTracks(SoundCloudUser scu){
		HttpResponse result = getApiResponse("/users/"+ scu.getId() + "/tracks");
		String responseStr = "";
		try {
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	public String getUserPlaylists(SoundCloudUser scu){
		HttpResponse result = getApiResponse("/users/"+ scu.getId() + "/playlists");
		String responseStr = "";
		try {
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	public String getUserDetails(){
		HttpResponse result = getApiResponse("/me");
		String responseString = null;
		
		// Unlike the other fetches, this one returns null when no response arrived, and an empty
		// string only when reading the body fails.
		if(result != null){
			responseString = "";
			try {
				responseString = EntityUtils.toString(result.getEntity(), "UTF-8");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseString;
	}
	
	public String getUserActivities(){
		HttpResponse result = getApiResponse("/me/activities");
		String responseStr = "";
		try {
			responseStr = EntityUtils.toString(result.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	private HttpResponse getApiResponse(String request){
		// A fresh ApiWrapper with no stored token is built on each call, so it logs in with the
		// saved credentials before each GET. Any failure yields null.
		ApiWrapper wrapper = new ApiWrapper(SoundCloudSessionInfo.getClientid(), SoundCloudSessionInfo.getSecret(), null, null);
		HttpResponse response = null;
		try
		{
			wrapper.login(soundcloudSessionInfo.getUsername(), soundcloudSessionInfo.getPassword());
			response = wrapper.get(Request.to(request));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Any exception while parsing or notifying reports loginFail, but it keeps the listener and
	 * leaves authenticated unchanged.
	 */
	private void loginSuccess(String result )
	{
		try{
			Gson gson = new Gson();
			//track all the details of the user.
			user = gson.fromJson(result, SoundCloudUser.class);
			
			authenticated = true;
			if(loginListener != null)
				loginListener.loginSuccess();
			
			// After success the listener is dropped, so a later result reaches a listener only if
			// one is set again.
			loginListener = null;
		}catch(Exception e)
		{
			if(loginListener != null)
				loginListener.loginFail();
		}
	}
	
	private void loginFailed( String result)
	{
		if(loginListener != null)
			loginListener.loginFail();
		loginListener = null;
	}
	
	private class CustomSoundCloudGetUserInfoThread extends GetUserInfoThread{
		
		public CustomSoundCloudGetUserInfoThread(SoundCloudWrapper sw) {
			super(sw);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(result != null){
				if(result.contains("error_message")){
					loginFailed(null);
				}else{
					loginSuccess(result);
				}
			}else
			{
				loginFailed(null);
			}
				
		}
	}
}
