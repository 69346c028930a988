package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemPump;
import com.fenreren.microui.watchdog.KFWatchdog;

import ej.bon.Constants;
import ej.kf.DeadFeatureException;
import ej.kf.Feature;
import ej.kf.Kernel;
import ej.kf.Module;
import ej.microui.MicroUIProperties;
import ej.microui.SystemMicroUI;

/**
 * Display pump implementation that handles kernel events.
 */
public class KFDisplayPump extends DisplayPump {

	/** Notify the pump to replace it's current display. */
	/* package */ static final int EVENT_DISPLAY_SWITCH_DISPLAY = 15;

	/** It contains the current displayed display. */
	Display display;

	/** Watchdog used by the pump task. */
	private final KFWatchdog pumpWatchdog = new KFWatchdog();

	/**
	 * Creates a new display pump.
	 *
	 * @param display
	 *            The first display contained by this pump.
	 */
	public KFDisplayPump(Display display) {
		this.display = display;
	}

	@Override
	protected Display getDisplay() {
		return this.display;
	}

	@Override
	public boolean handleEvent(int event) {
		// Handling runs in kernel context whatever module posted the event.
		Kernel.enter();
		return super.handleEvent(event);
	}

	@Override
	public boolean isCurrentDisplay(Display d) {
		Kernel.enter();
		return this.display == d;
	}

	@Override
	protected void executeEvent(int event, int eventType) throws InterruptedException {
		// A watchdog is armed for each event, attributed to the owner of the current display.
		// executeDone closes it.
		this.pumpWatchdog.start(Constants.getInt(MicroUIProperties.PUMP_WATCHDOG_MAX_DELAY), Kernel.getOwner(this.display));
		// Display switch events carry their runnable as stored event data and bypass the parent
		// dispatch.
		if (eventType == EVENT_DISPLAY_SWITCH_DISPLAY) {
			((Runnable) getEventData(event)).run();
		} else {
			super.executeEvent(event, eventType);
		}
	}

	@Override
	protected void executeDone() {
		this.pumpWatchdog.close();
		super.executeDone();
	}

	@Override
	public void switchDisplay(Display newDisplay) {
		Kernel.enter();

		// On the pump thread the switch runs inline. Waiting there would block on an event only
		// this thread can execute.
		boolean executeNow = (Thread.currentThread() == getThread());
		final KFSetCurrentDisplayRunnable setCurrentDisplayEvent;
		// The event data and the queued event are created under the pump's lock, the same lock
		// setCurrentDisplay holds.
		synchronized (this) {
			setCurrentDisplayEvent = new KFSetCurrentDisplayRunnable(this, newDisplay);
			int event = SystemMicroUI.buildEvent(EVENT_DISPLAY_SWITCH_DISPLAY, storeEventData(setCurrentDisplayEvent));
			int oldFirstEventInQueue = NSystemPump.manageKernelEvent(event, SystemMicroUI.getTypeMask(EVENT_DISPLAY_SWITCH_DISPLAY), !executeNow);
			if (oldFirstEventInQueue != 0) {
				getEventData(oldFirstEventInQueue);
			}
		}
		if (executeNow) {
			setCurrentDisplayEvent.run();
		} else {
			setCurrentDisplayEvent.waitForExecution();
		}
	}

	private void requestPhysicalDisplayAccess(Module module) {
		Module displayOwner = Kernel.getOwner(this.display);
		// Only when the event source differs from the display owner is access requested, and it
		// runs in the source module's context.
		if (displayOwner != module) {
			Kernel.runUnderContext(module, new Runnable() {
				@Override
				public void run() {
					Display.getDisplay().requestPhysicalDisplayAccess();
				}
			});
		}
	}

	@Override
	public void createAndHandleEvent(int event) {
		// The caller's owner must be read before Kernel.enter, which makes the kernel the context
		// owner.
		Module m = Kernel.getContextOwner();
		Kernel.enter();
		requestPhysicalDisplayAccess(m);
		super.createAndHandleEvent(event);
	}

	@Override
	public void createAndHandleEvent(int event, Object eventData) {
		Kernel.enter();
		// For events with data, the data's owner is treated as the event source.
		requestPhysicalDisplayAccess(Kernel.getOwner(eventData));
		super.createAndHandleEvent(event, eventData);
	}

	@Override
	protected void handleError(Throwable e) {
		// Errors of a dead feature are not reported.
		try {
			// Errors from a dead feature are dropped. Any failure while reporting is swallowed so
			// the pump keeps running.
			if (!(e instanceof DeadFeatureException)) {
				super.handleError(e);
			}
		} catch (Throwable e1) {
			// Ignore errors raised while handling the error
		}
	}

	/**
	 * If the current display is owned by the given feature, switches to the kernel display. Used by KFMicroUIFactory.
	 */
	public synchronized void resetDisplayIfOwnedBy(Feature feature, Display kernelDisplay) {
		// Compares owners under the pump lock so a concurrent switch cannot interleave.
		if (Kernel.getOwner(this.display) == feature) {
			setCurrentDisplay(kernelDisplay);
		}
	}

	/**
	 * Sets the current display to the supplied display <b>without using the event queue</b>. It resets the flush state.
	 *
	 * @param d
	 *            the new current display.
	 */
	public synchronized void setCurrentDisplay(Display d) {
		// Pending events are cleared so none queued for the old display run against the new one.
		clearQueue();
		d.resetFlush();
		this.display = d;
	}

	/**
	 * Callback when a flush is completed. It is only forwarded when the current display belongs to the owner of the
	 * runnable (or to the caller's owner when no runnable is given).
	 *
	 * @param r
	 *            the runnable that was specified by the flush call (can be <code>null</code>).
	 */
	/* package*/ @Override
	void callOnFlushCompleted(Runnable r) {
		// With a null runnable, the caller's owner is compared against the display owner.
		// Otherwise the runnable's owner is compared. The callback runs only on a match.
		if (Kernel.getOwner(this.display) == (r == null ? Kernel.getContextOwner() : Kernel.getOwner(r))) {
			Kernel.enter();
			super.callOnFlushCompleted(r);
		}
	}

}
