// Stand-in for the SlidingMenu library class (no registry serves it): it takes the activity's content, puts the
// menu layout behind it (so Activity.findViewById finds the menu's views), and shows the menu by moving the
// content aside, by call or by a sideways swipe that way past the paging slop. Left menus only; no animation.
// As the library does, it pads itself by the system-bar insets the window gives it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private float fadeDegree;
	private boolean showing;
	private OnClosedListener onClosedListener;
	private float downX;
	private float downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("only LEFT menus are supported");
		}
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** The content keeps this much of the screen while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	/** How much the menu is darkened while it is partly open (0 to 1). */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/** Keeps the menu and the content clear of the system bars, as the library does: pads itself by the window's insets. */
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		setPadding(insets.left, insets.top, insets.right, insets.bottom);
		return true;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		showing = true;
		slideTo(getMenuWidth());
	}

	public void showContent(boolean animate) {
		boolean wasShowing = showing;
		showing = false;
		slideTo(0);
		if (wasShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public void toggle(boolean animate) {
		if (showing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(float x) {
		above.setTranslationX(x);
		behind.setVisibility(showing || x > 0 ? View.VISIBLE : View.INVISIBLE);
		float open = getMenuWidth() > 0 ? x / getMenuWidth() : (showing ? 1f : 0f);
		behind.setAlpha(1f - fadeDegree * (1f - open));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		slideTo(showing ? getMenuWidth() : 0);
	}

	/** A sideways swipe opens or closes the menu; a touch on the moved-aside content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return showing && downX >= getMenuWidth();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			dragging = (touchModeAbove == TOUCHMODE_FULLSCREEN || showing) && (showing ? -dx : dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(dx) > touchSlop;
			if (dragging) {
				slideTo(Math.max(0, Math.min(getMenuWidth(), (showing ? getMenuWidth() : 0) + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && dx > 0) {
				showMenu(true);
			} else if (dragging || showing) {
				showContent(true);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
