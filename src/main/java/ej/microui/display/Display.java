package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.bon.XMath;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIFactory;
import ej.microui.MicroUIProperties;
import ej.microui.event.EventHandler;

/**
 * Provides access to the current MicroUI display.
 */
public class Display {

	private static final int CONTRAST_MAX = 100;
	private static final int BACKLIGHT_MAX = 100;

	private final GraphicsContext graphics;

	/**
	 * Current Displayable
	 */
	@Nullable
	private Displayable currentDisplayable;

	/**
	 * This is created once, when the class loads; if it is null, getDisplay throws
	 * MicroUIException(NO_DISPLAY).
	 */
	static Display INSTANCE = KFMicroUIFactory.createDisplay();

	
	/**
	 * Display serialize the access to the display.
	 */
	private DisplayPump pump; 

	/**
	 * Set to true after a {@link #requestFlush()} call and false after a
	 * {@link #flush()}.
	 */
	private boolean pendingFlush;

	/**
	 * Implementation purpose only.
	 *
	 * @param gc
	 *            the MicroUI graphics context.
	 */
	Display(GraphicsContext gc) {
		this.graphics = gc;
		this.currentDisplayable = null;
	}
	
	/**
	 * Initialize the Display
	 * @return The display.
	 */
	@SuppressWarnings("static-method")
	@Nullable
	static Display createDisplay() {
		byte[] sd = SImageMetadata.allocate(true);
		if (NSystemDisplay.initAndGetNextGraphicsContextId(sd, 0, new char[0]) < 0) {
			return null;
		}
		Display display = new Display(new GraphicsContext(sd));
		display.setPump(MicroUIFactory.getInstance().newDisplayPump(display));
		return display;
	}
	

	/**
	 * Gets the Event Handler associated to this display.
	 * 
	 * @return The event handler associated to this display.
	 */
	public EventHandler getEventHandler() {
		return this.pump;
	}
	
	/**
	 * Retrieves the event serializer associated to this display.
	 * 
	 * @return the EventSerializer for sending event to this display.
	 */
	DisplayPump getEventSerializer() {
		return this.pump;
	}

	/**
	 * Returns the height of the physical display in pixels.
	 *
	 * @return physical display height.
	 */
	public int getHeight() {
		return this.graphics.getHeight();
	}

	/**
	 * Returns the width of the physical display in pixels.
	 *
	 * @return physical display width.
	 */
	public int getWidth() {
		return this.graphics.getWidth();
	}

	/**
	 * Returns the depth of a pixel on the physical display.
	 *
	 * @return pixel bit depth.
	 */
	public int getPixelDepth() {
		return NSystemDisplay.getNbBitsPerPixel();
	}

	/**
	 * Returns whether the physical display is a color display.
	 *
	 * @return true is the display is a color display, false otherwise.
	 */
	public boolean isColor() {
		return NSystemDisplay.isColor();
	}

	/**
	 * Returns the number of colors available on the physical display.
	 *
	 * @return the number of colors.
	 */
	public int getNumberOfColors() {
		return NSystemDisplay.getNumberOfColors();
	}

	/**
	 * Returns a boolean indicating if the display is double buffered.
	 *
	 * @return true is the display is double buffered, false otherwise.
	 */
	public boolean isDoubleBuffered() {
		return NSystemDisplay.isDoubleBuffered();
	}

	/**
	 * Returns the color as it shall be rendered on the display.
	 *
	 * @param color
	 *            color in RGB format (0x00RRGGBB)
	 * @return displayed color in RGB format (0x00RRGGBB)
	 */
	public int getDisplayColor(int color) {
		// The alpha byte is stripped both before the native call and after it, so the result
		// always fits 0x00RRGGBB.
		return NSystemDisplay.getDisplayColor(color & 0x00FFFFFF) & 0x00FFFFFF;
	}

	/**
	 * Returns a flag indicating if this physical display has a back-light.
	 *
	 * @return true if the display has the back-light option.
	 */
	public boolean hasBacklight() {
		return NSystemDisplay.hasBacklight();
	}

	/**
	 * Sets the contrast level of the physical display.
	 *
	 * @param contrast
	 *            contrast between 0 and 100.
	 */
	public void setContrast(int contrast) {
		// Out-of-range values are clamped rather than rejected; for example, 150 becomes 100 and
		// -5 becomes 0.
		NSystemDisplay.setContrast(XMath.limit(contrast, 0, CONTRAST_MAX));
	}

	/**
	 * Returns the current contrast level
	 *
	 * @return the current contrast between 0 and 100.
	 */
	public int getContrast() {
		// The native value is clamped as well, so callers always see a value from 0 to 100.
		return XMath.limit(NSystemDisplay.getContrast(), 0, CONTRAST_MAX);
	}

