package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.microbsp.microui.natives.NTools;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.microui.Log;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIProperties;

/**
 * This class represents a picture that have been loaded from the Filenvironment or the External
 */
public class Image {

	/** The width of the image. */
	private final int width;

	/** The height of the image. */
	private final int height;

	/** The Scene Description context pointer. */
	protected byte[] sd;

	/* package */ Image() {
		// The context is null and the log operation and type are both 0.
		this(null, 0, 0);
	}

	/**
	 * Creates a new <code>Image</code> with an <code>sd</code> context.
	 *
	 * @param sd
	 *            the image context (only a pointer to an image)
	 * @param logOpen
	 *            the operation to log.
	 * @param logType
	 *            the way the image is loaded.
	 */
	/* package */ Image(byte[] sd, int logOpen, int logType) {
		// Width and height are cached from this context. sd is protected and not final, so
		// replacing it later leaves the cached size unchanged.
		this.sd = sd;
		this.width = SImageMetadata.getWidth(this.sd);
		this.height = SImageMetadata.getHeight(this.sd);
		// Logging comes last because it reads getWidth and getHeight, which must already be set.
		logCreateImageEnd(logOpen, logType);
	}

	/**
	 * Check prerequisites before loading an image. Checks that MicroUI is running and checks security manager if
	 * requested.
	 *
	 * @param name
	 *            the image name
	 * @return the full image path.
	 */
	/* package */ static String checkImagePrerequisites(String name) {
		// Order is: MicroUI running, then the permission check, then path validation. A call made
		// before MicroUI starts fails before any permission check.
		MicroUI.checkRunning();
		checkSecurityManager();
		return MicroUIException.checkResourcePath(name);
	}

	/**
	 * Tells if the give image file is available or not.
	 *
	 * @param name
	 *            the file's name. A trailing .PNG is added if <code>name</code> doesn't have this extension.
	 * @return <code>true</code> if a file in the Filenvironment has this <code>name</code>, <code>false</code> otherwise
	 * @throws NullPointerException
	 *             if name is <code>null</code>
	 */
	public static boolean canGetImage(String name) {
		assert (name != null);
		// The path is resolved once, then both sources are tried with the same name.
		name = NTools.getRawImagePath(checkImagePrerequisites(name));

		// The resource environment is tried before the external resource. The result is false only
		// when neither has the file.
		if (!canGetImage(name, false) && !canGetImage(name, true)) {
			return false;
		}

		return true;
	}

