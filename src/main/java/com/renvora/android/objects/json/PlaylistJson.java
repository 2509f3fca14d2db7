/*
 * Holds a playlist as an array of TrackJson entries for JSON mapping.
 */
package com.renvora.android.objects.json;

public class PlaylistJson
{
    private TrackJson[] tracks;

    public TrackJson[] getTracks()
    {
        return tracks;
    }

    public void setTracks(TrackJson[] tracks)
    {
        this.tracks = tracks;
    }
}
