package ej.microui;

import ej.microui.event.generator.GenericEventGenerator;

/**
 * Sub-class of MicroUI dedicated to the system.
 */
public abstract class SystemMicroUI extends MicroUI {

	/**
	 * Creates the system MicroUI.
	 */
	public SystemMicroUI() {
		super(false);
	}

	@Override
	protected void destroy() {
		// no clean possible
	}

	@Override
	protected void systemStart() {
		// do nothing
	}

	@Override
	protected void systemStop() {
		// do nothing
	}

	@Override
	protected void systemClose() {
		// do nothing
	}

	/**
	 * Any failure to load or cast the class is logged and replaced by an InvalidEventGenerator, so
	 * callers never receive null.
	 */
	GenericEventGenerator newGenericEventGenerator(String clazz) {
		try {
			return (GenericEventGenerator) Class.forName(clazz).newInstance();
		} catch (Throwable e) {
			MicroUI.errorLog(new MicroUIException(MicroUIException.GENERIC_EVENT_GENERATOR_INVALID_CLASSNAME));
			return new InvalidEventGenerator();
		}
	}

	/**
	 * Mask of the 8 bits of the type of a MicroUI event; the 24 lower bits are available for user data.
	 */
	private static final int TYPE_MASK = 0xFF;

	/**
	 * Shift of the type inside a MicroUI event.
	 */
	private static final int TYPE_SHIFT = 24;

	/**
	 * Helper to build a MicroUI event from a type and data.
	 * 
	 * @param type
	 *            The type of the MicroUI event
	 * @param data
	 *            The data to associate to this MicroUI event.
	 * @return int the new MicroUI event.
	 */
	public static int buildEvent(int type, int data) {
		// The data is not masked, so any data bit above bit 23 overwrites the type bits; for
		// example, type 2 with data 0x10 gives 0x02000010.
		return (type << TYPE_SHIFT) | data;
	}

	/**
	 * Helper to get the type of a MicroUI event.
	 * 
	 * @param event
	 *            The MicroUI event.
	 * @return int The type of the MicroUI event.
	 */
	public static int getType(int event) {
		// An unsigned shift is used so that types 128 to 255 come back positive rather than
		// sign-extended.
		return event >>> TYPE_SHIFT;
	}

	/**
	 * Helper to get the data of a MicroUI event.
	 * 
	 * @param event
	 *            The MicroUI event.
	 * @return int The data of the MicroUI event.
	 */
	public static int getData(int event) {
		// The mask is 0x00FFFFFF, which keeps only the low 24 data bits.
		return event & ((TYPE_MASK << TYPE_SHIFT) ^ 0xFFFFFFFF);
	}

	/**
	 * Helper to get the mask representing a MicroUI type, in order to mask a queue of MicroUI event.
	 * 
	 * @param type
	 *            The MicroUI type.
	 * @return int The mask for the specified type.
	 */
	public static int getTypeMask(int type) {
		return type << TYPE_SHIFT;
	}

	/**
	 * Helper to get the mask representing the MicroUI user data, in order to mask a MicroUI event.
	 * 
	 * @return int The mask for the user data
	 */
	public static int getDataMask() {
		return ((TYPE_MASK << TYPE_SHIFT) ^ 0xFFFFFFFF);
	}

}
