/*
 * Holds one chart response as three DeezerData lists, for tracks, artists and albums, plus a
 * single radio DeezerObject. It is a plain bean with no logic, so a field stays null until its
 * setter is called.
 */
package com.renvora.android.cloud.deezer;

public class DeezerCharts {
	private DeezerData tracks;
	private DeezerData artists;
	private DeezerData albums;
	private DeezerObject radio;
	public DeezerData getTracks() {
		return tracks;
	}
	public void setTracks(DeezerData tracks) {
		this.tracks = tracks;
	}
	public DeezerData getArtists() {
		return artists;
	}
	public void setArtists(DeezerData artists) {
		this.artists = artists;
	}
	public DeezerData getAlbums() {
		return albums;
	}
	public void setAlbums(DeezerData albums) {
		this.albums = albums;
	}
	public DeezerObject getRadio() {
		return radio;
	}
	public void setRadio(DeezerObject radio) {
		this.radio = radio;
	}
}
