/*
 * Behaves exactly as GetDeezerDataThread, adding no behaviour of its own.
 */
package com.renvora.android.cloud.deezer.threads;

public class GetDeezerRadioThread extends GetDeezerDataThread {
}
