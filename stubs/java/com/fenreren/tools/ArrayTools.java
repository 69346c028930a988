/*
 * Stand-in for the VM library's com.fenreren.tools.ArrayTools.
 */
package com.fenreren.tools;

import java.lang.reflect.Array;

/**
 * Array utilities.
 */
public class ArrayTools {

	private ArrayTools() {
	}

	/**
	 * @param array
	 *            the array.
	 * @param element
	 *            the element to append.
	 * @return a new array of the same component type, with the element appended.
	 */
	public static Object[] add(Object[] array, Object element) {
		Object[] result = grow(array, 1);
		result[array.length] = element;
		return result;
	}

	/**
	 * @param array
	 *            the array.
	 * @param elements
	 *            the elements to append.
	 * @return a new array of the same component type, with the elements appended.
	 */
	public static Object[] add(Object[] array, Object[] elements) {
		Object[] result = grow(array, elements.length);
		System.arraycopy(elements, 0, result, array.length, elements.length);
		return result;
	}

	private static Object[] grow(Object[] array, int count) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + count);
		System.arraycopy(array, 0, result, 0, array.length);
		return result;
	}

	/**
	 * Checks that a range lies in an array.
	 *
	 * @param length
	 *            the array length.
	 * @param offset
	 *            the first index of the range.
	 * @param count
	 *            the number of elements of the range.
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the range does not lie in the array.
	 */
	public static void checkArrayBounds(int length, int offset, int count) {
		if (offset < 0 || count < 0 || offset > length - count) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
}
