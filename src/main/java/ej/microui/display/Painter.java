package ej.microui.display;

import com.fenreren.tools.ArrayTools;

import ej.bon.Constants;
import ej.microui.MicroUIProperties;

/**
 * The {@code Painter} class is defining all low level dedicated methods for
 * drawing on the display (for performance purpose).
 */
public class Painter {

	/**
	 * Private constructor to avoid any instantiation.
	 */
	private Painter() {
		// Do nothing.
	}

	/**
	 * Draws a pixel as its current foreground color on the specified context.
	 *
	 * @param gc
	 *            The graphics context to set the pixel to.
	 * @param x
	 *            The x coordinate of the pixel.
	 * @param y
	 *            The y coordinate of the pixel.
	 */
	public static void writePixel(GraphicsContext gc, int x, int y) {
		// Only checked when assertions are enabled; with them off a null context fails on the
		// dereference below with a NullPointerException.
		assert (gc != null);

		// Callers pass coordinates relative to the context's translation; the natives take
		// absolute ones, so the translation is added here and every other primitive follows the
		// same rule.
		PainterNatives.writePixel(gc.getSNIContext(), x + gc.translateX, y + gc.translateY);
	}

	/**
	 * Draws a horizontal line with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to write the line.
	 * @param x
	 *            The x coordinate of the line start.
	 * @param y
	 *            The y coordinate of the line start.
	 * @param length
	 *            The length of the line.
	 */
	public static void drawHorizontalLine(GraphicsContext gc, int x, int y, int length) {
		assert (gc != null);

		// Only the start point is translated; the length is a size, not a position, so it passes
		// through unchanged.
		PainterNatives.drawHorizontalLine(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, length);
	}

	/**
	 * Draws a vertical line with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to write the line.
	 * @param x
	 *            The x coordinate of the line start.
	 * @param y
	 *            The y coordinate of the line start.
	 * @param length
	 *            The length of the line.
	 */
	public static void drawVerticalLine(GraphicsContext gc, int x, int y, int length) {
		assert (gc != null);

		// As for the horizontal line, only the start point is shifted by the translation and the
		// length is passed through as given.
		PainterNatives.drawVerticalLine(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, length);
	}

	/**
	 * Draws a line with the current foreground color starting at the specified
	 * (x1, y1) point and ending at the specified (x2, y2) point.
	 *
	 * @param gc
	 *            The graphic context in which to write the line.
	 * @param startX
	 *            The x coordinate of the start point.
	 * @param startY
	 *            The y coordinate of the start point.
	 * @param endX
	 *            The x coordinate of the end point.
	 * @param endY
	 *            The y coordinate of the end point.
	 */
	public static void drawLine(GraphicsContext gc, int startX, int startY, int endX, int endY) {
		assert (gc != null);

		// Both ends of the line are shifted by the same translation, so the slope and the length
		// are kept. With translation (10, 5), a line from (0, 0) to (3, 4) is drawn from (10, 5)
		// to (13, 9).
		PainterNatives.drawLine(gc.getSNIContext(), startX + gc.translateX, startY + gc.translateY,
				endX + gc.translateX, endY + gc.translateY);
	}

	/**
	 * Draws a rectangle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to draw the rectangle.
	 * @param x
	 *            The x of the upper left corner of the rectangle.
	 * @param y
	 *            The y of the upper left corner of the rectangle.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 */
	public static void drawRectangle(GraphicsContext gc, int x, int y, int width, int height) {
		assert (gc != null);

		// Width and height are sizes and are not translated; only the upper left corner moves.
		PainterNatives.drawRectangle(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, width, height);
	}

	/**
	 * Fills a rectangle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to fill the rectangle.
	 * @param x
	 *            The x of the upper left corner of the rectangle.
	 * @param y
	 *            The y of the upper left corner of the rectangle.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 */
	public static void fillRectangle(GraphicsContext gc, int x, int y, int width, int height) {
		assert (gc != null);

		PainterNatives.fillRectangle(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, width, height);
	}

	/**
	 * Draws a rounded rectangle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to draw the rounded rectangle.
	 * @param x
	 *            The x of the upper left corner of the rectangle.
	 * @param y
	 *            The y of the upper left corner of the rectangle.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 * @param cornerEllipseWidth
	 *            The width of the corner ellipse.
	 * @param cornerEllipseHeight
	 *            The height of the corner ellipse.
	 */
	public static void drawRoundedRectangle(GraphicsContext gc, int x, int y, int width, int height,
			int cornerEllipseWidth, int cornerEllipseHeight) {
		assert (gc != null);

		// The corner ellipse sizes are passed through unchanged, like width and height.
		PainterNatives.drawRoundedRectangle(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, width, height,
				cornerEllipseWidth, cornerEllipseHeight);
	}

