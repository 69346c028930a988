/*
 * Supplies the text for each MicroUIException code under the "MicroUI" category. MicroUIException
 * passes a new instance of this class to Message.at when it builds its message. Each known code
 * maps to a fixed sentence, and any other code gets a generic text that contains the number.
 */
package ej.microui;

import ej.error.ErrorMessages;

/**
 * Class that returns error messages associated to MicroUI errors.
 *
 *
 * This class is used by {@link ej.error.Message}.
 *
 */
public class MicroUIErrorMessages implements ErrorMessages {

	/**
	 * Category name that groups these codes when Message formats them.
	 */
	@Override
	public String category() {
		return "MicroUI"; //$NON-NLS-1$
	}

	@Override
	public String messageAt(int errorCode) {
		// There is one case for each of the thirteen codes declared in MicroUIException. A code
		// added there without a case here falls through to the generic text.
		switch (errorCode) {
		case MicroUIException.INTERN_NO_MICROUI_IMPL:
			return "Issue when loading SystemMicroUI implementation class."; //$NON-NLS-1$
		case MicroUIException.EVENTGENERATOR_POOL_FULL:
			return "Maximum of EventGenerators in system pool reached (max 254)."; //$NON-NLS-1$
		case MicroUIException.NO_FONT:
			return "There is no font (platform and application), cannot draw something which requires a font."; //$NON-NLS-1$
		case MicroUIException.NO_DISPLAY:
			return "There is no display on this platform, cannot use classes in package ej.microui.display."; //$NON-NLS-1$
		case MicroUIException.OUT_OF_EVENTS:
			return "Events queue is full, cannot add new event."; //$NON-NLS-1$
		case MicroUIException.IMAGE_UNKNOWN_FORMAT:
			return "Cannot decode this kind of image because there is no runtime decoder able to decode this image."; //$NON-NLS-1$
		case MicroUIException.IMAGE_OUT_OF_MEMORY:
			return "Not enough space in images heap to allocate the Image's native data."; //$NON-NLS-1$
		case MicroUIException.RESOURCE_CLOSED:
			return "The resource has been closed. Application cannot use this resource anymore."; //$NON-NLS-1$
		case MicroUIException.RESOURCE_INVALID_FILE:
			return "The resource content cannot be read for any reason."; //$NON-NLS-1$
		case MicroUIException.RESOURCE_INVALID_PATH:
			// MicroUIException.checkResourcePath throws this code when a path, after trimming, is
			// empty or does not start with '/'.
			return "The resource cannot be retrieved. Path must be relative to the application classpath and starts with '/'."; //$NON-NLS-1$
		case MicroUIException.DISPLAY_DEADLOCK:
			return "Cannot wait for an event in the same thread that treats events (Deadlock)."; //$NON-NLS-1$
		case MicroUIException.GENERIC_EVENT_GENERATOR_INVALID_CLASSNAME:
			return "Generic event generator classname is unknown. Please check your classpath to add the expected class."; //$NON-NLS-1$
		case MicroUIException.MICROUI_NOT_STARTED:
			return "MicroUI not started."; //$NON-NLS-1$
		default:
			break;
		}
		// Reached for any code without a case; for example, 5 gives "Unknown error 5".
		return "Unknown error " + errorCode; //$NON-NLS-1$
	}
	
}
