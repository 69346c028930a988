package com.fenreren.microbsp.microui.natives;

/**
 * Native bindings for the queue of the events, with static methods only.
 */
public class NSystemPump {

	//Cannot instantiate
	private NSystemPump(){}

	/**
	 * Sets up the native queue that read(), add() and the other methods of this class work on.
	 */
	public static native void initialize();

	/**
	 * Called on the pump thread before its first read.
	 */
	public static native void start();

	/**
	 * Waits for the next event of the queue.
	 */
	public static native int read() throws InterruptedException;

	/**
	 * Returns false when the queue is full.
	 */
	public static native boolean add(int event);

	/**
	 * Wakes the reader up.
	 */
	public static native void interrupt();

	/**
	 * Drops every queued event without delivering it.
	 */
	public static native void clearQueue();

	/**
	 * Replaces the event of the queue that matches the type mask by the given event, or inserts
	 * the given event first when none matches and insert is true. Returns the replaced event, or 0.
	 */
	public static native int manageKernelEvent(int event, int typeMask, boolean insert);

}
