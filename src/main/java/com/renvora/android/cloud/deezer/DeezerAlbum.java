package com.renvora.android.cloud.deezer;

/**
 * An album as DeezerData.albums[] holds it; the fields are those of DeezerObject.
 */
public class DeezerAlbum extends DeezerObject {
}
