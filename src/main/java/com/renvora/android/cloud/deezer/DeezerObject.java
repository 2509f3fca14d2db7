/*
 * Maps any Deezer API object through Gson by field name, so tracks, albums, artists, playlists and
 * users all land in this one class. The nested album, artist, user and creator use the same class
 * again, so a track's album title is read with getAlbum().getTitle().
 */
package com.renvora.android.cloud.deezer;

import com.google.gson.annotations.SerializedName;

/**
 * One Gson form for every object of the Deezer API (track, album, artist, playlist, radio, user,
 * genre). Each kind fills only its own fields; the others stay null, 0 or false.
 */
public class DeezerObject {
	private int id;
	private String title;
	private String name;
	private String cover;
	private String picture;
	private String tracklist;
	private String type;
	private int duration;
	private int timestamp;
	private boolean readable;
	/**
	 * The JSON key public cannot be a Java field name, so it is mapped to ispublic.
	 */
	@SerializedName("public")
	private boolean ispublic;
	private DeezerObject album;
	private DeezerObject artist;
	private DeezerObject user;
	private DeezerObject creator;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getPicture() {
		return picture;
	}
	public String getTracklist() {
		return tracklist;
	}
	public String getType() {
		return type;
	}
	public int getDuration() {
		return duration;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public boolean isReadable() {
		return readable;
	}
	public boolean isIspublic() {
		return ispublic;
	}
	public DeezerObject getAlbum() {
		return album;
	}
	public void setAlbum(DeezerObject album) {
		this.album = album;
	}
	public DeezerObject getArtist() {
		return artist;
	}
	public DeezerObject getUser() {
		return user;
	}
	public DeezerObject getCreator() {
		return creator;
	}
}
