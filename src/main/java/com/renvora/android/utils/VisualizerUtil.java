package com.renvora.android.utils;

/**
 * Meant to connect android.media.audiofx.Visualizer to the now-playing screen; the screen's
 * initVisualizer() and destroyVisualizer() do nothing yet, so it holds nothing.
 */
public class VisualizerUtil {

}
