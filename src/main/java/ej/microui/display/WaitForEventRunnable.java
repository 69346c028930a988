package ej.microui.display;

import ej.microui.MicroUI;

/**
 * Convenient utility that can be asynchronously {@link Runnable} with a synchronous behavior.
 */
public class WaitForEventRunnable implements Runnable {

	/**
	 * Written under the lock but volatile, so subclasses can read it without holding the lock.
	 */
	protected volatile boolean isFinished;

	@Override
	public void run() {
		synchronized (this) {
			// The flag is set before the notify and under the lock, so a waiter cannot miss it
			// between its check and its wait.
			isFinished = true;
			notifyWaitingThread();
		}
	}

	/**
	 * Notifies the waiting thread that the runnable is executed.
	 */
	protected void notifyWaitingThread() {
		// Wakes only one waiting thread; it must be called with the monitor held, as run does.
		notify();
	}

	/**
	 * Waits for the end of the {@link Runnable} execution.
	 */
	public void waitForExecution() {
		synchronized (this) {
			// Also stops waiting once MicroUI is no longer started, but that is only seen on the
			// next wakeup. Interrupts are ignored and the loop checks again.
			while (!isFinished && MicroUI.isStarted()) {
				try {
					wait();
				} catch (InterruptedException e) {
					// Do nothing.
				}
			}
		}
	}
}
