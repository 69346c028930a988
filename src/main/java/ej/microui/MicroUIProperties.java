package ej.microui;

/**
 * Keys of the constants read through ej.bon.Constants. MicroUI reads the security manager flag in
 * start and stop and the implementation class when it loads; MicroUIPump reads the pump priority
 * in start and the core log flag for each event.
 */
public interface MicroUIProperties {
	// Define MicroUI properties
	/** Use securitymanager. */
	public static final String CONSTANT_USE_SECURITYMANAGER = "com.microej.library.edc.securitymanager.enabled"; //$NON-NLS-1$
	/** Enable image logs. */
	public static final String CONSTANT_ENABLE_IMAGE_LOGS = "com.microej.library.microui.images.logs.enabled"; //$NON-NLS-1$
	/** Enables core logs. */
	public static final String CONSTANT_ENABLE_CORE_LOGS = "core.trace.enabled"; //$NON-NLS-1$
	/** Enables virtual graphics context support. */
	public static final String CONSTANT_ENABLE_VIRTUAL_GRAPHICS_CONTEXT = "com.microej.library.microui.gc.virtual.enabled"; //$NON-NLS-1$
	/** The implementation class of the MicroUI API. */
	public static final String CONSTANT_CLASS_MICROUI_IMPL = "com.microej.library.microui.impl.class"; //$NON-NLS-1$
	/** The onS3 flag. */
	public static final String CONSTANT_ON_S3 = "com.microej.library.microui.onS3"; //$NON-NLS-1$
	/** The pump priority. */
	public static final String CONSTANT_PUMP_PRIORITY = "com.microej.library.microui.pump.priority"; //$NON-NLS-1$
	/** The pump watchdog delay. */
	public static final String PUMP_WATCHDOG_MAX_DELAY = "com.microej.library.microui.pump.watchdog.delay"; //$NON-NLS-1$
	/** List of all fonts included in the deployment, separated by ':'. */
	public static final String FONTS_LIST = "ej.microui.fonts.list"; //$NON-NLS-1$
	/** The edc-internal flag of the implementation. */
	public static final String EDC_INTERNAL = "com.microej.library.microui.impl.edc-internal"; //$NON-NLS-1$
	/** The separator used in the {@link #FONTS_LIST list of fonts}. */
	public static final char FONTS_LIST_SEPARATOR = ':';

	
}
