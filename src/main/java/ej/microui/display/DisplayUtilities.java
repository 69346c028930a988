package ej.microui.display;

import ej.bon.Constants;

/**
 * Defines a set of static methods accessing specific MicroUI internal
 * information, used by the MicroUI Test Suite.
 * <p>
 * {@link #getNextFlushBounds getNextFlushBounds} is only available when the
 * <i>"com.microej.microui.testsuite.support"</i> constant is set.
 */
public class DisplayUtilities {

	/**
	 * Name of the constant enabling the MicroUI Test Suite support.
	 */
	public static final String MICROUI_TESTSUITE_SUPPORT = "com.microej.microui.testsuite.support";

	// Identifier of getNextFlushBounds for the native deprecation check
	private static final int FUNCTION_ID_GETNEXTFLUSHBOUNDS = 1;

	/**
	 * Special native method for the test suite to get flush rectangles
	 * incrementally.
	 * 
	 * @param flushBounds
	 *            int[4]
	 * @return <code>true</code> if there is a next flush <code>false</code>
	 *         otherwise.
	 * @throws RuntimeException
	 *             if the test suite support is disabled or the function is
	 *             deprecated.
	 */
	public static boolean getNextFlushBounds(int[] flushBounds) {
		// This throws unless test suite support is enabled and the native layer reports the
		// function as not deprecated.
		if (!(Constants.getBoolean(MICROUI_TESTSUITE_SUPPORT) && !DisplayUtilitiesNatives.isDeprecated(FUNCTION_ID_GETNEXTFLUSHBOUNDS))) {
			throw new RuntimeException();
		}
		return DisplayUtilitiesNatives.getNextFlushBounds(Display.getDisplay().getGraphicsContext().getSNIContext(),
				flushBounds);
	}
}
