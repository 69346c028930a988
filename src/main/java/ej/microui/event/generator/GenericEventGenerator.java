package ej.microui.event.generator;

import ej.microui.event.EventGenerator;

/**
 * Base class of the event generators that an application names by their class.
 */
public abstract class GenericEventGenerator extends EventGenerator {
}
