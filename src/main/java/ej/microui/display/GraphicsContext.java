package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.ArrayTools;

import ej.bon.XMath;
import ej.microui.MicroUI;

/**
 * A graphics context represents a frame buffer on which graphics operations are drawn.
 *
 * @see MutableImage#getGraphicsContext()
 * @see Display#getGraphicsContext()
 *
 */
public class GraphicsContext {

	/**
	 * Predefined value for opaque transparency.
	 * <p>
	 * This value is used for graphical operations supporting alpha blending.
	 */
	public static final int OPAQUE = 0xFF;

	/**
	 * Predefined value for transparency.
	 * <p>
	 * This value is used for graphical operations supporting alpha blending.
	 */
	public static final int TRANSPARENT = 0x00;

	/** The Scene graph SDContext.. */
	private final byte[] sd;

	/** The width in pixels of the data written in the SD. */
	private final int width;

	/** The height in pixels of the data written in the SD. */
	private final int height;

	/* translation of this graphics context */
	// Package used in fonts
	int translateX;

	// Package used in fonts
	int translateY;

	/**
	 * Current clip parameters in mono-pinpoint software value. This clip is a mirror of the "real" clip present in the
	 * graphical engine (xy, size). It is kept java side in order to be able to get the clip coordinates.
	 */
	private int graphicalEngineClipX;
	private int graphicalEngineClipY;
	private int graphicalEngineClipWidth;
	private int graphicalEngineClipHeight;

	@SuppressWarnings("unused")
	private GraphicsContext() {
		this(null);
	}

	/**
	 * Creates a graphics context.
	 *
	 * @param sd
	 *            is the SD context corresponding to this graphics object.
	 */
	GraphicsContext(byte[] sd) {
		// The context is reset only when MicroUI has already started. Otherwise the translation
		// and clip mirror fields keep their zero defaults until a reset or clip call.
		this(sd, MicroUI.isStarted());
	}

	/**
	 * Creates a graphics context.
	 *
	 * @param sd
	 *            is the SD context corresponding to this graphics object.
	 * @param resetContext
	 *            determine whether the context has to be reset.
	 */
	/* package */ GraphicsContext(byte[] sd, boolean resetContext) {
		this.sd = sd;
		// Width and height are read once from the context metadata and kept in final fields. Later
		// changes to that metadata are not seen by getWidth or getHeight.
		width = SImageMetadata.getWidth(sd);
		height = SImageMetadata.getHeight(sd);
		// Subclasses that override getSNIContext pass false here and call reset themselves. This
		// is because reset reaches getSNIContext before the subclass fields are assigned.
		if (resetContext) {
			reset();
		}
	}

	/**
	 * Gets the width of the graphics context in pixels.
	 *
	 * @return the width of the graphics context in pixels.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the height of the graphics context in pixels.
	 *
	 * @return the height of the graphics context in pixels.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Converts an opacity percentage value to the corresponding alpha value.
	 * <p>
	 * alpha = (opacityPercent * 255) / 100.
	 *
	 * @param opacityPercent
	 *            the opacity value to convert. The value is limited inside [0;100].
	 * @return an alpha value. The result is limited inside [0;255].
	 */
	public static int getAlpha(int opacityPercent) {
		// The multiplication happens before the division, and the result is clamped, not the
		// input. 50 gives 12750 / 100 = 127 (integer division truncates), 200 gives 510 clamped to
		// 255, and -10 gives -25 clamped to 0.
		return XMath.limit(opacityPercent * OPAQUE / 100, TRANSPARENT, OPAQUE);
	}

	/**
	 * Resets the widget translation on the reference point. The translation will be [0,0].
	 * <p>
	 * The translation specify a vector [tx, ty] that is added to all the points when they are drawn to the display.
	 * This is equivalent to performing the following operation:
	 * <ul>
	 * <li>[x, y] becomes: [x + tx, y + ty]</li>
	 * </ul>
	 */
	public void resetTranslation() {
		translateX = 0;
		translateY = 0;
	}

