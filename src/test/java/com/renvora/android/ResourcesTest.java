/*
 * Inflates every layout listed in LAYOUTS under the app theme and checks each listed id: the view
 * must exist, be an instance of the declared class and start with the declared visibility. Each
 * table row is parsed in one pass, and its type words are resolved to classes through type()
 * before the layout is inflated. Each id group is then checked against the class at the same
 * index. Layouts named in REMOTE are also built through RemoteViews, the way a notification or
 * home-screen widget inflates them. Rows that name only a layout just prove that it inflates.
 */
package com.renvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the compiled resource table and a working inflater, so the R.layout and
 * R.id fields resolve to the app's real resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** layout | Type id id ... ; a leading '-' marks a view that must start GONE. */
	private static final String[] LAYOUTS = {
		"activity_fragment | ViewGroup fragmentContainer | TextView activitytitletext barartist bartitle errorText rockiConnect | ImageButton backbutton nextbutton playpausebarbutton playpausebutton repeatBtn rockiLogoButton settingsbutton shuffleBtn volumeButton | ImageView baralbumarticon playCircle selectbin selectlove selectmoveup selectplay selectplaylist selectplayplus selectremove | LinearLayout -errorLoyout expandBox | RelativeLayout nowplayingbar playbackcontrolsWrapper -selectbar -volumecontrolsWrapper | FrameLayout openSlideMenuButton topbar | views.ThemeableListView rockilist | SeekBar volumeBar",
		"activity_setup | ViewGroup setupFragmentContainer",
		"albumblock_deezer | ImageView deezerAlbumArt | TextView deezerAlbumTitle",
		"albumclickrow | ImageView albumAddPlaylistButton albumAddPlaylistPlusButton albumAddUnderNowPlaying albumPlayButton -deletePlaylistButton",
		"albumgridfragment | GridView albumgridview",
		"albumgridrow | TextView albumName artistName | views.BlockingImageView gridalbumart",
		"albumlistfragment | DSLV albumlistview",
		"albumrow | TextView albumName artistName | RelativeLayout rowlayout",
		"albumsongsfragment | TextView albumtitle artist | ImageView image_view | FrameLayout parallaxImageWrapper | ParallaxScrollView scroll_view | ListView songlistview",
		"artistfragment | DSLV artistListView | ImageView empty",
		"artistrow | TextView artistName | RelativeLayout rowlayout | ImageView serviceIcon",
		"carousel | TextView image_text rockimeArtist rockimeSong | ImageView myimage",
		"cloud_fragment",
		"contentdirectoryfragment | ListView contentDirListView",
		"contentdirectoryrow | TextView containerOrItemTextView | RelativeLayout rowlayout | ImageView serviceIcon",
		"deezer_album_track_row | TextView artistName trackName | ImageView songMenuButton",
		"deezer_card_row | TextView byArtist deezerAlbumTitle friendName recommendedBy timeAgo | ImageView deezerLove deezerShareIcon recommendedFriend_icon recommendedImage | RelativeLayout statusBar -userBar",
		"deezer_dialog_header | TextView artistTitle songTitle | ImageView trackImage",
		"deezer_flow | TextView flowTitle | GridView gridView",
		"deezer_playlist_fragment | TextView albumtitle backText playIcon | RelativeLayout backButtonLayout | ImageView image_view | FrameLayout parallaxImageWrapper | ParallaxScrollView scroll_view | ListView songlistview",
		"deezer_radio_nowplaying_fragment | TextView artisttext radioTitle timetext tracktitletext | ImageView coverart radioIcon | FrameLayout parallaxImageWrapper | ParallaxScrollView scroll_view | SeekBar seekBar1 | ListView songlistview",
		"deezer_rows_fragment | ListView songlistview",
		"deezer_search_album | ImageView deezerAlbumArt | TextView deezerAlbumTitle",
		"deezer_search_fragment | GridView albumGrid | View -emptyElement | ImageView resetSearchButton | EditText searchText | ListView songlistview",
		"deezer_track_row | TextView artistName chartPosition radioName trackName | ImageView deezerAlbumArt songMenuButton",
		"deezeralbumgrid | views.BlockingImageView gridalbumart",
		"deezergenrerow | TextView genreName",
		"expandmenurow | ImageView rockiImage | TextView rockiName | CheckBox syncBox",
		"familystream_artist_rows_fragment | TextView backText | ListView songlistview",
		"familystream_card_row | TextView byArtist deezerAlbumTitle timeAgo | ImageView deezerLove familystreamFavoritIcon recommendedImage | RelativeLayout statusBar -userBar",
		"familystream_dialog_header | TextView artistTitle songTitle | ImageView trackImage",
		"familystream_ended_dialog | FrameLayout subscribeButton",
		"familystream_playlist_fragment | TextView albumtitle backText playIcon | LinearLayout backButtonLayout | ImageView favoriteButton image_view | FrameLayout parallaxImageWrapper | ParallaxScrollView scroll_view | ListView songlistview",
		"familystream_to_many_dialog",
		"familystream_user_fragment | TextView albumCount favoritesTitle | ListView songlistview | RelativeLayout trackrowBackground",
		"favoritefragment | ListView songlistview",
		"feedbackfragment | TextView feedbackText",
		"lastfmfragment | TextView deviceTitle lastScrobbledSongTitle lastScrobbledText | Button lastfmplaylists | Spinner lastfmspinner | ImageView logoutButton",
		"loadmore",
		"localsettingsfragment | TextView appinfoTitle cloudServicesTitle contact contactTitle deezerTitle familystreamTitle lastfmTitle mediaIndexingTitle nasTitle rockiSettingsTitle setupButtonText soundcloudTitle version | ImageView -deezerColor deezerGrey -deezerLogout -familystreamColor familystreamGrey -familystreamLogout -lastfmColor lastfmGrey -lastfmLogout -soundcloudColor soundcloudGrey -soundcloudLogout | RelativeLayout deezerStatus familystreamStatus lastfmStatus setupButton soundcloudStatus | ListView rockiSettingsList",
		"login_deezer | Button loginButton | TextView passwordDeezer usernameDeezer | ProgressBar -progressBar1",
		"login_familystream | Button loginButton | TextView passwordFamilyStream usernameFamilyStream | ProgressBar -progressBar1",
		"login_googlemusic | Button loginButton | TextView passwordGoogleMusic usernameGoogleMusic",
		"login_lastfm | Button loginButton | TextView passwordLastFm usernameLastFm | ProgressBar -progressBar1",
		"login_soundcloud | Button loginButton | TextView passwordSoundCloud usernameSoundCloud | ProgressBar -progressBar1",
		"login_spotify | Button loginButton | TextView passwordSpotify usernameSpotify",
		"notification | TextView notificationTitle notificationArtist | ImageView notificationPlay notificationFwd notificationClose albumArt",
		"notification_expanded | View titleSpace rockiSwitch | TextView expNotificationArtist expNotificationTitle expNotificationVolume | ImageView expNotificationLoveOn expNotificationBwd expNotificationPlay expNotificationFwd expNotificationClose expNotificationVolPlus expNotificationVolMin expAlbumArt",
		"parallaxnowplayingfragment | ImageView album coverart profile radioIcon | TextView artisttext radioTitle timetext tracktitletext | FrameLayout parallaxImageWrapper | DSLV playlistview | RelativeLayout -radioStationLayout | ParallaxScrollView scroll_view | SeekBar seekBar1",
		"playlistmodal | EditText newPlaylistTitle | ListView playlistsView",
		"playlistrow | TextView playlistname | RelativeLayout rowlayout | ImageView serviceIcon",
		"rocki_connect_modal | ListView hotspotListView rockiListView | LinearLayout -setupRockisLayout",
		"rocki_connecting_modal | Button cancelButton helpButton tryAgainButton | LinearLayout -failed | TextView failedtoConnect | ProgressBar progressBarConnect",
		"rocki_help_dialog | Button contactButton | TextView failedtoConnect",
		"rocki_setup_done_dialog | TextView failed_to_reconnect | Button wifiSettingsButton",
		"rocki_setup_modal | Button connectbutton | LinearLayout inputDataField | ProgressBar -progressBar1 | Spinner setup_wifinetworkspinner | EditText setup_wifipassword setupRockiName",
		"rockicolorpager | ImageView myimage",
		"rockirow | ImageView rockiImage syncImage | TextView rockiName | RelativeLayout rowlayout",
		"rockisettingsfragment | Button apMode greenBlink greenOff greenOn ledNormal rebootRocki redBlink redOff redOn saveRebootButton voiceFeedbackOff voiceFeedbackOn | TextView apModeText backText progressText rebootText rockiIp rockiSettingsText settingsLed vfSettings | Spinner -colorSpinner | RelativeLayout -progressLayout | ProgressBar rebootProgress | EditText setup_name",
		"rockisettingsrow | ImageView deviceImage rockiMenuButton | TextView rockiName | FrameLayout rowlayout",
		"searchfragment | EditText search | ImageView searchNow | ListView songlistview",
		"select_rocki_dialog_header | TextView selectRockiTitle",
		"selectablerow | ImageView album loveButton | FlipImageView albumSelect | TextView artistName duration trackName | LinearLayout rowlayout",
		"setup_autorebootfragment | TextView autoBootText autoBootTitle",
		"setup_bootfragment | TextView bootText bootTitle",
		"setup_colorfragment | TextView ledText rockiColor | ImageButton left right | ViewPager rockiPager | Button submitColorButton",
		"setup_manualrebootfragment | TextView bootText bootTitle",
		"setup_namefragment | ImageView rockiColorImage | TextView rockiName | EditText setup_name | Button submitNameButton",
		"setup_nowififragment | Button skipButton wifiSettingsButton | TextView wifiOn",
		"setup_scanfragment | TextView allAtOnce chosenRockiName -connectFailed deezerAlbumTitle feedbackConsole scanExp | RelativeLayout chosenLayout | ProgressBar progressBar1 | ListView scanList | LinearLayout selectAllRockisLayout | Button skipButton tryAgainButton",
		"setup_switchfragment | Button joinButton standaloneButton | TextView rockiUse",
		"setup_welcomefragment | TextView content deezerAlbumTitle getstarted | Button startButton",
		"setup_wififragment | TextView setupWifiText setupWifiTitleText | Spinner setup_wifinetworkspinner | EditText setup_wifipassword | ProgressBar -progressBar1 | Button connectbutton",
		"slidemenu | ListView slideListView",
		"songfragment | ListView songlistview",
		"soundcloudfragment | CheckBox autoSyncCheckbox | Button importsoundcloudplaylists soundcloudgenrestreambutton soundcloudstreambutton soundcloudsubscriptionsbutton | ImageView logoutButton soundcloudAvatar | ProgressBar -syncProgressBar | TextView usernameText",
		"splash_fragment",
		"spotify_fragment | ImageView openSpotify | TextView textSpotify textSpotifyEnd",
		"widget_layout | ImageView background next_button prev_button rockilogo play_button -pause_button | TextView song_info artist_info",
		"wifirow | ImageView apImage | TextView apName",
	};

	/**
	 * These layouts are also applied through RemoteViews, which only inflates view classes the
	 * platform allows for remote use, so passing the plain inflate does not prove that these three
	 * can be shown outside the app.
	 */
	private static final List<String> REMOTE = Arrays.asList("notification", "notification_expanded", "widget_layout");

	/**
	 * Stops at the first bad row. A missing layout or id name throws NoSuchFieldException from the
	 * reflective R lookup, and an unknown type throws ClassNotFoundException. Every assertion
	 * message starts with the layout name, so the failing row can be found.
	 */
	@Test
	public void everyLayoutInflatesWithTheIdsTheCodeLooksUpOfTheCastTypes() throws Exception {
		// Wrapping the context in R.style.AppTheme makes theme attribute references in the layouts
		// resolve as they do inside the app's themed screens.
		Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		for (String row : LAYOUTS) {
			// split takes a regex, so the pipe is escaped, and the spaces around it keep padding
			// out of the names. Example: "albumgridfragment | GridView albumgridview" gives
			// groups[0] = "albumgridfragment" and groups[1] = "GridView albumgridview".
			String[] groups = row.split(" \\| ");
			// types.get(g - 1) holds the class for groups[g], because groups[0] is the layout
			// name. All classes are loaded before inflating, so a misspelled type fails before the
			// layout is touched.
			List<Class<?>> types = new ArrayList<Class<?>>();
			for (int g = 1; g < groups.length; g++) {
				// The first word of each group is the type, and type() turns it into a class name,
				// e.g. SeekBar becomes android.widget.SeekBar.
				types.add(Class.forName(type(groups[g].split(" ")[0])));
			}
			// Reads a static field of the generated R.layout class with a null instance; its int
			// value is the resource id.
			int layout = R.layout.class.getField(groups[0]).getInt(null);
			// The throwaway FrameLayout parent, with attachToRoot false, lets the root's layout_
			// attributes be read without attaching the view anywhere; ids are then searched under
			// the returned root.
			View root = LayoutInflater.from(ctx).inflate(layout, new FrameLayout(ctx), false);
			for (int g = 1; g < groups.length; g++) {
				String[] names = groups[g].split(" ");
				// Index 0 is the type word, so ids start at 1.
				for (int i = 1; i < names.length; i++) {
					// The leading '-' is only a visibility marker and is stripped before the id
					// lookup; the startsWith check below reads the unstripped name and still sees
					// it.
					String name = names[i].replaceFirst("^-", "");
					// findViewById searches the whole inflated tree, so the id may sit at any
					// depth, including the root itself.
					View v = root.findViewById(R.id.class.getField(name).getInt(null));
					assertNotNull(groups[0] + ": no " + name, v);
					// isInstance accepts subclasses, so a view declared as ImageView also passes
					// when the layout uses an ImageButton; on failure the message names the view's
					// actual class.
					assertTrue(groups[0] + ": " + name + " is a " + v.getClass().getName(), types.get(g - 1).isInstance(v));
					// Only GONE or VISIBLE is ever expected, so a view the layout marks INVISIBLE
					// fails under either marking. Example: "-errorLoyout" must be GONE and
					// "expandBox" VISIBLE.
					assertEquals(groups[0] + ": " + name + " visibility", names[i].startsWith("-") ? View.GONE : View.VISIBLE, v.getVisibility());
				}
			}
			// apply inflates under RemoteViews rules into a fresh parent, so a layout that holds a
			// class RemoteViews rejects fails here even though the normal inflate above passed.
			if (REMOTE.contains(groups[0]))
				assertNotNull(new RemoteViews(ctx.getPackageName(), layout).apply(ctx, new FrameLayout(ctx)));
		}
	}

	/**
	 * Maps a table type word to a fully qualified name for Class.forName. The list, grid-flip,
	 * parallax and pager views have fixed library names. A "views." prefix means the app's own
	 * views package, e.g. views.ThemeableListView becomes
	 * com.renvora.android.views.ThemeableListView. View and ViewGroup live in android.view. Every
	 * other word is taken as an android.widget class, so a misspelled word shows up as a
	 * ClassNotFoundException for android.widget plus that word.
	 */
	private static String type(String t) {
		if (t.equals("DSLV")) return "com.mobeta.android.dslv.DragSortListView";
		if (t.equals("FlipImageView")) return "fr.castorflex.android.flipimageview.library.FlipImageView";
		if (t.equals("ParallaxScrollView")) return "uk.co.chrisjenx.paralloid.views.ParallaxScrollView";
		if (t.equals("ViewPager")) return "android.support.v4.view.ViewPager";
		if (t.startsWith("views.")) return "com.renvora.android." + t;
		return (t.equals("View") || t.equals("ViewGroup") ? "android.view." : "android.widget.") + t;
	}
}
