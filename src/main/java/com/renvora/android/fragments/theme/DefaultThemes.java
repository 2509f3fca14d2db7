/*
 * Static factories for the named screens; all six build a fresh RockiTheme with the no-argument
 * constructor, so each currently returns the same defaults: top bar shown, colour mode on,
 * now-playing bar hidden, zero colours and image, and a null title.
 */
package com.renvora.android.fragments.theme;

public class DefaultThemes {

    public static RockiTheme getAlbumGridTheme() {
        // A new object on each call lets callers change the result without affecting other
        // screens.
        RockiTheme result = new RockiTheme();

        return result;
    }

    public static RockiTheme getAlbumListTheme() {
        RockiTheme result = new RockiTheme();

        return result;
    }

    public static RockiTheme getRockiSettingsTheme() {
        RockiTheme result = new RockiTheme();

        return result;
    }

    public static RockiTheme getNowPlayingTheme() {
        RockiTheme result = new RockiTheme();

        return result;
    }

    public static RockiTheme getSongListTheme() {
        RockiTheme result = new RockiTheme();

        return result;
    }

    public static RockiTheme getPlayListTheme() {
        RockiTheme result = new RockiTheme();

        return result;
    }

}
