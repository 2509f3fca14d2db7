/*
 * Loads images for ImageViews from URLs or local paths. Decoded bitmaps are kept in a synchronized
 * in-memory map, and copies of the source bytes go to a cache folder. displayImage tags the view
 * with its URL, then either shows a memory hit at once or passes the request to queuePhoto, which
 * pushes it on a shared stack and starts a new PhotosLoader thread. Each loader pops requests
 * newest first and decodes them through getBitmap and decodeFile. If the view's tag still matches,
 * it posts a BitmapDisplayer to the view's activity.
 */
package com.renvora.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvora.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@SuppressLint("NewApi")
public class BasImageLoader {
	/**
	 * Used by BitmapDisplayer for the fade animation and placeholder drawable; stays null if the
	 * constructor gets a null context.
	 */
	private Context ctx;
	// Written by the loader threads and read on the UI thread.
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Holds only the progress bar from the latest displayImage call, so whichever request is
	 * displayed next hides that bar.
	 */
	private ProgressBar pb;
	private File cacheDir;

	/**
	 * Shared between the caller of queuePhoto and every loader thread; push and pop hold the
	 * stack's monitor.
	 */
	PhotosQueue photosQueue = new PhotosQueue();

	/**
	 * queuePhoto replaces this reference each time, so stopThread reaches only the most recently
	 * started loader.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();

	public BasImageLoader(Context ctx){
		if(ctx != null) {
			this.ctx = ctx;
			// Only this first instance gets minimum priority. Loaders made later in queuePhoto
			// take the priority of the thread that creates them.
			photoLoaderThread.setPriority(Thread.MIN_PRIORITY);

			// The fallback order is internal cache, then external cache, then a folder under
			// external storage named by a string resource.
			cacheDir = ctx.getCacheDir();

			if(cacheDir == null)
				cacheDir = ctx.getExternalCacheDir();

			if(cacheDir == null) {
				cacheDir=new File(Environment.getExternalStorageDirectory()+ctx.getString(R.string.cachepath));
			}

			if(!cacheDir.exists())
				cacheDir.mkdirs();
		} 
	}

	/**
	 * Clears only the in-memory map; files in cacheDir stay.
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * The argument order is height then width, but createScaledBitmap takes width first. Any
	 * Drawable that is not a BitmapDrawable throws ClassCastException.
	 */
	public static Drawable resize(Drawable image, int height, int width) {
		Bitmap d = ((BitmapDrawable) image).getBitmap();
		Bitmap bitmapResized = Bitmap.createScaledBitmap(d, width, height, false);
		return new BitmapDrawable(bitmapResized);
	}

	public static Bitmap resizeDrawableToBitmap(Drawable image, int height, int width) {
		Bitmap d = ((BitmapDrawable) image).getBitmap();
		return Bitmap.createScaledBitmap(d, width, height, false);
	}

	public void displayImage(String url, Context ctx, ProgressBar pb, ImageView imageView, int height, int width, boolean skipCache, boolean keepAspectHeight)
	{
		imageView.setTag(url); 
		this.pb = pb;


		// A memory hit needs a URL longer than one character and skipCache false. Otherwise a
		// non-null URL is queued even when it is already cached.
		if(cache.containsKey(url) && url.length() > 1 && !skipCache){
			imageView.setImageBitmap(cache.get(url));
			imageView.setAlpha(255);
			imageView.refreshDrawableState();
		}else if(url != null){            
			queuePhoto(url, imageView, height, width, keepAspectHeight);
		}
	}

	private void queuePhoto(String url, ImageView imageView, int height, int width, boolean keepAspectHeight)
	{
		// Earlier pending requests for the same view are dropped first, so a recycled view loads
		// only its newest URL.
		photosQueue.Clean(imageView);
		PhotoToLoad p=new PhotoToLoad(url, imageView, height, width, keepAspectHeight);
		synchronized(photosQueue.photosToLoad){
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// A new loader starts on every call, so several may pop from the stack at once.
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.start();
	}

	public Bitmap getBitmap(String url, int height, int width, boolean keepAspectHeight, boolean notificationCache) 
	{
		Bitmap b = null;

		if(url.toLowerCase().contains("/https:/")) {
			url = url.replace("/https:/", "https://");
		}

		if(url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")) {
			try {
				String filename = "";
				if(notificationCache) {
					// The file name is the URL's hashCode, which may be negative. The "nf" prefix
					// keeps notification copies apart from ordinary copies of the same URL.
					filename = "nf" + String.valueOf(url.hashCode());
				} else {
					filename = String.valueOf(url.hashCode());
				}
				File f = new File(cacheDir, filename);

				//from SD cache
				b = decodeFile(f, height, width, keepAspectHeight);

				if(b == null) {
					//from web
					try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(f)) {
						Util.CopyStream(is, os);
					}
					b = decodeFile(f, height, width, keepAspectHeight);
				}
			} catch (Exception ex){
				ex.printStackTrace();
				b = null;
			}
		} else {
			try {
				// Any other string is treated as a local path, and the file is copied into
				// cacheDir on every call before decoding.
				File targetFile = new File(url);

				if(targetFile != null && targetFile.exists()) {
					String filename = "";
					if(notificationCache) {
						filename = "nf" + String.valueOf(url.hashCode());
					} else {
						filename = String.valueOf(url.hashCode());
					}

					File f = new File(cacheDir, filename);
					try (InputStream is = new FileInputStream(targetFile); OutputStream os = new FileOutputStream(f)) {
						Util.CopyStream(is, os);
					}
					b = decodeFile(f, height, width, keepAspectHeight);
				} else {
					b = null;
				}
			} catch (Exception e) { b = null; }
		}

		return b;
	}

