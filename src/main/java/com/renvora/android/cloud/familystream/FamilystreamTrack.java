/*
 * Holds one Familystream track with two length fields, three art sizes, and its album both as a
 * nested FamilystreamAlbum and as a flat name and id. Only the album has a setter, so a caller can
 * attach an album object to a track after it is built.
 */
package com.renvora.android.cloud.familystream;

public class FamilystreamTrack {
	private int id;
	private String title;
	private FamilystreamAlbum album;
	private String track_length;
	private String length;
	private String art_small;
	private String art_medium;
	private String art_large;
	private String album_name;
	private int album_id;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public FamilystreamAlbum getAlbum() {
		return album;
	}
	public void setAlbum(FamilystreamAlbum album) {
		this.album = album;
	}
	public String getTrack_length() {
		return track_length;
	}
	public String getLength() {
		return length;
	}
	public String getArt_small() {
		return art_small;
	}
	public String getArt_medium() {
		return art_medium;
	}
	public String getArt_large() {
		return art_large;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public int getAlbum_id() {
		return album_id;
	}
}
