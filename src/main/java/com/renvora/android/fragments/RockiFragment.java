/*
 * Base fragment that applies a per-fragment theme to the hosting activity and tints the system
 * bars. On API levels above Jelly Bean MR2, onCreate makes the status and navigation bars
 * translucent and creates the tint manager. onViewCreated then pushes the theme's title, top-bar
 * color or image, bar visibility and tint colors to the activity. A subclass can swap the theme
 * with setTheme or edit it through getTheme before its view is created, and it can call the tint
 * setters afterwards to change colors. The theme and tint steps catch exceptions and only print
 * the stack trace.
 */
package com.renvora.android.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.fragments.theme.RockiTheme;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/*
 * RockiFragment is a fragment that defines its own
 * theme for showing and hiding activity widgets
 */
public class RockiFragment extends Fragment {

	/* implements theming for the SystemBarTintManager */
	private SystemBarTintManager tintManager;

	/* default theme variable should represent default */
	private RockiTheme theme = new RockiTheme("ROCKI", R.drawable.topbar, 0,
			R.color.rockigreen, R.color.rockigrey, true, true, false);

	/* override this method to update data on the view, default no update */
	public void updateViews() {
	};

	/* tracks which status resource is active */
	public int currentStatusResource = 0;

	/**
	 * Must be called before onViewCreated for the new theme to reach the activity.
	 */
	protected void setTheme(RockiTheme rockiTheme) {
		theme = rockiTheme;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// The bars are made translucent and tinted only above API 18; on older versions
			// tintManager stays null and every tint setter skips its work through the same version
			// check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

				Window w = getActivity().getWindow();
				w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				// create our manager instance after the content view is
				// set

				tintManager = new SystemBarTintManager(getActivity());
				// reset the bar tints, then enable them
				tintManager.setStatusBarTintEnabled(false);
				tintManager.setNavigationBarTintEnabled(false);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public RockiTheme getTheme() {
		return theme;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		try {
			String title;
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			// A title ending in ROCKI, such as the default theme's, is replaced by the localized
			// brand string; any other title is shown as it is.
			if (theme.getTitle().endsWith("ROCKI")) {
				title = parentActivity.getString(R.string.rocki_brand);
			} else {
				title = theme.getTitle();
			}
			parentActivity.setActivityTitle(title);

			// Color mode resolves the color resource to an ARGB value, while image mode passes the
			// drawable resource id.
			if (theme.isActivityColorMode()) {
				parentActivity.setActivityColor("color",
						getResources().getColor(theme.getActivityColor()));
			} else {
				parentActivity.setActivityColor("image",
						theme.getActivityImage());
			}
			parentActivity.showMenuButtons();
			if (theme.isShowNowPlayingBar()) {
				parentActivity.showNowPlayingBar();
			} else {
				parentActivity.hideNowPlayingBar();
			}
			if (theme.isShowTopBar()) {
				parentActivity.showTopBar();
			} else {
				parentActivity.hideTopBar();
			}

			// These tints run after onCreateView, so they override any tint a subclass set while
			// building its views.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				setStatusTintResource(theme.getStatusColor());
				setNavigationTintResource(theme.getNavigationColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setStatusTint(String colorHex) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				tintManager.setTintColor(Color.parseColor(colorHex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStatusTint(int color) {
		// Alpha is dropped and the RGB part is formatted as six hex digits: 0xFF336699 becomes
		// #336699, which parseColor reads as opaque.
		String hexColor = String.format("#%06X", (0xFFFFFF & color));
		setStatusTint(hexColor);
	}

	public void setStatusTintResource(int resource) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Log.v("TINT", "Setting tint resource");
				// This also enables navigation tinting, and currentStatusResource is updated only
				// when the tint call is reached without an exception.
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setStatusBarTintResource(resource);
				currentStatusResource = resource;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNavigationTint(String colorHex) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				tintManager.setNavigationBarTintColor(Color.parseColor(colorHex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNavigationTint(int color) {
		// The same masking as setStatusTint(int): 0x80FF0000 becomes #FF0000.
		String hexColor = String.format("#%06X", (0xFFFFFF & color));
		setNavigationTint(hexColor);
	}

	public void setNavigationTintResource(int resource) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Builds a separate manager from the activity instead of reusing the field, so
				// this does not depend on onCreate having created tintManager.
				SystemBarTintManager tintManager = new SystemBarTintManager(
						getActivity());
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setNavigationBarTintResource(resource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
