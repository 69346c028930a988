/*
 * Stand-in for the VM library's com.fenreren.pump.Pump.
 */
package com.fenreren.pump;

/**
 * A loop that reads events and executes them on its own thread.
 */
public interface Pump extends Runnable {
}
