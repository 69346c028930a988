/*
 * Stand-in for the VM library's ej.bon.Immutables: the immutable objects come from the same
 * source as ej.bon.Constants.
 */
package ej.bon;

import java.util.NoSuchElementException;

/**
 * Gives the immutable objects, by key.
 */
public class Immutables {

	private Immutables() {
	}

	/**
	 * Gets an immutable object.
	 *
	 * @param key
	 *            the object key.
	 * @return the object.
	 * @throws NoSuchElementException
	 *             if the object is not defined.
	 */
	public static Object get(String key) {
		return Constants.get(key);
	}
}
