package ej.microui;

import com.fenreren.microbsp.microui.geg.SystemButtons;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.SystemPointer;
import com.fenreren.microbsp.microui.geg.SystemStates;

import ej.microui.display.Display;

/**
 * The MicroUI implementation of the board, named by the
 * {@link MicroUIProperties#CONSTANT_CLASS_MICROUI_IMPL} constant: it creates the board's event
 * generators.
 */
public class BoardMicroUI extends SystemMicroUI {

	/** The number of buttons of the board. */
	private static final int NUMBER_OF_BUTTONS = 3;

	/** The number of buttons of the board's pointer. */
	private static final int NUMBER_OF_POINTER_BUTTONS = 1;

	/** The number of values of each state of the board. */
	private static final int[] STATES_VALUES = { 2, 4 };

	@Override
	void init() {
		// Read first because the pointer takes the display's resolution.
		Display display = Display.getDisplay();
		// Each identifier is the generator's index in the pool, so reordering these lines changes
		// every generator's identifier.
		new SystemCommand().addToSystemPool();
		new SystemButtons(NUMBER_OF_BUTTONS).addToSystemPool();
		new SystemPointer(NUMBER_OF_POINTER_BUTTONS, display.getWidth(), display.getHeight()).addToSystemPool();
		// Two states: the first has 2 values, the second 4.
		new SystemStates(STATES_VALUES).addToSystemPool();
	}
}
