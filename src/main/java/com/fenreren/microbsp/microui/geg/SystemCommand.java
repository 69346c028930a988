/*
 * Command generator that rebuilds each incoming event with its own event type, keeps the data part
 * and sends it to the handler.
 */
package com.fenreren.microbsp.microui.geg;

import ej.microui.MicroUIPump;
import ej.microui.SystemMicroUI;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.Command;

public class SystemCommand extends Command{
	@Override
	public void convert(MicroUIPump pump, int inputEvent,EventHandler eventHandler) {
		send(SystemMicroUI.buildEvent(getEventType(), SystemMicroUI.getData(inputEvent)), eventHandler);
	}
}
