// Stand-in for Cling 1.x's org.teleal.cling.support.model.item.MusicTrack: an audio item with artists and album
// (the album also as the DIDLObject.Property.UPNP.ALBUM property).
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

public class MusicTrack extends Item {

	private final PersonWithRole[] artists;
	private final String album;

	public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist,
			Res... resources) {
		super(id, parentID, title, creator);
		this.artists = artist == null ? new PersonWithRole[0] : new PersonWithRole[] { artist };
		this.album = album;
		if (album != null) addProperty(new DIDLObject.Property.UPNP.ALBUM(album));
		for (Res r : resources) addResource(r);
	}

	/** A music track with the other item's id, titles, properties and resources (a plain item lists no artists). */
	public MusicTrack(Item other) {
		super(other.getId(), other.getParentID(), other.getTitle(), other.getCreator());
		this.artists = other instanceof MusicTrack ? ((MusicTrack) other).artists : new PersonWithRole[0];
		this.album = other.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class);
		getProperties().addAll(other.getProperties());
		getResources().addAll(other.getResources());
	}

	public PersonWithRole[] getArtists() {
		return artists;
	}

	public PersonWithRole getFirstArtist() {
		return artists.length > 0 ? artists[0] : null;
	}

	public String getAlbum() {
		return album;
	}
}
