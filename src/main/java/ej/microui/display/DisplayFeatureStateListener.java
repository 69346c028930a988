package ej.microui.display;

import ej.kf.Feature;
import ej.kf.FeatureStateListener;
import ej.kf.Kernel;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventGeneratorsPool;

/**
 * Resets the display and the event generators owned by a stopped feature.
 */
class DisplayFeatureStateListener implements FeatureStateListener {
	
	@Override
	public synchronized void stateChanged(Feature feature, Feature.State previousState) {

		// Only the transition into STOPPED triggers a reset; all other state changes are ignored.
		if (feature.getState() == Feature.State.STOPPED) {
			resetDisplayOwnedBy(feature);
			resetEventGeneratorsOwnedBy(feature);
		}
	}

	private void resetEventGeneratorsOwnedBy(Feature feature) {
		// Enter the kernel context.
		Kernel.enter();

		// The kernel context was entered first so that ownership of handlers belonging to any
		// feature can be inspected.
		for(EventGenerator generator : EventGeneratorsPool.SystemPool.get()) {
			// Only handlers owned by the stopped feature are replaced by the generator default;
			// null entries and null handlers are skipped.
			if(generator != null && generator.getEventHandler() != null && 
				Kernel.getOwner(generator.getEventHandler()) == feature) {
				// The event handler belongs to the stopped feature.
				generator.setEventHandler0(generator.getDefaultEventHandler());
			}
		}
	}

	private void resetDisplayOwnedBy(Feature feature) {
		// Enter the kernel context.
		Kernel.enter();
		Display d = Display.getDisplay();
		((KFDisplayPump) d.getEventSerializer()).resetDisplayIfOwnedBy(feature, d);
	}

}
