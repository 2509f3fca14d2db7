/*
 * Backs a ViewPager with one page per drawable id in imageArray, each page an inflated
 * rockicolorpager layout whose ImageView shows that drawable. The view each instantiateItem call
 * adds to the pager is also the key it returns, which is why isViewFromObject compares by identity
 * and destroyItem can cast the key back to a View to remove it.
 */
package com.renvora.android.imagepager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvora.android.R;
import com.renvora.android.setup.fragments.ColorFragment;
import com.renvora.android.setup.fragments.SwitchFragment;

public class RockiCarouselAdapter extends PagerAdapter{

	private int[] imageArray;
	public String curUrl="";
	private int[] rockiArray;
	private int curPosition=0;
	public View layout;
	public Typeface gothamLight;
	private SwitchFragment s;
	private ColorFragment cf;
	
	/**
	 * Takes the colour fragment, the image resources and their labels
	 * @param cf
	 * @param imagesDrawableArray
	 * @param stringsArray
	 */
	public RockiCarouselAdapter(ColorFragment cf,int[] imagesDrawableArray, String[] stringsArray){
		imageArray=imagesDrawableArray;
		this.stringArray=stringsArray;
		}
	private String[] stringArray;
	
	public int getImageResource(int position){
		return imageArray[position];
	}
	
	@Override
	public int getCount() {
		// imageArray must be non-null, and the page count is exactly its length.
		return imageArray.length;
	}
	public int getCurPosition()
	{
		return curPosition;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		//first grab the layout inflater
		LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//now grab our layout and reference it
		layout =inflater.inflate(R.layout.rockicolorpager, null);
		ImageView im = (ImageView) layout.findViewById(R.id.myimage);
		
		// The drawable is set as the view's background rather than its image content, so it is
		// stretched to fill the view's bounds.
		im.setBackgroundResource(imageArray[position]);
				
		//now add our layout to the viewpager
		((ViewPager) pager).addView(layout, 0);
		return layout;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means the adapter keeps no state of its own, and pages are rebuilt from
		// imageArray.
		return null;
	}


}
