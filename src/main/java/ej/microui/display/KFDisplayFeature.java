package ej.microui.display;

/**
 * The display of a feature: it draws on the kernel display's graphics context and shares its pump,
 * which switches to it when the feature asks for the physical display.
 */
class KFDisplayFeature extends Display {

	/**
	 * @param kernelDisplay
	 *            the display of the kernel.
	 */
	KFDisplayFeature(Display kernelDisplay) {
		// The same context as the kernel's, so a feature's drawings land in the kernel's buffer.
		super(kernelDisplay.getGraphicsContext());
		// The kernel's serializer, so a feature's events and renders run on the one UI thread.
		setPump(kernelDisplay.getEventSerializer());
	}
}
