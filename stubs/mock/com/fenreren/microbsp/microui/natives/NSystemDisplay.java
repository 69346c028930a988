/*
 * Stand-in for the board: its display and graphics engine, image decoder and font renderer, which
 * implement the natives of com.fenreren.microbsp.microui.natives.NSystemDisplay. This class
 * shadows the native declarations on the JVM. Drawing goes to java.awt, decoding to
 * javax.imageio. When the system property "board.screen.png" names a file, each flush writes the
 * screen there as PNG.
 */
package com.fenreren.microbsp.microui.natives;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.fenreren.vm.support.io.MemoryInputStream;

public class NSystemDisplay {

	/** System property naming the PNG file that each flush writes. */
	private static final String SCREEN_PNG = "board.screen.png";

	private static final int NO_ERROR = 0;
	private static final int INVALID_TYPE = -1;
	private static final int INVALID_FILE = -3;
	private static final int INVALID_PATH = -4;
	private static final int NO_END_OF_FLUSH_EVENT = 0;

	/* The display of the board: 320x240, 24 bits per pixel, double buffered, with a back-light. */
	private static final int DISPLAY_WIDTH = 320;
	private static final int DISPLAY_HEIGHT = 240;
	private static final int BITS_PER_PIXEL = 24;

	/* Offsets and flags of the font metadata. */
	private static final int FONT_OFFSET_FLAGS = 4;
	private static final int FONT_OFFSET_ID_SIZE = 6;
	private static final int FONT_OFFSET_HEIGHT = 8;
	private static final int FONT_OFFSET_BASELINE = 10;
	private static final int FONT_FLAG_BOLD = 0x10;
	private static final int FONT_FLAG_ITALIC = 0x20;
	private static final int FONT_FLAG_MONO = 0x100;
	private static final int MAX_FONT_IDENTIFIERS = 0xFF;

	/** The frame the display's graphics context draws on; a flush copies it to the screen. */
	private static BufferedImage Frame;
	private static final BufferedImage Screen = new BufferedImage(DISPLAY_WIDTH, DISPLAY_HEIGHT,
			BufferedImage.TYPE_INT_RGB);
	private static final Deque<int[]> FlushBounds = new ArrayDeque<>();
	private static int EndOfFlushEvent = NO_END_OF_FLUSH_EVENT;
	private static int Contrast = 50;
	private static int Backlight = 100;
	/** The identifiers of each font loaded, computed once. */
	private static final Map<Font, int[]> Identifiers = new ConcurrentHashMap<>();

	private NSystemDisplay() {
	}

	/**
	 * Initializes the graphics context of the display <code>index</code>: the board has one.
	 *
	 * @return its reference, or -1 when there is no such display.
	 */
	public static int initAndGetNextGraphicsContextId(byte[] graphicsContextTable, int index, char[] ptr) {
		if (index != 0) {
			return -1;
		}
		Frame = new BufferedImage(DISPLAY_WIDTH, DISPLAY_HEIGHT, BufferedImage.TYPE_INT_RGB);
		return Board.open(Frame, graphicsContextTable, Board.FLAG_MUTABLE | Board.FLAG_MAIN_SCREEN);
	}

	public static int getNbBitsPerPixel() {
		return BITS_PER_PIXEL;
	}

	public static boolean isColor() {
		return true;
	}

	public static int getNumberOfColors() {
		return 1 << BITS_PER_PIXEL;
	}

	public static boolean isDoubleBuffered() {
		return true;
	}

	public static boolean hasBacklight() {
		return true;
	}

	public static void setContrast(int value) {
		Contrast = value;
	}

	public static int getContrast() {
		return Contrast;
	}

	public static void setBacklight(int value) {
		Backlight = value;
	}

	public static int getBacklight() {
		return Backlight;
	}

	/**
	 * @return the colour the display shows for a colour: every 24-bit colour.
	 */
	public static int getDisplayColor(int color) {
		return color & 0xFFFFFF;
	}

