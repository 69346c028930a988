package ej.microui.event.generator;

import ej.microui.MicroUIPump;
import ej.microui.event.EventGenerator;

/**
 * Generates {@link MicroUIPump#COMMAND} events; the data of an event is the command.
 */
public abstract class Command extends EventGenerator {

	@Override
	public int getEventType() {
		// Every Command gives this type; the event data holds the command.
		return MicroUIPump.COMMAND;
	}
}
