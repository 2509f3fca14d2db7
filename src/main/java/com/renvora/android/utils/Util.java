package com.renvora.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.SlideMenuItem;
import com.renvora.android.cloud.deezer.DeezerWrapper;
import com.renvora.android.cloud.familystream.FamilystreamWrapper;
import com.renvora.android.cloud.lastfm.LastFMWrapper;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.fragments.AlbumGridFragment;
import com.renvora.android.fragments.ArtistFragment;
import com.renvora.android.fragments.FavoriteListFragment;
import com.renvora.android.fragments.LastFMFragment;
import com.renvora.android.fragments.LocalSettingsFragment;
import com.renvora.android.fragments.PlaylistFragment;
import com.renvora.android.fragments.RadioFragment;
import com.renvora.android.fragments.SearchListFragment;
import com.renvora.android.fragments.SongListFragment;
import com.renvora.android.fragments.SpotifyFragment;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.fragments.cloud.deezer.DeezerFragment;
import com.renvora.android.fragments.cloud.familystream.FamilystreamFragment;
import com.renvora.android.fragments.cloud.soundcloud.SoundCloudFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.objects.UpnpMediaRenderDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.meta.StateVariable;
import org.teleal.cling.model.meta.StateVariableAllowedValueRange;
import org.teleal.cling.model.types.UDAServiceId;

public class Util {

	/**
	 * Integer with the Android API version of this device (etc. API 14 == 4.0
	 * ICS)
	 */
	public static final int APILEVEL = Build.VERSION.SDK_INT;

	/**
	 * @return an ArrayList<String> with default rockis which appear when you
	 *         first run the app
	 */
	public static final List<String> getDefaultRockis() {
		// A new list on every call, so callers may change it freely.
		List<String> rockis = new ArrayList<String>();
		rockis.add("KITCHEN");
		rockis.add("BED ROOM");
		rockis.add("LIVING ROOM");
		rockis.add("GARAGE");
		return rockis;
	}
	
	/**
	 * Tries to decode an icon from the upnp device and makes a bitmap out of
	 * it.
	 * 
	 * @param device
	 *            the upnp device
	 * @return a bitmap or null (no icon found)
	 */
	public static Bitmap decodeUPNPIcon(Device device) {
		// Only the first icon is ever decoded; the loop skips every later index. No icons, empty
		// data or a decode error all give null.
		Bitmap icon = null;
		Icon[] devIcon = device.getIcons();
		for (int i = 0; i < devIcon.length; i++) {
			if (i == 0) {
				try {
					byte[] data = devIcon[0].getData();
					if (data.length > 0) {
						icon = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					}
				} catch (Exception ex) {
				}
			}
		}
		return icon;
	}

