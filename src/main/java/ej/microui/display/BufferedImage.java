package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.microbsp.microui.natives.NTools;

import ej.bon.Constants;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIProperties;

/**
 * An offscreen image that can be drawn to.
 * <p>
 * The rendering is done using a {@link GraphicsContext} which is obtained from
 * {@link #getGraphicsContext()}.
 * 
 * @see ResourceImage
 * @see Image
 * @see GraphicsContext
 */
public class BufferedImage extends ResourceImage {

	private final MutableImageGraphicsContext gc = new MutableImageGraphicsContext(this);

	/**
	 * Creates an empty offscreen buffered image of the given width and height.
	 * 
	 * @param width
	 *            width of the buffered image.
	 * @param height
	 *            height of the buffered image.
	 * @throws IllegalArgumentException
	 *             if virtualization is disabled and width or height <= 0
	 */
	public BufferedImage(int width, int height) {
		// The offscreen is opened before the superclass constructor runs, so a size check failure
		// means no image object is ever built.
		super(openOffscreen(width, height), 0, 0);
	}

	/**
	 * Returns the graphics context used to draw on the image.
	 * 
	 * @return the graphics context to restrict drawing to this buffered image.
	 * @throws MicroUIException
	 *             if the buffered image is closed.
	 */
	public GraphicsContext getGraphicsContext() {
		// Once the image is closed, the graphics context is no longer handed out, even though the
		// field still holds it.
		if(isClosed()) {
			throw new MicroUIException(MicroUIException.RESOURCE_CLOSED);
		}

		return this.gc;
	}
	
	private static byte[] openOffscreen(int width, int height) {
		MicroUI.checkRunning();

		logCreateImageStart(0);

		// check security
		ResourceImage.checkSecurityManager();

		// check size
		if (!Constants.getBoolean(MicroUIProperties.CONSTANT_ENABLE_VIRTUAL_GRAPHICS_CONTEXT)) {
			// A zero or negative size is accepted only when the virtual graphics context constant
			// is enabled.
			if (!(width > 0 && height > 0)) {
				throw new IllegalArgumentException();
			}
		}

		// open the offscreen
		byte[] metadata = SImageMetadata.allocate(true);
		// Any error code returned by the native open is turned into an exception here, so metadata
		// is returned only on success.
		NTools.checkError(NSystemDisplay.openOffScreen(width, height, metadata), null);

		return metadata;
	}
}
