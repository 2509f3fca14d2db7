/*
 * Plain bean for one list-style response. The arrays data, albums and genre and the single radio
 * and tracks objects are each set on their own, so any of them may be null. The int total is kept
 * separately, and nothing here checks it against the array lengths.
 */
package com.renvora.android.cloud.deezer;

public class DeezerData {
	private DeezerObject radio;
	private DeezerObject data[];
	private DeezerAlbum albums[];
	private DeezerObject tracks;
	private DeezerObject genre[];
	/**
	 * Stays 0 when never set.
	 */
	private int total;
	public DeezerObject getRadio() {
		return radio;
	}
	public void setRadio(DeezerObject radio) {
		this.radio = radio;
	}
	public DeezerObject[] getData() {
		return data;
	}
	public void setData(DeezerObject[] data) {
		this.data = data;
	}
	public DeezerAlbum[] getAlbums() {
		return albums;
	}
	public void setAlbums(DeezerAlbum[] albums) {
		this.albums = albums;
	}
	public DeezerObject getTracks() {
		return tracks;
	}
	public void setTracks(DeezerObject tracks) {
		this.tracks = tracks;
	}
	public DeezerObject[] getGenre() {
		return genre;
	}
	public void setGenre(DeezerObject[] genre) {
		this.genre = genre;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
