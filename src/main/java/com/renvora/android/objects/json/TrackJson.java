package com.renvora.android.objects.json;

import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;

/**
 * The JSON form of a Track as the Rocki keeps it in nowplaying.json and playlist.json (Gson: the
 * field names are the JSON keys). source is a Track.SOURCE name, origin the sending phone's IPv4
 * address.
 */
public class TrackJson {

	private int id;
	private Artist artist;
	private String title;
	private String uri;
	private String url;
	private Album album;
	private String source;
	private String origin;
	private boolean favorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