	/**
	 * Fills a rounded rectangle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which to fill the rounded rectangle.
	 * @param x
	 *            The x of the upper left corner of the rectangle.
	 * @param y
	 *            The y of the upper left corner of the rectangle.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 * @param cornerEllipseWidth
	 *            The width of the corner ellipse.
	 * @param cornerEllipseHeight
	 *            The height of the corner ellipse.
	 */
	public static void fillRoundedRectangle(GraphicsContext gc, int x, int y, int width, int height,
			int cornerEllipseWidth, int cornerEllipseHeight) {
		assert (gc != null);

		PainterNatives.fillRoundedRectangle(gc.getSNIContext(), x + gc.translateX, y + gc.translateY, width, height,
				cornerEllipseWidth, cornerEllipseHeight);
	}

	/**
	 * Draws an arc with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the arc bounding box.
	 * @param y
	 *            The y of the upper left corner of the arc bounding box.
	 * @param diameter
	 *            The diameter of the arc.
	 * @param startAngle
	 *            The beginning position of the arc.
	 * @param arcAngle
	 *            The angle, relative to start angle, of the arc.
	 */
	public static void drawCircleArc(GraphicsContext gc, int x, int y, int diameter, float startAngle, float arcAngle) {
		assert (gc != null);

		// Angles are floats and are passed through as given; only the bounding box corner is
		// translated.
		PainterNatives.drawCircleArc(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, diameter, startAngle,
				arcAngle);
	}

	/**
	 * Draws an arc with current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the arc bounding box.
	 * @param y
	 *            The y of the upper left corner of the arc bounding box.
	 * @param width
	 *            The width of the ellipse component of the arc.
	 * @param height
	 *            the height of the ellipse component of the arc.
	 * @param startAngle
	 *            The beginning position of the arc.
	 * @param arcAngle
	 *            The angle, relative to start angle, of the arc.
	 */
	public static void drawEllipseArc(GraphicsContext gc, int x, int y, int width, int height, float startAngle,
			float arcAngle) {
		assert (gc != null);

		PainterNatives.drawEllipseArc(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, width, height,
				startAngle, arcAngle);
	}

	/**
	 * Fills an arc with current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the arc bounding box.
	 * @param y
	 *            The y of the upper left corner of the arc bounding box.
	 * @param diameter
	 *            The diameter of the arc.
	 * @param startAngle
	 *            The beginning position of the arc.
	 * @param arcAngle
	 *            The angle, relative to start angle, of the arc.
	 */
	public static void fillCircleArc(GraphicsContext gc, int x, int y, int diameter, float startAngle, float arcAngle) {
		assert (gc != null);

		PainterNatives.fillCircleArc(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, diameter, startAngle,
				arcAngle);
	}

	/**
	 * Fills an arc with current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the arc bounding box.
	 * @param y
	 *            The y of the upper left corner of the arc bounding box.
	 * @param width
	 *            The width of the ellipse component of the arc.
	 * @param height
	 *            the height of the ellipse component of the arc.
	 * @param startAngle
	 *            The beginning position of the arc.
	 * @param arcAngle
	 *            The angle, relative to start angle, of the arc.
	 */
	public static void fillEllipseArc(GraphicsContext gc, int x, int y, int width, int height, float startAngle,
			float arcAngle) {
		assert (gc != null);

		PainterNatives.fillEllipseArc(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, width, height,
				startAngle, arcAngle);
	}

	/**
	 * Draws a circle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the circle bounding box.
	 * @param y
	 *            The y of the upper left corner of the circle bounding box.
	 * @param diameter
	 *            The diameter of the circle.
	 */
	public static void drawCircle(GraphicsContext gc, int x, int y, int diameter) {
		assert (gc != null);

		// The diameter is a size and is not translated; only the bounding box corner moves.
		PainterNatives.drawCircle(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, diameter);
	}

	/**
	 * Fills a circle with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the circle bounding box.
	 * @param y
	 *            The y of the upper left corner of the circle bounding box.
	 * @param diameter
	 *            The diameter of the circle.
	 */
	public static void fillCircle(GraphicsContext gc, int x, int y, int diameter) {
		assert (gc != null);

		PainterNatives.fillCircle(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, diameter);
	}