	public static int openOffScreen(int width, int height, byte[] graphicsContext) {
		Board.open(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), graphicsContext, Board.FLAG_MUTABLE);
		return NO_ERROR;
	}

	public static void closeOffScreen(byte[] graphicsContext) {
		Board.free(graphicsContext);
	}

	/**
	 * Copies the frame to the screen, keeps the flush bounds, writes the screen to the PNG file when
	 * one is named, and posts the end-of-flush event.
	 */
	public static void flushScreen(byte[] graphicsContext, boolean sync) {
		int event;
		synchronized (FlushBounds) {
			Graphics2D g = Screen.createGraphics();
			g.drawImage(Board.image(graphicsContext), 0, 0, null);
			g.dispose();
			FlushBounds.add(new int[] { 0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT });
			String png = System.getProperty(SCREEN_PNG);
			if (png != null) {
				try {
					ImageIO.write(Screen, "png", new File(png)); //$NON-NLS-1$
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			event = addEndOfFlushEvent(NO_END_OF_FLUSH_EVENT);
		}
		if (event != NO_END_OF_FLUSH_EVENT) {
			NSystemPump.add(event);
		}
	}

	/**
	 * The flush is done when flushScreen returns.
	 */
	public static void waitFlush(byte[] graphicsContext) {
		synchronized (FlushBounds) {
			// wait for a flush in progress
		}
	}

	/**
	 * Registers the event to post after the next flush.
	 *
	 * @return the event it replaces.
	 */
	public static synchronized int addEndOfFlushEvent(int event) {
		int old = EndOfFlushEvent;
		EndOfFlushEvent = event;
		return old;
	}

	/**
	 * @return the bounds (x, y, width, height) of the oldest flush not yet returned, or null.
	 */
	public static int[] nextFlushBounds() {
		synchronized (FlushBounds) {
			return FlushBounds.poll();
		}
	}

	public static void resetClip(byte[] graphicsContext) {
		Board.resetClip(graphicsContext);
	}

	public static void setClip(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.setClip(graphicsContext, x, y, width, height, false);
	}

	public static void setSubClip(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.setClip(graphicsContext, x, y, width, height, true);
	}

	public static void setForegroundColor(byte[] graphicsContext, int color) {
		Board.setForegroundColor(graphicsContext, color);
	}

	public static void setBackgroundColor(byte[] graphicsContext, int color, boolean forceRedraw) {
		Board.setBackgroundColor(graphicsContext, color, forceRedraw);
	}

	public static void setEllipsis(byte[] graphicsContext, int width) {
		Board.setEllipsis(graphicsContext, width);
	}

	public static boolean isTransparent(byte[] image) {
		BufferedImage awtImage = Board.image(image);
		for (int y = awtImage.getHeight(); --y >= 0;) {
			for (int x = awtImage.getWidth(); --x >= 0;) {
				if ((awtImage.getRGB(x, y) >>> 24) != 0xFF) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the pixel as 0xAARRGGBB, or 0x00RRGGBB for an image without alpha.
	 */
	public static int readPixel(byte[] image, int x, int y) {
		BufferedImage awtImage = Board.image(image);
		int argb = awtImage.getRGB(x, y);
		return awtImage.getColorModel().hasAlpha() ? argb : argb & 0xFFFFFF;
	}

	public static void getARGB(byte[] image, int[] argb, int offset, int scanlength, int x, int y, int width, int height) {
		BufferedImage awtImage = Board.image(image);
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				argb[offset + row * scanlength + column] = awtImage.getRGB(x + column, y + row);
			}
		}
	}

	/**
	 * Loads an image from the class path. The board has no external memory.
	 *
	 * @param data
	 *            the metadata to fill, or null to check only that the image can be loaded.
	 */
	public static int loadImageFromPath(byte[] path, int pathLength, boolean isRaw, boolean isExternal,
			boolean isInternal, int format, byte[] data) {
		if (isExternal) {
			return INVALID_PATH;
		}
		InputStream stream = NSystemDisplay.class
				.getResourceAsStream(new String(path, 0, pathLength, StandardCharsets.UTF_8));
		if (stream == null) {
			return INVALID_PATH;
		}
		try (InputStream in = stream) {
			return decode(in, format, data);
		} catch (IOException e) {
			return INVALID_FILE;
		}
	}

	public static int loadImageFromBytes(byte[] bytes, int offset, int length, int format, byte[] pBuffer) {
		try {
			return decode(new ByteArrayInputStream(bytes, offset, length), format, pBuffer);
		} catch (IOException e) {
			return INVALID_FILE;
		}
	}

	public static int loadImageFromMIS(MemoryInputStream data, int length, int format, byte[] pBuffer) {
		try {
			return decode(new ByteArrayInputStream(data.readNBytes(length)), format, pBuffer);
		} catch (IOException e) {
			return INVALID_FILE;
		}
	}

	/**
	 * Decodes an image in the format asked: RGB888 (3) and RGB565 (4) drop the alpha, the others
	 * keep ARGB8888.
	 */
	private static int decode(InputStream stream, int format, byte[] metadata) throws IOException {
		BufferedImage decoded = ImageIO.read(stream);
		if (decoded == null) {
			return INVALID_TYPE;
		}
		if (metadata != null) {
			int type = format == 3 ? BufferedImage.TYPE_INT_RGB
					: format == 4 ? BufferedImage.TYPE_USHORT_565_RGB : BufferedImage.TYPE_INT_ARGB;
			BufferedImage image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), type);
			Graphics2D g = image.createGraphics();
			g.drawImage(decoded, 0, 0, null);
			g.dispose();
			Board.open(image, metadata, 0);
		}
		return NO_ERROR;
	}

	/**
	 * Loads a font: the class path resource at the path holds one line, a java.awt.Font.decode name.
	 *
	 * @return 0, or INVALID_PATH when there is no such resource.
	 */
	public static int addInternalFont(byte[] path, int length, byte[] font) {
		// the length counts the final \0
		InputStream stream = NSystemDisplay.class
				.getResourceAsStream(new String(path, 0, length - 1, StandardCharsets.UTF_8));
		if (stream == null) {
			return INVALID_PATH;
		}
		Font awtFont;
		try (InputStream in = stream) {
			awtFont = Font.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		} catch (IOException e) {
			return INVALID_FILE;
		}
		FontMetrics metrics = metrics(awtFont);
		int flags = (awtFont.isBold() ? FONT_FLAG_BOLD : 0) | (awtFont.isItalic() ? FONT_FLAG_ITALIC : 0)
				| (metrics.charWidth('i') == metrics.charWidth('W') ? FONT_FLAG_MONO : 0);
		Board.putInt(font, 0, Board.store(awtFont));
		Board.putShort(font, FONT_OFFSET_FLAGS, flags);
		font[FONT_OFFSET_ID_SIZE] = (byte) identifiers(awtFont).length;
		Board.putShort(font, FONT_OFFSET_HEIGHT, metrics.getHeight());
		Board.putShort(font, FONT_OFFSET_BASELINE, metrics.getAscent());
		return NO_ERROR;
	}

	/**
	 * @return the identifiers of a font: the Unicode scripts of the characters it can display.
	 */
	private static int[] identifiers(Font font) {
		return Identifiers.computeIfAbsent(font, f -> {
			TreeSet<Integer> scripts = new TreeSet<>();
			for (int c = 0; c <= Character.MAX_VALUE; c++) {
				if (Character.isDefined(c) && f.canDisplay(c)) {
					scripts.add(Integer.valueOf(Character.UnicodeScript.of(c).ordinal()));
				}
			}
			return scripts.stream().limit(MAX_FONT_IDENTIFIERS).mapToInt(Integer::intValue).toArray();
		});
	}

	private static FontMetrics metrics(Font font) {
		Graphics2D g = Screen.createGraphics();
		try {
			return g.getFontMetrics(font);
		} finally {
			g.dispose();
		}
	}

	public static int getFontIdentifiers(byte[] path, int[] out_ids) {
		int[] identifiers = identifiers((Font) Board.get(path));
		System.arraycopy(identifiers, 0, out_ids, 0, out_ids.length);
		return NO_ERROR;
	}

	/**
	 * @param res
	 *            filled, when not null, with the index of each character in the chars drawn: the
	 *            board does not reorder characters.
	 * @return the advance width of the characters.
	 */
	public static int charsWidth(byte[] ids, char[] chars, int offset, int length, int[] res) {
		if (res != null) {
			for (int i = 0; i < length; i++) {
				res[i] = i;
			}
		}
		return metrics((Font) Board.get(ids)).charsWidth(chars, offset, length);
	}

	/**
	 * Draws characters with their top at y, in the foreground colour and clip of the context.
	 */
	public static int drawChars(byte[] graphicsContext, byte[] font, int x, int y, char[] chars, int offset, int length,
			int width, int[] widths) {
		Font awtFont = (Font) Board.get(font);
		Board.draw(graphicsContext, g -> {
			g.setFont(awtFont);
			g.drawChars(chars, offset, length, x, y + g.getFontMetrics().getAscent());
		});
		return NO_ERROR;
	}
}