	/**
	 * Does a ping to the ip on the network
	 * 
	 * @param ip
	 *            the ip address to ping to
	 * @return the result of the ping
	 */
	public static String ping(String ip) {
		String str = "";
		try {
			// Sends three echo requests and returns the command's text output. An IOException
			// gives an empty string. The exit status is not checked.
			Process process = Runtime.getRuntime().exec(
					"/system/bin/ping -c 3 " + ip);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			int i;
			char[] buffer = new char[4096];
			StringBuffer output = new StringBuffer();
			while ((i = reader.read(buffer)) > 0)
				output.append(buffer, 0, i);
			reader.close();

			str = output.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * @param uri
	 *            the URI to the song
	 * @return the mime type (now only two types supported)
	 */
	public static String getMimeType(String uri) {
		String mimetype = "audio/mpeg";
		// The .aac check runs second, so a URI containing both extensions is reported as
		// audio/aac. Matching is case-sensitive and looks anywhere in the string, not only at the
		// end.
		if (uri.contains(".m4a"))
			mimetype = "audio/m4a";
		if (uri.contains(".aac"))
			mimetype = "audio/aac";

		return mimetype;

	}

	public static String getLocalIpv4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in interface enumeration order.
					// It gives null if there is none or any lookup fails.
					if (!inetAddress.isLoopbackAddress()) {
						String ipv4 = inetAddress.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4)) {
							inetAddress.getHostAddress()
									.toString();
							return ipv4;
						}
					}
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * Makes a Bitmap out of an drawable
	 * 
	 * @param drawable
	 *            the drawable you want to convert to a Bitmap
	 * @return the converted Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		// Returns the drawable's own bitmap; no new bitmap is made in this case.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		// Dimensions without an intrinsic size fall back to 1 pixel
		int width = drawable.getIntrinsicWidth();
		if (width <= 0)
			width = 1;
		int height = drawable.getIntrinsicHeight();
		if (height <= 0)
			height = 1;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// Bounds match the new bitmap so the drawable fills it completely.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Checks if an service is running
	 * @param serviceClassName the name of the service as a String (including package) see AndroidManifest.xml
	 * @param manager the ActivityManager object to get the list with services
	 * @return true or false
	 */
	public static boolean isServiceRunning(String serviceClassName, ActivityManager manager) {
		boolean isRunning = false;
		try {
			// Integer.MAX_VALUE asks for every running service. Names must match the full class
			// name exactly. Any failure reports false.
			List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

			for (ActivityManager.RunningServiceInfo service : serviceList) {
				if (service.service.getClassName().equals(
						serviceClassName)) {
					isRunning = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isRunning;
	}
	
	/**
	 * Converts milliseconds to minutes and seconds
	 * @param millis the amount of milliseconds
	 * @return a mm:ss String
	 */
	public static String convertMillisToMS(int millis){
		
		int secondsint = millis/1000;
		// Minutes are not capped at 59 and partial seconds are truncated: 3,725,000 ms gives
		// "62:05".
		int minutesint = secondsint/60;
		
		secondsint = secondsint-(minutesint*60);
		
		String ms = "";
		if(minutesint<10)
			ms+="0"+String.valueOf(minutesint);
		else
			ms+=String.valueOf(minutesint);
		
		if(secondsint<10)
			ms += ":0"+String.valueOf(secondsint);
		else
			ms+= ":"+String.valueOf(secondsint);
		
		return ms;
		
	}
	
	/**
	 * Converts milliseconds to hours, minutes and seconds in a format which is used for UPNP gui
	 * @param millis the amount of milliseconds
	 * @return the H:mm:ss String
	 */
	public static String convertMillisToHMSUPNP(int millis,Track t){
		
		int secondsint = millis/1000;
		// 3,725,000 ms gives "1:02:05". Hours are not zero-padded here.
		int hoursint = secondsint/3600;
		int minutesint = (secondsint-(hoursint*3600))/60;
		
		secondsint = secondsint-((hoursint*3600)+(minutesint*60));
		
		String ms = String.valueOf(hoursint);
		if(minutesint<10)
			ms+=":0"+String.valueOf(minutesint);
		else
			ms+=":"+String.valueOf(minutesint);
		
		if(secondsint<10)
			ms += ":0"+String.valueOf(secondsint);
		else
			ms+= ":"+String.valueOf(secondsint);
		
		return ms;
		
	}	
	
	/**
	 * Converts milliseconds to hours, minutes and seconds
	 * @param millis the amount of milliseconds
	 * @return the HH:mm:ss String
	 */
	public static String convertMillisToHMS(int millis){
		
		int secondsint = millis/1000;
		// 3,725,000 ms gives "01:02:05". Hours are padded to at least two digits.
		int hoursint = secondsint/3600;
		int minutesint = (secondsint-(hoursint*3600))/60;
		
		secondsint = secondsint-((hoursint*3600)+(minutesint*60));
		
		String ms = "";
		if(hoursint<10)
			ms+="0"+String.valueOf(hoursint);
		else
			ms+= String.valueOf(hoursint);
		
		if(minutesint<10)
			ms+=":0"+String.valueOf(minutesint);
		else
			ms+=":"+String.valueOf(minutesint);
		
		if(secondsint<10)
			ms += ":0"+String.valueOf(secondsint);
		else
			ms+= ":"+String.valueOf(secondsint);
		
		return ms;
		
	}
	
	/**
	 * Converts DP to pixels
	 * @param context the current context
	 * @param dipValue the dip value
	 * @return the float with the equivalent dip to pixel
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// With display density 2.0, 16dp gives 32.0 pixels.
		return TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
	
	/**
	 * Creates a Hash with all the items which have a certain Fragment in it
	 * @param activity the activity to get the strings from
	 * @return a hashmap who links the title with the fragment
	 */
	public static final HashMap<String, Fragment> getSlideMenuHashMap(RockiFragmentActivity activity,LastFMWrapper lastFm,
			SoundCloudWrapper soundCloud, DeezerWrapper deezer,FamilystreamWrapper familystream) {
		HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
		SlideMenuHelper smh = new SlideMenuHelper(activity);
		List<SlideMenuItem> slideList = smh.getMenu();
		Iterator<SlideMenuItem> slideIterator = slideList.iterator();
		while (slideIterator.hasNext()) {
			SlideMenuItem s = slideIterator.next();

			// Menu titles are matched against localized strings, so a key is whatever the current
			// locale gives. A title matching nothing is stored with a null fragment. A repeated
			// title overwrites the earlier entry.
			if (s.getMenuTitle().equals(activity.getString(R.string.menu_artists))) {
				
				fragments.put(s.getMenuTitle(), new ArtistFragment());
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_albums))) {
				
				fragments.put(s.getMenuTitle(), new AlbumGridFragment());
				
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_search))) {
				
				fragments.put(s.getMenuTitle(), new SearchListFragment());
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_playlists))) {
				
				fragments.put(s.getMenuTitle(), new PlaylistFragment());
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_all_songs))) {
				
				SongListFragment slf = new SongListFragment();
				slf.setLoadAllTracks(true);
				
				fragments.put(s.getMenuTitle(), slf);
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_favorites))) {
				
				fragments.put(s.getMenuTitle(), new FavoriteListFragment());
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_lastfm))) {
				// A null lastFm shows the login screen, like an unauthenticated one.
				if(lastFm != null){
					if(lastFm.isAuthenticated()){
						LastFMFragment lff = new LastFMFragment();
						fragments.put(s.getMenuTitle(), lff);
					}else{
						LoginFragment lf = new LoginFragment();
						lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);
						fragments.put(s.getMenuTitle(), lf);	
					}					
				}else{
					LoginFragment lf = new LoginFragment();
					lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);
					fragments.put(s.getMenuTitle(),lf);	
				}	
				
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_spotify))) {
				SpotifyFragment spt = new SpotifyFragment();
				
				fragments.put(s.getMenuTitle(), spt);
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_soundcloud))) {
				// soundCloud, deezer and familystream are not null-checked. Each must be non-null
				// whenever its menu item is present.
				if(soundCloud.isAuthenticated()){
					SoundCloudFragment scf = new SoundCloudFragment();
					fragments.put(s.getMenuTitle(), scf);
				}else{
					LoginFragment lf = new LoginFragment();
					lf.setMode(LoginFragment.LOGINSERVICE.SOUNDCLOUD);
					fragments.put(s.getMenuTitle(), lf);
				}
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_google_music))) {
				// Always a login screen; there is no authenticated state for this entry.
				LoginFragment lf = new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.SKYJAM);	
				fragments.put(s.getMenuTitle(), lf);
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_deezer))) {
				if(deezer.isAuthenticated()){
					DeezerFragment deezerFragment = new DeezerFragment();
					fragments.put(s.getMenuTitle(), deezerFragment);
				}else{
					LoginFragment lf = new LoginFragment();
					lf.setMode(LoginFragment.LOGINSERVICE.DEEZER);
					fragments.put(s.getMenuTitle(), lf);
				}
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_familystream))) {
				if(familystream.isAuthenticated()){
					FamilystreamFragment fsf = new FamilystreamFragment();
					fragments.put(s.getMenuTitle(), fsf);
				}else{
					LoginFragment lf = new LoginFragment();
					lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
					fragments.put(s.getMenuTitle(), lf);
				}
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_radio))) {
				RadioFragment rf = new RadioFragment();
				fragments.put(s.getMenuTitle(), rf);
			}else if (s.getMenuTitle().equals(activity.getString(R.string.menu_settings))) {
				
				fragments.put(s.getMenuTitle(), new LocalSettingsFragment());
			}else{
				fragments.put(s.getMenuTitle(), null);
			}
		}

		return fragments;
	}
	
	/**
	 * Converts the input stream to a string
	 * @param inputStream the inputstream to convert
	 * @return the converted string
	 * @throws IOException
	 */
	public static final String streamToString(InputStream inputStream)
			throws IOException {
		String string = "";

		// A null stream gives an empty string instead of an exception.
		if (inputStream != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				// Bytes are decoded as UTF-8. The stream is closed even if reading throws, and the
				// exception reaches the caller.
				Reader reader = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				inputStream.close();
			}
			string = writer.toString();
		}

		return string;
	}
	
	/**
	 * Expands the bottom menu of RELATIVELAYOUT PLAYBACK with a default height
	 * @param v the relative layout
	 * @param ctx the current context
	 */
	@SuppressLint("NewApi")
	public static final void expandBottomMenu(final RelativeLayout v,Context ctx) 
	{
	    v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    final float targetHeight = ctx.getResources().getDimension(R.dimen.playbackexpandedheight);

	    v.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        int curHeight = v.getLayoutParams().height;
	        
	        @SuppressLint("NewApi")
			@Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	        	// curHeight is captured when the animation is built. Each frame sets the start
	        	// height plus targetHeight times progress, and the last frame sets WRAP_CONTENT.
	        	if(v.getLayoutParams().height <= targetHeight){
	        		v.getLayoutParams().height = interpolatedTime == 1
			                ? LayoutParams.WRAP_CONTENT
			                : (int)(targetHeight * interpolatedTime)+curHeight;
	        	}
	            
	            v.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Both expand and collapse run for 950 ms.
	    a.setDuration(950);
	    a.setFillEnabled(true);
	    a.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
								
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the last frame and replaces the WRAP_CONTENT height with the exact
				// target, so the end size does not depend on the content.
				v.getLayoutParams().height = (int) targetHeight;
		    	v.setVisibility(View.VISIBLE);
			    v.requestLayout();
			}
	    	
	    });
	    
	    v.startAnimation(a);
	}
	
	/**
	 * Collapse the bottom menu of the RELATIVELAYOUT PLAYBACK
	 * @param v the relative layout
	 * @param targetHeight the target height
	 */
	@SuppressLint("NewApi")
	public static final void collapseBottomMenu(final RelativeLayout v, final int targetHeight) 
	{
	    // Uses the size from the last measure pass, so the view must have been laid out before
	    // this is called.
	    final int initialHeight = v.getMeasuredHeight();

	    final int height = v.getLayoutParams().height;
	    
	    Animation a = new Animation()
	    {
	        @SuppressLint("NewApi")
			@Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // The final frame is skipped so the height is never set to 0. The view keeps the
	            // height of the last frame that ran.
	            if(interpolatedTime == 1)
	                return;
	            // Stops shrinking once the height is at or below targetHeight; later frames only
	            // request layout.
	            if(v.getLayoutParams().height > targetHeight){
	            	v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	            }
	            v.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    a.setDuration(950);
	    
	    v.startAnimation(a);
	}
	
	public static int getStatusBarHeight(Activity a) { 
	      int result = 0;
	      // Looks up the platform's status bar dimension by name and gives 0 when it is not found.
	      int resourceId = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = a.getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Sets the size of the top musiclist view (auto calc to show all songs below the playback bar)
	 * @param v the layout to show all songs
	 * @param numberOfItems the amount of items
	 */
	@SuppressLint("NewApi")
	public static final void setHeightTopMenu(Activity activity, LinearLayout v, int numberOfItems) {
	    v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Display display = activity.getWindowManager().getDefaultDisplay(); 
	    Point size = new Point();
	    display.getSize(size);
	    int width = size.x;
	    int height = size.y;

	    int minimalHeight = (int)(height - activity.getResources().getDimension(R.dimen.playbackheight)-activity.getResources().getDimension(R.dimen.topbarheight)-getStatusBarHeight(activity));
	    // One row height per item plus the status bar height. It is capped to what fits between
	    // the top bar and the playback bar. With 60px rows and 5 items the target is 300px plus
	    // the status bar.
	    int targetHeight = (int) (activity.getResources().getDimension(R.dimen.rowheight) * numberOfItems + getStatusBarHeight(activity));
	    
	    if(targetHeight > minimalHeight)
	    	targetHeight = minimalHeight;
	   
	    // Only the layout params are changed; no layout is requested here.
	    v.getLayoutParams().height = targetHeight;
	}
	
	/**
	 * Converts dp to pixels
	 * @param ctx the current context
	 * @param dip the amount of dp
	 * @return the equivalent amount of pixels
	 */
	public static float dipToPx(Context ctx, int dip) {
	     Resources r = ctx.getResources();
	     float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,  r.getDisplayMetrics());
	     return px;
	}

	public static void CopyStream(InputStream is, OutputStream os)
	{
	    try {
	    	final int buffer_size = 1024;
	    	byte[] bytes=new byte[buffer_size];
	    	while(true)
	     	{
	          // Copies until end of stream. Errors are swallowed, so a failure can leave a partial
	          // copy. Neither stream is closed here.
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1)
	              break;
	          os.write(bytes, 0, count);
	      }
	    }
	    catch (Exception ex){}
	    }
	
	public static int convertUpnpVolumeToAndroid(UpnpMediaRenderDevice player, int deviceVolume){
		
		Service renderControlService = player.getUpnpDevice().findService(new UDAServiceId("RenderingControl"));
		
		// Returned as is when the device has no RenderingControl service.
		int volume = 10;
		
		//Scale the device volume to 0-15 using the volume range of the media renderer
		if (renderControlService != null) {
		    // Assumes the service declares a "Volume" variable with an allowed range; the range is
		    // not checked for null.
		    StateVariable volumeVar = renderControlService.getStateVariable("Volume");
		    StateVariableAllowedValueRange vRange = volumeVar.getTypeDetails().getAllowedValueRange();
		    long maximum = vRange.getMaximum();
		    long minimum = vRange.getMinimum();    

	    	// Scales against the renderer's maximum to a 0-15 range, then adds the minimum. With
	    	// maximum 100, minimum 0 and device volume 50: 50/100*15 = 7.5, rounded to 8.
	    	double volumeflt = (double)deviceVolume/maximum*15+minimum;
	    	
	    	volume = (int)Math.round(volumeflt);
		}
		return volume;
	}
	
	public static String convertStreamToString(InputStream is)
    {
        // Uses the platform default charset. Every line, including the last, gets "\n", so "\r\n"
        // endings become "\n". A read error returns what was read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            try {
                // The input stream is closed in every case.
                is.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	/**
	 * Converts a upnp time string to millis
	 * @param duration the string to convert
	 * @return milliseconds of duration
	 */
	public static int convertUpnpTimeToMillis(String duration){
		//Example string: 0:03:50.000 # H:mm:ss.SSS

		int seconds = 0;
		int hours = 0;
		int minutes = 0;
		// Needs at least three colon-separated parts. Fewer throws ArrayIndexOutOfBoundsException,
		// and non-numeric parts throw NumberFormatException.
		String[] timeSplit = duration.split(":");
		
		//Syntax: {hours:minutes:seconds.milli}
		
		hours = Integer.valueOf(timeSplit[0]);
		
		minutes = Integer.valueOf(timeSplit[1]);
		
		// Anything after the dot is dropped, so "0:03:50.900" gives 230000, not 230900.
		if(timeSplit[2].indexOf(".") > -1)
			seconds = Integer.valueOf(timeSplit[2].substring(0, timeSplit[2].indexOf(".")));
		else
			seconds = Integer.valueOf(timeSplit[2]);
		
		int millis = (hours * 60 * 60 + minutes * 60 + seconds) * 1000;
		return millis;
		
	}
	
	/**
	 * Gets current time of sync
	 * @return the current time formatted as yyyy-M-d H:m:s.S
	 */
	public static String getCurSyncTime() {

		// Fields are not zero-padded and the default time zone is used, so these strings do not
		// sort in time order as text.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s.S");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	public static String convertMillisToUpnpTime(int duration){
		//Example string: 0:03:50.000 # H:mm:ss.SSS
		int hours = 0;
		// The input is divided by 60 for minutes, so it is taken as whole seconds. 230 gives
		// "0:03:50.000". Hours stay 0, so minutes can pass 59: 3700 gives "0:61:40.000".
		int minutes = duration / 60;
		int seconds = duration;
		
		if(minutes > 0)
			seconds = seconds - (minutes * 60);
		
		String minutesString = "" + minutes;
		if(minutes < 10)
			minutesString = "0" + minutesString;
		
		String secondsString = "" + seconds;
		if(seconds < 10)
			secondsString = "0" + secondsString;

		String upnpTime = hours + ":" + minutesString + ":" + secondsString + ".000";
		return upnpTime;
	}
}
