/*
 * An entry point whose main method has an empty body, so running it does nothing.
 */
package com.renvora.android.pheelicks.visualizer;

public class Snippet{
	

	public static void main(String[] args) {
	}

}
