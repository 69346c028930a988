/*
 * Stand-in for the VM library's ej.error.ErrorMessages.
 */
package ej.error;

/**
 * The messages of a category of errors.
 */
public interface ErrorMessages {

	/**
	 * @return the category of the errors.
	 */
	String category();

	/**
	 * @param errorCode
	 *            the error code.
	 * @return the message of the error.
	 */
	String messageAt(int errorCode);
}
