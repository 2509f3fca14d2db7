package com.renvora.android.imagepager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.Util;

/**
 * One page per entry, built either from drawable ids or from image URLs that BasImageLoader
 * fetches; captionArray gives each page its caption.
 */
public class ImageCarouselAdapter extends PagerAdapter{

	private int[] imageArray;
	public String curUrl="";
	private String[] captionArray;
	/**
	 * We need the context(Activity) that we are in and our image array
	 * @param ctx
	 * @param imagesDrawableArray
	 */
	public ImageCarouselAdapter(Context ctx, int[] imagesDrawableArray, String[] stringsArray){
		imageArray=imagesDrawableArray;
		this.ctx=ctx;
		captionArray=stringsArray;
	}
	/**
	 * We need the context(Activity) that we are in and our image array
	 * @param ctx
	 * @param imagesArray
	 */
	public ImageCarouselAdapter(Context ctx, String[] imagesArray, String[] stringsArray,String[] urls){
		imageUrlArray=imagesArray;
		this.ctx=ctx;
		captionArray=stringsArray;
		urlArray=urls;
	}
	
	private String[] urlArray;
	private ImageButton navLeft;
	private ImageButton navRight;
	private String[] imageUrlArray;
	private TextView image_text;
	private int curPosition=0;
	private Context ctx;
	private TextView rockimeArtist;
	private TextView rockimeSong;
	public View layout;
	public Typeface gothamLight;
	
	/** Pages built from drawables have no image URL. */
	public String getURL(int position){
		return imageUrlArray==null ? null : imageUrlArray[position];
	}
	
	/**
	 * The drawable array wins when both are set; with neither set the pager is empty.
	 */
	@Override
	public int getCount() {
		//return the amount of images you wish to display
		if(imageArray!=null)
			return imageArray.length;
		else if(imageUrlArray!=null)
			return imageUrlArray.length;
		else
			return 0;
	}

	/**
	 * position indexes the page source and captionArray alike, so the caption array must be at
	 * least as long as the page source. curPosition holds the last page built, and ViewPager
	 * builds neighbours ahead of the visible page.
	 */
	@Override
	public Object instantiateItem(View pager, final int position) {
		//first grab the layout inflater
		curPosition=position;
		LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//now grab our layout and reference it
		layout =inflater.inflate(R.layout.carousel, null);
		// The typeface is loaded from assets again on every page build.
		gothamLight = Typeface.createFromAsset( ctx.getAssets(), "fonts/Gotham-Light.otf");
		rockimeArtist=(TextView) layout.findViewById(R.id.rockimeArtist);		
		rockimeArtist.setTypeface(gothamLight);
		rockimeSong=(TextView) layout.findViewById(R.id.rockimeSong);		
		rockimeSong.setTypeface(gothamLight);
		image_text=(TextView) layout.findViewById(R.id.image_text);
		image_text.setTypeface(gothamLight);
		image_text.setSelected(true);
		
		ImageView im = (ImageView) layout.findViewById(R.id.myimage);
		// A non-null imageArray selects drawable mode; otherwise imageUrlArray must be set.
		if(imageArray!=null)
			im.setImageDrawable(ctx.getResources().getDrawable(imageArray[position]));
		else
		{
			BasImageLoader imgLoader=new BasImageLoader(ctx);
			// The target size comes from the pager's current size, which is zero before the pager
			// has been laid out.
			imgLoader.displayImage(imageUrlArray[position], ctx, null, im,(int) Util.dipToPixels(ctx,pager.getHeight()),
					(int) Util.dipToPixels(ctx,pager.getWidth()),false, true);
		}
		
		
		TextView txt = (TextView) layout.findViewById(R.id.image_text);
		txt.setText(captionArray[position]);
		// Alpha 125 of 255 leaves the caption background roughly half transparent.
		txt.getBackground().setAlpha(125);
		layout.setOnClickListener(new View.OnClickListener()
	      {
	          @Override
	          public void onClick(View v)
	          {
	        	  // pages built from drawables have no links
	        	  if(urlArray==null)
	        		  return;
	        	  // urlArray must have an entry for every page position.
	        	  Uri uri = Uri.parse(urlArray[position]); 
	        	  if(uri!=null)
	        	  {
	        		  // The chooser asks the user which app opens the link on every tap.
	        		  Intent i=Intent.createChooser(new Intent(Intent.ACTION_VIEW,uri), "Open with");
	        		  ctx.startActivity(i);
	        	  }
	        	  
	          }
	      });
				
		//now add our layout to the viewpager
		((ViewPager) pager).addView(layout, 0);
		return layout;
	}

	public ImageButton getNavigateLeft(){
		return navLeft;
	}
	public ImageButton getNavigateRight(){
		return navRight;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the inflated view itself, so an identity check is enough.
		return view==object;
	}
	
	@Override
	public Parcelable saveState() {
		// No state is saved; pages are rebuilt from the arrays.
		return null;
	}


}
