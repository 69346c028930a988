/*
 * Picks kernel or feature implementations of the MicroUI factory and display: in kernel mode it
 * builds new objects, while in a feature it hands back the kernel's factory or wraps the kernel
 * display. Event handlers set on kernel-owned generators may also be recorded as defaults, which
 * resetEventHandlers restores after a display switch.
 */
package ej.microui.display;

import ej.annotation.Nullable;
import ej.kf.Kernel;
import ej.kf.Module;
import ej.microui.MicroUI;
import ej.microui.MicroUIFactory;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventGeneratorsPool;
import ej.microui.event.EventHandler;

/**
 * MicroUIFactory implementation that provides kernel event handler objects.
 */
public class KFMicroUIFactory extends MicroUIFactory {

	static {
		// Runs once at class initialization, so the listener is added a single time however many
		// factories are created.
		Kernel.addFeatureStateListener(new DisplayFeatureStateListener());
	}

	/**
	 * Creates the factory. Avoids creating several instances of KFMicroUIFactory.
	 *
	 * @return the created factory
	 */
	public static MicroUIFactory createFactory() {
		if (Kernel.isInKernelMode()) {
			return new KFMicroUIFactory();
		}
		// From a feature, no factory is built; the shared one is read after entering kernel mode.
		Kernel.enter();
		return MicroUIFactory.getInstance();
	}

	private static Display getKernelDisplay() {
		Kernel.enter();
		return Display.INSTANCE;
	}

	/**
	 * Creates the Display. Avoids creating several instances of Display.
	 *
	 * @return the created Display
	 */
	public static Display createDisplay() {
		if (Kernel.isInKernelMode()) {
			return Display.createDisplay();
		}
		// Each call from a feature creates a new wrapper around the same kernel display.
		return new KFDisplayFeature(getKernelDisplay());
	}

	@Override
	public DisplayPump newDisplayPump(Display d) {
		return new KFDisplayPump(d);
	}

	@Override
	public void setEventHandler(EventGenerator gen, @Nullable EventHandler handler) {
		// Only kernel-owned generators check the permission, and a handler becomes their default
		// only when it is non-null and kernel-owned; the current handler is set in every case.
		if (Kernel.getOwner(gen) == Kernel.getInstance()) {
			gen.checkEventHandlerPermission();
			Kernel.enter();
			if (handler != null && Kernel.getOwner(handler) == Kernel.getInstance()) {
				gen.setDefaultEventHandler0(handler);
			}
		}
		gen.setEventHandler0(handler);
	}

	@Override
	public void resetEventHandlers(Display display) {
		Kernel.enter();
		final Module displayOwner = Kernel.getOwner(display);
		for (final EventGenerator gen : EventGeneratorsPool.SystemPool.get()) {
			if (gen != null) {
				final EventHandler defaultEventHandler = gen.getDefaultEventHandler();
				EventHandler currentEventHandler = gen.getEventHandler();
				// Runs under the display owner's context so its permissions apply; a refused
				// change leaves that generator's handler as it was.
				if (currentEventHandler != defaultEventHandler && (currentEventHandler==null || Kernel.getOwner(currentEventHandler) != displayOwner)) {
					Kernel.runUnderContext(displayOwner, new Runnable() {
						@Override
						public void run() {
							try {
								gen.setEventHandler(defaultEventHandler);
							} catch (SecurityException e) {
								// Ignore if the display is not allowed to change event handlers
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void start(MicroUI microUI) {
		Kernel.enter();
		super.start(microUI);
	}

	@Override
	public void stop(MicroUI microUI) {
		Kernel.enter();
		super.stop(microUI);
	}

}