	/**
	 * Sets the back-light level of the physical display.
	 *
	 * @param backlight
	 *            the back-light level between 0 and 100 inclusive.
	 */
	public void setBacklight(int backlight) {
		NSystemDisplay.setBacklight(XMath.limit(backlight, 0, BACKLIGHT_MAX));
	}

	/**
	 * Returns the current back-light level.
	 *
	 * @return the current back-light level between 0 and 100 inclusive.
	 */
	public int getBacklight() {
		return XMath.limit(NSystemDisplay.getBacklight(), 0, BACKLIGHT_MAX);
	}

	/**
	 * Returns the unique Display object of the MicroUI system.
	 * <p>
	 * If the <b>MicroUI</b> is not running, a {@link MicroUIException} is
	 * raised.
	 *
	 * @return the MicroUI single object.
	 */
	public static Display getDisplay() {
		MicroUI.checkRunning();
		
		Display display = INSTANCE;
		if(display == null) {
			throw new MicroUIException(MicroUIException.NO_DISPLAY);
		}
		
		return display;
	}

	/**
	 * Returns the Displayable object that is currently rendered by the display.
	 *
	 * @return Displayable which is currently rendered or null if no instance of
	 *         Displayable has been rendered.
	 */
	@Nullable
	public Displayable getDisplayable() {
		return this.currentDisplayable;
	}

	/**
	 * Requests to make the specified Displayable instance rendered on the
	 * display. The <code>Displayable.onShown()</code> method is called and its
	 * content rendered.
	 *
	 * @param displayable
	 *            Displayable object to activate.
	 * @see Displayable
	 */
	public void requestShow(Displayable displayable) {
		assert displayable != null;
		getEventSerializer().createAndHandleEvent(DisplayPump.EVENT_DISPLAY_SHOW_DISPLAYABLE, displayable);
	}

	/**
	 * Requests to hide the specified Displayable instance from the display. The
	 * <code>Displayable.onHidden()</code> method is called. If the specifies
	 * instance is not the current Displayable being rendered, the call is
	 * ignored.
	 *
	 * @param displayable
	 *            Displayable instance to hide.
	 * @see Displayable
	 */
	public void requestHide(Displayable displayable) {
		assert displayable != null;
		getEventSerializer().createAndHandleEvent(DisplayPump.EVENT_DISPLAY_HIDE_DISPLAYABLE, displayable);
	}

	/**
	 * Requests a rendering of the current <code>Displayable</code>.
	 *
	 * @see Displayable
	 */
	public void requestRender() {
		getEventSerializer().createAndHandleEvent(DisplayPump.EVENT_DISPLAY_REPAINT_CURRENT_DISPLAYABLE);
	}

	/**
	 * Ignored.
	 *
	 * @param priority
	 *            the new priority.
	 *
	 * @deprecated this call has no effect.
	 */
	@Deprecated
	public void setPriority(int priority) {
		// ignored
	}

	/**
	 * To be executed in the Event Serializer Consumer Thread.
	 *
	 * @param displayable
	 *            Displayable to display.
	 */
	void executeEventOnShow(Displayable displayable) {
		// Showing the displayable that is already current is a no-op; it is neither rendered nor
		// flushed again.
		Displayable current = this.currentDisplayable;
		if (current != displayable) {
			replaceDisplayable(displayable);
			displayable.render();
			flush();
		}
	}

	/**
	 * To be executed in the Event Serializer Consumer Thread.
	 *
	 * @param displayable
	 *            Displayable to hide if it is the current Displayable,
	 *            otherwise, nothing happens.
	 */
	void executeEventOnHide(Displayable displayable) {
		Displayable current = this.currentDisplayable;
		if (current == displayable) {
			replaceDisplayable(null);
		}
	}

	/**
	 * To be executed in the Event Serializer Consumer Thread.
	 *
	 * @param displayable
	 *            Displayable to paint if it is the current Displayable,
	 *            otherwise, nothing happens.
	 */
	void executeEventOnPaint(Displayable displayable) {
		Displayable current = this.currentDisplayable;
		if (current == displayable) {
			displayable.render();
			flush();
		}
	}

	/**
	 * To be executed in the Event Serializer Consumer Thread.
	 */
	void executeEventOnPaint() {
		Displayable current = this.currentDisplayable;
		if (current != null) {
			current.render();
			flush();
		}
	}

	/**
	 * Replaces the current Displayable.
	 * @param newDisplayable The new displayable.
	 */
	void replaceDisplayable(@Nullable Displayable newDisplayable) {
		Displayable current = this.currentDisplayable;
		// The old displayable's onHidden runs before the new one's onShown, and the field is
		// updated before onShown is called.
		if (current != null) {// Hide the current one
			current.onHidden();
		}
		if (newDisplayable != null) {
			this.currentDisplayable = newDisplayable;
			newDisplayable.onShown();
		} else {
			this.currentDisplayable = null;
		}
	}

