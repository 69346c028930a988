package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.bon.Constants;
import ej.microui.Log;
import ej.microui.MicroUIProperties;
import ej.microui.MicroUIPump;
import ej.microui.event.EventHandler;

/**
 * Event pump dedicated to display management (showing, hiding, repainting,
 * flushing).
 */
public class DisplayPump extends MicroUIPump {

	static final int EVENT_DISPLAY = 8;

	/**
	 * Event to show a displayable
	 */
	static final int EVENT_DISPLAY_SHOW_DISPLAYABLE = 8;

	/**
	 * Event to hide a displayable.
	 */
	static final int EVENT_DISPLAY_HIDE_DISPLAYABLE = 9;

	/**
	 * Request to synchronize the display with the graphics context.
	 */
	static final int EVENT_DISPLAY_FLUSH = 11;

	/**
	 * Request to force the synchronization of the display with the graphics
	 * context.
	 */
	static final int EVENT_DISPLAY_FORCE_FLUSH = 12;

	/**
	 * Repaint a specific displayable.
	 */
	static final int EVENT_DISPLAY_REPAINT_DISPLAYABLE = 13;

	/**
	 * Repaint the current displayable.
	 */
	static final int EVENT_DISPLAY_REPAINT_CURRENT_DISPLAYABLE = 14;

	/**
	 * Returns the current display.
	 * @return The current display.
	 */
	protected Display getDisplay() {
		return Display.getDisplay();
	}
	
	@Override
	protected void executeEvent(int event, int eventType) throws InterruptedException {
		Display d = getDisplay();
		
		// Log event if enabled.
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_ENABLE_CORE_LOGS) && isDisplayEvent(eventType)) {
			this.log = 3;
			this.logData = eventType;
			Log.Instance.recordEvent(this.log, this.logData, event);
		}
		
		// be an event handler
		switch (eventType) {
			case EVENT_DISPLAY_SHOW_DISPLAYABLE: {
				d.executeEventOnShow((Displayable) getEventData(event));
				break;
			}
			case EVENT_DISPLAY_HIDE_DISPLAYABLE: {
				d.executeEventOnHide((Displayable) getEventData(event));
				break;
			}
			case EVENT_DISPLAY_FLUSH: {
				d.flush(false);
				break;
			}
			case EVENT_DISPLAY_FORCE_FLUSH: {
				d.flush(true);
				break;
			}
			case EVENT_DISPLAY_REPAINT_DISPLAYABLE: {
				d.executeEventOnPaint((Displayable) getEventData(event));
				break;
			}

			case EVENT_DISPLAY_REPAINT_CURRENT_DISPLAYABLE: {
				d.executeEventOnPaint();
				break;
			}
			default:
				super.executeEvent(event, eventType);
				break;
		}
	}

	@Override
	protected EventHandler getPumpHandler() {
		return getDisplay().getDisplayable();
	}
	
	@Override
	protected void handleError(Throwable e) {
		getDisplay().errorLog(e);
	}
	
	private boolean isDisplayEvent(int eventType) {
		// This is a bit test, not a range test, so any type with bit 3 set counts as a display
		// event; that covers 8 to 15.
		if((eventType & EVENT_DISPLAY) == EVENT_DISPLAY) {
			return true;
		}
		return false;
	}

	////////////////////////////////
	// Display synchronization
	////////////////////////////////

	boolean isCurrentDisplay(Display display) {
		return true;
	}

	void switchDisplay(Display display) {
		// Ignore
		return;
	}

	////////////////////////////////
	// Display flushes
	////////////////////////////////

	/**
	 * Schedule 'r' to be executed when all flushes are done.
	 * <p>
	 * At any time, there is at most one registered 'r', the last one wins !
	 * <p>
	 * if r is null, the last registration is just cancelled.
	 *
	 * @param r
	 *            the new registered 'r' to execute.
	 */
	synchronized void callOnFlushCompleted(Runnable r) {
		// Create/change/cancel the runnable to execute.
		int event = r != null ? createEvent(CALLSERIALLY, r) : NSystemDisplay.NO_END_OF_FLUSH_EVENT;
		// The native slot holds a single event and returns the one it replaced, so the last
		// registration wins.
		int oldEvent = NSystemDisplay.addEndOfFlushEvent(event);
		// Reading the data of the replaced event releases it without ever running its runnable.
		if (oldEvent != NSystemDisplay.NO_END_OF_FLUSH_EVENT) {
			// Dispose the old event (runnable is ignored).
			getEventData(oldEvent);
		}
	}

	@Override
	public synchronized void clearQueue() {
		super.clearQueue();

		// clear the display task runnable to execute
		NSystemDisplay.addEndOfFlushEvent(NSystemDisplay.NO_END_OF_FLUSH_EVENT);		
	}

}
