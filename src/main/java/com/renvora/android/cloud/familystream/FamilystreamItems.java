package com.renvora.android.cloud.familystream;

/**
 * A list item of a Familystream answer: a playlist, genre, radio or album. Its id is text,
 * unlike the int ids of FamilystreamAlbum and FamilystreamTrack.
 */
public class FamilystreamItems {
	private String id;
	private String name;
	private String title;
	private String art_640;
	private String art_200;
	private String fav;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getArt_640() {
		return art_640;
	}
	public String getArt_200() {
		return art_200;
	}
	public String getFav() {
		return fav;
	}
}