	/**
	 * Requests a display flush.
	 * <p>
	 * This method asks the flush to the MicroUI system. If a flush is already
	 * pending, the call is ignored.
	 *
	 * @see GraphicsContext
	 */
	public void requestFlush() {
		if (!this.pendingFlush) {
			try {
				// The flag is set before queueing so that repeated requests are collapsed into
				// one; if queueing fails, it is cleared again so a later request can retry.
				this.pendingFlush = true;
				// ask for a flush
				this.pump.createAndHandleEvent(DisplayPump.EVENT_DISPLAY_FLUSH);
			} catch (MicroUIException e) {
				// clear the pending flush flag
				this.pendingFlush = false;
				throw e;
			}
		}
	}

	/**
	 * Flushes the display immediately and clears the pending flush flag.
	 * Equivalent to <code>flush(false)</code>.
	 *
	 * @see GraphicsContext
	 */
	public void flush() {
		flush(false);
	}

	/**
	 * Flushes the display immediately and clears the pending flush flag.
	 * 
	 * @param flag
	 *            <code>true</code> to force the flush.
	 */
	public void flush(boolean flag) {
		// clear the pending flush flag
		this.pendingFlush = false;
		// flush
		NSystemDisplay.flushScreen(this.graphics.getSNIContext(), flag);
	}

	/**
	 * Returns the current pendingFlush flag.
	 *
	 * @return the pendingFlush flag.
	 */
	boolean getPendingFlush() {
		return this.pendingFlush;
	}

	/**
	 * Waits for the underlying display to be updated when a flush is
	 * requested.
	 * <p>
	 * This method must not be called in the UI thread: in that case a
	 * {@link MicroUIException} is raised.
	 */
	public void waitFlushCompleted() {
		// Waiting on the UI thread would block the same thread that performs the flush.
		errorIfDisplayThread();
		NSystemDisplay.waitFlush(this.graphics.getSNIContext());
	}

	/**
	 * Call <code>r.run()</code> in the UI thread when all the pending flushes
	 * are finished.
	 *
	 * @param r
	 *            Runnable to execute
	 *
	 * @see #cancelCallOnFlushCompleted
	 */
	public void callOnFlushCompleted(Runnable r) {
		assert r != null;
		getEventSerializer().callOnFlushCompleted(r);
	}

	/**
	 * Cancels the execution in the UI thread of the last call to
	 * {@link Display#callOnFlushCompleted}.
	 *
	 * @see #callOnFlushCompleted
	 */
	public void cancelCallOnFlushCompleted() {
		// Passing null replaces the registered runnable with nothing, which cancels it.
		getEventSerializer().callOnFlushCompleted(null);
	}

	/**
	 * Throws a {@link MicroUIException} if the display thread is the current
	 * thread.
	 *
	 */
	private void errorIfDisplayThread() {
		if (MicroUI.isUIThread()) {
			throw new MicroUIException(MicroUIException.DISPLAY_DEADLOCK);
		}
	}

	/**
	 * Returns a boolean telling whether the specified Displayable is the
	 * current Displayable on the display and this display is the current
	 * display.
	 *
	 * @param displayable
	 *            Displayable to test.
	 *
	 * @return true if the indicated Displayable is the current one rendered by
	 *         the Display, false otherwise.
	 */
	public boolean isShown(Displayable displayable) {
		assert (displayable != null);
		if (this.pump.isCurrentDisplay(this)) {
			// Return weather the displayable is shown or not.
			return this.currentDisplayable == displayable;
		} 
		// The Display is not (anymore) the current display.
		return false;
		
	}

	/**
	 * Gets the graphics context.
	 * @return the graphics context.
	 */
	public GraphicsContext getGraphicsContext() {
		return this.graphics;
	}

	/**
	 * Sets the Display event pump.
	 * @param pump The pump to set.
	 */
	final void setPump(DisplayPump pump) {
		this.pump = pump;
	}
	
	/////////////////////////////////////////
	// Display switching
	/////////////////////////////////////////

	void requestPhysicalDisplayAccess() {
		// When this display already holds the physical display, no permission check is made.
		if (this.pump.isCurrentDisplay(this)) {
			return;
		} 
			// The permission check runs before the switch, so a SecurityException leaves the
			// current display unchanged.
			if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
				SecurityManager sm = System.getSecurityManager();
				if (sm != null) {
					// Check permission fails if the caller does not have a [DisplayPermission].
					sm.checkPermission(new DisplayPermission());
				}
			} 

			this.pump.switchDisplay(this);
	}

	/**
	 * Resets the pending flush flag.
	 */
	void resetFlush() {
		this.pendingFlush = false;
	}
	
	void errorLog(Throwable e) {
		MicroUI.MicroUI.errorLog(e);
	}


}
