/*
 * Checks MicroUI images against small known resources: decoding PNGs from the class path and from
 * streams, the raw lookup of Image.getImage, the error code each bad path, format or length gives,
 * and drawing, blending and copying offscreen images. MicroUI is started once before the tests and
 * stopped after them.
 */
package ej.microui.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.display.ResourceImage.OutputFormat;

/**
 * Images loaded from resources and streams, and offscreen images.
 */
class ImageTest {

	/** 4x3: the left half opaque red, the right half half-transparent blue. */
	private static final String LOGO = "/images/logo.png";
	/** 1x1 white, beside square.png_raw, 2x2 green. */
	private static final String SQUARE = "/images/square.png";

	@BeforeAll
	static void start() {
		MicroUI.start();
	}

	@AfterAll
	static void stop() {
		MicroUI.stop();
	}

	private static void assertCode(int code, Executable executable) {
		assertEquals(code, assertThrows(MicroUIException.class, executable).getErrorCode());
	}

	@Test
	void loadImages() throws IOException {
		assertTrue(ResourceImage.canLoadImage(LOGO));
		ResourceImage logo = ResourceImage.loadImage(LOGO);
		assertEquals(4, logo.getWidth());
		assertEquals(3, logo.getHeight());
		// (1, 2) lies in the opaque red left half, and (2, 0) in the blue right half, whose alpha
		// is 0x80.
		assertEquals(0xFFFF0000, logo.readPixel(1, 2));
		assertEquals(0x800000FF, logo.readPixel(2, 0));
		assertTrue(logo.isTransparent());
		// RGB888 drops the alpha by composing the pixel over black, so full blue at alpha 0x80
		// reads back as 0x80 once the alpha byte is masked.
		ResourceImage opaque = ResourceImage.loadImage(LOGO, OutputFormat.RGB888);
		assertFalse(opaque.isTransparent());
		assertEquals(0x80, opaque.readPixel(2, 0) & 0xFFFFFF);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The full name is needed because BufferedImage in this package is the MicroUI offscreen
		// image.
		ImageIO.write(new java.awt.image.BufferedImage(5, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] bytes = png.toByteArray();
		// The length equals the bytes in the stream; one more fails below with
		// RESOURCE_INVALID_FILE.
		ResourceImage streamed = ResourceImage.loadImage(new ByteArrayInputStream(bytes), bytes.length);
		assertEquals(5, streamed.getWidth());
		assertEquals(6, streamed.getHeight());

		assertTrue(Image.canGetImage(SQUARE));
		// Only SQUARE has a raw resource beside it, so Image.getImage refuses the logo.
		assertFalse(Image.canGetImage(LOGO));
		Image raw = Image.getImage(SQUARE);
		assertEquals(2, raw.getWidth());
		assertEquals(0x00FF00, raw.readPixel(1, 1) & 0xFFFFFF);
		assertCode(MicroUIException.RESOURCE_INVALID_PATH, () -> Image.getImage(LOGO));

		assertFalse(ResourceImage.canLoadImage("/images/missing.png"));
		// A path without the leading slash is rejected even though the file exists.
		assertCode(MicroUIException.RESOURCE_INVALID_PATH, () -> ResourceImage.loadImage("images/logo.png"));
		assertCode(MicroUIException.RESOURCE_INVALID_PATH, () -> ResourceImage.loadImage("/images/missing.png"));
		assertCode(MicroUIException.IMAGE_UNKNOWN_FORMAT, () -> ResourceImage.loadImage("/images/broken.png"));
		assertCode(MicroUIException.IMAGE_UNKNOWN_FORMAT,
				() -> ResourceImage.loadImage(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 3));
		assertCode(MicroUIException.RESOURCE_INVALID_FILE,
				() -> ResourceImage.loadImage(new ByteArrayInputStream(bytes), bytes.length + 1));

		logo.close();
		assertTrue(logo.isClosed());
		// A closed image can no longer be read, and the second close below must not throw.
		assertCode(MicroUIException.RESOURCE_CLOSED, () -> logo.readPixel(0, 0));
		logo.close();
	}

	@Test
	void rawResourceIsTriedBeforeThePlainOne() {
		// Width 2 is the raw green square, not the 1x1 PNG of the same name.
		assertEquals(2, ResourceImage.loadImage(SQUARE).getWidth());
		assertTrue(ResourceImage.canLoadImage(SQUARE));
	}

	@Test
	void offscreenImagesAreDrawnAndCopied() {
		GraphicsContext gc = Display.getDisplay().getGraphicsContext();
		// Resets the context and fills the whole display, so that pixels no drawing reaches read
		// 0, as checked at (85, 40).
		gc.reset();
		Painter.fillRectangle(gc, 0, 0, gc.getWidth(), gc.getHeight());
		BufferedImage image = new BufferedImage(10, 10);
		GraphicsContext offscreen = image.getGraphicsContext();
		offscreen.setColor(0xFF0000);
		Painter.fillRectangle(offscreen, 0, 0, 10, 10);
		offscreen.setColor(0x0000FF);
		Painter.fillRectangle(offscreen, 5, 5, 5, 5);

		gc.translate(10, 10);
		Painter.drawImage(gc, image, 40, 40);
		Painter.drawImage(gc, image, 60, 40, 0x80);
		// The region (5, 5, 5, 5) is the blue quarter, so its copy covers only x 80 to 84.
		Painter.drawImageRegion(gc, image, 5, 5, 5, 5, 80, 40);
		// Copies the display's 10x10 square at (50, 50) to (100, 40); the asserts expect the
		// offscreen image there, red at one corner and blue at the opposite one.
		Painter.drawDisplayRegion(gc, 50, 50, 10, 10, 100, 40);
		assertEquals(0xFF0000, gc.readPixel(40, 40));
		assertEquals(0x0000FF, gc.readPixel(49, 49));
		int blended = gc.readPixel(60, 40);
		// Red at alpha 0x80 over black gives a red channel near 0x80, allowing one step of
		// rounding, with green and blue zero.
		assertTrue(Math.abs((blended >> 16) - 0x80) <= 1 && (blended & 0xFFFF) == 0, Integer.toHexString(blended));
		assertEquals(0x0000FF, gc.readPixel(80, 40));
		assertEquals(0, gc.readPixel(85, 40));
		assertEquals(0xFF0000, gc.readPixel(100, 40));
		assertEquals(0x0000FF, gc.readPixel(109, 49));

		assertThrows(IllegalArgumentException.class, () -> new BufferedImage(0, 10));
		image.close();
		assertEquals(MicroUIException.RESOURCE_CLOSED,
				assertThrows(MicroUIException.class, image::getGraphicsContext).getErrorCode());
	}
}
