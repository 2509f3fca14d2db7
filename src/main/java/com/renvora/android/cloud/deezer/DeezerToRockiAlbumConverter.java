/*
 * Maps one DeezerObject onto a new Album, copying its id and title and building the album art text
 * from the cover.
 */
package com.renvora.android.cloud.deezer;

import com.renvora.android.objects.Album;

public class DeezerToRockiAlbumConverter {
	public static final Album getAlbumFromDeezer(DeezerObject deezerAlbum) {
		Album album = new Album();
		album.set_id(deezerAlbum.getId());
		
		album.setTitle(deezerAlbum.getTitle());
		// The size parameter is joined to the cover text as given, with no separator check.
		album.setAlbumArt(deezerAlbum.getCover() + "&size=big");
		return album;
	}
}
