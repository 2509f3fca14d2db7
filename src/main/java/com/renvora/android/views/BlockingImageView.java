package com.renvora.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that does not ask for a new layout while its image changes, so a grid does not
 * lay itself out again on every album-art load. Its size comes from the layout, not the image.
 */
public class BlockingImageView extends ImageView {

	private boolean blockLayout;

	public BlockingImageView(Context context) {
		super(context);
	}

	public BlockingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		blockLayout = true;
		super.setImageBitmap(bm);
		blockLayout = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		blockLayout = true;
		super.setImageDrawable(drawable);
		blockLayout = false;
	}

	@Override
	public void setImageResource(int resId) {
		blockLayout = true;
		super.setImageResource(resId);
		blockLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!blockLayout) {
			super.requestLayout();
		}
	}

}
