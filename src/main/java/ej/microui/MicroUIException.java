package ej.microui;

import ej.error.Message;

/**
 * Exception that may occurs during MicroUI runtime affecting MicroUI execution, will always have a MicroUI_ERROR code to make easy the debug.
 *
 *
 * @see Throwable
 */
public class MicroUIException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** MicroUI has not yet been started. Call {@link MicroUI#start()} first. */
	public static final int MICROUI_NOT_STARTED = -1;

	/** Generic event generator classname is unknown. Please check your classpath to add the expected class. */
	public static final int GENERIC_EVENT_GENERATOR_INVALID_CLASSNAME = -2;

	/** Cannot wait for an event in the same thread that treats the events (Deadlock). */
	public static final int DISPLAY_DEADLOCK = -3;

	/**
	 * The resource cannot be retrieved. Path must be relative to the application
	 * classpath and starts with '/'.
	 */
	public static final int RESOURCE_INVALID_PATH = -4;

	/** The resource content cannot be read for any reason. */
	public static final int RESOURCE_INVALID_FILE = -5;

	/**
	 * The resource has been closed. Application cannot use this resource anymore.
	 */
	public static final int RESOURCE_CLOSED = -6;

	/**
	 * Not enough space in images heap to allocate the Images
	 */
	public static final int IMAGE_OUT_OF_MEMORY = -7;

	/**
	 * Cannot decode this kind of image because there is no runtime decoder able to
	 * decode this image.
	 */
	public static final int IMAGE_UNKNOWN_FORMAT = -8;

	/** Events queue is full, cannot add new event. */
	public static final int OUT_OF_EVENTS = -9;

	/**
	 * Usage of classes in package {@link ej.microui.display} requires a
	 * {@link ej.microui.display.Display Display}.
	 */
	public static final int NO_DISPLAY = -10;

	/** There is no font, cannot draw something which requires a font. */
	public static final int NO_FONT = -11;

	/** Maximum of EventGenerators in system pool reached (max 254). */
	public static final int EVENTGENERATOR_POOL_FULL = -12;

	/*
	 * Internal error codes
	 */
	/**
	 * Cannot instantiate the class that defines the implementation of {@link MicroUI}.
	 * Check the constant {@link MicroUIProperties#CONSTANT_CLASS_MICROUI_IMPL} value.
	 */
	public static final int INTERN_NO_MICROUI_IMPL = 0;


	/**
	 * Kept apart from the message so callers can branch on the code with getErrorCode.
	 */
	private final int errorCode;

	/**
	 * Create a new MicroUIException using the given error code.
	 *
	 * @param code the error code.
	 */
	public MicroUIException(int code) {
		// The message text is looked up in MicroUIErrorMessages when the exception is built.
		super(getMessage(code));
		errorCode = code;
	}

	/**
	 * Create a new MicroUIException using the given error code and details.
	 *
	 * @param code the error code.
	 * @param msg  the error details, will be used as parameter in the message associated to the error code.
	 */
	public MicroUIException(int code,String msg) {
		// msg is passed as a parameter of the message tied to the code.
		super(getMessage(code,msg));
		errorCode = code;
	}

	/**
	 * The specific code for this exception
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Get message corresponding to an errorCode.
	 */
	private static String getMessage(int errorCode) {
		// A new MicroUIErrorMessages is created for each lookup.
		return Message.at(new MicroUIErrorMessages(), errorCode);
	}

	/**
	 * Get message corresponding to an errorCode.
	 */
	private static String getMessage(int errorCode, String value) {
		return Message.at(new MicroUIErrorMessages(), errorCode, value);
	}

	/**
	 * This method throws an exception if the specified path does not begin with a
	 * leading '/' character. Otherwise it returns the trimmed {@code path}.
	 *
	 * @param path the path to be checked.
	 * @return the trimmed path.
	 */
	public static String checkResourcePath(String path) {
		// Leading and trailing whitespace is removed first; for example, "  /img.png " becomes
		// "/img.png".
		path = path.trim();
		// Empty and whitespace-only paths fail too; the exception carries the trimmed path.
		if (path.length() == 0 || path.charAt(0) != '/') {
			throw new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, path);
		}
		return path;
	}
}
