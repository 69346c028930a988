/*
 * Stand-in for the VM library's ej.bon.Util.
 */
package ej.bon;

/**
 * Platform utilities.
 */
public class Util {

	private Util() {
	}

	/**
	 * Gets the platform time, which never goes back.
	 *
	 * @return the platform time in milliseconds.
	 */
	public static long platformTimeMillis() {
		return System.nanoTime() / 1_000_000;
	}
}
