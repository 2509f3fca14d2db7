/*
 * Holds a byte array in a public field, keeping the caller's array, not a copy.
 */
package com.renvora.android.pheelicks.visualizer;

public class AudioData {

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes;

}
