/*
 * Checks a remote text file for a newer version code, asks the user whether to download it, saves
 * the APK to external storage, and keeps it only if its package name and signers match the running
 * app before offering to install it. update() starts the task. doInBackground reads the file and
 * publishes progress 1, which makes onProgressUpdate show a prompt on the UI thread. The worker
 * then polls the shared dialogDismissed and downloadPermission fields, which that prompt's buttons
 * set. A true result makes onPostExecute offer to install.
 */
package com.renvora.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.renvora.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class Updater {
	
	/**
	 * Written by the prompt's button handlers on the UI thread and read by the background wait
	 * loop, which only ends once this becomes true.
	 */
	private boolean dialogDismissed = false;
	private boolean downloadPermission = false;
	private String updateMsg = "";
	/**
	 * Parsed from the first line of the update file; if the file is empty it stays 0.
	 */
	private int latestVersion = 0;
	private String latestApk = "";
	
	public void update(Context ctx){
		UpdateThread ut = new UpdateThread(ctx);
		ut.execute("");
	}
	
	
	private class UpdateThread extends AsyncTask<String,Integer,Boolean>
	{
		String fileName = "";
		private Context ctx;
		
		public UpdateThread(Context ctx){
			this.ctx = ctx;
		}
		
		/**
		 * Returns false if the archive can't be parsed, has no signatures or declares another
		 * package name. Otherwise both signer arrays are compared as sets, so order and duplicates
		 * don't matter.
		 */
		private boolean isSignedLikeThisApp(String apkPath) throws PackageManager.NameNotFoundException {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ctx.getPackageName().equals(archive.packageName))
				return false;
			Signature[] own = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if(own == null || own.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(own))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Holds only the cache path until a download path is built. A true result is only
			// returned after it has been replaced with the full file path.
			fileName = ctx.getString(R.string.cachepath);
			try {
				int currentVersion = ctx.getPackageManager().
						getPackageInfo(ctx.getPackageName(),0).versionCode;

				// update file: line 1 version code, line 2 message, line 3 apk url
				URL textUrl = new URL(ctx.getString(R.string.updateurl));
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(textUrl.openStream()));

				String line;
				int i = 0;
				while((line = bufferReader.readLine()) != null) {
					i++;
					// Lines after the third are read but ignored. A non-numeric first line throws
					// here and the task ends with false.
					if(i==1)latestVersion = Integer.parseInt(line);
					else if(i==2)updateMsg = line;
					else if(i==3)latestApk = line;
				}

				bufferReader.close();
				
				// An equal or lower version code ends the task with false and shows no dialog.
				if(latestVersion>currentVersion){
					publishProgress(1);
					// wait until the user answers the dialog on the UI thread
					while(!dialogDismissed){
						Thread.sleep(100);
					}
					if(downloadPermission){
						// The saved name is the text after the last slash, so a URL ending in
						// "/builds/app-42.apk" is saved as "app-42.apk".
						String[] apkPath = latestApk.split("/");
						String filename = apkPath[apkPath.length-1];
						URL url = new URL(latestApk);
						
						fileName = Environment.getExternalStorageDirectory().toString()
								+ ctx.getString(R.string.cachepath) + "update/" + filename;
						String dir = Environment.getExternalStorageDirectory().toString()
								+ ctx.getString(R.string.cachepath);
						
						File file = new File(fileName);
						File dirfile = new File(dir + "update/");
						// A file that already exists under that name is not downloaded again but
						// still goes through the signature check.
						if(!file.exists()){
							if(!dirfile.exists())
								dirfile.mkdirs();
							file.createNewFile();
							
							HttpURLConnection c = (HttpURLConnection) url.openConnection();
							c.setRequestMethod("GET");
							c.connect();
	
							FileOutputStream fos = new FileOutputStream(file);
							InputStream is = c.getInputStream();
	
							byte[] buffer = new byte[1024];
							int len1 = 0;
							// Copies the response in 1024-byte chunks until read returns -1 at the
							// end of the stream.
							while ((len1 = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len1);
							}
							fos.close();
							is.close();
						}
						
						if(!isSignedLikeThisApp(fileName)){
							// Deleting the rejected APK means the next run downloads it again
							// instead of reusing it.
							file.delete();
							return false;
						}
						
						return true;
					}
				}
			} catch (Exception e) {
				// Network, parsing, file and package-lookup failures all end here with false, so
				// the user sees nothing.
				e.printStackTrace();
				return false;
			}

			return false;
		}
		
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						dialogDismissed = true;
						downloadPermission = true;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialogDismissed = true;
						downloadPermission = false;
						break;
					}
				}
			};
			// A value of 1 requests the update prompt. Larger values are treated as download
			// percentages and shown as a toast at multiples of 5.
			if(values[0] == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(updateMsg+"\n\nDownload?")
				   .setPositiveButton("Download", dialogClickListener)
				   .setTitle("Update available")
				   .setNegativeButton("Cancel", dialogClickListener)
				   .setCancelable(false).show();
			}else{
				if(values[0] <= 1)return;
				if(values[0] % 5 == 0)
					Toast.makeText(ctx, "Downloading update:"+values[0]+"%", Toast.LENGTH_SHORT).show();
			}
		}
		protected void onPostExecute(Boolean success) {
			if (success) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens the downloaded APK with the system installer. The Cancel
							// button falls through the switch and does nothing.
							intent.setDataAndType(Uri.fromFile(new File( fileName )), "application/vnd.android.package-archive" );
							ctx.startActivity(intent);
							break;
						}
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("Update downloaded.\nInstall now?")
					.setPositiveButton("Install", dialogClickListener)
					.setTitle("Update")
					.setNegativeButton("Cancel", dialogClickListener).show();

			}
		}
	
	}
	
}