	/**
	 * Draws an ellipse with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the ellipse bounding box.
	 * @param y
	 *            The y of the upper left corner of the ellipse bounding box.
	 * @param width
	 *            The width of the ellipse.
	 * @param height
	 *            The height of the ellipse.
	 */
	public static void drawEllipse(GraphicsContext gc, int x, int y, int width, int height) {
		assert (gc != null);

		PainterNatives.drawEllipse(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, width, height);
	}

	/**
	 * Fills an ellipse with the current foreground color.
	 *
	 * @param gc
	 *            The graphic context.
	 * @param x
	 *            The x of the upper left corner of the ellipse bounding box.
	 * @param y
	 *            The y of the upper left corner of the ellipse bounding box.
	 * @param width
	 *            The width of the ellipse.
	 * @param height
	 *            The height of the ellipse.
	 */
	public static void fillEllipse(GraphicsContext gc, int x, int y, int width, int height) {
		assert (gc != null);

		PainterNatives.fillEllipse(gc.getSNIContext(), gc.translateX + x, gc.translateY + y, width, height);
	}

	/**
	 * Blits an image from the display into this GraphicsContext.
	 *
	 * @param gc
	 *            The graphic context in which to blit the display region.
	 * @param xSrc
	 *            The x coordinate of the upper left of the region to blit.
	 * @param ySrc
	 *            The y coordinate of the upper left of the region to blit.
	 * @param width
	 *            The region width to blit.
	 * @param height
	 *            The region height to blit.
	 * @param xDest
	 *            The X coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param yDest
	 *            The Y coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 */
	public static void drawDisplayRegion(GraphicsContext gc, int xSrc, int ySrc, int width, int height, int xDest,
			int yDest) {
		assert (gc != null);

		// The source region is read from the display's own context and drawn fully opaque with
		// alpha 255. The source coordinates are used as given; only the destination is translated,
		// inside drawRegion.
		drawRegion(gc, Display.getDisplay().getGraphicsContext().getSNIContext(), xSrc, ySrc, width, height, xDest,
				yDest, GraphicsContext.OPAQUE);
	}

	/**
	 * Blits an image from the display into this GraphicsContext with
	 * transparency specified by alpha parameter.
	 *
	 * @param gc
	 *            The graphic context in which to blit the display region.
	 * @param xSrc
	 *            The x coordinate of the upper left of the region to blit.
	 * @param ySrc
	 *            The y coordinate of the upper left of the region to blit.
	 * @param width
	 *            The region width to blit.
	 * @param height
	 *            The region height to blit.
	 * @param xDest
	 *            The X coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param yDest
	 *            The Y coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param alpha
	 *            The global transparency for this image.
	 */
	public static void drawDisplayRegion(GraphicsContext gc, int xSrc, int ySrc, int width, int height, int xDest,
			int yDest, int alpha) {
		assert (gc != null);

		// Same as the opaque variant above, with the caller's alpha in place of 255.
		drawRegion(gc, Display.getDisplay().getGraphicsContext().getSNIContext(), xSrc, ySrc, width, height, xDest,
				yDest, alpha);
	}

