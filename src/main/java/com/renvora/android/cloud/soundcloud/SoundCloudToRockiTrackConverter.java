/*
 * Maps SoundCloud track objects onto the app's Track type, either one at a time or for every track
 * in a playlist.
 */
package com.renvora.android.cloud.soundcloud;

import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudToRockiTrackConverter {
	
	public final List<Track> getTrackListFromSoundCloudPlayList(SoundCloudPlaylist scpl) {
		List<Track> trackList = new ArrayList<Track>(); 
		for(SoundCloudTrack sct : scpl.getTracks())
		{
			Track t = getTrackFromSoundCloud(sct);
			// Overwrites the album title that was set from the uploader name, so each track in the
			// list is grouped under the playlist's title, artwork and id.
			t.getAlbum().setTitle(scpl.getTitle());
			t.getAlbum().setAlbumArt(scpl.getArtwork_url());
			t.getAlbum().set_id(scpl.getId());
			t.setMusicSource(Track.SOURCE.SOUNDCLOUD);
			trackList.add(t);
		}
		return trackList;
	}
	
	public static final Track getTrackFromSoundCloud(SoundCloudTrack sct)
	{
		Track t = new Track();		
		t.setId(sct.getId());
		t.setArtist(sct.getUser().getUsername());
		t.setTitle(sct.getTitle());
		if(sct.isStreamable()){
			// Every https in the stream URL becomes http before the JSON suffix is appended.
			// Tracks that are not streamable or have no URL keep no data or external URL.
			if(sct.getStream_url() != null) {
				t.setData(sct.getStream_url().replace("https", "http") + 
						".json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID");
				t.setExternalUrl(sct.getStream_url().replace("https", "http") + 
						".json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID");
			}
		}
		t.setFavorite(sct.isUser_favorite());
		
		t.setAlbumArt(sct.getArtwork_url());
		t.getAlbum().setTitle(sct.getUser().getUsername());
		t.setDuration(sct.getDuration());
		t.setMusicSource(Track.SOURCE.SOUNDCLOUD);
					
		return t;
	}
}
