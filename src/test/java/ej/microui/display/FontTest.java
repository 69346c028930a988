/*
 * Starts MicroUI with a list of three font resources, then checks the fonts it loads: their order,
 * lookup by path, descriptors, style flags and measures. It also checks the parsing of a list with
 * blank, bad and missing entries. Finally it checks that each Painter text call puts its ink
 * inside the box given by the position, the translation and the font's measures.
 */
package ej.microui.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ej.microui.MicroUI;
import ej.microui.MicroUIException;

/**
 * The fonts of the list, their measures, and text drawing.
 */
class FontTest {

	private static final String SANS = "/fonts/sans_12.font";
	private static final String MONO = "/fonts/mono_12.font";
	private static final String SERIF = "/fonts/serif_bold_italic_16.font";

	@BeforeAll
	static void start() {
		// The property must be set before start, which reads the list; entries are separated by
		// ':'.
		System.setProperty("ej.microui.fonts.list", SANS + ':' + MONO + ':' + SERIF);
		MicroUI.start();
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	@Test
	void fontsOfTheListAndTheirMeasures() {
		Font[] fonts = Font.getAllFonts();
		assertEquals(3, fonts.length);
		// The first font of the list serves as the default.
		Font sans = Font.getDefaultFont();
		assertSame(fonts[0], sans);
		Font mono = Font.getFont(MONO);
		assertSame(fonts[1], mono);
		// A leading space is accepted because the path is trimmed before lookup.
		Font serif = Font.getFont(" " + SERIF);
		assertSame(fonts[2], serif);
		// A path absent from the list fails with RESOURCE_INVALID_PATH.
		assertEquals(MicroUIException.RESOURCE_INVALID_PATH,
				assertThrows(MicroUIException.class, () -> Font.getFont("/fonts/none.font")).getErrorCode());

		// The descriptor is the file name without its folder and without the .font extension.
		assertEquals("sans_12", sans.getDescriptor());
		assertEquals("serif_bold_italic_16", serif.getDescriptor());
		assertTrue(sans.isPlain() && !sans.isBold() && !sans.isItalic() && !sans.isMonospaced());
		assertTrue(serif.isBold() && serif.isItalic() && !serif.isPlain());
		assertTrue(mono.isMonospaced());
		assertTrue(sans.getHeight() > sans.getBaselinePosition() && sans.getBaselinePosition() > 0);
		assertTrue(serif.getHeight() > sans.getHeight());
		// Identifiers are Unicode script ordinals here; -1 matches no script.
		int latin = Character.UnicodeScript.LATIN.ordinal();
		assertTrue(sans.isIdentifierSupported(latin));
		assertFalse(sans.isIdentifierSupported(-1));

		// In a monospaced font every glyph has the same width, so three glyphs measure three times
		// one.
		assertEquals(3 * mono.charWidth('a'), mono.stringWidth("abc"));
		assertTrue(sans.charWidth('W') > sans.charWidth('i'));
		// substringWidth takes an offset and a length: offset 1 and length 3 of "abcde" is "bcd".
		assertEquals(sans.stringWidth("bcd"), sans.substringWidth("abcde", 1, 3));
		// Offset 2 with length 2 runs past the end of "abc", and a negative offset is rejected as
		// well.
		assertThrows(StringIndexOutOfBoundsException.class, () -> sans.substringWidth("abc", 2, 2));
		assertThrows(StringIndexOutOfBoundsException.class, () -> sans.substringWidth("abc", -1, 1));
	}

	@Test
	void listParsingSkipsBlankBadAndMissingEntries() {
		List<Throwable> logged = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Bad entries reach the default uncaught-exception handler without ending the parse. The
		// handler is swapped in to count those reports and restored afterwards.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> logged.add(e));
		Font[] fonts;
		try {
			// Blank entries are skipped and the padded MONO entry still loads.
			// "fonts/mono_12.font" lacks the leading slash and "/fonts/missing.font" does not
			// exist, which gives the two logged errors; SANS loads last.
			fonts = Font.addFonts("  " + MONO + "\t: ::fonts/mono_12.font:/fonts/missing.font:" + SANS, new Font[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(List.of("mono_12", "sans_12"), List.of(fonts[0].getDescriptor(), fonts[1].getDescriptor()));
		assertEquals(2, fonts.length);
		assertEquals(2, logged.size());
		for (Throwable e : logged) {
			assertEquals(MicroUIException.RESOURCE_INVALID_PATH, ((MicroUIException) e).getErrorCode());
		}
	}

	@Test
	void textGlyphsAppearWhereAsked() {
		GraphicsContext gc = Display.getDisplay().getGraphicsContext();
		Font font = Font.getDefaultFont();
		String text = "Hello";
		int width = font.stringWidth(text);
		RenderableString renderable = new RenderableString(text, font);
		assertEquals(width, renderable.getWidth());

		Runnable[] drawings = { () -> Painter.drawString(gc, text, font, 50, 60),
				() -> Painter.drawSubstring(gc, "[Hello]", 1, 5, font, 50, 60),
				() -> Painter.drawRenderableString(gc, renderable, 50, 60),
				() -> Painter.drawChar(gc, 'H', font, 50, 60) };
		int[] widths = { width, width, width, font.charWidth('H') };
		for (int i = 0; i < drawings.length; i++) {
			gc.reset();
			Painter.fillRectangle(gc, 0, 0, gc.getWidth(), gc.getHeight());
			gc.setColor(0xFFFFFF);
			// The translation (10, 10) moves a drawing at (50, 60) to screen (60, 70), the corner
			// the ink box is checked against.
			gc.translate(10, 10);
			drawings[i].run();
			gc.resetTranslation();
			int[] box = inkBounds(gc);
			// The ink must lie within the expected width from x 60 and within the font height from
			// y 70. It must also span more than half that width, so an empty or misplaced drawing
			// fails.
			assertTrue(box[0] >= 60 && box[2] <= 60 + widths[i] && box[1] >= 70 && box[3] <= 70 + font.getHeight(),
					"drawing " + i);
			assertTrue(box[2] - box[0] > widths[i] / 2, "drawing " + i);
		}
		// Offset 3 with length 3 runs past the end of "Hello", which has 5 characters.
		assertThrows(StringIndexOutOfBoundsException.class, () -> Painter.drawSubstring(gc, text, 3, 3, font, 0, 0));
	}

	/** @return the bounds (x1, y1, x2, y2 exclusive) of the drawn pixels. */
	private static int[] inkBounds(GraphicsContext gc) {
		// The box starts inverted, with minima at MAX_VALUE and maxima at -1, so the first lit
		// pixel sets every side. If nothing is lit, the box stays inverted.
		int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		int[] pixels = new int[gc.getWidth() * gc.getHeight()];
		gc.readPixels(pixels, 0, gc.getWidth(), 0, 0, gc.getWidth(), gc.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// The alpha byte is masked off, and any non-black pixel counts as ink because the
			// screen was filled with colour 0 before drawing.
			if ((pixels[i] & 0xFFFFFF) != 0) {
				// The row-major index is split into column and row using the screen width as the
				// scan length.
				int x = i % gc.getWidth();
				int y = i / gc.getWidth();
				box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x + 1), Math.max(box[3], y + 1) };
			}
		}
		return box;
	}
}
