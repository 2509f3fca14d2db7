/*
 * Contract for a music fragment: set one track with a status flag, play, pause, and refresh from a
 * track list.
 */
package com.renvora.android.interfaces;

import com.renvora.android.objects.Track;

import java.util.List;

public interface MusicFragmentInterface  {


	public abstract void setMusic(Track track,boolean status);
	
	public abstract void play();
	
	public abstract void pause();

	public abstract void refresh(List<Track> tracks);
}
