// Stand-in for the FlipImageView library class (no registry serves it): an ImageView, usable as an XML tag, that
// flips at once (no animation) between its own drawable and the drawable of its flipDrawable attribute.
package fr.castorflex.android.flipimageview.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FlipImageView extends ImageView implements View.OnClickListener {

	public interface OnFlipListener {
		void onClick(FlipImageView view);

		void onFlipStart(FlipImageView view);

		void onFlipEnd(FlipImageView view);
	}

	private Drawable drawable;
	private Drawable flippedDrawable;
	private boolean flipped;
	private OnFlipListener listener;

	public FlipImageView(Context context) {
		super(context);
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// read by name, so that any namespace (res-auto or the app's) will do
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("flipDrawable".equals(attrs.getAttributeName(i))) {
				int res = attrs.getAttributeResourceValue(i, 0);
				flippedDrawable = res != 0 ? context.getResources().getDrawable(res, context.getTheme()) : null;
			} else if ("isFlipped".equals(attrs.getAttributeName(i)) && attrs.getAttributeBooleanValue(i, false)) {
				flip();
			}
		}
	}

	public void setOnFlipListener(OnFlipListener listener) {
		this.listener = listener;
	}

	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public void onClick(View v) {
		flip();
		if (listener != null) {
			listener.onClick(this);
		}
	}

	/** While flipped, a newly set image is kept for the front face and shown when flipped back. */
	@Override
	public void setImageDrawable(Drawable d) {
		if (flipped && flippedDrawable != null && d != flippedDrawable) {
			drawable = d;
		} else {
			super.setImageDrawable(d);
		}
	}

	private void flip() {
		if (listener != null) {
			listener.onFlipStart(this);
		}
		if (!flipped) {
			drawable = getDrawable();
		}
		flipped = !flipped;
		if (flippedDrawable != null) {
			setImageDrawable(flipped ? flippedDrawable : drawable);
		}
		if (listener != null) {
			listener.onFlipEnd(this);
		}
	}
}
