package ej.microui.event;

import com.fenreren.tools.ArrayTools;

import ej.microui.MicroUIException;

/**
 * A pool of event generators; the identifier of a generator is its index in the pool.
 */
public class EventGeneratorsPool {

	/**
	 * The pool of the system event generators.
	 */
	public static final EventGeneratorsPool SystemPool = new EventGeneratorsPool();

	/**
	 * Maximum number of event generators in a pool.
	 */
	private static final int MAX_GENERATORS = 254;

	/**
	 * Starts empty; each add replaces it with the array that ArrayTools.add returns.
	 */
	private EventGenerator[] generators = new EventGenerator[0];

	/**
	 * @return the event generators of the pool, indexed by their identifier.
	 */
	public EventGenerator[] get() {
		// The pool's own array, not a copy: callers must not write into it.
		return this.generators;
	}

	/**
	 * @param id
	 *            an event generator identifier.
	 * @return the event generator.
	 * @throws IllegalArgumentException
	 *             if no event generator has this identifier.
	 */
	public EventGenerator get(int id) {
		EventGenerator[] generators = this.generators;
		// Only the upper bound is checked; a negative identifier throws
		// ArrayIndexOutOfBoundsException at the array access.
		if (id >= generators.length) {
			throw new IllegalArgumentException();
		}
		return generators[id];
	}

	/**
	 * Adds an event generator.
	 *
	 * @param generator
	 *            the event generator.
	 * @return its identifier.
	 * @throws MicroUIException
	 *             if the pool is full.
	 */
	public synchronized int add(EventGenerator generator) {
		EventGenerator[] generators = this.generators;
		// At most 254 generators, so every identifier (0-253) fits the 8-bit field of an event.
		if (generators.length == MAX_GENERATORS) {
			throw new MicroUIException(MicroUIException.EVENTGENERATOR_POOL_FULL);
		}
		this.generators = (EventGenerator[]) ArrayTools.add(generators, generator);
		// The old length is the new generator's index: an empty pool gives 0.
		return generators.length;
	}
}
