/*
 * Holds one slide-menu entry: an int icon, a title, an int color, and an optional
 * MediaServerDevice that stays null until setMediaServer is called.
 */
package com.renvora.android;

import com.renvora.android.objects.MediaServerDevice;

public class SlideMenuItem {
	private int icon;
	private String menuTitle;
	private int menuColor;

	/**
	 * Null by default, so getMediaServer returns null for any entry that has not been given a
	 * server.
	 */
	private MediaServerDevice mediaServer = null;

	public SlideMenuItem(int icon, String menuTitle, String menuColor) {
		//we do nothing
	}

	/**
	 * Copies all three values straight into the fields with no checks.
	 */
	public SlideMenuItem(int icon, String menuTitle, int menuColor) {
		this.icon = icon;
		this.menuTitle = menuTitle;
		this.menuColor = menuColor;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public int getMenuColor() {
		return menuColor;
	}
	
	public void setMenuColor(int menuColor) {
		this.menuColor = menuColor;
	}

	public MediaServerDevice getMediaServer() {
		return mediaServer;
	}

	public void setMediaServer(MediaServerDevice mediaServer) {
		this.mediaServer = mediaServer;
	}

}