	/**
	 * Defines the translation vector.
	 * <p>
	 * The translation specify a vector [dx, dy] that is added to all the points when they are drawn to the display.
	 * This is equivalent to performing the following operation:
	 * <ul>
	 * <li>[x, y] becomes: [x + dx, y + dy]</li>
	 * </ul>
	 *
	 * @param x
	 *            the x component of the translation vector.
	 * @param y
	 *            the y component of the translation vector.
	 */
	public void setTranslation(int x, int y) {
		translateX = x;
		translateY = y;
	}

	/**
	 * Adds the translation values specified by dx dy to the current translation. :
	 * <ul>
	 * <li>tx becomes: [tx + dx]</li>
	 * <li>ty becomes: [ty + dy]</li>
	 * </ul>
	 *
	 * @param x
	 *            the x component of the vector add to the translation.
	 * @param y
	 *            the y component of the vector added to the translation.
	 */
	public void translate(int x, int y) {
		// Translation accumulates across calls and is only cleared by resetTranslation,
		// setTranslation or reset.
		translateX += x;
		translateY += y;
	}

	/**
	 * Gets the x component of the current translation.
	 *
	 * @return Gets the x component of the current translation.
	 */
	public int getTranslationX() {
		return translateX;
	}

	/**
	 * Gets the y component of the current translation.
	 *
	 * @return Gets the y component of the current translation.
	 */
	public int getTranslationY() {
		return translateY;
	}

	/**
	 * Sets the foreground color used in the graphics operations.
	 * <p>
	 * You can remove the foreground color with {@link #resetContext()}.
	 *
	 * @param rgbColor
	 *            the RGB color. The alpha component is ignored.
	 * @see #setBackgroundColor(int)
	 * @see #removeBackgroundColor()
	 * @see #resetContext()
	 */
	public void setColor(int rgbColor) {
		// Alpha is forced to 0xFF, so the foreground passed to the engine is always opaque. For
		// example, 0x12345678 becomes 0xFF345678.
		NSystemDisplay.setForegroundColor(getSNIContext(), rgbColor | SImageMetadata.ALPHA_MASK);
	}

	/**
	 * Sets the background color that will be applied as the current foreground color.
	 * <p>
	 * You can remove the background color with {@link #removeBackgroundColor} or {@link #resetContext()}.
	 *
	 * @param rgbColor
	 *            the RGB color. The alpha component is ignored.
	 * @see #removeBackgroundColor()
	 * @see #setColor(int)
	 * @see #resetContext()
	 */
	public void setBackgroundColor(int rgbColor) {
		// Alpha is cleared before passing the color. The true flag marks the background as set,
		// which hasBackgroundColor reads back.
		NSystemDisplay.setBackgroundColor(getSNIContext(), rgbColor & 0x00FFFFFF, true);
	}

	/**
	 * Removes the background color.
	 * <p>
	 * You can set a background color with {@link #setBackgroundColor(int)}.
	 *
	 * @see #setBackgroundColor(int)
	 * @see #resetContext()
	 */
	public void removeBackgroundColor() {
		// The false flag clears the background state. The color argument is 0.
		NSystemDisplay.setBackgroundColor(getSNIContext(), 0, false);
	}

	/**
	 * Gets the current foreground color without the alpha component.
	 *
	 * @return the current color.
	 */
	public int getColor() {
		// setColor stored the color with alpha 0xFF, so the mask returns the plain 0x00RRGGBB
		// value the caller gave.
		return SImageMetadata.getForegroundColor(sd) & 0x00FFFFFF;
	}

	/**
	 * Gets the current background color without the alpha component.
	 *
	 * @return the current background color.
	 */
	public int getBackgroundColor() {
		// No mask is applied here. setBackgroundColor already passed the color with its alpha
		// cleared.
		return SImageMetadata.getBackgroundColor(sd);
	}

