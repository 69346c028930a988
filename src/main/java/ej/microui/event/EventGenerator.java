package ej.microui.event;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.microui.MicroUIFactory;
import ej.microui.MicroUIPermission;
import ej.microui.MicroUIProperties;
import ej.microui.MicroUIPump;

/**
 * Converts the input events of a source into MicroUI events and sends them to its event handler.
 */
public abstract class EventGenerator {

	/**
	 * Action of the permission checked before an event handler is set.
	 */
	private static final String ACTION_SET_EVENT_HANDLER = "setEventHandler"; //$NON-NLS-1$

	/**
	 * Stays 0 until the generator is added; the first generator in the pool also gets 0, so 0 does
	 * not show that a generator was added.
	 */
	private int id;

	@Nullable
	private EventHandler eventHandler;

	@Nullable
	private EventHandler defaultEventHandler;

	/**
	 * Adds this event generator to the system pool.
	 *
	 * @return its identifier.
	 */
	public int addToSystemPool() {
		// Adding the same generator twice gives it a new identifier, and its old slot still refers
		// to it.
		this.id = EventGeneratorsPool.SystemPool.add(this);
		return this.id;
	}

	/**
	 * @return the identifier of this event generator in the system pool.
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * @return the type of the events of this generator.
	 */
	public abstract int getEventType();

	/**
	 * Converts an input event into MicroUI events and sends them to the event handler. Runs on the
	 * pump thread.
	 *
	 * @param pump
	 *            the pump that read the input event.
	 * @param inputEvent
	 *            the input event.
	 * @param eventHandler
	 *            the handler of the converted events, may be <code>null</code>.
	 * @throws InterruptedException
	 *             if the pump is interrupted while reading.
	 */
	public abstract void convert(MicroUIPump pump, int inputEvent, @Nullable EventHandler eventHandler)
			throws InterruptedException;

	/**
	 * Sends an event to a handler; nothing is sent to a <code>null</code> handler.
	 *
	 * @param event
	 *            the event.
	 * @param eventHandler
	 *            the handler, may be <code>null</code>.
	 */
	public void send(int event, @Nullable EventHandler eventHandler) {
		// Delivered through the pump's callHandler; a null handler receives nothing.
		MicroUIPump.callHandler(event, eventHandler);
	}

	@Nullable
	public EventHandler getEventHandler() {
		return this.eventHandler;
	}

	@Nullable
	public EventHandler getDefaultEventHandler() {
		return this.defaultEventHandler;
	}

	/**
	 * Sets the event handler of this generator, through the factory in force.
	 *
	 * @param eventHandler
	 *            the handler, may be <code>null</code>.
	 * @throws SecurityException
	 *             if the permission is refused.
	 */
	public void setEventHandler(@Nullable EventHandler eventHandler) {
		// The factory in force decides the checks, so this may throw SecurityException.
		MicroUIFactory.getInstance().setEventHandler(this, eventHandler);
	}

	/**
	 * Sets the event handler without any check.
	 *
	 * @param eventHandler
	 *            the handler, may be <code>null</code>.
	 */
	public void setEventHandler0(@Nullable EventHandler eventHandler) {
		// No permission check: callers that need one call checkEventHandlerPermission() first.
		this.eventHandler = eventHandler;
	}

	/**
	 * Sets the default event handler without any check.
	 *
	 * @param eventHandler
	 *            the handler.
	 */
	public void setDefaultEventHandler0(EventHandler eventHandler) {
		this.defaultEventHandler = eventHandler;
	}

	/**
	 * Checks that the caller may set the event handler of this generator.
	 *
	 * @throws SecurityException
	 *             if the permission is refused.
	 */
	public void checkEventHandlerPermission() {
		// Checked only when the constant is set and a security manager is installed; otherwise
		// every caller may set the handler.
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				// The permission carries the action name "setEventHandler".
				sm.checkPermission(new MicroUIPermission(ACTION_SET_EVENT_HANDLER));
			}
		}
	}
}
