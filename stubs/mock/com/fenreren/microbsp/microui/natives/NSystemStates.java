/*
 * Stand-in for the board's state inputs (switches), which implements the natives of
 * com.fenreren.microbsp.microui.natives.NSystemStates. This class shadows the native declarations
 * on the JVM.
 */
package com.fenreren.microbsp.microui.natives;

public class NSystemStates {

	/** The position of each switch of the board at power-up. */
	private static final int[] INITIAL_VALUES = { 1, 3 };

	private NSystemStates() {
	}

	public static int getInitialStateValue(int generatorId, int stateId) {
		return INITIAL_VALUES[stateId];
	}
}
