/*
 * Checks two behaviours of a running MicroUI, which is started once for the class and stopped at
 * the end. First, enabling core logs makes the pump and image loading print trace lines to
 * standard output. Second, the kernel factory and its display pump are installed and keep handling
 * events after one rendering outlasts the pump watchdog delay.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ej.microui.TestUI.Recorder;
import ej.microui.display.Display;
import ej.microui.display.GraphicsContext;
import ej.microui.display.KFDisplayPump;
import ej.microui.display.KFMicroUIFactory;
import ej.microui.display.ResourceImage;
import ej.microui.display.SImageMetadata;

/**
 * The trace, and the kernel support in force on the kernel-only VM.
 */
class KernelTest {

	@BeforeAll
	static void start() {
		MicroUI.start();
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	@Test
	void traceRecordsThePumpAndImageEvents() {
		PrintStream out = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// The property is set before the show and the image load so that both print trace lines.
		// The finally block restores System.out and clears the property so later code prints
		// nothing.
		System.setProperty(MicroUIProperties.CONSTANT_ENABLE_CORE_LOGS, "true");
		ResourceImage image;
		try {
			System.setOut(new PrintStream(trace, true));
			TestUI.show(new Recorder());
			image = ResourceImage.loadImage("/images/logo.png");
		} finally {
			System.setOut(out);
			System.clearProperty(MicroUIProperties.CONSTANT_ENABLE_CORE_LOGS);
		}
		String lines = trace.toString();
		// the show event (type 8) and its end, the image creation (4x3) and its end
		assertTrue(lines.contains("[MicroUI trace] event 3 8 "), lines);
		assertTrue(lines.contains("[MicroUI trace] end 3 8\n"), lines);
		assertTrue(lines.contains("[MicroUI trace] event 5 1\n"), lines);
		// The image reference comes from the image's native context, so these expected lines are
		// built at run time.
		int reference = SImageMetadata.getImageReference(image.getSNIContext());
		assertTrue(lines.contains("[MicroUI trace] event 6 1 2 " + reference + " 4 3\n"), lines);
		assertTrue(lines.contains("[MicroUI trace] end 5 " + reference + "\n"), lines);
	}

	@Test
	void kernelPumpOutlivesAnEventPastTheWatchdogDelay() {
		assertInstanceOf(KFMicroUIFactory.class, MicroUIFactory.getInstance());
		assertInstanceOf(KFDisplayPump.class, Display.getDisplay().getEventHandler());
		// A 10 ms watchdog limit against a render that sleeps 100 ms makes the first event overrun
		// the limit tenfold.
		System.setProperty(MicroUIProperties.PUMP_WATCHDOG_MAX_DELAY, "10");
		try {
			// the display events run under the watchdog
			TestUI.show(new Recorder() {
				@Override
				protected void render(GraphicsContext gc) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
			// A second Recorder that gets rendered shows the pump still dispatches after the
			// overrun.
			Recorder next = new Recorder();
			TestUI.show(next);
			assertTrue(next.calls.contains("render"));
		} finally {
			System.clearProperty(MicroUIProperties.PUMP_WATCHDOG_MAX_DELAY);
		}
	}
}
