/*
 * Stand-in for the board's event queue, which implements the natives of
 * com.fenreren.microbsp.microui.natives.NSystemPump: a bounded blocking queue. This class shadows
 * the native declarations on the JVM.
 */
package com.fenreren.microbsp.microui.natives;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

public class NSystemPump {

	private static final int QUEUE_SIZE = 100;

	/** The event read once the reader is interrupted: the pump's stop event (type 6). */
	private static final int STOP_PUMP_EVENT = 6 << 24;

	private static final LinkedBlockingDeque<Integer> Queue = new LinkedBlockingDeque<>(QUEUE_SIZE);

	private static volatile Thread Reader;
	private static volatile boolean Interrupted;

	private NSystemPump() {
	}

	public static void initialize() {
		Queue.clear();
	}

	public static void start() {
		Reader = Thread.currentThread();
	}

	/**
	 * Waits for the next event; returns the stop event once the reader is interrupted.
	 */
	public static int read() {
		try {
			if (!Interrupted) {
				return Queue.take().intValue();
			}
		} catch (InterruptedException e) {
			// interrupted by interrupt()
		}
		return STOP_PUMP_EVENT;
	}

	/**
	 * @return false when the queue is full.
	 */
	public static boolean add(int event) {
		return Queue.offer(Integer.valueOf(event));
	}

	public static void interrupt() {
		Interrupted = true;
		Thread reader = Reader;
		if (reader != null) {
			reader.interrupt();
		}
	}

	public static void clearQueue() {
		Queue.clear();
	}

	/**
	 * Removes the queued event of the type mask, and inserts the event first when asked.
	 *
	 * @return the removed event, or 0.
	 */
	public static synchronized int manageKernelEvent(int event, int typeMask, boolean insert) {
		int old = 0;
		for (Iterator<Integer> events = Queue.iterator(); events.hasNext();) {
			int queued = events.next().intValue();
			if ((queued & 0xFF000000) == typeMask) {
				events.remove();
				old = queued;
				break;
			}
		}
		if (insert) {
			Queue.offerFirst(Integer.valueOf(event));
		}
		return old;
	}
}
