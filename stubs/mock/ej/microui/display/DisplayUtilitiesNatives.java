/*
 * Stand-in for the board's test-suite support, which implements the natives of
 * ej.microui.display.DisplayUtilitiesNatives. This class shadows the native declarations on the
 * JVM.
 */
package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

public class DisplayUtilitiesNatives {

	/**
	 * Gives the bounds (x, y, width, height) of the oldest flush not yet given.
	 *
	 * @return false when every flush has been given.
	 */
	public static boolean getNextFlushBounds(byte[] context, int[] flushBounds) {
		int[] bounds = NSystemDisplay.nextFlushBounds();
		if (bounds == null) {
			return false;
		}
		System.arraycopy(bounds, 0, flushBounds, 0, bounds.length);
		return true;
	}

	/**
	 * No function of the board is deprecated.
	 */
	public static boolean isDeprecated(int functionId) {
		return false;
	}
}
