package ej.microui.event.generator;

import ej.microui.MicroUIPump;

/**
 * Generates {@link MicroUIPump#POINTER} events: the buttons' events, and {@link #MOVED} or
 * {@link #DRAGGED} events. It keeps the absolute position of the pointer.
 */
public abstract class Pointer extends Buttons {

	/** Action of a pointer moved with no button pressed. */
	public static final int MOVED = 6;
	/** Action of a pointer moved with a button pressed. */
	public static final int DRAGGED = 7;

	/**
	 * Both stay 0 until reset() or a position is set.
	 */
	private int x;
	private int y;

	/**
	 * @param numberOfButtons
	 *            the number of buttons.
	 * @param width
	 *            the x-resolution.
	 * @param height
	 *            the y-resolution.
	 */
	public Pointer(int numberOfButtons, int width, int height) {
		super(numberOfButtons);
	}

	@Override
	public int getEventType() {
		return MicroUIPump.POINTER;
	}

	/**
	 * @return the absolute x-position of the pointer.
	 */
	public int getAbsoluteX() {
		return this.x;
	}

	/**
	 * @return the absolute y-position of the pointer.
	 */
	public int getAbsoluteY() {
		return this.y;
	}

	/**
	 * Sets the absolute position of the pointer.
	 *
	 * @param x
	 *            the x-position.
	 * @param y
	 *            the y-position.
	 */
	public void reset(int x, int y) {
		// Taken as given; the values are not limited to the resolution.
		this.x = x;
		this.y = y;
	}
}
