/*
 * Inherits GetDeezerDataThread unchanged: same request, parse and null on failure.
 */
package com.renvora.android.cloud.deezer.threads;

public class GetDeezerRecommendationsThread extends GetDeezerDataThread {
}
