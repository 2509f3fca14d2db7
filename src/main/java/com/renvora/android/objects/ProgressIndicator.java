package com.renvora.android.objects;

/**
 * Progress type of the database and media-store threads.
 */
public class ProgressIndicator {

}