	/**
	 * Draws a string with the given font and the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which the string is drawn.
	 * @param str
	 *            The string to draw.
	 * @param font
	 *            The font used to draw the string.
	 * @param x
	 *            The x of the upper left corner of the string bounding box.
	 * @param y
	 *            The y of the upper left corner of the string bounding box.
	 */
	public static void drawString(GraphicsContext gc, String str, Font font, int x, int y) {
		assert (gc != null && str != null && font != null);

		// The length is taken from the String itself, not from the backing buffer, which may be
		// longer than the string.
		int length = str.length();

		// if no edc, use only public
		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			// Specific feature of the platform
			// directly access the string buffer
			// The buffer may contain other values than the string.
			char[] stringChars = str.chars;
			// The shared buffer may hold other text before this string, so drawing starts at the
			// string's own offset within that buffer.
			int stringOffset = str.offset;
			font.drawChars(gc, stringChars, stringOffset, length, x, y);
		} else {
			// get a copy of the string chars to be sure that the content of the
			// buffer is only the string to draw
			char[] stringChars = Font.getStringChars(str);
			// The copy holds only this string, so drawing starts at index 0.
			font.drawChars(gc, stringChars, 0, length, x, y);
		}
	}

	/**
	 * Draws a substring with the given font and the current foreground color.
	 *
	 * @param gc
	 *            The graphic context in which the substring is drawn.
	 * @param str
	 *            The string containing the substring to be drawn.
	 * @param offset
	 *            The offset to the first character of the substring.
	 * @param len
	 *            The length of the substring. The position of the last
	 *            character to draw is offset + len - 1.
	 * @param font
	 *            The font used to draw the string.
	 * @param x
	 *            The x of the upper left corner of the string bounding box.
	 * @param y
	 *            The y of the upper left corner of the string bounding box.
	 * @throws StringIndexOutOfBoundsException
	 *             If offset and length do not specify a valid range within
	 *             characters.
	 */
	public static void drawSubstring(GraphicsContext gc, String str, int offset, int len, Font font, int x, int y) {
		assert (gc != null && str != null && font != null);

		// Bounds are checked against the string length before any buffer access. Otherwise, on the
		// shared buffer path, a bad range could read chars around the string instead of failing.
		checkSubstringBounds(str, offset, len);
		// if no edc, use only public
		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			// Specific feature of the platform

			// directly access the string buffer
			// The buffer may contain other values than the string.
			char[] stringChars = str.chars;
			int stringOffset = str.offset;
			// The substring offset is relative to the string, so it is added to the string's start
			// within the shared buffer. With a string at buffer offset 7 and offset 2, drawing
			// starts at buffer index 9.
			font.drawChars(gc, stringChars, stringOffset + offset, len, x, y);
		} else {
			// get a copy of the string chars to be sure that the content of the
			// buffer is only the string to draw
			char[] stringChars = Font.getStringChars(str);
			font.drawChars(gc, stringChars, offset, len, x, y);
		}
	}

	/**
	 * Turns an array bounds failure into the string exception that drawSubstring documents, so
	 * callers see the String contract and not an array one.
	 */
	private static void checkSubstringBounds(String str, int offset, int len) {
		try {
			ArrayTools.checkArrayBounds(str.length(), offset, len);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new StringIndexOutOfBoundsException();
		}

	}

	/**
	 * Draws a single character with the given font and the current foreground
	 * color.
	 *
	 * @param gc
	 *            The graphic context in which the character is drawn.
	 * @param character
	 *            The character to draw.
	 * @param font
	 *            The font used to draw the string.
	 * @param x
	 *            The x of the upper left corner of the string bounding box.
	 * @param y
	 *            The y of the upper left corner of the string bounding box.
	 */
	public static void drawChar(GraphicsContext gc, char character, Font font, int x, int y) {
		assert (gc != null && font != null);

		// A new one-char array is allocated on every call, so each single char drawn costs one
		// small allocation.
		char[] characterArray = new char[1];
		characterArray[0] = character;
		font.drawChars(gc, characterArray, 0, 1, x, y);
	}

	/**
	 * Draws a renderable string with its font and the current foreground
	 * color.
	 *
	 * @param gc
	 *            The graphic context in which the renderable string is drawn.
	 * @param string
	 *            The renderable string to draw.
	 * @param x
	 *            The x of the upper left corner of the string bounding box.
	 * @param y
	 *            The y of the upper left corner of the string bounding box.
	 */
	public static void drawRenderableString(GraphicsContext gc, RenderableString string, int x, int y) {
		assert (gc != null && string != null);
		// The indices and width were computed when the renderable string was built, with its own
		// font, so the same font is used here to draw.
		String s = string.string;

		// if no edc, use only public
		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			// Specific feature of the platform
			// directly access the string buffer
			// The buffer may contain other values than the string.
			string.font.drawChars(gc, s.chars, s.offset, s.length, x, y, string.indices, string.width);
		} else {
			// get a copy of the string chars to be sure that the content of the
			// buffer is only the string to draw
			char[] stringChars = Font.getStringChars(s);
			// Length comes from the String, and the copy starts at 0, matching the offset of the
			// indices built in the copy branch of the RenderableString constructor.
			string.font.drawChars(gc, stringChars, 0, s.length(), x, y, string.indices, string.width);
		}
	}

	/**
	 * Draws a specified image with its top-left corner at the specified
	 * location in the specified context.
	 * <p>
	 * The image is painted using the specified context, this means the new
	 * pixels are drawn according to the current {@code Clip}; these pixels are
	 * also translated according to the current {@code Translation}.
	 *
	 * @param gc
	 *            The graphics context in which the image is drawn.
	 * @param image
	 *            The image to be drawn.
	 * @param x
	 *            The x coordinate of the anchor point.
	 * @param y
	 *            The y coordinate of the anchor point.
	 */
	public static void drawImage(GraphicsContext gc, Image image, int x, int y) {
		assert (gc != null && image != null);
		// The whole image is drawn fully opaque, alpha 255, from its origin (0, 0).
		drawRegion(gc, image.getSNIContext(), 0, 0, image.getWidth(), image.getHeight(), x, y, GraphicsContext.OPAQUE);
	}

	/**
	 * Draws a specified image with alpha channel with its top-left corner at
	 * the specified location in the specified context.
	 * <p>
	 * The image is painted using the specified context, this means the new
	 * pixels are drawn according to the current {@code Clip}; these pixels are
	 * also translated according to the current {@code Translation}.
	 *
	 * @param gc
	 *            The graphics context in which the image is drawn.
	 * @param image
	 *            The image to be drawn.
	 * @param x
	 *            The x coordinate of the anchor point.
	 * @param y
	 *            The y coordinate of the anchor point.
	 * @param alpha
	 *            The global transparency for this image.
	 */
	public static void drawImage(GraphicsContext gc, Image image, int x, int y, int alpha) {
		assert (gc != null && image != null);
		drawRegion(gc, image.getSNIContext(), 0, 0, image.getWidth(), image.getHeight(), x, y, alpha);
	}

	/**
	 * Blits a specified image's region with its top-left corner at the
	 * specified location in the specified context.
	 * <p>
	 * The image is painted using the specified context, this means the new
	 * pixels are drawn according to the current {@code Clip}; these pixels are
	 * also translated according to the current {@code Translation}.
	 *
	 * @param gc
	 *            The graphic context in which to blit the image region.
	 * @param image
	 *            The image from which to blit the region.
	 * @param xSrc
	 *            The x coordinate of the upper left of the region to blit.
	 * @param ySrc
	 *            The y coordinate of the upper left of the region to blit.
	 * @param width
	 *            The region width to blit.
	 * @param height
	 *            The region height to blit.
	 * @param xDest
	 *            The X coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param yDest
	 *            The Y coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 */
	public static void drawImageRegion(GraphicsContext gc, Image image, int xSrc, int ySrc, int width, int height,
			int xDest, int yDest) {
		assert (gc != null && image != null);
		drawRegion(gc, image.getSNIContext(), xSrc, ySrc, width, height, xDest, yDest, GraphicsContext.OPAQUE);
	}

	/**
	 * Blits a specified image's region with its top-left corner at the
	 * specified location in the specified context.
	 * <p>
	 * The image is painted using the specified context, this means the new
	 * pixels are drawn according to the current {@code Clip}; these pixels are
	 * also translated according to the current {@code Translation}.
	 *
	 * @param gc
	 *            The graphic context in which to blit the image region.
	 * @param image
	 *            The image from which to blit the region.
	 * @param xSrc
	 *            The x coordinate of the upper left of the region to blit.
	 * @param ySrc
	 *            The y coordinate of the upper left of the region to blit.
	 * @param width
	 *            The region width to blit.
	 * @param height
	 *            The region height to blit.
	 * @param xDest
	 *            The X coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param yDest
	 *            The Y coordinate of the graphics context's upper left corner
	 *            where the image will be blitted.
	 * @param alpha
	 *            The global transparency for this image.
	 */
	public static void drawImageRegion(GraphicsContext gc, Image image, int xSrc, int ySrc, int width, int height,
			int xDest, int yDest, int alpha) {
		assert (gc != null && image != null);
		drawRegion(gc, image.getSNIContext(), xSrc, ySrc, width, height, xDest, yDest, alpha);
	}

	/**
	 * Shared by all blit methods. Only the destination is translated; the source coordinates stay
	 * in the source's own space.
	 */
	private static void drawRegion(GraphicsContext gc, byte[] srcSd, int xSrc, int ySrc, int width, int height,
			int xDest, int yDest, int alpha) {
		xDest += gc.translateX;
		yDest += gc.translateY;
		// The translation is applied once here, so callers must pass untranslated destination
		// coordinates or it will be added twice.
		PainterNatives.drawImage(gc.getSNIContext(), srcSd, xSrc, ySrc, width, height, xDest, yDest, alpha);
	}
}
