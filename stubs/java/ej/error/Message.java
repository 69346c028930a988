/*
 * Stand-in for the VM library's ej.error.Message.
 */
package ej.error;

/**
 * Builds error messages.
 */
public class Message {

	private Message() {
	}

	/**
	 * @param messages
	 *            the messages of the category.
	 * @param errorCode
	 *            the error code.
	 * @return the category, the code and the message of the code.
	 */
	public static String at(ErrorMessages messages, int errorCode) {
		return messages.category() + ':' + errorCode + ": " + messages.messageAt(errorCode);
	}

	/**
	 * @param messages
	 *            the messages of the category.
	 * @param errorCode
	 *            the error code.
	 * @param value
	 *            the value the message is about.
	 * @return the category, the code, the message of the code and the value.
	 */
	public static String at(ErrorMessages messages, int errorCode, String value) {
		return at(messages, errorCode) + " (" + value + ')';
	}
}
