/*
 * Draws on the display's graphics context, shared by the class, and reads its pixels back. It
 * checks the context's colour, background, translation, clip and ellipsis state, and where each
 * Painter primitive lands under translation and clipping. It also checks the bounds rules of
 * readPixel and readPixels on the display and on a BufferedImage. Before each test the context is
 * reset, the screen filled with colour 0 and the colour set to white, so any white pixel read back
 * comes from the test's own drawing.
 */
package ej.microui.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ej.microui.MicroUI;

/**
 * The graphics context's state, the Painter's primitives and reading pixels.
 */
class GraphicsContextTest {

	private static final int WHITE = 0xFFFFFF;

	private static GraphicsContext gc;

	@BeforeAll
	static void start() {
		MicroUI.start();
		gc = Display.getDisplay().getGraphicsContext();
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	@BeforeEach
	void clear() {
		// reset sets the colour to 0, so the full-screen fill paints black before the colour
		// becomes white.
		gc.reset();
		Painter.fillRectangle(gc, 0, 0, gc.getWidth(), gc.getHeight());
		gc.setColor(WHITE);
	}

	@Test
	void stateReadsBackWhatTheBoardWrote() {
		// The alpha byte is dropped on read-back: 0x12345678 gives 0x345678.
		gc.setColor(0x12345678);
		assertEquals(0x345678, gc.getColor());
		gc.setBackgroundColor(0xFF00FF00);
		assertTrue(gc.hasBackgroundColor());
		assertEquals(0x00FF00, gc.getBackgroundColor());
		gc.removeBackgroundColor();
		assertFalse(gc.hasBackgroundColor());

		gc.setTranslation(5, 5);
		// translate adds to the current translation, so (5, 5) plus (2, 3) gives (7, 8).
		gc.translate(2, 3);
		assertEquals(7, gc.getTranslationX());
		assertEquals(8, gc.getTranslationY());
		// Clip values are set and read relative to the current translation.
		gc.setClip(10, 10, 50, 40);
		assertClip(10, 10, 50, 40);
		// x spans 10..60 and 30..130 share 30..60, and y spans 10..50 and 0..20 share 10..20,
		// which gives (30, 10, 30, 10).
		gc.intersectClip(30, 0, 100, 20);
		assertClip(30, 10, 30, 10);
		// Without the (7, 8) translation, the same clip reads in screen coordinates as (37, 18).
		gc.resetTranslation();
		assertClip(37, 18, 30, 10);
		// The clip is cut to the 320 by 240 screen: x 300..400 becomes 300..320 and y -10..10
		// becomes 0..10.
		gc.setClip(300, -10, 100, 20);
		assertClip(300, 0, 20, 10);
		gc.resetClip();
		assertClip(0, 0, 320, 240);

		gc.enableEllipsis(20);
		assertEquals(20, gc.getEllipsisWidth());
		// An ellipsis width of 0 is rejected, and a disabled ellipsis reads back as 0.
		assertThrows(IllegalArgumentException.class, () -> gc.enableEllipsis(0));
		gc.disableEllipsis();
		assertEquals(0, gc.getEllipsisWidth());

		gc.setTranslation(4, 4);
		gc.setClip(1, 1, 2, 2);
		gc.enableEllipsis(5);
		gc.setBackgroundColor(WHITE);
		// A single reset clears translation, colour, background, ellipsis and clip together.
		gc.reset();
		assertEquals(0, gc.getTranslationX());
		assertEquals(0, gc.getColor());
		assertFalse(gc.hasBackgroundColor());
		assertEquals(0, gc.getEllipsisWidth());
		assertClip(0, 0, 320, 240);

		// getAlpha clamps its argument to 0..100 and scales it to 0..255, dropping the fraction:
		// 50 gives 127, 200 gives 255 and -10 gives 0.
		assertEquals(127, GraphicsContext.getAlpha(50));
		assertEquals(255, GraphicsContext.getAlpha(200));
		assertEquals(0, GraphicsContext.getAlpha(-10));
	}

	private static void assertClip(int x, int y, int width, int height) {
		assertArrayEquals(new int[] { x, y, width, height },
				new int[] { gc.getClipX(), gc.getClipY(), gc.getClipWidth(), gc.getClipHeight() });
	}

	@Test
	void primitivesDrawWhereAskedTranslatedAndClipped() {
		// each primitive is drawn with the translation (100, 100); {x, y} drawn, {x, y} not drawn
		Object[][] primitives = {
				{ draw(g -> Painter.writePixel(g, 3, 4)), new int[] { 103, 104 }, new int[] { 104, 104 } },
				{ draw(g -> Painter.drawHorizontalLine(g, 0, 0, 10)), new int[] { 109, 100 }, new int[] { 110, 100 } },
				{ draw(g -> Painter.drawVerticalLine(g, 0, 0, 10)), new int[] { 100, 109 }, new int[] { 100, 110 } },
				{ draw(g -> Painter.drawLine(g, 0, 0, 10, 10)), new int[] { 105, 105 }, new int[] { 105, 106 } },
				{ draw(g -> Painter.drawRectangle(g, 0, 0, 10, 10)), new int[] { 109, 109 }, new int[] { 105, 105 } },
				{ draw(g -> Painter.fillRectangle(g, 0, 0, 10, 10)), new int[] { 105, 105 }, new int[] { 110, 110 } },
				{ draw(g -> Painter.drawRoundedRectangle(g, 0, 0, 20, 20, 8, 8)), new int[] { 110, 100 }, new int[] { 100, 100 } },
				{ draw(g -> Painter.fillRoundedRectangle(g, 0, 0, 20, 20, 8, 8)), new int[] { 110, 110 }, new int[] { 100, 100 } },
				{ draw(g -> Painter.drawCircle(g, 0, 0, 21)), new int[] { 100, 110 }, new int[] { 110, 110 } },
				{ draw(g -> Painter.fillCircle(g, 0, 0, 21)), new int[] { 110, 110 }, new int[] { 101, 101 } },
				{ draw(g -> Painter.drawEllipse(g, 0, 0, 41, 21)), new int[] { 100, 110 }, new int[] { 120, 110 } },
				{ draw(g -> Painter.fillEllipse(g, 0, 0, 41, 21)), new int[] { 120, 110 }, new int[] { 101, 101 } },
				{ draw(g -> Painter.drawCircleArc(g, 0, 0, 21, 0, 90)), new int[] { 110, 100 }, new int[] { 110, 120 } },
				{ draw(g -> Painter.fillCircleArc(g, 0, 0, 21, 0, 90)), new int[] { 115, 105 }, new int[] { 105, 115 } },
				{ draw(g -> Painter.drawEllipseArc(g, 0, 0, 41, 21, 90, 90)), new int[] { 100, 110 }, new int[] { 140, 110 } },
				{ draw(g -> Painter.fillEllipseArc(g, 0, 0, 41, 21, 180, 90)), new int[] { 110, 115 }, new int[] { 130, 105 } } };
		for (Object[] primitive : primitives) {
			// Each primitive starts from a black screen with no translation; clear is called
			// directly because the loop stays inside one test.
			clear();
			gc.setTranslation(100, 100);
			((Runnable) primitive[0]).run();
			int[] drawn = (int[]) primitive[1];
			int[] notDrawn = (int[]) primitive[2];
			// readPixel takes translated coordinates, so 100 is subtracted from the expected
			// screen point.
			assertEquals(WHITE, gc.readPixel(drawn[0] - 100, drawn[1] - 100), () -> "drawn " + drawn[0] + "," + drawn[1]);
			assertEquals(0, gc.readPixel(notDrawn[0] - 100, notDrawn[1] - 100), () -> "not drawn " + notDrawn[0] + "," + notDrawn[1]);
		}

		clear();
		// With a 5 by 5 clip at (10, 10), a 50 by 50 fill only reaches 10..14 on each axis. So
		// (14, 14) is lit while (15, 14) and (9, 10) are not.
		gc.setClip(10, 10, 5, 5);
		Painter.fillRectangle(gc, 0, 0, 50, 50);
		assertEquals(WHITE, gc.readPixel(14, 14));
		assertEquals(0, gc.readPixel(15, 14));
		assertEquals(0, gc.readPixel(9, 10));
	}

	private static Runnable draw(Consumer<GraphicsContext> drawing) {
		return () -> drawing.accept(gc);
	}

	@Test
	void pixelsReadBackWithTheirBounds() {
		gc.setColor(0x102030);
		Painter.writePixel(gc, 0, 1);
		gc.setTranslation(1, 0);
		// With the translation (1, 0), point (-1, 1) reads the pixel written at screen (0, 1).
		assertEquals(0x102030, gc.readPixel(-1, 1));
		// Under the translation, x 319 is screen x 320, one past the right edge, and y -1 is above
		// the top.
		assertThrows(IllegalArgumentException.class, () -> gc.readPixel(319, 0));
		assertThrows(IllegalArgumentException.class, () -> gc.readPixel(0, -1));

		int[] argb = new int[7];
		// Offset 1 and scan 3 put row 0 at indices 1..2 and row 1 at 4..5, leaving the other slots
		// 0. The written pixel lands at index 4, opaque with alpha 0xFF, so this read is not
		// shifted by the translation.
		gc.readPixels(argb, 1, 3, 0, 0, 2, 2);
		assertArrayEquals(new int[] { 0, 0xFF000000, 0xFF000000, 0, 0xFF102030, 0xFF000000, 0 }, argb);
		// A negative scan stores rows going back from the offset: row 0 at 3..4 and row 1 at 0..1,
		// so index 0 holds the written pixel.
		gc.readPixels(argb, 3, -3, 0, 0, 2, 2);
		assertEquals(0xFF102030, argb[0]);
		// x 319 plus width 2 goes past the 320-pixel width.
		assertThrows(IllegalArgumentException.class, () -> gc.readPixels(argb, 0, 2, 319, 0, 2, 2));

		// A fresh 3 by 2 image written with the default colour reads back opaque black, while its
		// unwritten pixels read 0.
		BufferedImage image = new BufferedImage(3, 2);
		Painter.writePixel(image.getGraphicsContext(), 2, 1);
		assertEquals(0xFF000000, image.readPixel(2, 1));
		assertEquals(0, image.readPixel(0, 0));
		assertThrows(IllegalArgumentException.class, () -> image.readPixel(3, 0));
		int[] pixels = new int[6];
		image.readPixels(pixels, 0, 3, 0, 0, 3, 2);
		assertEquals(0xFF000000, pixels[5]);
		// A 3 by 2 rectangle at (1, 1) goes past the image's 3 by 2 size.
		assertThrows(IllegalArgumentException.class, () -> image.readPixels(pixels, 0, 3, 1, 1, 3, 2));
	}

	@Test
	void scanBoundsAreChecked() {
		int[] argb = new int[6];
		// the scan length is shorter than the rectangle width, either sign
		assertThrows(IllegalArgumentException.class, () -> gc.readPixels(argb, 0, 1, 0, 0, 2, 2));
		assertThrows(IllegalArgumentException.class, () -> gc.readPixels(argb, 2, -1, 0, 0, 2, 2));
		// the array is too short for the rows
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> gc.readPixels(argb, 2, 3, 0, 0, 2, 2));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> gc.readPixels(argb, 2, -3, 0, 0, 2, 2));
		// Offset 3 with scan -3 uses indices 3..4 and 0..1, which fit the array.
		gc.readPixels(argb, 3, -3, 0, 0, 2, 2);
	}
}
