package com.renvora.android.upnp;

import com.renvora.android.objects.Track;
import com.renvora.android.utils.Util;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;

public class ContentDirectoryItemToTrackConvertor {

	public final static Track getTrackFromContentDirectoryItem(Item item){
		Track t = new Track();
		
		if (item.getFirstResource().getProtocolInfo().getContentFormatMimeType().toString().equals("audio/mpeg")){
			MusicTrack upnpTrack = item instanceof MusicTrack ? (MusicTrack)item : new MusicTrack(item);
			// Only audio/mpeg items are converted; one the server types as a plain audio item is
			// read as a MusicTrack copy. Other formats yield null, so callers must check.
			t.setId(0);
			// The artist stays unset when the item lists none; only the first is kept.
			if (upnpTrack.getArtists().length>0)
				t.setArtist(upnpTrack.getArtists()[0].getName());
			t.setTitle(upnpTrack.getTitle());
			t.setData(upnpTrack.getFirstResource().getValue());
			// Data and external URL both hold the resource URI the renderer streams.
			t.setExternalUrl(upnpTrack.getFirstResource().getValue());
			// The UPnP duration string is converted to milliseconds to match the Track's units.
			t.setDuration(Util.convertUpnpTimeToMillis(upnpTrack.getFirstResource().getDuration()));
			t.getAlbum().setTitle(item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class));
			t.setMusicSource(Track.SOURCE.UPNP);
		}else
			t = null;
		
		return t;
	}
}
