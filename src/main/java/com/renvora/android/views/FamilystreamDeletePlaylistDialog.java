/*
 * Asks for confirmation before deleting a named playlist on the cloud service. The token is read
 * from settings once, in the constructor. Pressing OK builds the delete request URL and starts an
 * AsyncTask with it. The task's callback shows a toast only when the response contains "succes",
 * and Cancel does nothing.
 */
package com.renvora.android.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.threads.SetFamilystreamDataThread;
import com.renvora.android.utils.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FamilystreamDeletePlaylistDialog extends AlertDialog.Builder {

	private AlertDialog adReference;
	private RockiFragmentActivity parentActivity;
	private String token;
	private SettingsManager sm;
	
	public FamilystreamDeletePlaylistDialog(RockiFragmentActivity parentActivity) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getFamilystreamToken();
	}
	
	@SuppressLint("InflateParams")
	public AlertDialog build (String playlistName) {
		// A final copy lets the anonymous OK listener read the name.
		final String FinalPlaylistName = playlistName;
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		
		builder.setTitle(parentActivity.getString(R.string.delete_playlist));
        builder.setPositiveButton(parentActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           	   try {
				// Encoding keeps the name from breaking the query. For example, "Rock & Pop"
				// becomes "Rock+%26+Pop", so the ampersand is not read as a new parameter.
				String safePlaylistName = URLEncoder.encode(FinalPlaylistName, "utf-8");
           	   // The query is appended directly after the base URL resource, so that string must
           	   // already end with whatever separator comes before "page=".
           	   String deletePlaylist = parentActivity.getString(R.string.familystreambaseurl)+"page=dellist&playlist_name="+safePlaylistName+"&token="+token;
    			CustomDeleteFamilystreamPlaylistThread cdfsplt = new CustomDeleteFamilystreamPlaylistThread();
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			    cdfsplt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deletePlaylist);
    			} else {
    			    cdfsplt.execute(deletePlaylist);
    			}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	           	      	           	   
           }
       }).setNegativeButton(parentActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           }
       });
		
		adReference = builder.create();
		return adReference;
	}
	
	private class CustomDeleteFamilystreamPlaylistThread extends SetFamilystreamDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a response containing "succes" produces a toast; every other response is
			// silent.
			if (result.contains("succes")) {
				Toast.makeText(parentActivity, parentActivity.getString(R.string.playlist_deleted), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
