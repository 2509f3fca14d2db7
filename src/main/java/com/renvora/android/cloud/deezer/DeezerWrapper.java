/*
 * Holds the authenticated flag for a Deezer account and drives its login. deezerLogin encrypts and
 * encodes the credentials, then runs a background token request; the inner task's onPostExecute
 * either saves the token and calls loginSuccess or calls loginFailed. Both outcomes notify the
 * listener given to setLoginListener and then drop it, so a caller must register before
 * deezerLogin to hear back. The token constructor marks the wrapper authenticated without any
 * request. SendSongToRocki separately hands a device address and song id to a background task.
 */
package com.renvora.android.cloud.deezer;

import android.os.Build;
import android.util.Base64;

import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cgi.threads.SetTimeThread;
import com.renvora.android.cloud.deezer.threads.PlayDeezerSongThread;
import com.renvora.android.cloud.deezer.threads.SecureDeezerLoginThread;
import com.renvora.android.cloud.soundcloud.listeners.LoginListener;
import com.renvora.android.security.AesEncryption.MCrypt;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.utils.SettingsManager;

import java.io.UnsupportedEncodingException;

public class DeezerWrapper {
	/**
	 * Only loginSuccess and setAuthenticated change this; a failed login leaves it as it was.
	 */
	private boolean authenticated = false;
	
	private static final int MAXREQUESTSPERSECOND = 1;

	private RockiFragmentActivity parentActivity;
	
	private LoginListener loginListener;

	private String userLogin;
	private String userLoginTotal;
	private String userLoginTotalNoNewLine;
	
	private MCrypt mcrypt;
	
	private byte[] encryptedBytes;
	private String encryptedComplete;
	private byte[] base64;
	private String base64Str;
	
	private SecureDeezerLoginThread csdlt;
	private SetTimeThread stt;
	private PlayDeezerSongThread pdst;
	
	private SettingsManager sm;
	
	public DeezerWrapper() {
		
	}

	/**
	 * Used with an already saved token: it marks the wrapper authenticated at once, and since no
	 * listener can be set yet, none is called.
	 */
	public DeezerWrapper(String deezerToken) {
		this.loginSuccess(deezerToken);
	}
	
	/**
	 * Returns at once; the outcome arrives later on the UI thread through the inner task's
	 * onPostExecute.
	 */
	public void deezerLogin(RockiFragmentActivity parentActivity, final String email, String password) {
		this.sm = parentActivity.getRockiMediaService().getSettingsManager();
		this.userLogin = email + "/n" + password;
		mcrypt = new MCrypt();
		
		try {
			// An exception here is only printed, and the steps below run with encryptedBytes as it
			// stands.
			encryptedBytes = mcrypt.encrypt(userLogin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The ciphertext passes through MCrypt.appendIv and is then written as hex text.
		encryptedComplete = MCrypt.bytesToHex(MCrypt.appendIv(encryptedBytes));
		try {
			// NO_WRAP keeps the Base64 output free of line breaks, so it fits in a single query
			// value.
			base64 = Base64.encode(encryptedComplete.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        try {
			userLoginTotal = new String(base64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        // A new task is made on each login because an AsyncTask instance can run only once.
        csdlt = new CustomSecureDeezerLoginThread();
        
        // From Honeycomb on, execute() runs tasks one after another on a shared serial executor,
        // so the service's thread pool is used instead; older releases use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	csdlt.executeOnExecutor(parentActivity.getRockiMediaService().getCachedSettingsThreadPool(), userLoginTotal);
        } else {
        	csdlt.execute(userLoginTotal);
        }
	}
	
	/**
	 * Subclassed so the result is handled on the UI thread with access to the wrapper's settings
	 * manager and listener.
	 */
	private class CustomSecureDeezerLoginThread extends SecureDeezerLoginThread {
		
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				loginFailed(result);
			} else {
				// Any body containing the text error counts as failure; any other non-null body is
				// taken whole as the token, saved through the settings manager, then reported.
				if (result.contains("error")) {
					loginFailed(result);
				} else {
					String token = result;
					sm.saveDeezerToken(token);
					loginSuccess(token);
				}
			}
		};
	}
	
	/**
	 * The response is not read; success sets the flag and notifies. If the listener throws, the
	 * catch sends loginFail to that same listener, and it stays registered because the clearing
	 * line is skipped.
	 */
	private void loginSuccess(String response) {
		try {
			setAuthenticated(true);			
			if(this.loginListener != null)
			{
				this.loginListener.loginSuccess();
			}
			
			this.loginListener = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			if(this.loginListener != null)
			{
				this.loginListener.loginFail();
			}
		}
	}
	
	/**
	 * Clearing the listener keeps a later login result from reaching it again.
	 */
	private void loginFailed(String response) {
		
		if(this.loginListener != null)
		{
			this.loginListener.loginFail();
		}
		
		this.loginListener = null;
	}
	
	public boolean isAuthenticated() {
		 return authenticated;
	 }
	
	public void setAuthenticated(boolean authenticated) {
		 this.authenticated = authenticated;
	 }
	
	public void setLoginListener(LoginListener l)
	{
		this.loginListener = l;
	}
	
	/**
	 * The device address goes first and the id, as text, second, the order PlayDeezerSongThread
	 * reads them in. Nothing observes the task's result.
	 */
	public void SendSongToRocki(RockiMediaService mediaService, String rockiAddress, int songId)
	{
			pdst = new PlayDeezerSongThread();
			String songIdText = songId+"";
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pdst.executeOnExecutor(mediaService.getCachedSettingsThreadPool(), rockiAddress, songIdText);
			} else {
				pdst.execute(rockiAddress, songIdText);
			}	
	}
	
	public void Logout() {
	}
}
