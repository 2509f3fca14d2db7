// Stand-in for Cling 1.x's org.teleal.cling.support.model.SeekMode: the units of a Seek target.
package org.teleal.cling.support.model;

public enum SeekMode {
	TRACK_NR, ABS_TIME, REL_TIME
}
