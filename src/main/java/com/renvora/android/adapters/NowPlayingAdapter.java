package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.objects.Track;

import java.util.List;

/**
 * The now-playing queue in its DragSortListView, with the active track's row marked. It works on
 * the given list itself, which the callers hand back to the renderer after a move or removal.
 */
public class NowPlayingAdapter extends BaseAdapter {

	private RockiFragmentActivity activity;
	private List<Track> tracks;
	private int activeTrackPos = 0;

	public NowPlayingAdapter(RockiFragmentActivity a, List<Track> tracks) {
		this.activity = a;
		this.tracks = tracks;
	}

	public int getCount() {
		return tracks.size();
	}

	public Track getItem(int position) {
		return tracks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<Track> getTracks() {
		return tracks;
	}

	public int getActiveTrackPos() {
		return activeTrackPos;
	}

	public void setActiveTrackPos(int activeTrackPos) {
		this.activeTrackPos = activeTrackPos;
	}

	/**
	 * Moves the track at from to to (a drop in the list). The callers set the active row
	 * themselves afterwards.
	 */
	public void addTrack(int to, int from, Track t) {
		tracks.remove(from);
		tracks.add(to, t);
	}

	/**
	 * Removes a row. The mark stays on the same track: removing a row above it moves it up one.
	 */
	public void removeItem(int which) {
		tracks.remove(which);
		if (which < activeTrackPos) {
			activeTrackPos--;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.nowplayingrow, parent, false);
			holder = new ViewHolder();
			holder.track = (TextView) vi.findViewById(R.id.trackName);
			holder.artist = (TextView) vi.findViewById(R.id.artistName);
			holder.playing = (ImageView) vi.findViewById(R.id.nowPlayingImageView);
			if (activity != null && activity.gothamLight != null) {
				holder.track.setTypeface(activity.gothamLight);
				holder.artist.setTypeface(activity.gothamLight);
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		Track song = tracks.get(position);
		holder.track.setText(song.getTitle());
		holder.artist.setText(song.getArtist().getArtistName());
		holder.playing.setVisibility(position == activeTrackPos ? View.VISIBLE : View.INVISIBLE);
		vi.setBackgroundResource(position % 2 == 0 ? R.drawable.playlistrow_selector : R.drawable.playlistrow_selector_alt);
		return vi;
	}

	public static class ViewHolder {
		public TextView track;
		public TextView artist;
		public ImageView playing;
	}

}
