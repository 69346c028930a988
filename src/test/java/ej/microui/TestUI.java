package ej.microui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ej.microui.display.Display;
import ej.microui.display.Displayable;
import ej.microui.display.GraphicsContext;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventGeneratorsPool;

/**
 * Runs code on the UI thread, feeds the board's input events and records what a Displayable gets,
 * each wait bounded.
 */
public final class TestUI {

	/**
	 * Every wait is bounded, so a stuck pump fails the test instead of hanging the run.
	 */
	private static final int TIMEOUT_SECONDS = 10;

	/** The type of the board's input events. */
	private static final int EVENT_NATIVE = MicroUIPump.EVENT_NATIVE;

	private TestUI() {
	}

	public static void await(CountDownLatch latch) {
		try {
			assertTrue(latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS), "timed out");
		} catch (InterruptedException e) {
			// An interrupted wait fails the test.
			throw new AssertionError(e);
		}
	}

	/** Runs on the UI thread, after the events already queued, and waits for the end. */
	public static void runOnUI(Runnable runnable) {
		CountDownLatch done = new CountDownLatch(1);
		// The latch is released in a finally, so a throwing runnable does not leave the caller
		// waiting the full timeout.
		MicroUI.callSerially(() -> {
			try {
				runnable.run();
			} finally {
				done.countDown();
			}
		});
		await(done);
	}

	/** Shows a displayable and waits for the flush that follows its rendering. */
	public static void show(Displayable displayable) {
		CountDownLatch flushed = new CountDownLatch(1);
		Display display = Display.getDisplay();
		// Registered before the show request, so the flush that follows the render cannot be
		// missed.
		display.callOnFlushCompleted(flushed::countDown);
		display.requestShow(displayable);
		await(flushed);
	}

	/** @return the system event generator of a class. */
	public static <T extends EventGenerator> T generator(Class<T> type) {
		for (EventGenerator generator : EventGeneratorsPool.SystemPool.get()) {
			if (type.isInstance(generator)) {
				return type.cast(generator);
			}
		}
		// No generator of that class in the system pool fails the test.
		throw new AssertionError(type);
	}

	/**
	 * Posts a board input event for a generator, followed by its extra words, as the board's driver
	 * does, and waits for the pump to handle it.
	 */
	public static void feed(int generatorId, int data, int... words) {
		// The first word packs the generator id from bit 16 and the data in the low 16 bits: id 2
		// with data 5 gives 0x020005. Data is not masked, so it must fit in 16 bits. The extra
		// words are passed raw.
		Display.getDisplay().getEventHandler().handleEvent(SystemMicroUI.buildEvent(EVENT_NATIVE, (generatorId << 16) | data));
		for (int word : words) {
			Display.getDisplay().getEventHandler().handleEvent(word);
		}
		// callSerially queues behind the fed events, so this returns once the pump has handled
		// them.
		runOnUI(() -> {
			// wait for the events queued before
		});
	}

	/** A displayable that records its life and the events it gets. */
	public static class Recorder extends Displayable {
		public final List<String> calls = new CopyOnWriteArrayList<>();
		public final List<Integer> events = new CopyOnWriteArrayList<>();

		@Override
		protected void onShown() {
			this.calls.add("shown");
		}

		@Override
		protected void onHidden() {
			this.calls.add("hidden");
		}

		@Override
		protected void render(GraphicsContext gc) {
			this.calls.add("render");
		}

		@Override
		public boolean handleEvent(int event) {
			this.events.add(Integer.valueOf(event));
			// Every event is reported as handled.
			return true;
		}
	}
}
