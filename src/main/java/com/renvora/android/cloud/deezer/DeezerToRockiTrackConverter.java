/*
 * Builds an app Track from one DeezerObject. When a nested album is present it is converted
 * through DeezerToRockiAlbumConverter, and the track is tagged with the DEEZER source.
 */
package com.renvora.android.cloud.deezer;

import com.renvora.android.objects.Album;
import com.renvora.android.objects.Track;

public class DeezerToRockiTrackConverter {
	public static final Track getTrackFromDeezer(DeezerObject deezerTrack) {
		Track track = new Track();
		// The album is optional; without it the Track keeps whatever album its constructor leaves.
		if (deezerTrack.getAlbum() != null) {
			Album album = DeezerToRockiAlbumConverter.getAlbumFromDeezer(deezerTrack.getAlbum());
			track.setAlbum(album);	
		}
		
		track.setId(deezerTrack.getId());		
		// The artist is not null-checked, so the source object must carry an artist for this line
		// and the artist setter below.
		track.setDisplayName(deezerTrack.getArtist().getName() + " - " + deezerTrack.getTitle());
		track.setComposer(null);
		// Every converted track gets the same fixed added date of "1".
		track.setDateAdded("1");
		track.setArtist(deezerTrack.getArtist().getName());
		track.setTitle(deezerTrack.getTitle());
		// The data field holds the id as text, e.g. id 42 gives "42".
		track.setData(deezerTrack.getId() + "");
		track.setMusic(true);
		
		// deezer track lengths are expressed in seconds
		track.setDuration(deezerTrack.getDuration()*1000);
		
		track.setMusicSource(Track.SOURCE.DEEZER);
		return track;
	}
}
