// Stand-in for the Paralloid library's ParallaxScrollView (no registry serves it): a ScrollView, usable as an XML
// tag, that moves the views given to parallaxViewBy by their factor of its scroll.
package uk.co.chrisjenx.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.Map;
import java.util.WeakHashMap;

import uk.co.chrisjenx.paralloid.Parallaxor;

public class ParallaxScrollView extends ScrollView implements Parallaxor {

	private final Map<View, Float> parallaxed = new WeakHashMap<View, Float>();

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void parallaxViewBy(View view, float multiplier) {
		parallaxed.put(view, multiplier);
		move(view, multiplier);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (Map.Entry<View, Float> entry : parallaxed.entrySet()) {
			move(entry.getKey(), entry.getValue());
		}
	}

	/** On screen the view moves by multiplier times the scroll; a view inside the scrolled content already moves by all of it. */
	private void move(View view, float multiplier) {
		float moved = isInside(view) ? 1f : 0f;
		view.setTranslationY(getScrollY() * (moved - multiplier));
	}

	private boolean isInside(View view) {
		for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
			if (p == this) {
				return true;
			}
		}
		return false;
	}
}