	/**
	 * Tells if this graphics context has a predefined background color.
	 *
	 * @return <code>true</code> if this graphics context has a predefined background color, <code>false</code> otherwise.
	 */
	public boolean hasBackgroundColor() {
		return SImageMetadata.hasBackgroundColor(sd);
	}

	/**
	 * Intersects the current clip with the specified rectangle.
	 *
	 * @param x
	 *            the x coordinate of upper-left corner of the clipping rectangle.
	 * @param y
	 *            the y coordinate of upper-left corner of the clipping rectangle.
	 * @param width
	 *            the width of the clipping rectangle.
	 * @param height
	 *            the height of the clipping rectangle.
	 * @see #setClip(int, int, int, int)
	 */
	public void intersectClip(int x, int y, int width, int height) {
		// The engine works in absolute coordinates, so the translation is added before the call.
		// Width and height are not translated.
		NSystemDisplay.setSubClip(getSNIContext(), x + translateX, y + translateY, width, height);
		// The Java mirror must be refreshed after the native call, because the engine computes the
		// resulting clip and writes it into the context.
		updateJavaClip();
	}

	/**
	 * Enables the clip. The clip modifies the rectangle area in which drawings are displayed.
	 *
	 * @param x
	 *            the x coordinate of upper left corner of the clipping rectangle.
	 * @param y
	 *            the y coordinate of upper left corner of the clipping rectangle.
	 * @param width
	 *            the width of the clipping rectangle.
	 * @param height
	 *            the height of the clipping rectangle.
	 * @see #intersectClip(int, int, int, int)
	 */
	public void setClip(int x, int y, int width, int height) {
		// Translation at the time of this call fixes the absolute clip. Translating afterwards
		// does not move the clip itself.
		NSystemDisplay.setClip(getSNIContext(), x + translateX, y + translateY, width, height);
		updateJavaClip();
	}

	/**
	 * Resets the clipping rectangle to the bounds of the context.
	 *
	 * @see #setClip(int, int, int, int)
	 */
	public void resetClip() {
		NSystemDisplay.resetClip(getSNIContext());
		updateJavaClip();
	}

	/**
	 * Updates Java data clip.
	 */
	private void updateJavaClip() {
		// The mirror holds the clip in absolute coordinates as written by the engine. The getters
		// convert it back using the current translation.
		graphicalEngineClipX = SImageMetadata.getClipX1(sd);
		graphicalEngineClipY = SImageMetadata.getClipY1(sd);
		graphicalEngineClipWidth = SImageMetadata.getClipWidth(sd);
		graphicalEngineClipHeight = SImageMetadata.getClipHeight(sd);
	}

	/**
	 * Gets the x coordinate of the current clipping area.
	 *
	 * @return the x coordinate of the current clipping area.
	 */
	public int getClipX() {
		// The translation is subtracted at read time. For example, a clip at absolute x 10 with
		// translation 4 returns 6, and it returns 10 again after resetTranslation.
		return graphicalEngineClipX - translateX;
	}

	/**
	 * Gets the y coordinate of the current clipping area.
	 *
	 * @return the y coordinate of the current clipping area.
	 */
	public int getClipY() {
		return graphicalEngineClipY - translateY;
	}

	/**
	 * Gets the width of the current clipping area.
	 *
	 * @return the width of the current clipping area.
	 */
	public int getClipWidth() {
		return graphicalEngineClipWidth;
	}

	/**
	 * Gets the height of the current clipping area.
	 *
	 * @return the height of the current clipping area.
	 */
	public int getClipHeight() {
		return graphicalEngineClipHeight;
	}

	/**
	 * Reads the pixel specified by x, y coordinates in this graphic context context. The return is the pixel value as
	 * 0x00RRGGBB. The alpha component is ignored.
	 * <p>
	 * This method throws {@link IllegalArgumentException} if the [x,y] coordinates are out of the context bounds.
	 * <p>
	 * Note: The transparency mode of the context is ignored, the returned value does not depend on the alpha factor
	 * set.
	 *
	 * @param x
	 *            the x position.
	 * @param y
	 *            the y position.
	 * @return the RGB color at the requested position.
	 */
	public int readPixel(int x, int y) {
		// Coordinates are made absolute first, so the bounds check is against the whole context
		// and not against the clip. With translateX 5, x = -3 becomes 2 and is accepted.
		x += translateX;
		y += translateY;

		// Throw an exception if x, y point is outside the context.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			throw new IllegalArgumentException();
		}

