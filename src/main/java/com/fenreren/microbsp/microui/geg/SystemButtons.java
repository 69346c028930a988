/*
 * Buttons generator that sends each input event on to the handler, rebuilt with this generator's
 * event type and keeping the event's data part.
 */
package com.fenreren.microbsp.microui.geg;

import ej.microui.MicroUIPump;
import ej.microui.SystemMicroUI;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.Buttons;

public class SystemButtons extends Buttons {

	public SystemButtons(int numberOfButtons) {
		super(numberOfButtons);
	}

	@Override
	public void convert(MicroUIPump pump, int inputEvent,
			EventHandler eventHandler) {
		send(SystemMicroUI.buildEvent(getEventType(),SystemMicroUI.getData(inputEvent)),eventHandler);
	}

}