	/**
	 * Gets an <code>Image</code> object initialized from the specified <code>name</code>.
	 *
	 * @param name
	 *            the name of the image. A trailing .PNG is added if <code>name</code> doesn't have this extension.
	 * @return the corresponding <code>Image</code> object.
	 * @throws NullPointerException
	 *             if name is <code>null</code>
	 * @throws MicroUIException
	 *             if image file is missing
	 * @see #canGetImage(String)
	 */
	public static Image getImage(String name) {
		assert (name != null);

		// The start event is recorded before the checks. If loading throws, no matching end event
		// is written by logCreateImageEnd.
		logCreateImageStart(1);

		name = NTools.getRawImagePath(checkImagePrerequisites(name));

		// One context is allocated and reused for both load attempts.
		byte[] sd = SImageMetadata.allocate(false);

		Image image = getImage(name, sd, false);

		if (image != null) {
			return image;
		}
		image = getImage(name, sd, true);
		if (image != null) {
			return image;
		}
		// getImage(String, byte[], boolean) returns null when not found, so RESOURCE_INVALID_PATH is
		// raised only after both sources were tried.
		throw new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, name);
	}

	/**
	 * Gets the complete path of the image. The complete path consists in the potential path to the resource plus the
	 * filename.
	 *
	 * @param name
	 *            the name of the image.
	 * @param externalResource
	 *            <code>true</code> if the image is located on the external resource and <code>false</code> if the image
	 *            is located on the resource environment.
	 * @return the complete path of the image.
	 */
	private static String getImagePath(String name, boolean externalResource) {
		// Only external paths are transformed. Resource paths are used as given.
		return externalResource ? NTools.getExternalImagePath(name) : name;
	}

	/**
	 * Tells if the give image file is available or not.
	 *
	 * @param name
	 *            the file's name. A trailing .PNG is added if name doesn't have this extension.
	 * @param externalResource
	 *            <code>true</code> if the image is located on the external resource and <code>false</code> if the image
	 *            is located on the resource environment.
	 * @return <code>true</code> if a file environment has this <code>name</code>, <code>false</code> otherwise
	 */
	private static boolean canGetImage(String name, boolean externalResource) {
		String fullname = getImagePath(name, externalResource);
		// A null context is passed because only the return code is used here. Any nonzero code,
		// not only not-found, counts as unavailable.
		if (NSystemDisplay.loadImageFromPath(fullname.getBytes(), fullname.length(), false /* isMutableImageOrArgb */,
				externalResource, true /* firstLoad */, NSystemDisplay.DEFAULT_FORMAT, null) == NSystemDisplay.NO_ERROR) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the image that matches the given name in the given e.
	 *
	 * @param name
	 *            the image name (with its extension)
	 * @param sd
	 *            the graph context where to store this image
	 * @param externalResource
	 *            <code>true</code> if the image is located on the external resource and <code>false</code> if the image
	 *            is located on the resource environment.
	 * @return the loaded image or <code>null</code> if it was not found in either filenvironment.
	 */
	@Nullable
	private static Image getImage(String name, byte[] sd, boolean externalResource) {
		String fullname = getImagePath(name, externalResource);
		int errorCode = NSystemDisplay.loadImageFromPath(fullname.getBytes(), fullname.length(), false, // isMutableImageOrArgb
				externalResource, true, // firstLoad
				NSystemDisplay.DEFAULT_FORMAT, sd);
		switch (errorCode) {
		// Returning null lets the caller fall through to the external resource. Any other error
		// does not fall through.
		case NSystemDisplay.INVALID_PATH:
			return null; // expected exception (used for external resource)
		case NSystemDisplay.NO_ERROR:
			// Log operation 1 pairs with logCreateImageStart(1) in getImage(String).
			return new Image(sd, 1/* OPEN */, RESOURCE);
		default:
			// checkError is expected to throw for any code reaching here. The null return is only
			// a fallback.
			NTools.checkError(errorCode, name); // throws an exception
			return null;
		}
	}

	/**
	 * Returns the width of the image.
	 *
	 * @return the width of the image.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Returns the height of the image.
	 *
	 * @return the height of the image.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Tells if the image contains transparent pixels.
	 * 
	 * @return <code>true</code> if there is at least one pixel not 100% opaque, <code>false</code> if all pixels are
	 *         opaque
	 */
	public boolean isTransparent() {
		return NSystemDisplay.isTransparent(getSNIContext());
	}

	/**
	 * Reads the pixel specified by x, y coordinates in this graphics context the return is the pixel value as 0x00RRGGBB
	 * if the pixel is totally transparent (alpha=0) or 0xAARRGGBB otherwise.
	 * <p>
	 * This method throws {@link IllegalArgumentException} if the [x,y] coordinates are out of the image bounds.
	 *
	 * @param x
	 *            the x position.
	 * @param y
	 *            the y position.
	 * @return the RGB color at the requested position.
	 */
	public int readPixel(int x, int y) {
		// Throw an exception if x, y point is outside the context.
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			// Bounds are the cached image size. No translation applies to images.
			throw new IllegalArgumentException();
		}

		return NSystemDisplay.readPixel(getSNIContext(), x, y);
	}

	/**
	 * Gets ARGB array of the context in the buffer <code>argbData</code> starting at the given <code>offset</code> and
	 * specified on <code>scanlength</code> lines. The rectangle of pixels must fit with the context dimensions. The
	 * pixel data is stored as 0xAARRGGBB.
	 * <p>
	 * <b>Important Note:</b> The <code>argbData</code> array cannot be <code>null</code> (the caller ensures this).
	 * <p>
	 * Examples: <BR>
	 * when scanlength = width
	 *
	 * <pre>
	 * argbData.length: WIDTW * (HEIGHT-1) * OFFSET
	 * scanlength     : WIDTH
	 * </pre>
	 *
	 * when scanlength > width
	 *
	 * <pre>
	 * argbData.length : (width * 2 + 1) * (scanlength) + offset
	 * scanlength      : width * 2 + 1
	 * </pre>
	 *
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
	 * <li>if OFFSET > 0 && < scanlength, then the first <code>OFFSET</code> elements in argbData are modified with
	 * <code>OFFSET</code> defined colors.</li>
	 * <li>if OFFSET < 0 then the result is <i>undetermined</i>.</li>
	 * <li>if scanlength < 0 and (abs (scanlength )) < width) then the result is <i>undetermined</i>.</li>
	 * <li>if scanlength > 0 && scanlength < width then the result is <i>undetermined</i>.</li>
	 * <li>if (abs (scanlength )) < width), then the result is <i>undetermined</i>.</li>
	 * <li>if width or height < 0 then the result is <i>undetermined</i>.</li>
	 * <li>if x or y < the rectangle is out of the screen an {@link IllegalArgumentException} is thrown and the
	 * <code>argbData</code> is not modified.</li>
	 * <li>if x + width > the context width then the rectangle is out of the screen an {@link IllegalArgumentException}
	 * is thrown and the <code>argbData</code> is not modified.</li>
	 * <li>if y + height > the context height then the rectangle is out of the screen an {@link IllegalArgumentException}
	 * is thrown and the <code>argbData</code> is not modified.</li>
	 * </ul>
	 * <p>
	 * The image's pixels are addressed the following way:
	 *
	 * <pre>
	 * 	image_pixel(x, y) = argbData[offset + (y * scanlength) + x]
	 * </pre>
	 *
	 * Where 0 <= x < rectWidth and 0 <= y < rectHeight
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
	 * Note: This use engine method calls the engine method of context.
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
		// This shares the GraphicsContext checks, so bounds come from the context metadata and the
		// translation plays no part.
		GraphicsContext.getARGB(getSNIContext(), argbData, offset, scanlength, x, y, rectWidth, rectHeight);
	}

	/**
	 * Technical getter. Gets the Scene Graph context pointer.
	 *
	 * @return the Scene Graph # context of this image
	 */
	public byte[] getSNIContext() {
		return this.sd;
	}

	/** Resource type in EDC */
	private static final int RESOURCE = 3;

	/**
	 * Record the start of an image creation.
	 *
	 * @param logEvent
	 *            the event to be logged.
	 */
	static void logCreateImageStart(int logEvent) {
		// Trace management
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_ENABLE_CORE_LOGS)) {
			// Event 5 opens the creation record. logCreateImageEnd closes it with
			// recordEventEnd(5, ...).
			Log.Instance.recordEvent(5, logEvent);
		}
	}

	/**
	 * Record the image creation.
	 *
	 * @param logOpen
	 *            this operation log.
	 * @param logType
	 *            the way the image is loaded.
	 */
	/* package */ final void logCreateImageEnd(int logOpen, int logType) {
		// Trace management
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_ENABLE_CORE_LOGS)) {
			// The image reference ties the creation event to its matching end event.
			int imgReference = SImageMetadata.getImageReference(this.sd);
			Log.Instance.recordEvent(6, logOpen, logType, imgReference,
					this.getWidth(), this.getHeight());
			Log.Instance.recordEventEnd(5, imgReference);
		}
	}

	/**
	 * Checks if the security manager grants access to images.
	 */
	/* package */ static void checkSecurityManager() {
		// The permission is checked only when this constant is set and a security manager is
		// installed. A new ImagePermission is built for every check.
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkPermission(new ImagePermission());
			}
		}
	}

}
