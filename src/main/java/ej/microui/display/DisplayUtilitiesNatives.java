package ej.microui.display;

public class DisplayUtilitiesNatives {

	/**
	 * Native method.
	 * 
	 * @param context
	 *            the context to use
	 * @param flushBounds
	 *            int[4]
	 * @return return values
	 */
	public static native boolean getNextFlushBounds(byte[] context, int[] flushBounds);

	/**
	 * Native method.
	 * 
	 * @param functionId
	 *            the function identifier
	 * @return return values
	 */
	public static native boolean isDeprecated(int functionId);
}
