/*
 * Starts MicroUI once for the whole class and shows one recording Displayable. Each test feeds
 * board input to a system generator through TestUI and checks what reaches the Displayable, an
 * application handler or the generator's own state. The recorder is static and shared, so it is
 * emptied before each test and indices count from 0. The pool test carries @Order(1), so under
 * OrderAnnotation it runs before the unordered tests, and the pool stays full for them.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fenreren.microbsp.microui.geg.SystemButtons;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.SystemPointer;
import com.fenreren.microbsp.microui.geg.SystemStates;

import ej.microui.TestUI.Recorder;
import ej.microui.display.Display;
import ej.microui.event.Event;
import ej.microui.event.EventGeneratorsPool;
import ej.microui.event.EventHandler;
import ej.microui.event.generator.Buttons;
import ej.microui.event.generator.Command;
import ej.microui.event.generator.Pointer;
import ej.microui.event.generator.States;

/**
 * The board's input events, converted by the system event generators, reach the current
 * Displayable or the handler an application sets.
 */
@TestMethodOrder(OrderAnnotation.class)
class InputTest {

	private static final Recorder shown = new Recorder();

	/**
	 * Runs once for the class, so every test shares one pump and one pool of generators.
	 */
	@BeforeAll
	static void start() {
		MicroUI.start();
		TestUI.show(shown);
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	@BeforeEach
	void clear() {
		shown.events.clear();
	}

	/** @return the event the Displayable got, as {type, generator, data}. */
	private static int[] received(int index) {
		int event = shown.events.get(index).intValue();
		return new int[] { Event.getType(event), Event.getGeneratorId(event), Event.getData(event) };
	}

	/**
	 * Compares one list of type, generator and data, so a failure shows all three fields at once.
	 */
	private static void assertReceived(int index, int type, int generatorId, int data) {
		assertEquals(List.of(type, generatorId, data), List.of(received(index)[0], received(index)[1], received(index)[2]));
	}

	@Test
	void buttonsReachTheDisplayable() {
		int id = TestUI.generator(SystemButtons.class).getId();
		TestUI.feed(id, (Buttons.PRESSED << 8) | 2);
		TestUI.feed(id, (Buttons.RELEASED << 8) | 2);
		assertEquals(2, shown.events.size());
		// Data 0x0002 is (PRESSED 0 << 8) | button 2, and 0x0102 is (RELEASED 1 << 8) | 2.
		assertReceived(0, MicroUIPump.BUTTON, id, 0x0002);
		assertReceived(1, MicroUIPump.BUTTON, id, 0x0102);
	}

	@Test
	void commandReachesTheDisplayable() {
		int id = TestUI.generator(SystemCommand.class).getId();
		TestUI.feed(id, 5);
		assertReceived(0, MicroUIPump.COMMAND, id, 5);
	}

	@Test
	void pointerPositionsAndMoves() {
		SystemPointer pointer = TestUI.generator(SystemPointer.class);
		int id = pointer.getId();
		// The press carries an absolute position: x 100 in the high half of the word and y 50 in
		// the low half.
		TestUI.feed(id, Buttons.PRESSED << 8, (100 << 16) | 50);
		assertEquals(List.of(100, 50), List.of(pointer.getAbsoluteX(), pointer.getAbsoluteY()));
		// a delta of (+5, -3) with the button held
		TestUI.feed(id, Pointer.MOVED << 8, 0x80000000 | (5 << 16) | 0xFFD);
		// 100 + 5 = 105 and 50 - 3 = 47, so the delta is applied to the held position.
		assertEquals(List.of(105, 47), List.of(pointer.getAbsoluteX(), pointer.getAbsoluteY()));
		TestUI.feed(id, Buttons.RELEASED << 8, 0);
		// A release with a zero position word leaves the position where the drag put it.
		assertEquals(List.of(105, 47), List.of(pointer.getAbsoluteX(), pointer.getAbsoluteY()));
		TestUI.feed(id, Pointer.MOVED << 8, (7 << 16) | 9);
		// Without the top bit the position word is absolute again, so 7 and 9 replace 105 and 47.
		assertEquals(List.of(7, 9), List.of(pointer.getAbsoluteX(), pointer.getAbsoluteY()));
		assertReceived(0, MicroUIPump.POINTER, id, Buttons.PRESSED << 8);
		// The move fed while the button is held reaches the Displayable as DRAGGED, not MOVED.
		assertReceived(1, MicroUIPump.POINTER, id, Pointer.DRAGGED << 8);
		assertReceived(2, MicroUIPump.POINTER, id, Buttons.RELEASED << 8);
		assertReceived(3, MicroUIPump.POINTER, id, Pointer.MOVED << 8);
	}

	@Test
	void statesStartFromTheBoardAndChange() {
		SystemStates states = TestUI.generator(SystemStates.class);
		assertEquals(2, states.getNumberOfStates());
		// There are two states because the board declares two value counts; 1 and 3 are their
		// values before any feed.
		assertEquals(List.of(1, 3), List.of(states.getCurrentValue(0), states.getCurrentValue(1)));
		// Data (1 << 8) | 2 sets state 1 to value 2, which lies inside its four values.
		TestUI.feed(states.getId(), (1 << 8) | 2);
		assertEquals(2, states.getCurrentValue(1));
		assertReceived(0, MicroUIPump.STATE, states.getId(), (1 << 8) | 2);
		assertEquals(List.of(1, 2), List.of(States.getStateId(shown.events.get(0)), States.getStateValue(shown.events.get(0))));
	}

	@Test
	void applicationHandlerAndInvalidGenericGenerator() {
		SystemCommand command = TestUI.generator(SystemCommand.class);
		List<Integer> own = new CopyOnWriteArrayList<>();
		EventHandler handler = event -> own.add(Integer.valueOf(event));
		command.setEventHandler(handler);
		TestUI.feed(command.getId(), 7);
		// in the kernel, the handler set is the default one too
		assertSame(handler, command.getDefaultEventHandler());
		command.setEventHandler(Display.getDisplay().getEventHandler());
		TestUI.feed(command.getId(), 8);
		// Only the 7 went to the application handler; the 8 went to the Displayable once its
		// handler was given back.
		assertEquals(1, own.size());
		assertEquals(7, Event.getData(own.get(0).intValue()));
		assertReceived(0, MicroUIPump.COMMAND, command.getId(), 8);
		// a command event queued in the pump goes to its generator's handler
		command.setEventHandler(handler);
		Display.getDisplay().getEventHandler().handleEvent(Event.buildEvent(MicroUIPump.COMMAND, command, 9));
		TestUI.runOnUI(() -> command.setEventHandler(Display.getDisplay().getEventHandler()));
		// The 9 reaching own shows that the queued event was converted before the runOnUI reset
		// took effect.
		assertEquals(9, Event.getData(own.get(1).intValue()));
		assertEquals(1, shown.events.size());

		List<Throwable> logged = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// newGenericEventGenerator reports the bad class name through the default
		// uncaught-exception handler instead of throwing. The test captures the report there and
		// restores the previous handler in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> logged.add(e));
		try {
			assertInstanceOf(InvalidEventGenerator.class,
					((SystemMicroUI) MicroUI.MicroUI).newGenericEventGenerator("no.such.Generator"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(MicroUIException.GENERIC_EVENT_GENERATOR_INVALID_CLASSNAME,
				((MicroUIException) logged.get(0)).getErrorCode());
	}

	@Test
	void eventOfAnUnknownGeneratorIsDropped() {
		// Feeding 200 must add nothing to the recorder: after the ordered pool test, that
		// identifier is a TestCommand, whose convert sends nothing.
		TestUI.feed(200, 1);
		TestUI.feed(TestUI.generator(SystemCommand.class).getId(), 3);
		assertEquals(1, shown.events.size());
	}

	@Test
	@Order(1)
	void poolRefusesThe255thGenerator() {
		int count = EventGeneratorsPool.SystemPool.get().length;
		// count++ < 254 adds generators until the pool holds 254; starting from 4, it adds 250.
		while (count++ < 254) {
			new TestCommand().addToSystemPool();
		}
		// The 255th add throws EVENTGENERATOR_POOL_FULL and leaves the pool's length at 254.
		MicroUIException e = assertThrows(MicroUIException.class, () -> new TestCommand().addToSystemPool());
		assertEquals(MicroUIException.EVENTGENERATOR_POOL_FULL, e.getErrorCode());
		assertTrue(EventGeneratorsPool.SystemPool.get().length == 254);
	}

	/**
	 * A Command whose convert ignores its input, used only to fill the pool.
	 */
	private static class TestCommand extends Command {
		@Override
		public void convert(MicroUIPump pump, int inputEvent, EventHandler eventHandler) {
			// not fed
		}
	}
}
