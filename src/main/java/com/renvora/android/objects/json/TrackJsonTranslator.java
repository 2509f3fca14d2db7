/*
 * Converts between Track objects and their TrackJson form, one at a time or as whole lists.
 * getJsonFromTrack also stamps each entry with this device's local IPv4 address as its origin. The
 * reverse direction restores the music source by matching its stored string name against the enum
 * constants.
 */
package com.renvora.android.objects.json;

import com.renvora.android.objects.Track;
import com.renvora.android.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TrackJsonTranslator
{
    public static TrackJson getJsonFromTrack(Track t)
    {
        TrackJson tj = new TrackJson();

        tj.setId(t.getId());
        tj.setArtist(t.getArtist());
        // Colons become dots in the title, and getTrackFromJson does not turn them back.
        tj.setTitle(t.getTitle().replace(":", "."));
        tj.setUri(t.getData());
        tj.setUrl(t.getExternalUrl());
        tj.setAlbum(t.getAlbum());
        tj.setSource(t.getMusicSource().toString());
        // The origin is the local IPv4 address of this device at conversion time, not a value
        // taken from the Track.
        tj.setOrigin(Util.getLocalIpv4Address());
        tj.setFavorite(t.isFavorite());

        return tj;
    }

    public static Track getTrackFromJson(TrackJson tj)
    {
        Track t = new Track();
        t.set_id(tj.getId());
        t.setArtist(tj.getArtist());
        t.setAlbum(tj.getAlbum());
        t.setTitle(tj.getTitle());
        t.setData(tj.getUri());
        t.setExternalUrl(tj.getUrl());
        t.setFavorite(tj.isFavorite());

        // The source is found by comparing each enum constant's toString with the stored string;
        // if none matches, the music source stays as a new Track has it.
        for(Track.SOURCE ts : Track.SOURCE.values())
        {
            if(ts.toString().equals(tj.getSource()))
            {
                t.setMusicSource(ts);
            }
        }

        return t;
    }

    /**
     * A null playlist throws here, while convertTracksToJsonPlaylist catches that case and returns
     * null.
     */
    public static List<Track> convertJsonToTrackPlaylist(List<TrackJson> playlist)
    {
        List<Track> trackList= new ArrayList<Track>();

        for(TrackJson tj : playlist)
        {
            trackList.add(getTrackFromJson(tj));
        }

        return trackList;
    }

    public static List<TrackJson> convertTracksToJsonPlaylist(List<Track> playlist)
    {
        try{
            List<TrackJson> list = new ArrayList<TrackJson>();

            for (Track t : playlist)
                list.add(getJsonFromTrack(t));

            return list;
        }catch (Exception e){
            e.printStackTrace();
            // Any exception during conversion makes the whole result null rather than a partial
            // list, so callers must check for null.
            return null;
        }

    }

}
