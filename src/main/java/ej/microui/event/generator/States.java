package ej.microui.event.generator;

import ej.microui.MicroUIPump;
import ej.microui.event.Event;
import ej.microui.event.EventGenerator;

/**
 * Generates {@link MicroUIPump#STATE} events; the data of an event is the state in bits 8-15 and
 * its value in bits 0-7. It keeps the current value of each state.
 */
public abstract class States extends EventGenerator {

	private static final int STATE_SHIFT = 8;
	private static final int BYTE_MASK = 0xFF;

	private final int[] nbValues;
	private final int[] values;

	/**
	 * @param nbValues
	 *            the number of values of each state.
	 * @param initialValues
	 *            the initial value of each state.
	 */
	public States(int[] nbValues, int[] initialValues) {
		// Both arrays are kept as given, not copied, so the caller's initialValues array changes
		// with update().
		this.nbValues = nbValues;
		this.values = initialValues;
	}

	@Override
	public int getEventType() {
		return MicroUIPump.STATE;
	}

	/**
	 * @return the number of states.
	 */
	public int getNumberOfStates() {
		return this.nbValues.length;
	}

	/**
	 * @param stateId
	 *            the state.
	 * @return the current value of the state.
	 */
	public int getCurrentValue(int stateId) {
		// The state is not checked: an out-of-range stateId throws ArrayIndexOutOfBoundsException.
		return this.values[stateId];
	}

	/**
	 * @param event
	 *            an event of this generator.
	 * @return the state of the event.
	 */
	public static int getStateId(int event) {
		return (event >>> STATE_SHIFT) & BYTE_MASK;
	}

	/**
	 * @param event
	 *            an event of this generator.
	 * @return the value of the state in the event.
	 */
	public static int getStateValue(int event) {
		return event & BYTE_MASK;
	}

	/**
	 * Updates the current value of a state.
	 *
	 * @param stateId
	 *            the state.
	 * @param value
	 *            its new value.
	 */
	public void update(int stateId, int value) {
		// The value is not checked against the number of values of the state.
		this.values[stateId] = value;
	}

	/**
	 * Updates a state and sends its event to the event handler.
	 *
	 * @param stateId
	 *            the state.
	 * @param value
	 *            its new value.
	 */
	public void send(int stateId, int value) {
		// Updated first, so the handler reads the new current value.
		update(stateId, value);
		// State 1 with value 2 gives the data 0x0102. A value above 255 is not masked and reaches
		// the state bits.
		send(Event.buildEvent(getEventType(), this, (stateId << STATE_SHIFT) | value), getEventHandler());
	}
}
