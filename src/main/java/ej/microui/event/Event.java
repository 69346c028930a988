package ej.microui.event;

import ej.microui.SystemMicroUI;

/**
 * Layout of a MicroUI event: its type in bits 24-31 (see {@link SystemMicroUI#buildEvent(int, int)}),
 * the identifier of its event generator in bits 16-23 and its data in bits 0-15.
 */
public class Event {

	private static final int GENERATOR_ID_SHIFT = 16;
	/**
	 * 8 bits gives identifiers 0-255; the pool holds at most 254 generators, identifiers 0-253.
	 */
	private static final int GENERATOR_ID_MASK = 0xFF;
	private static final int DATA_MASK = 0xFFFF;

	private Event() {
	}

	/**
	 * Builds an event of an event generator.
	 *
	 * @param type
	 *            the event type.
	 * @param generator
	 *            the event generator.
	 * @param data
	 *            the event data.
	 * @return the event.
	 */
	public static int buildEvent(int type, EventGenerator generator, int data) {
		// The data is masked to 16 bits so it cannot overwrite the identifier. For example,
		// identifier 2 and data 0x0102 give 0x00020102 before the type is added.
		return SystemMicroUI.buildEvent(type, (generator.getId() << GENERATOR_ID_SHIFT) | (data & DATA_MASK));
	}

	/**
	 * @param event
	 *            the event.
	 * @return the event type.
	 */
	public static int getType(int event) {
		return SystemMicroUI.getType(event);
	}

	/**
	 * @param event
	 *            the event.
	 * @return the identifier of the event generator of the event.
	 */
	public static int getGeneratorId(int event) {
		return (event >>> GENERATOR_ID_SHIFT) & GENERATOR_ID_MASK;
	}

	/**
	 * @param event
	 *            the event.
	 * @return the event data.
	 */
	public static int getData(int event) {
		return event & DATA_MASK;
	}

	/**
	 * @param event
	 *            the event.
	 * @return the event generator of the event, from the system pool.
	 * @throws IllegalArgumentException
	 *             if no event generator has the identifier of the event.
	 */
	public static EventGenerator getGenerator(int event) {
		// An identifier past the end of the pool throws IllegalArgumentException.
		return EventGeneratorsPool.SystemPool.get(getGeneratorId(event));
	}
}
