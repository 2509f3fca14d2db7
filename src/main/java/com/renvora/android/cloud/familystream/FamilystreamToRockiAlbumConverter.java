/*
 * Maps a FamilystreamAlbum onto a new Album, copying its id, using its name as the title and its
 * large art link as the album art.
 */
package com.renvora.android.cloud.familystream;

import com.renvora.android.objects.Album;

public class FamilystreamToRockiAlbumConverter {
	public static final Album getAlbumFromFamilystream(FamilystreamAlbum familystreamAlbum) {
		Album album = new Album();
		album.set_id(familystreamAlbum.getId());
		
		album.setTitle(familystreamAlbum.getName());
		album.setAlbumArt(familystreamAlbum.getArt_large());
		return album;
	}
}
