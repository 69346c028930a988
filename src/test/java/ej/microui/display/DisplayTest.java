/*
 * Tests the display of the board, started once for the class. It covers the fixed properties, the
 * clamping of contrast and backlight, and the show, render and hide sequence of Recorder
 * displayables. It also covers flush-completed callbacks, the deadlock check, and the flush bounds
 * reported when test-suite support is on. All tests share one Display and its current displayable,
 * so each waits on the UI thread through TestUI before checking what the pump did.
 */
package ej.microui.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.TestUI;
import ej.microui.TestUI.Recorder;

/**
 * The display: its properties, showing Displayables, flushes.
 */
class DisplayTest {

	private static Display display;

	@BeforeAll
	static void start() {
		MicroUI.start();
		display = Display.getDisplay();
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	@Test
	void propertiesComeFromTheBoardAndLevelsAreClamped() {
		// The expected values describe a 320 by 240, 24-bit colour board; 1 << 24 is 16777216
		// colours.
		assertEquals(320, display.getWidth());
		assertEquals(240, display.getHeight());
		assertEquals(24, display.getPixelDepth());
		assertTrue(display.isColor());
		assertEquals(1 << 24, display.getNumberOfColors());
		assertTrue(display.isDoubleBuffered());
		assertTrue(display.hasBacklight());
		// The alpha byte is dropped, so 0xFF123456 shows as 0x123456.
		assertEquals(0x123456, display.getDisplayColor(0xFF123456));
		// Each pair is the level set and the level read back: 150 clamps to 100, -5 clamps to 0,
		// and 40 stays. This holds for both contrast and backlight.
		int[][] levels = { { 150, 100 }, { -5, 0 }, { 40, 40 } };
		for (int[] level : levels) {
			display.setContrast(level[0]);
			assertEquals(level[1], display.getContrast());
			display.setBacklight(level[0]);
			assertEquals(level[1], display.getBacklight());
		}
	}

	@Test
	void showRenderHide(@TempDir File dir) throws IOException {
		File png = new File(dir, "screen.png");
		// The property is set only around the first show, so that show's flush writes the screen
		// to the temporary PNG read below.
		System.setProperty("board.screen.png", png.getPath());
		Recorder first = new Recorder() {
			@Override
			protected void render(GraphicsContext gc) {
				super.render(gc);
				gc.setColor(0xFF0000);
				Painter.fillRectangle(gc, 0, 0, gc.getWidth(), gc.getHeight());
			}
		};
		try {
			TestUI.show(first);
		} finally {
			System.clearProperty("board.screen.png");
		}
		assertEquals(List.of("shown", "render"), first.calls);
		assertTrue(display.isShown(first));
		assertSame(first, display.getDisplayable());
		// Pixel (160, 120) is the centre of the 320 by 240 screen, which the render above fills
		// with red.
		assertEquals(0xFF0000, ImageIO.read(png).getRGB(160, 120) & 0xFFFFFF);

		CountDownLatch flushed = new CountDownLatch(1);
		display.callOnFlushCompleted(flushed::countDown);
		// A render request on the shown displayable adds a second render and ends with a flush,
		// which releases the latch.
		display.requestRender();
		TestUI.await(flushed);
		assertEquals(List.of("shown", "render", "render"), first.calls);

		Recorder second = new Recorder();
		TestUI.show(second);
		// Showing the second displayable hides the first, so the first's fourth recorded call is
		// "hidden".
		assertEquals("hidden", first.calls.get(3));
		assertFalse(display.isShown(first));
		// The first is already hidden; hiding the second, the shown one, leaves no displayable and
		// gives it its "hidden" call.
		display.requestHide(first);
		display.requestHide(second);
		TestUI.runOnUI(() -> {
			// wait for the hides
		});
		assertEquals(List.of("shown", "render", "hidden"), second.calls);
		assertNull(display.getDisplayable());
	}

	@Test
	void flushCompletedRunsOnTheUIThreadUntilCancelled() {
		List<String> ran = new CopyOnWriteArrayList<>();
		CountDownLatch flushed = new CountDownLatch(1);
		// The callback is registered before the flush request so that completing the flush runs
		// it, on the UI thread.
		display.callOnFlushCompleted(() -> {
			ran.add("flushed " + MicroUI.isUIThread());
			flushed.countDown();
		});
		display.requestFlush();
		TestUI.await(flushed);
		assertEquals(List.of("flushed true"), ran);

		display.callOnFlushCompleted(() -> ran.add("cancelled"));
		// Cancelling before the flush means the registered runnable never runs, as the unchanged
		// list shows.
		display.cancelCallOnFlushCompleted();
		display.requestFlush();
		TestUI.runOnUI(() -> {
			// wait for any end-of-flush event
		});
		assertEquals(List.of("flushed true"), ran);

		// Called from the test thread, waitFlushCompleted returns. On the UI thread it throws
		// DISPLAY_DEADLOCK, code -3, because that thread would have to handle the very event it
		// waits for.
		display.waitFlushCompleted();
		TestUI.runOnUI(() -> ran.add("deadlock " + assertThrows(MicroUIException.class, display::waitFlushCompleted)
				.getErrorCode()));
		assertEquals("deadlock -3", ran.get(1));
	}

	@Test
	void flushBoundsWithTheTestSuiteSupportOnly() {
		int[] bounds = new int[4];
		System.setProperty(DisplayUtilities.MICROUI_TESTSUITE_SUPPORT, "true");
		try {
			while (DisplayUtilities.getNextFlushBounds(bounds)) {
				// drop the flushes of the other tests
			}
			// two requests before the pump runs make one flush
			TestUI.runOnUI(() -> {
				display.requestFlush();
				display.requestFlush();
			});
			TestUI.runOnUI(() -> {
				// wait for the flush
			});
			assertTrue(DisplayUtilities.getNextFlushBounds(bounds));
			// The merged flush covers the whole screen.
			assertArrayEquals(new int[] { 0, 0, 320, 240 }, bounds);
			assertFalse(DisplayUtilities.getNextFlushBounds(bounds));
		} finally {
			System.clearProperty(DisplayUtilities.MICROUI_TESTSUITE_SUPPORT);
		}
		// Once the property is cleared, asking for flush bounds throws.
		assertThrows(RuntimeException.class, () -> DisplayUtilities.getNextFlushBounds(bounds));
	}
}
