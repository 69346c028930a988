package ej.microui.event;

/**
 * Receives the MicroUI events.
 */
public interface EventHandler {

	/**
	 * Handles an event.
	 *
	 * @param event
	 *            the event.
	 * @return <code>true</code> if the event has been handled.
	 */
	boolean handleEvent(int event);
}
