/*
 * Carries the metadata of one playable item: ids, titles, file data, duration, playback position,
 * kind and favourite flags, and an Artist and an Album object that hold the artist and album
 * fields. Callers fill it through one of three constructors or through the setters. Several
 * setters, such as setArtistId, setAlbumId and setAlbumArt, write into the nested objects rather
 * than into the Track itself. The class implements Serializable, and stringToSource turns a stored
 * source name back into a SOURCE value.
 */
package com.renvora.android.objects;

import com.renvora.android.radio.RadioStation;

import java.io.Serializable;

public class Track implements Serializable{

	/**
	 * Java serialization compares this value when reading a stream; changing it makes Track
	 * streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6964012786726775026L;

	private String relativeTimePosition;
	/**
	 * Stays 0 unless set; MediaRenderDevice tells tracks apart by this id alone and never
	 * scrobbles a track whose id is 0.
	 */
	private int _id =0; 
	private Artist artist = new Artist();
	private String composer = "";
	private String title = "";
	private String displayName = "";
	private String data = "";
	private boolean userSelected = false;
	private String dateAdded = "";
	/**
	 * Stays 0 unless set; MediaRenderDevice halves this value for its scrobble delay, subtracts
	 * trackPosition from that half on resume, and schedules nothing when the result is 0 or less.
	 */
	private int duration = 0;
	private int trackPosition = 0;
	private Album album = new Album();
	/**
	 * LOCAL by default, the same value stringToSource falls back to for an unknown name.
	 */
	private SOURCE musicSource = SOURCE.LOCAL;
	private boolean favorite = false;
	private String externalUrl = "";
	private boolean notification;
	private boolean music;
	private boolean radioTrack;
	private RadioStation radioStation;
	private boolean alarm;
	private boolean podcast;
	private boolean ringtone;
	private int year;
	private int bookmark;

	/**
	 * Leaves every field at its initialiser: empty strings, id 0, duration 0, source LOCAL, all
	 * flags false, and fresh Artist and Album objects.
	 */
	public Track(){}

	/**
	 * @param _id
	 * @param artist_id
	 * @param artistName
	 * @param composer
	 * @param title
	 * @param displayName
	 * @param data
	 * @param dateAdded
	 * @param duration
	 * @param album_id
	 * @param albumArt
	 * @param albumReleaseDate
	 * @param albumTitle
	 * @param notification
	 * @param music
	 * @param favorite
	 * @param musicSource
	 * 
	 * notification, music and favorite are given as 0 or 1: 0 false, 1 true.
	 */
	public Track(int _id, int artist_id, String artistName, String composer,
			String title, String displayName, String data, String dateAdded,
			int duration, int album_id, String albumArt, String albumReleaseDate,
			String albumTitle, int notification, int music, int favorite, SOURCE musicSource) {
		this._id = _id;
		// Artist and Album here are the fresh objects from the field initialisers, so these calls
		// fill new objects and share nothing with other tracks.
		this.artist.setArtist(artistName);
		this.musicSource = musicSource;
		this.composer = composer;
		this.artist.set_id(artist_id);
		this.title = title;
		this.album.setReleaseDate(albumReleaseDate);
		this.displayName = displayName;
		this.data = data;
		this.album.setTitle(albumTitle);
		this.dateAdded = dateAdded;
		this.duration = duration;
		this.album.set_id(album_id);
		this.album.setAlbumArt(albumArt);
		this.album.setArtist_id(artist_id);
		// Only exactly 1 counts as true; 0, 2 or -1 all give false. This constructor does not set
		// radioTrack, so it stays false.
		if (notification == 1)
			this.notification = true;
		else
			this.notification = false;
		if (music == 1)
			this.music = true;
		else
			this.music = false;
		if (favorite == 1)
			this.favorite = true;
		else
			this.favorite = false;
	}
	
	
	/**
	 * @param _id
	 * @param artist_id
	 * @param artistName
	 * @param composer
	 * @param title
	 * @param displayName
	 * @param data
	 * @param dateAdded
	 * @param duration
	 * @param album_id
	 * @param albumArt
	 * @param albumReleaseDate
	 * @param albumTitle
	 * @param isRadioTrack
	 * @param notification
	 * @param music
	 * @param favorite
	 * @param musicSource
	 * 
	 * This one receives booleans as input
	 */
	public Track(int _id, int artist_id, String artistName, String composer,
			String title, String displayName, String data, String dateAdded,
			int duration, int album_id, String albumArt, String albumReleaseDate,
			String albumTitle, boolean isRadioTrack, boolean notification, boolean music, boolean favorite, SOURCE musicSource) {
		this._id = _id;
		this.artist.setArtist(artistName);
		this.composer = composer;
		this.artist.set_id(artist_id);
		this.title = title;
		this.displayName = displayName;
		this.data = data;
		this.dateAdded= dateAdded;
		this.duration = duration;
		this.album.set_id(album_id);
		this.album.setAlbumArt(albumArt);
		this.album.setArtist_id(artist_id);
		this.album.setReleaseDate(albumReleaseDate);
		this.album.setTitle(albumTitle);
		this.musicSource = musicSource;
		// Unlike the int-flag constructor, this one sets radioTrack from its argument.
		this.radioTrack = isRadioTrack;
		this.notification = notification;
		this.music = music;
		this.favorite = favorite;
	}
	
