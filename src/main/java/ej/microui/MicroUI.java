package ej.microui;

import ej.bon.Constants;
import ej.bon.Util;

/**
 * Base class of the MicroUI implementation. The concrete class is given by the
 * "com.microej.library.microui.impl.class" constant.
 */
public abstract class MicroUI {
	/**
	 * Static reference to the instance
	 */
	public static MicroUI MicroUI = getMicroUIImpl();
	/**
	 * Written only under the lock on the MicroUI instance; isStarted and checkRunning read it
	 * without the lock.
	 */
	private boolean isRunning;
	/**
	 * Maximum time in milliseconds that waitForPump waits for the pump thread to end.
	 */
	private static final int ETERNITY = 5000;

	public static void start() {
		// Locking the instance keeps start, stop and the close in waitForPump from interleaving.
		synchronized (MicroUI) {
			if(!MicroUI.isRunning){
				// Security manager checker
				if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
					SecurityManager sm = System.getSecurityManager();
					if (sm != null) {
						sm.checkPermission(new MicroUIPermission(MicroUIPermission.ACTION_START));
					}
				}
				MicroUIFactory.getInstance().start(MicroUI);
				// isRunning is already true when finalizeStartup runs.
				MicroUI.isRunning = true;
				MicroUIFactory.getInstance().finalizeStartup(MicroUI);
			}
		}
	}

	public static boolean isStarted() {
		return MicroUI.isRunning;
	}

	public static void stop() {
		synchronized (MicroUI){
			if(MicroUI.isRunning){
				// Security manager checker
				if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
					SecurityManager sm = System.getSecurityManager();
					if (sm != null) {
						sm.checkPermission(new MicroUIPermission(MicroUIPermission.ACTION_STOP));
					}
				}

				// isRunning stays true here; in this class it is cleared only by waitForPump.
				MicroUIFactory.getInstance().stop(MicroUI);
			}
		}
	}

	private MicroUI() {
		this(false);
	}

	MicroUI(boolean uiIsRunning) {
		Log.create();
	}

	abstract void init();

	abstract void destroy();

	/**
	 * System start event. This event will create Virtual Display and set foreground and background properly.
	 */
	abstract void systemStart();

	/**
	 * System stop event. When receiving this event the MicroUI pump will stop.
	 */
	abstract void systemStop();

	/**
	 * System close event. This event will unattach Graphics context, clean displays and reset all driver resources.
	 */
	abstract void systemClose();

	public void errorLog(Throwable e) {
		// Uses the current thread's handler, falling back to the default one; the trace is printed
		// when neither exists.
		Thread.UncaughtExceptionHandler handler = MicroUIPump.getUncaughtExceptionHandler();
		if (handler != null) {
			handler.uncaughtException(Thread.currentThread(), e);
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * check if MicroUI running
	 */
	public static void checkRunning() {
		if (!MicroUI.isRunning) {
			throw new MicroUIException(MicroUIException.MICROUI_NOT_STARTED);
		}
	}

	/**
	 * Create instance of MicroUI implementation. The current MicroUI implementation is according to "com.microej.library.microui.impl.class" constant.
	 *
	 * @return the MicroUI implementation
	 */
	private static MicroUI getMicroUIImpl() {
		try {
			// On any failure the error is printed and null is returned, so the static MicroUI
			// field is null.
			return (MicroUI) Constants.getClass(MicroUIProperties.CONSTANT_CLASS_MICROUI_IMPL).newInstance();
		} catch (Throwable ex) {
			MicroUIException exception = new MicroUIException(MicroUIException.INTERN_NO_MICROUI_IMPL);
			exception.initCause(ex);
			exception.printStackTrace();
		}
		return null;
	}

	// Waits for the pump thread to end (at most ETERNITY ms), then closes the system.
	protected void waitForPump(MicroUIPump pump) {
		// Polls with Thread.yield; after ETERNITY (5000 ms) it closes even if the pump thread is
		// still alive.
		long start = Util.platformTimeMillis();
		boolean isDone = false;
		do {
			Thread.yield();
			isDone = pump.isDone();
			long delta = Util.platformTimeMillis() - start;
			if (delta >= ETERNITY) {
				isDone = true;
			}
		} while (!isDone);
		synchronized (MicroUI) {
			systemClose();
			isRunning = false;
		}
	}

	public static boolean isUIThread(Thread thread) {
		assert thread != null;
		// A NullPointerException means no pump; checkRunning then throws MICROUI_NOT_STARTED if
		// MicroUI is stopped, otherwise the NPE is rethrown.
		try {
			if (thread == MicroUIFactory.getInstance().getPump().getThread()) {
				return true;
			}
			return false;
		} catch (NullPointerException e) {
			checkRunning(); // Safe but slow
			throw e;
		}
	}

	public static boolean isUIThread() {
		try {
			return isUIThread(Thread.currentThread());
		} catch (NullPointerException e) {
			checkRunning(); // Safe but slow
			throw e;
		}
	}

	public static void callSerially(Runnable run) {
		assert run != null;
		try {
			// Queues run so that it executes on the pump thread in order with the other events.
			MicroUIFactory.getInstance().getPump().createAndHandleEvent(MicroUIPump.CALLSERIALLY, run);
		} catch (NullPointerException e) {
			checkRunning(); // Safe but slow
			throw e;
		}
	}
}
