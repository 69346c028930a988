package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.natives.NSystemStates;

import ej.microui.MicroUIPump;
import ej.microui.SystemMicroUI;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.States;

public class SystemStates extends States{

    /**
     * Create an instance according to the specified state counts and
     * initial values.
     *
     * @param nbValues a table specifying the number of possible state values for each state.
     * @param initialValues table that specifies the initial state of each state.
     */
    public SystemStates(int[] nbValues, int[] initialValues) {
    	super( nbValues, initialValues);
    }

	/**
	 * Set only by the one-argument constructor; cleared once the native initial values have been
	 * sent.
	 */
	private boolean haveToInitialize;

	/**
	 * Create an instance of the state generator according so the specified state counts and with init values defined on the C
	 * @param nbValues a table specifying the number of possible state values for each state.
	 */
	public SystemStates(int[] nbValues) {
		// Zero-filled array; the real initial values come from native code in addToSystemPool,
		// once a generator id exists.
		this(nbValues,new int[nbValues.length]);
		haveToInitialize = true;
	}
	@Override
	public int addToSystemPool() {
		// Registration comes first because the native initial values are queried by generator id.
		int generatorId = super.addToSystemPool();
		if(haveToInitialize){
			int i=getNumberOfStates();
			// Sends the native initial value of every state, from index numberOfStates - 1 down to
			// 0.
			while(--i>=0){
				send(i,NSystemStates.getInitialStateValue(generatorId,i));
			}
			// Cleared so that registering again does not resend the initial values.
			haveToInitialize = false;
		}
		return generatorId;
	}
	@Override
	public void convert(MicroUIPump pump, int inputEvent, EventHandler eventHandler) {
		// The state is updated before the event is sent.
		update(getStateId(inputEvent),getStateValue(inputEvent));// runs on the MicroUI pump thread
		send(SystemMicroUI.buildEvent(getEventType(),SystemMicroUI.getData(inputEvent)) ,eventHandler);
	}

}