		return NSystemDisplay.readPixel(getSNIContext(), x, y);
	}

	/**
	 * Gets ARGB array of the context in the buffer <code>argbData</code> starting at the given <code>offset</code> and
	 * specified on <code>scanlength</code> lines. The rectangle of pixels must fit with the context dimensions. The
	 * pixel data is stored as 0xAARRGGBB where the alpha should always be 0xFF.
	 * <p>
	 * <b>Important Note:</b> The <code>argbData</code> array cannot be <code>null</code>. (the system ensures this).
	 * <p>
	 * Examples: <BR>
	 * when scanlength = width
	 * <p>
	 *
	 * <pre>
	 * argbData.length: WIDTW * (HEIGHT-1) * OFFSET
	 * scanlength     : WIDTH
	 * </pre>
	 * <p>
	 * when scanlength > width
	 *
	 * <pre>
	 * argbData.length : (width * 2 + 1) * (scanlength) + offset
	 * scanlength      : width * 2 + 1
	 * </pre>
	 * <p>
	 * when scanlength < 0
	 *
	 * <pre>
	 * argbData.length : WIDTW * (HEIGHT-1) * OFFSET
	 * scanlength      : -WIDTH
	 * </pre>
	 * <p>
	 * <b>Exceptions : <BR>
	 * </b>
	 * <ul>
	 * <li>if OFFSET > argbData.length then the result is <i>undetermined</i>. It can throw an
	 * {@link ArrayIndexOutOfBoundsException} or nothing.</li>
	 * <li>if OFFSET > 0 && < <i>scanlength</i>, then the first OFFSET elements in argbData are modified with
	 * <code>OFFSET</code> defined colors.</li>
	 * <li>if OFFSET < 0 then the result is <i>undetermined</i>.</li>
	 * <li>if scanlength < 0 and--scanlength < width) then the result is <i>undetermined</i>.</li>
	 * <li>if scanlength > 0 && scanlength < width then the result is <i>undetermined</i>.</li>
	 * <li>if (abs (scanlength )) < width</i>, then the result is <i>undetermined</i>.</li>
	 * <li>if width or height < 0 then the result is <i>undetermined</i>.</li>
	 * <li>if x or y < the rectangle is out of the screen an {@link IllegalArgumentException} is thrown and the
	 * argbData array is not modified.</li>
	 * <li>if x + width > the context width the rectangle is out of the screen an {@link IllegalArgumentException} is
	 * thrown and the argbData array is not modified.</li>
	 * <li>if y + height > the context height the rectangle is out of the screen an {@link IllegalArgumentException} is
	 * thrown and the argbData array is not modified.</li>
	 * </ul>
	 * <p>
	 * The image's pixels are addressed the following way:
	 *
	 * <pre>
	 * 	image_pixel(x, y) = argbData[offset + (y * scanlength) + x]
	 * </pre>
	 *
	 * Where 0 <= x < width and 0 <= y < height
	 * <p>
	 * <b>Examples:</b>
	 * <p>
	 *
	 * <pre>
	 * getARGB(data, 0, 2, 0, 0, 2, 2);
	 * </pre>
	 *
	 * Will collect a rectangle 2 pixels wide by 2 high starting at address 0. The rectangle will be stored as:
	 *
	 * <pre>
	 * argbData[0] =   (x= 0, y= 0)
	 * argbData[1] =   (x= 1, y= 0)
	 * argbData[2] =   undefined
	 * argbData[3] =   (x= 0, y= 1)
	 * argbData[4] =   (x= 1, y= 1)
	 * argbData[5] =   undefined
	 * </pre>
	 *
	 * <pre>
	 * getARGB(data, 0, -2, 0, 0, 2, 2);
	 * </pre>
	 *
	 * Will collect a rectangle 2 pixels wide by 2 high starting at address 0. The rectangle will be stored as:
	 *
	 * <pre>
	 * argbData[0] =   (x= 0, y= 1)
	 * argbData[1] =   (x= 1, y= 1)
	 * 											[.. padding]
	 * argbData[3] =   (x= 0, y= 0)
	 * argbData[4] =   (x= 1, y= 0)
	 * 											[.. padding]
	 * </pre>
	 *
	 * <pre>
	 * getARGB(data, 0, 3, 0, 0, 2, 2);
	 * </pre>
	 *
	 * Will collect a rectangle 2 pixels wide by 2 high starting at address 0. The rectangle will be stored as:
	 *
	 * <pre>
	 * argbData[0] =   (x= 0, y= 0)
	 * argbData[1] =   (x= 1, y= 0)
	 * 											[.. padding]
	 * argbData[3] =   (x= 0, y= 1)
	 * argbData[4] =   (x= 1, y= 1)
	 * 											[.. padding]
	 * </pre>
	 *
	 * <p>
	 * Note: The transparency mode of the context is ignored, the returned value does not depend on the alpha factor
	 * set.
	 *
	 * @param argbData
	 *            the destination array
	 * @param offset
	 *            the offset
	 * @param scanlength
	 *            the scan length
	 * @param x
	 *            the x-coordinate
	 * @param y
	 *            the y-coordinate
	 * @param rectWidth
	 *            the rectangle width
	 * @param rectHeight
	 *            the rectangle height
	 * @throws IllegalArgumentException
	 *             if X and/or Y < 0, or if X + rectWidth greater than context width or if Y + rectHeight greater than
	 *             context height.
	 * @throws IllegalArgumentException
	 *             If offset, rectWidth, rectHeight and scanlength do not point inside the argbData array memory space.
	 */
	public void readPixels(int[] argbData, int offset, int scanlength, int x, int y, int rectWidth, int rectHeight) {
		assert (argbData != null);
		// getSNIContext is used instead of the field, so subclasses supply their own context.
		getARGB(getSNIContext(), argbData, offset, scanlength, x, y, rectWidth, rectHeight);
	}

	/* package */ static void getARGB(byte[] sd, int[] argbData, int offset, int scanlength, int x, int y, int rectWidth, int rectHeight) {
		// Both checks run before the native call, so on an IllegalArgumentException the array is
		// left untouched.
		checkScanBounds(argbData.length, offset, scanlength, rectWidth, rectHeight);

		// Coordinates are used as given. Unlike readPixel, the translation is not applied, and
		// bounds come from the context metadata.
		if (x < 0 || y < 0 || x + rectWidth > SImageMetadata.getWidth(sd) || y + rectHeight > SImageMetadata.getHeight(sd)) {
			throw new IllegalArgumentException();
		}

		NSystemDisplay.getARGB(sd, argbData, offset, scanlength, x, y, rectWidth, rectHeight);
	}

	/**
	 * Checks that the argbData array is big enough according to the <code>offset</code>, <code>scanlength</code>,
	 * <code>rectWidth</code> and <code>rectHeight</code>.
	 *
	 * @param arrayLength
	 *            the Java data array length to check
	 * @param offset
	 *            the offset in the data array
	 * @param scanlength
	 *            the scan length
	 * @param rectWidth
	 *            the data width
	 * @param rectHeight
	 *            the data height
	 * @throws IllegalArgumentException
	 *             the bound checking fails
	 */
	private static void checkScanBounds(final int arrayLength, int offset, int scanlength, int rectWidth, int rectHeight) {
		// For a positive scanlength, span starts as the offset from the first row to the last
		// row.
		int span = (rectHeight - 1) * scanlength;
		// negatedWidth is later compared with the negated absolute scanlength. It fails when
		// |scanlength| < rectWidth.
		int negatedWidth = -rectWidth;
		int negatedAbsoluteScanlength;
		if (scanlength > 0) {
			negatedAbsoluteScanlength = -scanlength;
		} else {
			// For a negative scanlength, the last row is stored first. The offset is moved down to
			// that row so the checked range starts at the lowest index, and span is made
			// positive.
			negatedAbsoluteScanlength = scanlength;
			offset = offset + span;
			span = -span;
		}

		// span now holds the number of elements: (rectHeight - 1) * |scanlength| + rectWidth.
		// For w=2, h=2, s=3, offset 0, the span is 5. For s=-3 with offset 3, the offset becomes 0
		// and the span is again 5.
		span += rectWidth;

		// Throws an IAE if the scan length is smaller than the rectangle width
		if (negatedWidth < negatedAbsoluteScanlength) {
			// A zero scanlength also ends here unless rectWidth is 0.
			throw new IllegalArgumentException();
		}
		// The array must hold the span starting at the adjusted offset, for example length >= 5 in
		// the cases above.
		ArrayTools.checkArrayBounds(arrayLength, offset, span);
	}

	/**
	 * Enables the ellipsis with the specified ellipsis width. This method must be called to enable the ellipsis at each
	 * context switch (To/From Mutable Image, widget or between widget).
	 *
	 * @param ellipsisWidth
	 *            the desired ellipsis width to apply.
	 */
	public void enableEllipsis(int ellipsisWidth) {
		// Zero is reserved for the disabled state set by disableEllipsis, so only positive widths
		// are accepted.
		if (ellipsisWidth <= 0) {
			throw new IllegalArgumentException();
		}
		NSystemDisplay.setEllipsis(getSNIContext(), ellipsisWidth);
	}

	/**
	 * Disables the ellipsis of this graphics context.
	 */
	public void disableEllipsis() {
		NSystemDisplay.setEllipsis(sd, 0);
	}

	/**
	 * Gets the ellipsis width.
	 *
	 * @return the ellipsis width.
	 */
	public int getEllipsisWidth() {
		return SImageMetadata.getEllipsis(sd);
	}

	/**
	 * Resets the graphic context to its default values. Current reference point, clip, colors, and ellipsis are
	 * initialized.
	 *
	 * @see #translate(int, int)
	 * @see #setColor(int)
	 * @see #setBackgroundColor(int)
	 * @see #setClip(int, int, int, int)
	 * @see #getColor()
	 * @see #getClipX()
	 * @see #getClipY()
	 * @see #getClipWidth()
	 * @see #getClipHeight()
	 * @see #disableEllipsis()
	 */
	public final void reset() {
		// This method is final because constructors call it. Each step reaches getSNIContext,
		// which subclasses may override, so the subclass's context must be ready before the call.
		resetTranslation();
		resetClip();
		// Black is the default foreground. setColor adds the opaque alpha.
		setColor(0x00000000);
		removeBackgroundColor();
		disableEllipsis();
	}

	/**
	 * Resets the graphic context to its default values. Current reference point, clip, colors, and ellipsis are
	 * initialized.
	 * 
	 * @see #translate(int, int)
	 * @see #setColor(int)
	 * @see #setBackgroundColor(int)
	 * @see #setClip(int, int, int, int)
	 * @see #getColor()
	 * @see #getClipX()
	 * @see #getClipY()
	 * @see #getClipWidth()
	 * @see #getClipHeight()
	 * @see #disableEllipsis()
	 */
	public void resetContext() {
		reset();
	}

	/**
	 * Technical getter. Gets the Scene Graph context pointer.
	 *
	 * @return the Scene Graph # context of this image
	 */
	public byte[] getSNIContext() {
		// MutableImageGraphicsContext overrides this getter to read from its image. Every native
		// call in this class goes through it, except disableEllipsis and the metadata getters,
		// which use the field.
		return sd;
	}

}
