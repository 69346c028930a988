package ej.microui.display;

import ej.microui.event.EventHandler;

/**
 * An object that the display shows: it renders itself on the display's graphics context and
 * handles the events of the event generators while it is shown.
 *
 * @see Display#requestShow(Displayable)
 */
public abstract class Displayable implements EventHandler {

	/**
	 * Called when this displayable becomes the one shown.
	 */
	protected void onShown() {
		// nothing by default
	}

	/**
	 * Called when this displayable is no longer the one shown.
	 */
	protected void onHidden() {
		// nothing by default
	}

	/**
	 * Renders this displayable on the display's graphics context.
	 */
	void render() {
		// Always draws on the current display's context. A feature's display shares the kernel's
		// context, so both draw in the same place.
		render(Display.getDisplay().getGraphicsContext());
	}

	/**
	 * Renders this displayable.
	 *
	 * @param gc
	 *            the display's graphics context.
	 */
	protected abstract void render(GraphicsContext gc);
}
