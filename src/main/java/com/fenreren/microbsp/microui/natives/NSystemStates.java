package com.fenreren.microbsp.microui.natives;

/**
 * Native bindings for the states of the board, with static methods only.
 */
public class NSystemStates {

	//Cannot instantiate
	private NSystemStates(){}

	/**
	 * Gives the board's value of a state of a generator, as read when the states start.
	 */
	public static native int getInitialStateValue(int generatorId, int stateId);

}
