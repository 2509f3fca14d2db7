// Stand-in for Cling 1.x's org.teleal.cling.model.ModelUtil: conversions of UPnP time strings (H+:MM:SS[.F]).
package org.teleal.cling.model;

public class ModelUtil {

	/** "0:03:50.000" or "00:03:50" to seconds; null, empty or unparsable ("NOT_IMPLEMENTED") give 0. */
	public static long fromTimeString(String s) {
		if (s == null) return 0;
		String[] parts = s.trim().split(":");
		if (parts.length != 3) return 0;
		try {
			String sec = parts[2];
			int dot = sec.indexOf('.');
			if (dot > -1) sec = sec.substring(0, dot);
			return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(sec);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Seconds to "H:MM:SS". */
	public static String toTimeString(long seconds) {
		if (seconds < 0) seconds = 0;
		return String.format(java.util.Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}
}
