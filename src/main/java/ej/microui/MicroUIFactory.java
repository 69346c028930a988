package ej.microui;

import ej.annotation.Nullable;
import ej.microui.display.Display;
import ej.microui.display.DisplayPump;
import ej.microui.display.KFMicroUIFactory;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventGeneratorsPool;
import ej.microui.event.EventHandler;

/**
 * Starts and stops the MicroUI system and creates its event handler objects. The factory in force
 * is the one {@link KFMicroUIFactory#createFactory()} makes.
 */
public abstract class MicroUIFactory {

	/**
	 * Chosen once, when the class loads; every call to getInstance() returns this factory.
	 */
	private static final MicroUIFactory Instance = KFMicroUIFactory.createFactory();

	/**
	 * The pump of the display, the one UI thread; <code>null</code> while MicroUI does not run.
	 */
	@Nullable
	private MicroUIPump pump;

	/**
	 * Gets the factory in force.
	 *
	 * @return the factory.
	 */
	public static MicroUIFactory getInstance() {
		return Instance;
	}

	/**
	 * Gives the system start. The display can be reached only once MicroUI runs: the rest of the
	 * start is in {@link #finalizeStartup(MicroUI)}.
	 *
	 * @param microUI
	 *            the MicroUI implementation.
	 */
	public void start(MicroUI microUI) {
		// Only the system start: the display cannot be reached yet.
		microUI.systemStart();
	}

	/**
	 * Ends the start once MicroUI runs: resets the display's graphics context, initializes the
	 * MicroUI implementation, gives the display's event handler to the system event generators and
	 * starts the display's pump as the UI thread.
	 *
	 * @param microUI
	 *            the MicroUI implementation.
	 */
	public void finalizeStartup(MicroUI microUI) {
		Display display = Display.getDisplay();
		// Reset before init, so the context starts in its default state whatever ran before.
		display.getGraphicsContext().reset();
		// init adds the board's generators to the system pool, so the loop below sees them.
		microUI.init();
		EventHandler displayHandler = display.getEventHandler();
		for (EventGenerator generator : EventGeneratorsPool.SystemPool.get()) {
			// Goes through the factory, so this may throw SecurityException.
			generator.setEventHandler(displayHandler);
		}
		// The display's event handler must be a MicroUIPump; any other handler throws
		// ClassCastException here.
		MicroUIPump pump = (MicroUIPump) displayHandler;
		// Stored before the thread starts, so getPump() returns it from the first event on.
		this.pump = pump;
		pump.start();
	}

	/**
	 * Stops the UI thread, gives the system stop and waits for the pump to end; then there is no
	 * pump.
	 *
	 * @param microUI
	 *            the MicroUI implementation.
	 */
	public void stop(MicroUI microUI) {
		// Requires a running MicroUI: with no pump, pump.stop() throws NullPointerException.
		MicroUIPump pump = getPump();
		// The pump is stopped before the system stop, then the code waits for its thread to end.
		pump.stop();
		microUI.systemStop();
		microUI.waitForPump(pump);
		// Cleared last, so getPump() gives the pump until it has ended.
		this.pump = null;
	}

	/**
	 * Gets the pump of the UI thread.
	 *
	 * @return the pump, <code>null</code> if MicroUI does not run.
	 */
	@Nullable
	public MicroUIPump getPump() {
		return this.pump;
	}

	/**
	 * Creates the pump of a display.
	 *
	 * @param display
	 *            the display.
	 * @return the pump.
	 */
	public abstract DisplayPump newDisplayPump(Display display);

	/**
	 * Sets the event handler of an event generator.
	 *
	 * @param generator
	 *            the event generator.
	 * @param handler
	 *            the handler, may be <code>null</code>.
	 */
	public abstract void setEventHandler(EventGenerator generator, @Nullable EventHandler handler);

	/**
	 * Resets the event handlers of the system event generators for a display.
	 *
	 * @param display
	 *            the new current display.
	 */
	public abstract void resetEventHandlers(Display display);
}
