/*
 * Backs a list of Deezer recommendation cards. The constructor reorders the given objects newest
 * first by timestamp, and getView builds a fresh deezer_card_row for each position. It fills in
 * the title, artist and image, and sets a click that opens an artist or playlist fragment through
 * the hosting RockiFragmentActivity. The view fields are reassigned on every getView call, so they
 * only ever point at the row built last. convertView is ignored, so rows are never reused.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.fragments.cloud.deezer.DeezerArtistFragment;
import com.renvora.android.fragments.cloud.deezer.DeezerPlaylistFragment;
import com.renvora.android.utils.BasImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeezerRecommendationsCardAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share it, and each constructor call with a non-null activity
	 * overwrites it. getView inflates through LayoutInflater.from instead.
	 */
	private static LayoutInflater inflater = null;

	private RockiFragmentActivity parentActivity;

	/**
	 * Starts as the caller's list, then sortByDate swaps in its own new ArrayList, so later
	 * changes to the caller's list do not reach the adapter.
	 */
	private List<DeezerObject> deezerObjectList;

	private RelativeLayout statusBar;
	private TextView title;
	private TextView byArtist;
	private ImageView recommendedImage;
	private ImageView deezerLove;
	private TextView timeAgo;
	private ImageView deezerShareIcon;
	private ImageView overLay;
	private ImageView recommendedFriend_icon;
	private TextView recommendedBy;
	private TextView friendName;
	private RelativeLayout userBar;

	public DeezerRecommendationsCardAdapter(RockiFragmentActivity parentActivity, List<DeezerObject> deezerObjectList) {
		super();
		this.parentActivity = parentActivity;
		this.deezerObjectList = deezerObjectList;
		if (this.parentActivity != null) {
			inflater = (LayoutInflater) this.parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Sorting runs once here, so getCount, getItem and getView all see the newest-first order.
		// The list must be non-null, because sortByDate calls size() on it.
		sortByDate();
	}
	
	/**
	 * Selection sort: each pass scans what is left in the copy for the largest timestamp, moves
	 * that object to sortedList and removes it from the copy. Because the test is >=, a tie goes
	 * to the later element. For timestamps [5, 9, 9] the first pass picks the third object, then
	 * the second, then the first.
	 */
	private void sortByDate(){
		List<DeezerObject> sortedList = new ArrayList<DeezerObject>();
		// Collections.copy needs a destination at least as long as the source, so the copy is
		// first filled with as many nulls as the source has elements.
		List<DeezerObject> deezerObjectListCopy = new LinkedList<DeezerObject>(Arrays.asList(new DeezerObject[deezerObjectList.size()]));
		Collections.copy(deezerObjectListCopy, deezerObjectList);
		while (!deezerObjectListCopy.isEmpty()){
			int curDate = 0;
			DeezerObject newest = new DeezerObject();
			for (DeezerObject dObj : deezerObjectListCopy){
				if (dObj.getTimestamp()>=curDate){
					curDate = dObj.getTimestamp();
					newest = dObj;
				}
			}
			sortedList.add(newest);
			// indexOf matches with equals, so among equal objects the first one in the copy is
			// removed, not necessarily the one just picked.
			deezerObjectListCopy.remove(deezerObjectListCopy.indexOf(newest));
		}
		deezerObjectList = sortedList;
	}
	

	/**
	 * Tolerates a null list and then reports zero rows.
	 */
	public int getCount() {
		int length = 0;
		if (deezerObjectList != null) {
			length = deezerObjectList.size();
		}
		return length;
	}

	public DeezerObject getItem(int position) {
		return deezerObjectList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootView;
		// A new row is inflated for every call. Passing false leaves attaching it to the list
		// itself.
		rootView = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_card_row, parent, false);
		
		final DeezerObject deezerObject = deezerObjectList.get(position);
		
		// The type is matched with contains, so these are substring tests. A type that matches
		// several of them keeps only the last listener set, because a View holds one click
		// listener.
		if (deezerObject.getType().contains("track")) {
			rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DeezerArtistFragment daf = new DeezerArtistFragment(deezerObject);
					parentActivity.loadFragment(daf, true, true);
				}
			});
		}
		if (deezerObject.getType().contains("playlist")){
			rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DeezerPlaylistFragment dplf = new DeezerPlaylistFragment();
					parentActivity.loadFragment(dplf, true, true);
					// Playlists pass getPicture() as the header image, while the album branch
					// below passes getCover(). In both, the songs are requested after the fragment
					// has been handed to loadFragment.
					dplf.loadSongsByPlaylist("playlist", deezerObject.getPicture(), deezerObject.getTitle(), 0, deezerObject.getTracklist());
					parentActivity.loadFragment(dplf, true, true);
				}
			});
		}
		if (deezerObject.getType().contains("album")){
			rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DeezerPlaylistFragment dplf = new DeezerPlaylistFragment();
					parentActivity.loadFragment(dplf, true, true);
					dplf.loadSongsByPlaylist("album", deezerObject.getCover(), deezerObject.getTitle(), 0, deezerObject.getTracklist());
				}
			});
		}
		userBar = (RelativeLayout) rootView.findViewById(R.id.userBar);
		recommendedBy = (TextView) rootView.findViewById(R.id.recommendedBy);
		recommendedFriend_icon = (ImageView) rootView.findViewById(R.id.recommendedFriend_icon);
		friendName = (TextView) rootView.findViewById(R.id.friendName);
		
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// The friend avatar URL is built from the user id at medium size, and only when a user is
		// attached.
		if (deezerObject.getUser() != null) {
			bil.displayImage("https://api.deezer.com/user/" + deezerObject.getUser().getId() + "/image?size=medium", parentActivity, null, recommendedFriend_icon, 100, 100, false, false);
			recommendedFriend_icon.setScaleType(ImageView.ScaleType.FIT_XY);
			recommendedFriend_icon.setPadding(0, 0, 0, 0);
		}
		
		// Only playlist cards show the user bar. This branch reads getUser().getName(), so
		// playlist objects must carry a user.
		if (deezerObject.getType().contains("playlist")){
			userBar.setVisibility(View.VISIBLE);
			recommendedBy.setTypeface(parentActivity.gothamLight);
			friendName.setText(deezerObject.getUser().getName());
			friendName.setTypeface(parentActivity.gothamLight);
		} else {			
			userBar.setVisibility(View.GONE);
		}
		
		statusBar = (RelativeLayout) rootView.findViewById(R.id.statusBar);
		timeAgo = (TextView) rootView.findViewById(R.id.timeAgo);
		timeAgo.setVisibility(View.GONE);
		deezerLove = (ImageView) rootView.findViewById(R.id.deezerLove);
		deezerLove.setVisibility(View.GONE);
		deezerShareIcon = (ImageView) rootView.findViewById(R.id.deezerShareIcon);
		deezerShareIcon.setVisibility(View.GONE);
		title = (TextView) rootView.findViewById(R.id.deezerAlbumTitle);
		title.setTypeface(parentActivity.gothamLight);
		// Capitalises the first letter of the type, so type "playlist" with title "Mix" gives
		// "Playlist: Mix". The type must be at least one character long.
		title.setText(deezerObject.getType().substring(0, 1).toUpperCase() + deezerObject.getType().substring(1) + ": " + deezerObject.getTitle());
		byArtist = (TextView) rootView.findViewById(R.id.byArtist);
		// When there is no artist, the whole status bar is hidden instead of leaving the by-line
		// empty.
		if (deezerObject.getArtist()!=null){
			byArtist.setText(parentActivity.getString(R.string.by) + deezerObject.getArtist().getName());
		} else {
			statusBar.setVisibility(View.GONE);
		}
		recommendedImage = (ImageView) rootView.findViewById(R.id.recommendedImage);
		// Up to three requests target the same ImageView, in this order: cover, picture, album
		// cover. The "?size=big" suffix asks Deezer for the larger image. An album cover is only
		// requested when its string is non-empty.
		if (deezerObject.getCover()!=null){
			bil.displayImage(deezerObject.getCover() + "?size=big" , parentActivity, null, recommendedImage, 400, 400, false, false);
		}
		if (deezerObject.getPicture()!=null){
			bil.displayImage(deezerObject.getPicture() + "?size=big", parentActivity, null, recommendedImage, 400, 400, false, false);
		}
		if (deezerObject.getAlbum()!=null){
			if (deezerObject.getAlbum().getCover()!=null){
				if (deezerObject.getAlbum().getCover().length()>0){
					bil.displayImage(deezerObject.getAlbum().getCover() + "?size=big" , parentActivity, null, recommendedImage, 400, 400, false, false);
				}
			}
		}
		
		return rootView;
	}

	public static class ViewHolder {
		TextView artistName;
		TextView trackName;
		ImageView albumArt;
	}
}