	/**
	 * The first pass reads only the source size into o. The second decodes the full image as
	 * RGB_565 without subsampling, and the result is then scaled. With keepAspectHeight, an
	 * 800x600 source at width 200 gives di 4.0 and height 150. A width of 0 makes the height 0, so
	 * createScaledBitmap throws and null is returned.
	 */
	private Bitmap decodeFile(File f, int height, int width, boolean keepAspectHeight){
		Bitmap b = null;
		try {

			Bitmap bmp;

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (InputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in,null,o);
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			try (InputStream in = new FileInputStream(f)) {
				bmp = BitmapFactory.decodeStream(in, null, o2);
			}

			if(bmp != null) {
				if(keepAspectHeight) {
					float di = (float)o.outWidth / width;
					b = Bitmap.createScaledBitmap(bmp, width, (int)(o.outHeight/di), false);
				} else
				b = Bitmap.createScaledBitmap(bmp, width, height, false);

				return b;
			}
		} catch (Exception e) {
		}

		return null;
	}

	public void stopThread()
	{
		// A loader stops either through InterruptedException while waiting or through the
		// Thread.interrupted check after each item.
		photoLoaderThread.interrupt();
	}



	//Task for the queue
	private class PhotoToLoad
	{
		public String url;
		public ImageView imageView;
		public int height;
		public int width;
		public boolean keepAspectHeight;

		public PhotoToLoad(String u, ImageView i, int h, int w, boolean k){
			url = u; 
			imageView = i;
			height = h;
			width = w;
			keepAspectHeight = k;
		}
	}

	class PhotosQueue
	{
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();


		//removes all instances of this ImageView
		public void Clean(ImageView image)
		{
			try{
				for(int j=0 ;j < photosToLoad.size(); )
				{
					if(photosToLoad.get(j).imageView == image)
						photosToLoad.remove(j);
					else
						++j;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A loader ends as soon as it finds the stack empty, so the wait is reached only if another
	 * loader empties the stack between the two size checks.
	 */
	class PhotosLoader extends Thread {
		public void run() {
			try {
				while(true)
				{
					if(photosQueue.photosToLoad.size() <= 0) { break; }
					//thread waits until there are images in the 
					//queue to be retrieved
					if(photosQueue.photosToLoad.size() == 0){
						synchronized(photosQueue.photosToLoad){
							photosQueue.photosToLoad.wait();
						}
					}

					//when we have images to be loaded
					if(photosQueue.photosToLoad.size() != 0)
					{
						PhotoToLoad photoToLoad;
						synchronized(photosQueue.photosToLoad){
							// If another loader took the last item after the size check, pop
							// throws EmptyStackException; the outer catch ends this thread without
							// output.
							photoToLoad = photosQueue.photosToLoad.pop();
						}

						Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.height, photoToLoad.width, photoToLoad.keepAspectHeight, false);

						if(bmp != null) {
							// The bitmap is cached even when the view has moved on, so a later
							// displayImage for this URL gets a memory hit.
							cache.put(photoToLoad.url, bmp);

							Object tag = photoToLoad.imageView.getTag();
							//imageviews can be reused by the listview
							//if the imageview is reusets, the tag
							//will set and wont be the same as 
							//photoToLoad.url.
							//this checks if the url for this imageView has changed
							if(tag != null && ((String)tag).equals(photoToLoad.url)){
								//bmp - the bitmap that was retrieved
								//photoToLoad.imageView - the holder of the bitmap
								BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);

								// The cast assumes the view's context is an Activity.
								Activity a = (Activity)photoToLoad.imageView.getContext();
								a.runOnUiThread(bd);
							}
						}
					}

					// interrupted() also clears the flag.
					if(Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) { } 
			catch(Exception e) { }
		}
	}

	//Bitmap displayer that is sent through the thread to be
	//executed on the ui thread
	class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap=b; 
			imageView=i;
		}

		/**
		 * Both branches fade the view in and hide the shared progress bar. A null bitmap shows the
		 * placeholder drawable instead.
		 */
		public void run()
		{
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fadein);
				imageView.startAnimation(fadeIn);

				if(pb != null)
					pb.setVisibility(View.INVISIBLE);
			} else {
				imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.rockimenow));
				Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fadein);
				imageView.startAnimation(fadeIn); 

				if(pb != null)
					pb.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Unlike the outer clearCache, this also deletes each file directly inside cacheDir, so
		 * getBitmap must fetch again.
		 */
		public void clearCache() {
			cache.clear();

			File[] files=cacheDir.listFiles();
			for(File f:files)
				f.delete();
		}
	}
}
