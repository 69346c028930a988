/*
 * Declares the native drawing primitives as static methods. Each one takes the graphics context's
 * bytes as its first argument and returns void, so a call's only result is what the engine writes
 * into that context. The private constructor keeps the class from being created.
 */
package ej.microui.display;

/**
 * Native bindings for the drawings of {@link Painter}, with static methods only. The coordinates
 * are absolute in the graphics context; the graphics engine applies the context's color and clip.
 */
public class PainterNatives {

	//Cannot instantiate
	private PainterNatives(){}

	public static native void writePixel(byte[] graphicsContext, int x, int y);

	public static native void drawHorizontalLine(byte[] graphicsContext, int x, int y, int length);

	public static native void drawVerticalLine(byte[] graphicsContext, int x, int y, int length);

	/**
	 * Unlike the rectangle and line-length methods, this one takes both end points rather than a
	 * size.
	 */
	public static native void drawLine(byte[] graphicsContext, int startX, int startY, int endX, int endY);

	public static native void drawRectangle(byte[] graphicsContext, int x, int y, int width, int height);

	public static native void fillRectangle(byte[] graphicsContext, int x, int y, int width, int height);

	public static native void drawRoundedRectangle(byte[] graphicsContext, int x, int y, int width, int height, int cornerEllipseWidth, int cornerEllipseHeight);

	public static native void fillRoundedRectangle(byte[] graphicsContext, int x, int y, int width, int height, int cornerEllipseWidth, int cornerEllipseHeight);

	/**
	 * The arc methods take their angles as floats, while every position and size in this class is
	 * an int.
	 */
	public static native void drawCircleArc(byte[] graphicsContext, int x, int y, int diameter, float startAngle, float arcAngle);

	public static native void drawEllipseArc(byte[] graphicsContext, int x, int y, int width, int height, float startAngle, float arcAngle);

	public static native void fillCircleArc(byte[] graphicsContext, int x, int y, int diameter, float startAngle, float arcAngle);

	public static native void fillEllipseArc(byte[] graphicsContext, int x, int y, int width, int height, float startAngle, float arcAngle);

	public static native void drawCircle(byte[] graphicsContext, int x, int y, int diameter);

	public static native void fillCircle(byte[] graphicsContext, int x, int y, int diameter);

	public static native void drawEllipse(byte[] graphicsContext, int x, int y, int width, int height);

	public static native void fillEllipse(byte[] graphicsContext, int x, int y, int width, int height);

	/**
	 * Copies the width by height rectangle at xSrc, ySrc of the image bytes to xDest, yDest of the
	 * context. Alpha is the only blending argument any method here takes.
	 */
	public static native void drawImage(byte[] graphicsContext, byte[] image, int xSrc, int ySrc, int width, int height, int xDest, int yDest, int alpha);
}
