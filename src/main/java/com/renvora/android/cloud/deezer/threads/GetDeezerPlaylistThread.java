/*
 * Inherits GetDeezerDataThread unchanged: the same GET, parse and null-on-error result.
 */
package com.renvora.android.cloud.deezer.threads;

public class GetDeezerPlaylistThread extends GetDeezerDataThread {
}
