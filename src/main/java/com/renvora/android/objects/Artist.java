/*
 * Serializable pair of an artist id and name. The name field is read through getArtistName and
 * written through setArtist.
 */
package com.renvora.android.objects;

import java.io.Serializable;

public class Artist implements Serializable {
	
	private static final long serialVersionUID = 5364855523967445950L;
	
	private int _id;
	private String artist;
	
	public Artist(){}
	
	public Artist(int id, String name) {
		this._id = id;
		this.artist = name;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getArtistName() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

}
