package ej.microui;

import ej.annotation.Nullable;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.GenericEventGenerator;

/**
 * The generic event generator given in place of one whose class cannot be created: it converts no
 * event.
 */
class InvalidEventGenerator extends GenericEventGenerator {

	/**
	 * This generator has no event type.
	 */
	private static final int NO_EVENT_TYPE = -1;

	@Override
	public int getEventType() {
		// Types take bits 24-31 of an event (0-255), so -1 matches no event.
		return NO_EVENT_TYPE;
	}

	@Override
	public void convert(MicroUIPump pump, int inputEvent, @Nullable EventHandler eventHandler) {
		// no event to convert
	}
}
