/*
 * Plain bean for one Familystream response page: a title, a type, a page type and separate arrays
 * of items, albums and tracks. Each field is set on its own, so any of them may be null. The page
 * type field keeps a capitalised name while its accessors use the getPageType and setPageType
 * spelling.
 */
package com.renvora.android.cloud.familystream;

public class FamilystreamData {
	private String title;
	private String type;
	private String PageType;
	private FamilystreamItems items[];
	private FamilystreamAlbum albums[];
	private FamilystreamTrack tracks[];

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPageType() {
		return PageType;
	}
	public void setPageType(String pageType) {
		PageType = pageType;
	}
	public FamilystreamItems[] getItems() {
		return items;
	}
	public void setItems(FamilystreamItems[] items) {
		this.items = items;
	}
	public FamilystreamAlbum[] getAlbums() {
		return albums;
	}
	public void setAlbums(FamilystreamAlbum[] albums) {
		this.albums = albums;
	}
	public FamilystreamTrack[] getTracks() {
		return tracks;
	}
	public void setTracks(FamilystreamTrack[] tracks) {
		this.tracks = tracks;
	}
}