	/**
	 * relativeTimePosition is the one field not copied, so it is null in every copy.
	 */
	public Track(Track copyTrack){
		this.composer = copyTrack.getComposer();
		this._id = copyTrack.getId();
		this.title = copyTrack.getTitle();
		this.displayName = copyTrack.getDisplayName();
		this.data = copyTrack.getData();
		// Artist and Album are shared by reference with the source, so setArtist(String),
		// setArtistId, setAlbumId or setAlbumArt on either track changes both.
		this.artist = copyTrack.getArtist();
		this.userSelected = copyTrack.isUserSelected();
		this.dateAdded = copyTrack.getDateAdded();
		this.duration = copyTrack.getDuration();
		// The source's position is reset to 0 before it is read, so the source and the copy both
		// end at position 0.
		copyTrack.setTrackPosition(0);
		this.trackPosition = copyTrack.getTrackPosition();
		this.album = copyTrack.getAlbum();
		this.radioStation = copyTrack.getRadioStation();
		this.musicSource = copyTrack.getMusicSource();
		this.externalUrl = copyTrack.getExternalUrl();
		this.radioTrack = copyTrack.isRadioTrack();
		this.notification = copyTrack.isNotification();
		this.music = copyTrack.isMusic();
		this.favorite = copyTrack.isFavorite();
		this.alarm = copyTrack.isAlarm();
		this.podcast = copyTrack.isPodcast();
		this.ringtone = copyTrack.isRingtone();
		this.year = copyTrack.getYear();
		this.bookmark = copyTrack.getBookmark();
	}
	
	
	public String getRelativeTimePosition() {
		return relativeTimePosition;
	}

	public void setRelativeTimePosition(String relativeTimePosition) {
		this.relativeTimePosition = relativeTimePosition;
	}
	
	public boolean isUserSelected() {
		return userSelected;
	}

	public void setUserSelected(boolean userSelected) {
		this.userSelected = userSelected;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public int getTrackPosition() {
		return trackPosition;
	}

	public void setTrackPosition(int trackPosition) {
		this.trackPosition = trackPosition;
	}

	public RadioStation getRadioStation() {
		return radioStation;
	}

	public void setRadioStation(RadioStation radioStation) {
		this.radioStation = radioStation;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Replaces the Artist object, which separates this track from an Artist it shared with a copy;
	 * setArtist(String) edits the current object instead.
	 */
	public void setArtist(Artist artist) {
		this.artist = artist;
	}
	
	
	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public boolean isRadioTrack() {
		return radioTrack;
	}

	public void setRadioTrack(boolean radioTrack) {
		this.radioTrack = radioTrack;
	}

	public boolean isMusic() {
		return music;
	}

	public void setMusic(boolean music) {
		this.music = music;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public boolean isPodcast() {
		return podcast;
	}

	public void setPodcast(boolean podcast) {
		this.podcast = podcast;
	}

	public boolean isRingtone() {
		return ringtone;
	}

	public void setRingtone(boolean ringtone) {
		this.ringtone = ringtone;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public String getComposer() {
		return composer;
	}
	
	public void setComposer(String composer) {
		this.composer = composer;
	}
	
	public void setArtistId(int artist_id) {
		this.artist.set_id(artist_id);
	}


	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDateAdded() {
		return dateAdded;
	}
	
	/**
	 * Matches the enum constant names exactly and case-sensitively, because SOURCE does not
	 * override toString. For example, "SPOTIFY" gives SPOTIFY, while "spotify" or any unknown name
	 * gives LOCAL. A null argument throws NullPointerException at the first equals call. A new
	 * constant needs its own branch here, or it also reads back as LOCAL.
	 */
	public static Track.SOURCE stringToSource(String source){
		if (source.equals(SOURCE.SKYJAM.toString()))
			return SOURCE.SKYJAM;
		else if (source.equals(SOURCE.DEEZER.toString()))
			return SOURCE.DEEZER;
		else if (source.equals(SOURCE.FAMILYSTREAM.toString()))
			return SOURCE.FAMILYSTREAM;
		else if (source.equals(SOURCE.HTTP.toString()))
			return SOURCE.HTTP;
		else if (source.equals(SOURCE.RADIO.toString()))
			return SOURCE.RADIO;
		else if (source.equals(SOURCE.SPOTIFY.toString()))
			return SOURCE.SPOTIFY;
		else if (source.equals(SOURCE.SOUNDCLOUD.toString()))
			return SOURCE.SOUNDCLOUD;
		else if (source.equals(SOURCE.LOCAL.toString()))
			return SOURCE.LOCAL;
		else if (source.equals(SOURCE.UPNP.toString()))
			return SOURCE.UPNP;
		else
			return SOURCE.LOCAL;
	}
	
	
	
	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setAlbumId(int album_id) {
		this.album.set_id(album_id);
	}

	// Common Shared Properties and Fields
	
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public Artist getArtist() {
		return artist;
	}
	
	public void setArtist(String artistName) {
		this.artist.setArtist(artistName);
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getDisplayName() {
		return displayName;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public int getDuration() {
		return duration;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}


	public void setAlbumArt(String albumArt) {
		this.album.setAlbumArt(albumArt);
	}


	public SOURCE getMusicSource() {
		return musicSource;
	}

	public void setMusicSource(SOURCE musicSource) {
		this.musicSource = musicSource;
	}
	
	
	public Album getAlbum() {
		return album;
	}


	public void setAlbum(Album album) {
		this.album = album;
	}
	
	/**
	 * Writes the same duration field as setDuration, with the value unchanged.
	 */
	public void setTrackDuration(int trackDurationSeconds) {
		this.duration = trackDurationSeconds;
	}
	
	/**
	 * stringToSource matches these constant names, so renaming one changes how stored names read
	 * back.
	 */
	public enum SOURCE {
		// Internal and External Sources
		LOCAL, 
		
		UPNP, SKYJAM, SPOTIFY, SOUNDCLOUD, DEEZER, FAMILYSTREAM, RADIO, HTTP
		
	}

}
