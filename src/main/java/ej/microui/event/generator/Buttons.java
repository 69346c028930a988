package ej.microui.event.generator;

import ej.annotation.Nullable;
import ej.microui.MicroUIPump;
import ej.microui.event.Event;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventHandler;

/**
 * Generates {@link MicroUIPump#BUTTON} events; the data of an event is the action in bits 8-15 and
 * the button in bits 0-7. It keeps which buttons are pressed.
 */
public abstract class Buttons extends EventGenerator {

	/** Action of a pressed button. */
	public static final int PRESSED = 0;
	/** Action of a released button. */
	public static final int RELEASED = 1;

	private static final int ACTION_SHIFT = 8;
	private static final int BYTE_MASK = 0xFF;

	/**
	 * One bit by pressed button.
	 */
	private int buttonsState;

	/**
	 * @param numberOfButtons
	 *            the number of buttons.
	 */
	public Buttons(int numberOfButtons) {
		// the buttons are told apart by their identifier in the events
	}

	@Override
	public int getEventType() {
		return MicroUIPump.BUTTON;
	}

	/**
	 * @param event
	 *            an event of this generator.
	 * @return the action of the event.
	 */
	public static int getAction(int event) {
		// The action takes 8 bits, 0-255.
		return (event >>> ACTION_SHIFT) & BYTE_MASK;
	}

	/**
	 * @param event
	 *            an event of this generator.
	 * @return the button of the event.
	 */
	public static int getButtonId(int event) {
		// The button takes 8 bits, 0-255.
		return event & BYTE_MASK;
	}

	/**
	 * @return one bit by pressed button, 0 when no button is pressed.
	 */
	public int getButtonsState() {
		return this.buttonsState;
	}

	/**
	 * Builds an event of this generator.
	 *
	 * @param action
	 *            the action.
	 * @param button
	 *            the button.
	 * @return the event.
	 */
	public int buildEvent(int action, int button) {
		// The button is not masked; anything above 255 reaches the action bits. Event.buildEvent
		// masks the whole data to 16 bits.
		return Event.buildEvent(getEventType(), this, (action << ACTION_SHIFT) | button);
	}

	/**
	 * Keeps the pressed buttons, then sends the event.
	 */
	@Override
	public void send(int event, @Nullable EventHandler eventHandler) {
		// Only buttons 0-31 have their own bit; Java uses the low 5 bits of the shift count, so
		// button 32 maps to bit 0.
		int button = 1 << getButtonId(event);
		switch (getAction(event)) {
		case PRESSED:
			this.buttonsState |= button;
			break;
		case RELEASED:
			this.buttonsState &= ~button;
			break;
		// Other actions, such as the pointer's MOVED and DRAGGED, leave the pressed buttons
		// unchanged.
		default:
			break;
		}
		// The state is updated before the handler runs, so the handler sees the new state.
		super.send(event, eventHandler);
	}
}
