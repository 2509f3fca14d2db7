package com.renvora.android.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * One playlist of the local database: the rows of the playlists table that share a playlistid.
 */
public class Playlist {

	private int id;
	private String name;
	private List<Track> trackList = new ArrayList<Track>();

	public Playlist(){}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> trackList) {
		this.trackList = trackList;
	}

}
