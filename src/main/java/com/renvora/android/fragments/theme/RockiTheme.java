/*
 * Holds a screen's appearance settings: its title, a header image or colour, status and navigation
 * bar colours, and whether the top bar and now-playing bar show. The setters keep
 * activityColorMode in step: setting a colour switches to colour mode and copies that colour to
 * the status bar, while setting an image switches to image mode. Because of that copy, the order
 * of calls matters.
 */
package com.renvora.android.fragments.theme;

public class RockiTheme {

    private String title;
    private int activityImage;
    private int activityColor;
    private int statusColor;
    private int navigationColor;
    /**
     * Defaults to true, so a theme built with no arguments is in colour mode.
     */
    private boolean activityColorMode = true;
    private boolean showTopBar = true;
    private boolean showNowPlayingBar;

    public RockiTheme() {
    }

    /**
     * Assigns every field directly, so the status colour is not tied to the activity colour and
     * the mode is exactly the flag passed in.
     */
    public RockiTheme(String title, int activityImage, int activityColor, int statusColor, int navigationColor, boolean showTopBar, boolean showNowPlayingBar, boolean activityColorMode) {
        this.title = title;
        this.activityImage = activityImage;
        this.activityColor = activityColor;
        this.activityColorMode = activityColorMode;
        this.statusColor = statusColor;
        this.navigationColor = navigationColor;
        this.showTopBar = showTopBar;
        this.showNowPlayingBar = showNowPlayingBar;
    }

    public int getActivityColor() {
        return activityColor;
    }

    /**
     * For example, setStatusColor(Y) followed by setActivityColor(X) leaves the status colour at
     * X, while the reverse order keeps Y.
     */
    public void setActivityColor(int activityColor) {
        this.activityColor = activityColor;
        this.activityColorMode = true;
        statusColor = activityColor;
    }

    public boolean isActivityColorMode() {
        return activityColorMode;
    }

    public boolean isShowNowPlayingBar() {
        return showNowPlayingBar;
    }

    public void setShowNowPlayingBar(boolean showNowPlayingBar) {
        this.showNowPlayingBar = showNowPlayingBar;
    }

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActivityImage() {
        return activityImage;
    }

    /**
     * The activity colour is left as it was, so a later setActivityColor switches back to colour
     * mode.
     */
    public void setActivityImage(int activityImage) {
        this.activityImage = activityImage;
        activityColorMode = false;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public int getNavigationColor() {
        return navigationColor;
    }

    public void setNavigationColor(int navigationColor) {
        this.navigationColor = navigationColor;
    }
}
