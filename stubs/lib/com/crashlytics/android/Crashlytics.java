// Stand-in for the Crashlytics library class (no registry serves it): start() does nothing and nothing is reported.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
	}
}
