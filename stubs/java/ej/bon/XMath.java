/*
 * Stand-in for the VM library's ej.bon.XMath.
 */
package ej.bon;

/**
 * Math utilities.
 */
public class XMath {

	private XMath() {
	}

	/**
	 * Limits a value to a range.
	 *
	 * @param value
	 *            the value.
	 * @param min
	 *            the lowest value.
	 * @param max
	 *            the highest value.
	 * @return the value, or the nearest bound when it is out of the range.
	 */
	public static int limit(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
