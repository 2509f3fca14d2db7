/*
 * Holds a Familystream album and the array of its tracks; each FamilystreamTrack can hold an album
 * in turn, so the two classes nest. Its id is an int, and the favourite flag is kept as text, not
 * as a boolean.
 */
package com.renvora.android.cloud.familystream;

public class FamilystreamAlbum {
	private int id;
	private String name;
	private String artist;
	private String art_large;
	private String art_small;
	/** "true" when the album is one of the user's favourites. */
	private String fav;
	private FamilystreamTrack tracks[];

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
	public String getArtist() {
		return artist;
	}
	public String getArt_large() {
		return art_large;
	}
	public void setArt_large(String art_large) {
		this.art_large = art_large;
	}
	public String getArt_small() {
		return art_small;
	}
	public String getFav() {
		return fav;
	}
	public FamilystreamTrack[] getTracks() {
		return tracks;
	}
}
