package ej.microui.display;

/**
 * Graphics context for mutable images.
 */
public class MutableImageGraphicsContext extends GraphicsContext {

	/**
	 * The mutable image.
	 */
	public final Image image;

	/**
	 * Creates a graphics context for the mutable image.
	 *
	 * @param image
	 *            the mutable image
	 */
	public MutableImageGraphicsContext(BufferedImage image) {
		// False skips the parent reset, because reset calls getSNIContext, which reads image
		// before it is assigned.
		super(image.getSNIContext(), false);
		this.image = image;
		// Reset runs only once image is set.
		reset();
	}

	@Override
	public byte[] getSNIContext() {
		return this.image.getSNIContext();
	}

}
