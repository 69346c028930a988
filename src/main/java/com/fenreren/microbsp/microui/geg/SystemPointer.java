package com.fenreren.microbsp.microui.geg;

import ej.microui.MicroUIPump;
import ej.microui.SystemMicroUI;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.Pointer;

/**
 * The pointer position arrives as a second word on the pump queue, after the input event itself.
 */
public class SystemPointer extends Pointer{
	// Constants used to decode the driver data:
	// bit 31: position type, bits 16-27: x, bits 0-11: y
	// type: 0 = absolute, 1 = delta
	/** Right offset of the x-position value in drivers format. */
	private static final int DRIVER_X_SHIFT  = 16;
	/** Mask of the x-position value in drivers format. */	
	private static final int DRIVER_X_MASK   = 0xfff << DRIVER_X_SHIFT;
	/** Right offset of the y-position value in drivers format. */
	private static final int DRIVER_Y_SHIFT  = 0;
	/** Mask of the y-position value in drivers format. */
	private static final int DRIVER_Y_MASK   = 0xfff << DRIVER_Y_SHIFT;
	/** Right offset of the position type in drivers format. */
	private static final int DRIVER_TYPE_SHIFT = 31;
	/** Mask of the position type value in drivers format. */
	private static final int DRIVER_TYPE_MASK  = 1 << DRIVER_TYPE_SHIFT;

	/** Position data is relative to the last data. */
	private static final int DRIVER_TYPE_DELTA = 1;

	/**
	 * Constructs a SystemPointer with the given numberOfButtons, maxx and maxy.
	 *
	 * @param numberOfButtons number of possible pointer buttons.
	 * @param maxx            x-resolution.
	 * @param maxy            y-resolution.
	 */
	public SystemPointer(int numberOfButtons, int maxx, int maxy) {
		super(numberOfButtons, maxx, maxy);
	}


	@Override
	public void convert(MicroUIPump pump, int inputEvent,EventHandler eventHandler) throws InterruptedException {
		// Reads the position word, so this must run on the pump thread, before any other read.
		int xy = pump.read();

		// For example, xy = 0x00640032 gives x = 0x064 = 100, y = 0x032 = 50 and type 0
		// (absolute).
		int x = (xy & DRIVER_X_MASK) >>> DRIVER_X_SHIFT;
		int y = (xy & DRIVER_Y_MASK) >>> DRIVER_Y_SHIFT;


		// The unsigned shift yields 0 or 1; a signed shift of bit 31 would give -1.
		int type = (xy & DRIVER_TYPE_MASK) >>> DRIVER_TYPE_SHIFT;

		// In delta mode the decoded values are 12-bit signed offsets added to the current absolute
		// position.
		if(type==DRIVER_TYPE_DELTA){
			x = getAbsoluteX() + (x << 20 >> 20);
		    y = getAbsoluteY() + (y << 20 >> 20);
		}
		int action = getAction(inputEvent);
		// RELEASED leaves the stored position as it is; every other action resets it to x, y.
		if(RELEASED!=action){
			reset(x ,y);
		}
		// For MOVED the sent action depends on the buttons state: MOVED when it is 0, otherwise DRAGGED.
		if(MOVED==action){
			int state =getButtonsState();
			send(buildEvent((state==0)?MOVED:DRAGGED,0),eventHandler);
		}else{
			send(SystemMicroUI.buildEvent(getEventType(),SystemMicroUI.getData(inputEvent)),eventHandler);
		}
	}

}
