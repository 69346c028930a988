package ej.microui.display;

import ej.kf.DeadFeatureException;
import ej.microui.MicroUIFactory;

/**
 * Runnable representing "switchDisplay" action.
 */
public class KFSetCurrentDisplayRunnable extends WaitForEventRunnable {
	
	private final KFDisplayPump displayPump;
	private final Display newDisplay;

	/**
	 * Creates the runnable which replace the displayPump display by the newDisplay.
	 * @param displayPump the {@link DisplayPump} who changes the display
	 * @param newDisplay the new {@link Display}
	 */
	public KFSetCurrentDisplayRunnable(KFDisplayPump displayPump, Display newDisplay) {
		this.displayPump = displayPump;
		this.newDisplay = newDisplay;
	}

	@Override
	public void run() {
		KFDisplayPump pump = this.displayPump;
		Display previousDisplay = pump.display;
		try {
			// The previous display's content is cleared first. A destroyed owner feature must not
			// stop the switch.
			previousDisplay.replaceDisplayable(null);
		} catch (DeadFeatureException e) { // the feature could be destroyed
		}
		pump.setCurrentDisplay(this.newDisplay);
		// Handlers are reset after the switch because the reset uses the new display's owner.
		MicroUIFactory.getInstance().resetEventHandlers(this.newDisplay);
		// Called last so waiting threads resume only after the display and handlers are replaced.
		super.run();
	}

	@Override
	protected void notifyWaitingThread() {
		// The caller must hold this object's monitor, or notifyAll throws
		// IllegalMonitorStateException.
		notifyAll();
	}

}
