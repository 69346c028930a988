/*
 * Stand-in for the VM library's ej.kf.Feature. Loading features belongs to the VM and is not
 * rebuilt: on this stand-in no feature is ever loaded.
 */
package ej.kf;

/**
 * An application loaded beside the kernel.
 */
public abstract class Feature extends Module {

	/**
	 * The states of a feature.
	 */
	public enum State {
		INSTALLED, STARTED, STOPPED, UNINSTALLED
	}

	/**
	 * @return the current state of this feature.
	 */
	public abstract State getState();

	/**
	 * Stops this feature.
	 */
	public abstract void stop();
}
