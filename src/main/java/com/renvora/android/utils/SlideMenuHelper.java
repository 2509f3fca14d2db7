/*
 * Builds the entries of a slide-out navigation menu. The constructor creates menuList and fills it
 * through loadDefaultList with localized titles, icon resources and colors. addToSlideMenu appends
 * further items, and getMenu hands out the same list object, so changes a caller makes show up in
 * the menu.
 */
package com.renvora.android.utils;

import android.graphics.Color;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.SlideMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuHelper {
	
	/**
	 * Colors are ARGB ints; Color.parseColor gives a #RRGGBB string full alpha, so #FF6600 becomes
	 * 0xFFFF6600.
	 */
	public final int whiteColor = Color.WHITE;
	public final int soundCloudColor = Color.parseColor("#FF6600");
	public final int lastfmColor = Color.parseColor("#e31b23");
	public final int spotifyColor = Color.parseColor("#7AB800");
	public final int familystreamColor = Color.parseColor("#15A599");
	
	private RockiFragmentActivity rockiFragmentActivity;
	
	
	/**
	 * Public and mutable, so callers may also change it directly, bypassing addToSlideMenu.
	 */
	public List<SlideMenuItem> menuList;
	
	/**
	 * menuList must exist before loadDefaultList runs, since that method adds straight to it.
	 */
	public SlideMenuHelper(RockiFragmentActivity rockiFragmentActivity) {
		this.rockiFragmentActivity = rockiFragmentActivity;
		menuList = new ArrayList<SlideMenuItem>();
		loadDefaultList(rockiFragmentActivity);		
	}
	
	/**
	 * Appended after the defaults, so it comes at the end of the list order.
	 */
	public void addToSlideMenu(SlideMenuItem smi) {
		menuList.add(smi);
	}
	
	public List<SlideMenuItem> getMenu() {
		return menuList;
	}
		
	/**
	 * Populate the default menu
	 * @param rockiFragmentActivity
	 */
	public void loadDefaultList(RockiFragmentActivity rockiFragmentActivity) {
		// Titles start empty so the items can still be built when no activity is passed; they are
		// filled from string resources below only when one is.
		String menuSearchTitle = "";
		String menuFavoritesTitle = "";
		String menuPlaylistsTitle = "";
		String menuAllSongsTitle = "";
		String menuArtistsTitle = "";
		String menuAlbumsTitle = "";
		String menuSpotifyTitle = "";
		String menuGoogleMusicTitle = "";
		String menuLastFmTitle = "";
		String menuSoundCloudTitle = "";
		String menuDeezerTitle  = "";
		String menuFamilyStreamTitle = "";
		String menuRadioTitle = "";
		String menuSettingsTitle = "";
		String menuExitAppTitle = "";
				
		if (rockiFragmentActivity != null) {
			// Each title comes from the activity's string resources, so it follows the device
			// language.
			menuSearchTitle = rockiFragmentActivity.getString(R.string.menu_search);
			menuFavoritesTitle = rockiFragmentActivity.getString(R.string.menu_favorites);
			menuPlaylistsTitle = rockiFragmentActivity.getString(R.string.menu_playlists);
			menuAllSongsTitle = rockiFragmentActivity.getString(R.string.menu_all_songs);
			menuArtistsTitle = rockiFragmentActivity.getString(R.string.menu_artists);
			menuAlbumsTitle = rockiFragmentActivity.getString(R.string.menu_albums);
			menuSpotifyTitle = rockiFragmentActivity.getString(R.string.menu_spotify);
			menuGoogleMusicTitle = rockiFragmentActivity.getString(R.string.menu_google_music);
			menuLastFmTitle = rockiFragmentActivity.getString(R.string.menu_lastfm);
			menuSoundCloudTitle = rockiFragmentActivity.getString(R.string.menu_soundcloud);
			menuDeezerTitle = rockiFragmentActivity.getString(R.string.menu_deezer);
			menuFamilyStreamTitle = rockiFragmentActivity.getString(R.string.menu_familystream);
			menuRadioTitle = rockiFragmentActivity.getString(R.string.menu_radio);
			menuSettingsTitle = rockiFragmentActivity.getString(R.string.menu_settings);
			menuExitAppTitle = rockiFragmentActivity.getString(R.string.menu_exit_app);
		}
		
		// Library entries share one grey, #707171, while service entries use their own color
		// fields or white.
		SlideMenuItem search = new SlideMenuItem(R.drawable.navsearch_selector, menuSearchTitle, Color.parseColor("#707171"));
		SlideMenuItem favorites = new SlideMenuItem(R.drawable.navfavorite_selector, menuFavoritesTitle, Color.parseColor("#707171"));
		SlideMenuItem playLists = new SlideMenuItem(R.drawable.navplaylist_selector, menuPlaylistsTitle, Color.parseColor("#707171"));
		SlideMenuItem allSongs = new SlideMenuItem(R.drawable.navsongs_selector, menuAllSongsTitle, Color.parseColor("#707171"));
		SlideMenuItem artists = new SlideMenuItem(R.drawable.navartist_selector, menuArtistsTitle, Color.parseColor("#707171"));
		SlideMenuItem albums = new SlideMenuItem(R.drawable.navalbums_selector, menuAlbumsTitle, Color.parseColor("#707171"));
		SlideMenuItem spotify = new SlideMenuItem(R.drawable.spotify, menuSpotifyTitle, spotifyColor);
		SlideMenuItem googleMusic = new SlideMenuItem(R.drawable.googlemusic, menuGoogleMusicTitle, Color.parseColor("#FB8521"));
		SlideMenuItem soundcloud = new SlideMenuItem(R.drawable.soundcloud, menuSoundCloudTitle, soundCloudColor);
		// Deezer, radio, settings and exit all use the white field rather than a brand color.
		SlideMenuItem deezer = new SlideMenuItem(R.drawable.deezer, menuDeezerTitle, whiteColor);
		SlideMenuItem lastfm = new SlideMenuItem(R.drawable.lastfm, menuLastFmTitle, lastfmColor);
		SlideMenuItem familystream = new SlideMenuItem(R.drawable.familystream, menuFamilyStreamTitle, familystreamColor);
		SlideMenuItem radio = new SlideMenuItem(R.drawable.radio, menuRadioTitle, whiteColor);
		SlideMenuItem localSettings = new SlideMenuItem(R.drawable.rockilogo, menuSettingsTitle, whiteColor);
		SlideMenuItem rockiExit = new SlideMenuItem(R.drawable.logout, menuExitAppTitle, whiteColor);
		
		// List position follows the order of these adds, not the order the items were built in:
		// SoundCloud and Deezer come before Spotify here. Fourteen items are added, and since
		// menuList is never cleared, calling loadDefaultList again appends a second copy of them.
		menuList.add(search);
		menuList.add(favorites);
		menuList.add(playLists);
		menuList.add(allSongs);
		menuList.add(artists);
		menuList.add(albums);
		menuList.add(soundcloud);
		menuList.add(deezer);
		menuList.add(spotify);
		menuList.add(lastfm);
		menuList.add(familystream);
		menuList.add(radio);
		menuList.add(localSettings);
		menuList.add(rockiExit);
		
	}	

}
