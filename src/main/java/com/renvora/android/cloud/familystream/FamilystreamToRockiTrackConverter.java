/*
 * Builds an app Track from a FamilystreamTrack. It converts the album through
 * FamilystreamToRockiAlbumConverter, copies the id and title, turns a "minutes:seconds" duration
 * into milliseconds, and tags the FAMILYSTREAM source.
 */
package com.renvora.android.cloud.familystream;

import com.renvora.android.objects.Album;
import com.renvora.android.objects.Track;

public class FamilystreamToRockiTrackConverter {
	public static final Track getTrackFromFamilystream(FamilystreamTrack familystreamTrack) {
		Track track = new Track();
		// Unlike the Deezer converter, the album is not null-checked here, so the source track
		// must carry an album or the album converter throws.
		Album album = FamilystreamToRockiAlbumConverter.getAlbumFromFamilystream(familystreamTrack.getAlbum());
		
		track.setId(familystreamTrack.getId());
		// The display name is the bare title, and no artist is set on the track.
		track.setDisplayName(familystreamTrack.getTitle());
		track.setAlbum(album);
		track.setComposer(null);
		track.setDateAdded("1");
		track.setTitle(familystreamTrack.getTitle());
		track.setData(familystreamTrack.getId() + "");
		track.setMusic(true);
		
		
		// When both length fields are null, the duration is left unset.
		if (familystreamTrack.getTrack_length() != null || familystreamTrack.getLength() != null) {
			// lengths are given as "minutes:seconds"; an empty value defaults to three minutes
			String timeString = null;
			
			int totalTrackTime = 3 * 60 * 1000;

			// track_length takes priority over length when both are present.
			if (familystreamTrack.getTrack_length() != null) {
				timeString = familystreamTrack.getTrack_length();
			} else {
				timeString = familystreamTrack.getLength();
			}
			
			if (timeString != null) {
				if (!timeString.isEmpty()) {
					// The text must hold a colon with whole numbers on both sides, or parsing
					// throws. Fields after the seconds are ignored, e.g. "1:02:03" gives 1 minute
					// and 2 seconds.
					String[] splitStrings = timeString.split(":");
					
					int minutes = Integer.parseInt(splitStrings[0]);
					int seconds = Integer.parseInt(splitStrings[1]);
					
					// For example, "3:45" gives ((3 * 60) + 45) * 1000 = 225000 milliseconds.
					totalTrackTime = ((minutes * 60) + seconds) * 1000;
				}
				track.setDuration(totalTrackTime);	
			}
		}
		
		track.setMusicSource(Track.SOURCE.FAMILYSTREAM);
		
		
		return track;
	}
}
