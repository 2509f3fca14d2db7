/*
 * Adds nothing to GetFamilystreamDataThread and behaves exactly as that class does.
 */
package com.renvora.android.cloud.familystream.threads;

public class GetFamilystreamSearchThread extends GetFamilystreamDataThread {
}
