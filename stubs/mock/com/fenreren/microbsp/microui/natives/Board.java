/*
 * Stand-in for the board's graphics engine: the memory of its images (the display's frame and
 * screen, the offscreens, the decoded images and the fonts) held as java.awt images and fonts, and
 * the metadata it writes in the layout that ej.microui.display.SImageMetadata, FontData and Tools
 * read (little-endian).
 */
package com.fenreren.microbsp.microui.natives;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class Board {

	/* Offsets of the image metadata. */
	private static final int OFFSET_I_REFERENCE = 0;
	private static final int OFFSET_C_WIDTH = 4;
	private static final int OFFSET_C_HEIGHT = 6;
	private static final int OFFSET_B_FLAGS = 11;
	private static final int OFFSET_I_FOREGROUND_COLOR = 12;
	private static final int OFFSET_I_BACKGROUND_COLOR = 16;
	private static final int OFFSET_S_CLIPX1 = 20;
	private static final int OFFSET_S_CLIPY1 = 22;
	private static final int OFFSET_S_CLIPX2 = 24;
	private static final int OFFSET_S_CLIPY2 = 26;
	private static final int OFFSET_C_ELLIPSIS = 28;

	/* Flags of the image metadata. */
	static final int FLAG_MUTABLE = 1 << 0;
	static final int FLAG_MAIN_SCREEN = 1 << 2;
	private static final int FLAG_BACKCOLOR = 1 << 6;

	private static final Map<Integer, Object> Memory = new ConcurrentHashMap<>();
	private static final AtomicInteger NextReference = new AtomicInteger(1);

	private Board() {
	}

	/**
	 * Keeps an image or a font in the board's memory.
	 *
	 * @return its reference.
	 */
	static int store(Object object) {
		int reference = NextReference.getAndIncrement();
		Memory.put(Integer.valueOf(reference), object);
		return reference;
	}

	static void free(byte[] metadata) {
		Memory.remove(Integer.valueOf(getInt(metadata, OFFSET_I_REFERENCE)));
	}

	/**
	 * @return the image or font of the metadata.
	 */
	static Object get(byte[] metadata) {
		return Memory.get(Integer.valueOf(getInt(metadata, OFFSET_I_REFERENCE)));
	}

	public static BufferedImage image(byte[] metadata) {
		return (BufferedImage) get(metadata);
	}

	/**
	 * Stores an image and writes its metadata: reference, size, flags, and for a mutable one the
	 * default colours, a clip on the whole image and no ellipsis.
	 *
	 * @return the reference.
	 */
	static int open(BufferedImage image, byte[] metadata, int flags) {
		int reference = store(image);
		putInt(metadata, OFFSET_I_REFERENCE, reference);
		putShort(metadata, OFFSET_C_WIDTH, image.getWidth());
		putShort(metadata, OFFSET_C_HEIGHT, image.getHeight());
		metadata[OFFSET_B_FLAGS] = (byte) flags;
		if ((flags & FLAG_MUTABLE) != 0) {
			setForegroundColor(metadata, Color.BLACK.getRGB());
			resetClip(metadata);
		}
		return reference;
	}

	static void putShort(byte[] data, int offset, int value) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
	}

	static void putInt(byte[] data, int offset, int value) {
		putShort(data, offset, value);
		putShort(data, offset + 2, value >> 16);
	}

	private static int getShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
	}

	private static int getInt(byte[] data, int offset) {
		return (getShort(data, offset) & 0xFFFF) | (getShort(data, offset + 2) << 16);
	}

	static void setForegroundColor(byte[] metadata, int color) {
		putInt(metadata, OFFSET_I_FOREGROUND_COLOR, color);
	}

	static void setBackgroundColor(byte[] metadata, int color, boolean set) {
		putInt(metadata, OFFSET_I_BACKGROUND_COLOR, color);
		metadata[OFFSET_B_FLAGS] = (byte) (set ? metadata[OFFSET_B_FLAGS] | FLAG_BACKCOLOR
				: metadata[OFFSET_B_FLAGS] & ~FLAG_BACKCOLOR);
	}

	static void setEllipsis(byte[] metadata, int width) {
		putShort(metadata, OFFSET_C_ELLIPSIS, width);
	}

	static void resetClip(byte[] metadata) {
		BufferedImage image = image(metadata);
		writeClip(metadata, 0, 0, image.getWidth() - 1, image.getHeight() - 1);
	}

	/**
	 * Sets the clip, intersected with the image bounds, and with the current clip when asked.
	 */
	static void setClip(byte[] metadata, int x, int y, int width, int height, boolean intersect) {
		BufferedImage image = image(metadata);
		int x1 = 0;
		int y1 = 0;
		int x2 = image.getWidth() - 1;
		int y2 = image.getHeight() - 1;
		if (intersect) {
			x1 = getShort(metadata, OFFSET_S_CLIPX1);
			y1 = getShort(metadata, OFFSET_S_CLIPY1);
			x2 = getShort(metadata, OFFSET_S_CLIPX2);
			y2 = getShort(metadata, OFFSET_S_CLIPY2);
		}
		writeClip(metadata, Math.max(x1, x), Math.max(y1, y), Math.min(x2, x + width - 1), Math.min(y2, y + height - 1));
	}

	private static void writeClip(byte[] metadata, int x1, int y1, int x2, int y2) {
		putShort(metadata, OFFSET_S_CLIPX1, x1);
		putShort(metadata, OFFSET_S_CLIPY1, y1);
		putShort(metadata, OFFSET_S_CLIPX2, x2);
		putShort(metadata, OFFSET_S_CLIPY2, y2);
	}

	/**
	 * Draws on the image of a graphics context, with its foreground colour and clip.
	 */
	public static void draw(byte[] graphicsContext, Consumer<Graphics2D> drawing) {
		Graphics2D g = image(graphicsContext).createGraphics();
		try {
			g.setColor(new Color(getInt(graphicsContext, OFFSET_I_FOREGROUND_COLOR), true));
			int x1 = getShort(graphicsContext, OFFSET_S_CLIPX1);
			int y1 = getShort(graphicsContext, OFFSET_S_CLIPY1);
			g.setClip(x1, y1, Math.max(0, getShort(graphicsContext, OFFSET_S_CLIPX2) - x1 + 1),
					Math.max(0, getShort(graphicsContext, OFFSET_S_CLIPY2) - y1 + 1));
			drawing.accept(g);
		} finally {
			g.dispose();
		}
	}
}
