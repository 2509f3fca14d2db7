/*
 * Serializable holder for one album row: its id, the owning artist's id, title, artist name, album
 * art string and release date.
 */
package com.renvora.android.objects;

import java.io.Serializable;

public class Album implements Serializable {
	
	private static final long serialVersionUID = -7437250615096647322L;
	
	private int _id;
	private int artist_id;
	private String title;
	private String artistName;
	private String albumArt = null;
	/**
	 * These defaults apply only to the no-argument constructor, so an Album built empty reports
	 * release date "0" and no album art.
	 */
	private String releaseDate = "0";
	
	public Album(){}
	
	/**
	 * The argument order puts artistName before title, unlike the field order, and swapping them
	 * still compiles because both are String.
	 */
	public Album(int _id, int artist_id, String artistName, String title, String albumArt,
			String releaseDate) {
		this._id = _id;
		this.artist_id = artist_id;
		this.artistName = artistName;
		this.title = title;
		this.albumArt = albumArt;
		this.releaseDate = releaseDate;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setArtistName(String artist) {
		this.artistName = artist;
	}

	public String getArtistName() {
		return artistName;
	}
	
	public String getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public int getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(int artist_id) {
		this.artist_id = artist_id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
