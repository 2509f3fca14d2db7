/*
 * Shows the tracks of one Deezer album, playlist or artist radio and can start playing them. A
 * caller first passes the list's link, cover, title and type to loadSongsByPlaylist. onCreate then
 * starts a background fetch of the first 100 items, and the fetch's result handler replaces
 * deezerPlaylist and calls refresh(List). That method binds the adapter, sizes the list and
 * converts the items to Track objects. Scrolling to the end, or pressing play while fewer tracks
 * than the reported total are held, fetches the whole list from index 0 in one request. The flags
 * loadingMore, loadedFirst and startPlaying are shared by the UI callbacks and the fetch handler.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerPlaylistAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

public class DeezerPlaylistFragment extends Fragment {

	private ListView listView;
	private String[] params;
	private DeezerPlaylistAdapter dpa;

	private String title;
	private List<Track> trackList;

	private String playlist;
	private TextView backText, playIcon, playlistTitle;
	private String type, typeString;
	private RelativeLayout backButtonLayout;

	private String cover;
	private ImageView playlistArt;
	/**
	 * Starts true so the scroll listener cannot ask for more before the first result is shown. The
	 * fetch handler and the end of refresh(List) clear it, and the scroll listener sets it again
	 * when it calls loadMore.
	 */
	protected boolean loadingMore = true;
	private RockiFragmentActivity parentActivity;
	/**
	 * Set by PlayRadio when it must first fetch the full list; the refresh that follows that fetch
	 * consumes it and starts playback.
	 */
	private boolean startPlaying = false;
	private boolean loadedFirst = false;
	private DeezerData deezerData = new DeezerData();
	/**
	 * Fallback album for items that carry none. loadSongsByPlaylist fills it only when the type
	 * contains "album".
	 */
	private DeezerObject deezerAlbum = new DeezerObject();
	private List<DeezerObject> deezerPlaylist = new ArrayList<DeezerObject>();
	private List<DeezerObject> trackListNew = new ArrayList<DeezerObject>();
	private boolean inited = false;
	/**
	 * Total item count reported by the last successful fetch. It is compared with the number of
	 * loaded rows to decide whether the full list still has to be fetched.
	 */
	private int listLength;
	/**
	 * showThis is the row to scroll back to once the full list has been rebound, so the user stays
	 * where they were.
	 */
	protected int lastVisible, showThis;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (inited) {
			refresh(deezerPlaylist);

		} else
			refresh();
	}

	private void loadViews(View v) {

		listView = (ListView) v.findViewById(R.id.songlistview);

	}

	/**
	 * Rebinds the list to deezerTracks and rebuilds the play button and scroll listener. It needs
	 * listView, backText and playIcon, which are set in onCreateView. It runs after every fetch
	 * result.
	 */
	private void refresh(List<DeezerObject> deezerTracks) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// A footer is added only when the list has none, so repeated refreshes never stack
		// footers.
		if (listView.getFooterViewsCount() == 0) listView.addFooterView(footerView);
		if (parentActivity != null) {
			// The type is matched by substring, in this order. A type that matches none keeps the
			// previous adapter and typeString.
			if (type.contains("album")) {
				typeString = parentActivity.getString(R.string.typeAlbum);
				dpa = new DeezerPlaylistAdapter(parentActivity, deezerTracks);
				listView.setAdapter(dpa);
				int totalHeight = ListUtils
						.getAltListViewHeightBasedOnChildren(60, dpa,
								parentActivity.getResources()
										.getDisplayMetrics());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
						.getLayoutParams();
				// The height is the helper's total, plus 150, plus the divider height for each
				// row. For example, a total of 1200, a divider of 2 and 20 rows give 1200 + 150 +
				// 40 = 1390 pixels.
				params.height = totalHeight + 150 + listView.getDividerHeight()
						* dpa.getCount();
			} else if (type.contains("playlist")) {
				typeString = parentActivity.getString(R.string.typePlaylist);

				dpa = new DeezerPlaylistAdapter(parentActivity, deezerTracks);
				listView.setAdapter(dpa);
				int totalHeight = ListUtils
						.getAltListViewHeightBasedOnChildren(60, dpa,
								parentActivity.getResources()
										.getDisplayMetrics());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
						.getLayoutParams();
				// Playlists get 1000 extra pixels instead of the 150 used for albums and artist
				// radios.
				params.height = totalHeight + 1000 + listView.getDividerHeight()
						* dpa.getCount();
			} else if (type.contains("artist radio")) {
				typeString = parentActivity.getString(R.string.typeArtistRadio);

				dpa = new DeezerPlaylistAdapter(parentActivity, deezerTracks);
				listView.setAdapter(dpa);
				int totalHeight = ListUtils
						.getAltListViewHeightBasedOnChildren(60, dpa,
								parentActivity.getResources()
										.getDisplayMetrics());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
						.getLayoutParams();
				params.height = totalHeight + 150 + listView.getDividerHeight()
						* dpa.getCount();
			}
		}
		backText.setText(typeString);
		if (deezerTracks != null) {
			trackList = convertDeezerObjectsToRockiTracks(deezerTracks);
			// The label is the play string followed directly by the type name.
			playIcon.setText(parentActivity.getString(R.string.play) + typeString);
			playIcon.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(parentActivity, R.string.noConnectionDeezer,
					Toast.LENGTH_SHORT).show();
			playIcon.setVisibility(View.GONE);
		}
		playIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PlayRadio();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Example: first visible row 20 and 8 rows visible of 28 gives lastInScreen 28,
				// which equals the total. The count is at least 25, so if listLength is 250 the
				// full list is requested, and showThis becomes 28 - 8 = 20.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount) {
					if (!loadingMore && lastInScreen >= 25
							&& listLength > totalItemCount) {

						loadMore(totalItemCount);
						loadingMore = true;
						lastVisible = lastInScreen;
						showThis = lastVisible - visibleItemCount;

					}
				}

			}

		});

		// The flag is cleared before playback starts, so later refreshes do not restart it. The
		// first track becomes the predefined song and the whole converted list is queued.
		if (startPlaying) {
			startPlaying = false;
			NowPlayingFragment npf = new NowPlayingFragment();
			npf.setPredefinedSong(trackList.get(0));
			npf.refreshTrackList(trackList, trackList.get(0), false, false,
					true, false, parentActivity, false);
			parentActivity.loadNowPlayingFragment(npf);

			npf.startFirstTrack(parentActivity);
		}

		// The old scroll position is restored only when it lies beyond the first 10 rows.
		if (showThis > 10) {
			listView.setSelection(showThis);
		}
		// Clearing the flag last re-enables scroll-triggered loading only after the new adapter is
		// in place.
		loadingMore = false;

	}

	private void finish() {
	}

	/**
	 * Must be called before the fragment is created, because onCreate's fetch uses playlist and
	 * refresh(List) reads type. Resetting loadedFirst and clearing the list makes the next result
	 * a fresh replacement.
	 */
	public void loadSongsByPlaylist(String listType, String listImage,
			String listTitle, int id, String playlistLink) {

		playlist = playlistLink;
		title = listTitle;
		cover = listImage;
		type = listType;
		loadedFirst = false;
		deezerPlaylist.clear();
		if (type.contains("album")) {

			deezerAlbum.setTitle(listTitle);
			deezerAlbum.setCover(listImage);
			deezerAlbum.setId(100000);

		}

	}

	@SuppressLint("NewApi")
	public void refresh() {

		int start = 0;
		String playlistPaging = playlist + "?index=" + start + "&limit=100";
		CustomGetDeezerPlaylistThread cgdpt = new CustomGetDeezerPlaylistThread();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					playlistPaging);
		} else
			cgdpt.execute(playlistPaging);
	}

	/**
	 * The start argument is not used. The request always covers the whole list, index 0 up to
	 * listLength items, and the footer is hidden because nothing further will be paged in.
	 */
	private void loadMore(int start) {

		Toast.makeText(parentActivity, "Loading Entire Playlist",
				Toast.LENGTH_SHORT).show();
		footerView.setVisibility(View.GONE);
		String playlistPaging = playlist + "?index=0&limit=" + listLength;
		CustomGetDeezerPlaylistThread cgdpt = new CustomGetDeezerPlaylistThread();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					playlistPaging);
		} else
			cgdpt.execute(playlistPaging);

	}

	private class CustomGetDeezerPlaylistThread extends
			GetDeezerPlaylistThread {

		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			if (result != null) {
				// listLength is refreshed from every result, so the scroll and play checks use the
				// latest total.
				listLength = result.getTotal();
				loadingMore = false;
				// loadedFirst alternates. A result arriving while it is false replaces the list; the
				// next one, the whole list from index 0, replaces it too.
				if (loadedFirst) {
					if (result.getData() != null) {
						// The new items are staged in trackListNew, and deezerPlaylist is cleared
						// only when the result actually has data.
						trackListNew.clear();
						trackListNew.addAll(new ArrayList<DeezerObject>(Arrays
								.asList(result.getData())));
						deezerPlaylist.clear();
					}
					deezerPlaylist.addAll(trackListNew);
					loadedFirst = false;

				} else {
					deezerPlaylist.clear();
					deezerPlaylist.addAll(new ArrayList<DeezerObject>(Arrays
							.asList(result.getData())));
					loadedFirst = true;
				}
				refresh(deezerPlaylist);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field for the click handlers and for the toasts shown by loadMore and
		// PlayRadio.
		parentActivity = (RockiFragmentActivity) getActivity();
		View v = inflater.inflate(R.layout.deezer_playlist_fragment, container,
				false);
		// Inflated without a parent because refresh(List) attaches it to the list later.
		footerView = inflater.inflate(R.layout.loadmore, null, false);

		backButtonLayout = (RelativeLayout) v
				.findViewById(R.id.backButtonLayout);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the back stack of the activity's framework fragment manager, while the text
				// below goes through onBackPressed instead.
				parentActivity.getFragmentManager().popBackStack();
			}

		});

		backText = (TextView) v.findViewById(R.id.backText);
		backText.setText(typeString);
		backText.setTypeface(parentActivity.gothamLight);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				parentActivity.onBackPressed();
			}

		});
		
		playIcon = (TextView) v.findViewById(R.id.playIcon);
		playIcon.setTypeface(parentActivity.gothamLight);
		playIcon.setVisibility(View.GONE);

		playlistArt = (ImageView) v.findViewById(R.id.image_view);

		playlistTitle = (TextView) v.findViewById(R.id.albumtitle);
		playlistTitle.setTypeface(parentActivity.gothamLight);
		playlistTitle.setText(title);
		// Art is requested only for a non-empty cover, with "?size=big" appended and a size of 400
		// by 400. Otherwise the image view is hidden.
		if (cover != null) {
			if (cover.length() > 0) {
				BasImageLoader bil = new BasImageLoader(parentActivity);
				if (cover.length() > 0) {
					bil.displayImage(cover + "?size=big", parentActivity, null,
							playlistArt, 400, 400, false, false);
				}
			} else
				playlistArt.setVisibility(View.GONE);
		} else
			playlistArt.setVisibility(View.GONE);

		if (inited)
			refresh(deezerPlaylist);

		FrameLayout parallaxImageWrapper = (FrameLayout) v
				.findViewById(R.id.parallaxImageWrapper);
		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		// When the scroll view supports it, the image wrapper moves at half the scroll rate.
		if (scrollView instanceof Parallaxor) {
			((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper,
					0.5f);
		}
		// listView is assigned only here, at the end, and refresh(List) depends on it.
		this.loadViews(v);
		return v;
	}

	/**
	 * If fewer tracks are held than the reported total, it fetches the full list and leaves
	 * startPlaying set, so refresh(List) starts playback once the data arrives. Otherwise it
	 * starts at once, provided the list is not empty. For example, 100 of 250 triggers a fetch,
	 * while 50 of 50 plays immediately.
	 */
	private void PlayRadio() {

		if (trackList.size() < listLength) {
			String playlistPaging = playlist + "?index=0&limit="
					+ listLength;
			CustomGetDeezerPlaylistThread cgdpt = new CustomGetDeezerPlaylistThread();
			Toast.makeText(parentActivity, "Loading Playlist, please wait",
					Toast.LENGTH_SHORT).show();
			footerView.setVisibility(View.GONE);
	

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						playlistPaging);
			} else
				cgdpt.execute(playlistPaging);

			startPlaying = true;
		}

		if (trackList.size() >= listLength && trackList.size() > 0) {

			NowPlayingFragment npf = new NowPlayingFragment();
			npf.setPredefinedSong(trackList.get(0));
			npf.refreshTrackList(trackList, trackList.get(0), false, false,
					true, false, parentActivity, false);
			parentActivity.loadNowPlayingFragment(npf);

			npf.startFirstTrack(parentActivity);

		}
	}

	/**
	 * Each item is converted in list order. Items without an album are given the shared
	 * deezerAlbum first; setAlbum changes the objects in the passed list itself.
	 */
	private List<Track> convertDeezerObjectsToRockiTracks(
			List<DeezerObject> deezerTracks) {

		List<Track> trackList = new ArrayList<Track>();
		int counter = 0;
		for (DeezerObject object : deezerTracks) {

			DeezerObject deezerTrack = deezerTracks.get(counter);

			if (deezerTracks.get(counter).getAlbum() != null)
				deezerTrack.setAlbum(deezerTracks.get(counter).getAlbum());
			else
				deezerTrack.setAlbum(deezerAlbum);
			Track t = DeezerToRockiTrackConverter.getTrackFromDeezer(
					deezerTrack);
			trackList.add(t);

			counter++;
		}

		return trackList;

	}
}
