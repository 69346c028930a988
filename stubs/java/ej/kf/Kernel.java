/*
 * Stand-in for the VM library's ej.kf.Kernel: one kernel and no features. Every object is owned by
 * the kernel and the code always runs in kernel mode.
 */
package ej.kf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kernel: the module that owns the objects of the system.
 */
public class Kernel extends Module {

	private static final Kernel Instance = new Kernel();

	private static final List<FeatureStateListener> FeatureStateListeners = new CopyOnWriteArrayList<>();

	private Kernel() {
	}

	public static Kernel getInstance() {
		return Instance;
	}

	public static boolean isInKernelMode() {
		return true;
	}

	public static Module getOwner(Object object) {
		return Instance;
	}

	public static Module getContextOwner() {
		return Instance;
	}

	/**
	 * Enters the kernel context: the code already runs in it.
	 */
	public static void enter() {
		// kernel mode only
	}

	public static void runUnderContext(Module module, Runnable runnable) {
		runnable.run();
	}

	/**
	 * Keeps the listener; it is called when a feature changes state, which never happens here.
	 *
	 * @param listener
	 *            the listener.
	 */
	public static void addFeatureStateListener(FeatureStateListener listener) {
		FeatureStateListeners.add(listener);
	}
}
