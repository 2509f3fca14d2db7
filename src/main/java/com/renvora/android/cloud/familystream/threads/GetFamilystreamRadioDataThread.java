/*
 * Behaves exactly as GetFamilystreamDataThread, with no behaviour of its own.
 */
package com.renvora.android.cloud.familystream.threads;

public class GetFamilystreamRadioDataThread extends GetFamilystreamDataThread {
}
