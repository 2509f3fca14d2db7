package com.renvora.android.radio;

import java.io.Serializable;

/**
 * One internet radio station as the radio list gives it (Gson: the field names are the JSON keys).
 */
public class RadioStation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int radiostationid;
	private String name;
	private String url;
	private String image = "";
	private String language;
	private String locale;
	private int bitrate;

	public int getRadiostationid() {
		return radiostationid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getLanguage() {
		return language;
	}

	public String getLocale() {
		return locale;
	}

	public int getBitrate() {
		return bitrate;
	}

}
