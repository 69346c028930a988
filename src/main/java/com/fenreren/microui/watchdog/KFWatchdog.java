package com.fenreren.microui.watchdog;

import java.util.Timer;
import java.util.TimerTask;

import ej.annotation.Nullable;
import ej.kf.Feature;
import ej.kf.Module;

/**
 * Watches a task run on behalf of a module: a feature whose task runs past the delay is stopped.
 * The kernel is never stopped.
 */
public class KFWatchdog {

	@Nullable
	private Timer timer;

	@Nullable
	private TimerTask watch;

	/**
	 * Arms the watch of a task.
	 *
	 * @param delay
	 *            the delay, in milliseconds, the task may run.
	 * @param owner
	 *            the module the task runs for.
	 */
	public synchronized void start(int delay, Module owner) {
		// A new start cancels the previous watch, so at most one task is watched at a time.
		close();
		// The kernel gets no watch; the close above still cancels any earlier one.
		if (owner instanceof Feature) {
			final Feature feature = (Feature) owner;
			TimerTask watch = new TimerTask() {
				@Override
				public void run() {
					feature.stop();
				}
			};
			Timer timer = this.timer;
			if (timer == null) {
				// Created on first use and reused. It is a daemon thread, so it never keeps the VM
				// alive.
				timer = this.timer = new Timer("KFWatchdog", true); //$NON-NLS-1$
			}
			// The delay is in milliseconds; Timer.schedule throws IllegalArgumentException for a
			// negative delay.
			timer.schedule(watch, delay);
			this.watch = watch;
		}
	}

	/**
	 * Ends the watch: the task is done.
	 */
	public synchronized void close() {
		TimerTask watch = this.watch;
		if (watch != null) {
			// cancel has no effect once the task has run: the feature is then already stopped.
			watch.cancel();
			this.watch = null;
		}
	}
}
