/*
 * Stand-in for the board's graphics engine, which implements the natives of
 * ej.microui.display.PainterNatives with java.awt, in the foreground colour and clip of the
 * context. A shape of width w and height h covers w x h pixels. This class shadows the native
 * declarations on the JVM.
 */
package ej.microui.display;

import java.awt.AlphaComposite;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;

import com.fenreren.microbsp.microui.natives.Board;

public class PainterNatives {

	private static final float OPAQUE = 255f;

	private PainterNatives() {
	}

	public static void writePixel(byte[] graphicsContext, int x, int y) {
		Board.draw(graphicsContext, g -> g.fillRect(x, y, 1, 1));
	}

	public static void drawHorizontalLine(byte[] graphicsContext, int x, int y, int length) {
		Board.draw(graphicsContext, g -> g.drawLine(x, y, x + length - 1, y));
	}

	public static void drawVerticalLine(byte[] graphicsContext, int x, int y, int length) {
		Board.draw(graphicsContext, g -> g.drawLine(x, y, x, y + length - 1));
	}

	public static void drawLine(byte[] graphicsContext, int startX, int startY, int endX, int endY) {
		Board.draw(graphicsContext, g -> g.drawLine(startX, startY, endX, endY));
	}

	public static void drawRectangle(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.draw(graphicsContext, g -> g.drawRect(x, y, width - 1, height - 1));
	}

	public static void fillRectangle(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.draw(graphicsContext, g -> g.fillRect(x, y, width, height));
	}

	public static void drawRoundedRectangle(byte[] graphicsContext, int x, int y, int width, int height,
			int cornerEllipseWidth, int cornerEllipseHeight) {
		Board.draw(graphicsContext,
				g -> g.drawRoundRect(x, y, width - 1, height - 1, cornerEllipseWidth, cornerEllipseHeight));
	}

	public static void fillRoundedRectangle(byte[] graphicsContext, int x, int y, int width, int height,
			int cornerEllipseWidth, int cornerEllipseHeight) {
		Board.draw(graphicsContext, g -> g.fillRoundRect(x, y, width, height, cornerEllipseWidth, cornerEllipseHeight));
	}

	public static void drawCircleArc(byte[] graphicsContext, int x, int y, int diameter, float startAngle,
			float arcAngle) {
		drawEllipseArc(graphicsContext, x, y, diameter, diameter, startAngle, arcAngle);
	}

	public static void drawEllipseArc(byte[] graphicsContext, int x, int y, int width, int height, float startAngle,
			float arcAngle) {
		Board.draw(graphicsContext,
				g -> g.draw(new Arc2D.Float(x, y, width - 1, height - 1, startAngle, arcAngle, Arc2D.OPEN)));
	}

	public static void fillCircleArc(byte[] graphicsContext, int x, int y, int diameter, float startAngle,
			float arcAngle) {
		fillEllipseArc(graphicsContext, x, y, diameter, diameter, startAngle, arcAngle);
	}

	public static void fillEllipseArc(byte[] graphicsContext, int x, int y, int width, int height, float startAngle,
			float arcAngle) {
		Board.draw(graphicsContext, g -> g.fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE)));
	}

	public static void drawCircle(byte[] graphicsContext, int x, int y, int diameter) {
		drawEllipse(graphicsContext, x, y, diameter, diameter);
	}

	public static void fillCircle(byte[] graphicsContext, int x, int y, int diameter) {
		fillEllipse(graphicsContext, x, y, diameter, diameter);
	}

	public static void drawEllipse(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.draw(graphicsContext, g -> g.drawOval(x, y, width - 1, height - 1));
	}

	public static void fillEllipse(byte[] graphicsContext, int x, int y, int width, int height) {
		Board.draw(graphicsContext, g -> g.fillOval(x, y, width, height));
	}

	/**
	 * Copies a region of an image, the region of a context included, with an alpha.
	 */
	public static void drawImage(byte[] graphicsContext, byte[] image, int xSrc, int ySrc, int width, int height,
			int xDest, int yDest, int alpha) {
		BufferedImage source = Board.image(image);
		// copy the region first: the source may be the destination
		BufferedImage region = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		region.getGraphics().drawImage(source, -xSrc, -ySrc, null);
		Board.draw(graphicsContext, g -> {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / OPAQUE));
			g.drawImage(region, xDest, yDest, null);
		});
	}
}
