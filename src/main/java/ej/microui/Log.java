package ej.microui;

/**
 * Records the MicroUI trace: the pump's events and their ends, and the image creations. Its callers
 * record only when the {@link MicroUIProperties#CONSTANT_ENABLE_CORE_LOGS} constant is set.
 */
public class Log {

	/**
	 * The trace of the system, created by {@link #create()}.
	 */
	public static Log Instance;

	/**
	 * Private, so Instance is the only trace.
	 */
	private Log() {
	}

	/**
	 * Creates the trace of the system once.
	 */
	static synchronized void create() {
		// Synchronized, so concurrent calls create a single trace. Instance stays null until the
		// first call.
		if (Instance == null) {
			Instance = new Log();
		}
	}

	/**
	 * Records an event.
	 *
	 * @param event
	 *            the event identifier.
	 * @param values
	 *            the values attached to the event.
	 */
	public void recordEvent(int event, int... values) {
		// With no values, the line holds only the kind and the event.
		record("event", event, values);
	}

	/**
	 * Records the end of an event.
	 *
	 * @param event
	 *            the event identifier.
	 * @param value
	 *            the value attached to the end.
	 */
	public void recordEventEnd(int event, int value) {
		record("end", event, value);
	}

	private static void record(String kind, int event, int... values) {
		// For example, recordEvent(3, 1, 2) prints "[MicroUI trace] event 3 1 2".
		StringBuilder line = new StringBuilder("[MicroUI trace] ").append(kind).append(' ').append(event);
		for (int value : values) {
			line.append(' ').append(value);
		}
		System.out.println(line);
	}
}
