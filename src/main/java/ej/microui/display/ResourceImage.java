package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.microbsp.microui.natives.NTools;
import com.fenreren.vm.support.io.MemoryInputStream;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayInputStreamUtils;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link ResourceImage} has to hold a SNI data and to manage a specific life cycle.
 * <p>
 *
 * Construction of one of these objects is done using the load methods.
 */
public class ResourceImage extends Image implements Closeable {
	/**
	 * The enum {@link OutputFormat} implements available format for {@link ResourceImage} object.
	 */
	public static enum OutputFormat {
		/** 4 bytes per pixel: alpha (8bpp), red (8bpp), green (8bpp), blue (8bpp) interleaved. */
		ARGB8888(2),
		/** 3 bytes per pixel: red (8bpp), green (8bpp), blue (8bpp) interleaved. */
		RGB888(3),
		/** 2 bytes per pixel: red (5bpp), green (6bpp), blue (5bpp) interleaved. */
		RGB565(4),
		/** 2 bytes per pixel: alpha (1bpp), red (5bpp), green (5bpp), blue (5bpp) interleaved. */
		ARGB1555(5),
		/** 2 bytes per pixel: alpha (4bpp), red (4bpp), green (4bpp), blue (4bpp) interleaved. */
		ARGB4444(6),
		/** 1 byte per pixel: alpha (8bpp). */
		A8(8);

		/**
		 * Native format code passed to the loader; -1 stands for "keep the internal format".
		 */
		private final int val;

		OutputFormat(int val) {
			this.val = val;
		}
	}

	/**
	 * Constructor with SNI context used to load an image.
	 *
	 * @param sd
	 *            the SNI data corresponding to the image.
	 * @param logOpen
	 *            the kind of image loaded.
	 * @param logType
	 *            the kind of image loaded.
	 */
	ResourceImage(byte[] sd, int logOpen, int logType) {
		super(sd, logOpen, logType);
	}

	/**
	 * Returns if the image with the given name can be loaded or not.
	 * <p>
	 * Question with no side effect. In case of true answer, the {@link #loadImage(String)} will not produce exception
	 * due to the image parsing (only resource issue can happen).
	 *
	 * @param name
	 *            on image on file system or in resources.
	 * @return <code>true</code> if the image can be created, <code>false</code> otherwise.
	 */
	public static boolean canLoadImage(String name) {
		assert (name != null);
		// The name is replaced by the checked form before any path is built from it.
		name = checkImagePrerequisites(name);
		// The four places are tried in the same order loadImage uses: internal resource, file
		// system, external resource, then external file system.
		if (canLoadImage(name, false, false) || canLoadImage(name, true, false)
				|| canLoadImage(name, false, true) || canLoadImage(name, true, true)) {
			return true;
		}
		return false;
	}

	/**
	 * Initializes an Image from the system and/or filesystem resources.
	 *
	 * @param name
	 *            file name and extension.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes: {@link MicroUIErrorCode#IO_ERROR},
	 *             {@link MicroUIErrorCode#IMAGE_FORMAT_INVALID}, {@value MicroUIErrorCode#IMAGE_INVALID},
	 *             {@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED} or {@value MicroUIErrorCode#RESOURCE_NOT_FOUND}.
	 */
	public static ResourceImage loadImage(String name) {
		assert (name != null);
		// DEFAULT_FORMAT asks the loader to keep the image's internal format.
		return loadImage(name, NSystemDisplay.DEFAULT_FORMAT);
	}

	/**
	 * Initializes an {@link Image} from the system and/or filesystem resources with an image format.
	 *
	 * @param name
	 *            file name and extension.
	 * @param format
	 *            the format of the returned image. It can be <code>null</code> in this case, the image format will be
	 *            the same as internally.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes: {@link MicroUIErrorCode#IO_ERROR},
	 *             {@link MicroUIErrorCode#IMAGE_FORMAT_INVALID}, {@value MicroUIErrorCode#IMAGE_INVALID},
	 *             {@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED} or {@value MicroUIErrorCode#RESOURCE_NOT_FOUND}.
	 */
	public static ResourceImage loadImage(String name, @Nullable OutputFormat format) {
		assert (name != null);
		return loadImage(name, getFormat(format));
	}

	/**
	 * Same as {@link #loadImage(String, OutputFormat)}.
	 *
	 * @param name
	 *            file name and extension.
	 * @param format
	 *            the format of the returned image.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes: {@link MicroUIErrorCode#IO_ERROR},
	 *             {@link MicroUIErrorCode#IMAGE_FORMAT_INVALID}, {@value MicroUIErrorCode#IMAGE_INVALID},
	 *             {@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED} or {@value MicroUIErrorCode#RESOURCE_NOT_FOUND}.
	 */
	private static ResourceImage loadImage(String name, int format) {
		ResourceImage image;
		byte[] sd;

		logCreateImageStart(1);

		name = checkImagePrerequisites(name);
		// A single immutable metadata buffer is reused across all four attempts; only a successful
		// attempt wraps it in a ResourceImage.
		sd = SImageMetadata.allocate(false);
		image = loadImage(name, sd, format, false, false, 1);
		if (image != null) {
			return image;
		}
		image = loadImage(name, sd, format, true, false, 2);
		if (image != null) {
			return image;
		}
		image = loadImage(name, sd, format, false, true, 3);
		if (image != null) {
			return image;
		}
		image = loadImage(name, sd, format, true, true, 4);
		if (image != null) {
			return image;
		}
		// The per-path load turns "not found" into null, so RESOURCE_INVALID_PATH is raised here only
		// after every place has been tried.
		throw new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, name);
	}

	/**
	 * Gets the image path according the dynamic or static loading mode.
	 *
	 * @param name
	 *            image name.
	 * @param dynamic
	 *            <code>true</code> to loading the image on file system, <code>false</code> in resources.
	 * @param externalResource
	 *            <code>true</code> to loading the image on external resource, <code>false</code> in internal resource.
	 * @return the image path.
	 */
	private static String getImagePath(String name, boolean dynamic, boolean externalResource) {
		String fullname;

		// Names for the file system are used as given; names for resources are first mapped to a
		// raw image path.
		fullname = dynamic ? name : NTools.getRawImagePath(name);
		return externalResource ? NTools.getExternalImagePath(fullname) : fullname;
	}

	/**
	 * Returns if the image can be load from a path or not.
	 * <p>
	 * See {@link ResourceImage#canLoadImage(String)} documentation for more information.
	 *
	 * @param name
	 *            on image on file system or in resources.
	 * @param dynamic
	 *            <code>true</code> to test file image on file system, <code>false</code> to test image in
	 *            resources.
	 * @param externalResource
	 *            <code>true</code> to loading the image on external resource, <code>false</code> in internal resource.
	 * @return <code>true</code> if the image can be created, <code>false</code> otherwise.
	 */
	private static boolean canLoadImage(String name, boolean dynamic, boolean externalResource) {
		int errorCode;
		String fullname;

		fullname = getImagePath(name, dynamic, externalResource);
		// A null metadata buffer makes this a probe with no side effects; only a zero result
		// counts as loadable.
		errorCode = NSystemDisplay.loadImageFromPath(fullname.getBytes(), fullname.length(), dynamic,
				externalResource, false, NSystemDisplay.DEFAULT_FORMAT, null);
		if (errorCode == NSystemDisplay.NO_ERROR) {
			return true;
		}
		return false;
	}

	/**
	 * Load an {@link Image} from the system and/or filesystem at the right path.
	 *
	 * @param name
	 *            file name with the extension.
	 * @param sd
	 *            SNI data that will be initialized by the method.
	 * @param format
	 *            format to create the image.
	 * @param dynamic
	 *            whether image is on file system or in resources.
	 * @param externalResource
	 *            <code>true</code> to loading the image on external resource, <code>false</code> in internal resource.
	 * @param logType
	 *            collecting variable to return the image origin.
	 * @return an {@link Image} instance, or <code>null</code> if the image could not be found.
	 * @throws MicroUIException
	 *             with the following codes: {@link MicroUIErrorCode#IMAGE_INVALID} or
	 *             {@link MicroUIErrorCode#IMAGE_SIZE_EXCEEDED}.
	 */
	@Nullable
	private static ResourceImage loadImage(String name, byte[] sd, int format, boolean dynamic,
			boolean externalResource, int logType) {
		String fullname;
		int errorCode;

		fullname = getImagePath(name, dynamic, externalResource);
		errorCode = NSystemDisplay.loadImageFromPath(fullname.getBytes(), fullname.length(), dynamic, externalResource,
				false, format, sd);
		switch (errorCode) {
		// "Not found" lets the caller try the next place. Any other failure is reported by
		// checkError and does not fall through.
		case NSystemDisplay.INVALID_PATH: // could not find the image
			return null;
		case NSystemDisplay.NO_ERROR: // OK
			return new ResourceImage(sd, 1, logType);
		default:
			NTools.checkError(errorCode, name);
			// Reached only if checkError returns without throwing for this code.
			return null;
		}
	}

	/**
	 * Loads an image.
	 *
	 * @param stream
	 *            the InputStream containing the image.
	 * @param size
	 *            the size of the InputStream.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes:
	 *             <ul>
	 *             <li>{@value MicroUIErrorCode#IMAGE_FORMAT_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED},</li>
	 *             <li>{@value MicroUIErrorCode#IO_ERROR}.</li>
	 *             <ul>
	 */
	public static ResourceImage loadImage(InputStream stream, int size) {
		assert (stream != null);
		return loadImage(stream, size, NSystemDisplay.DEFAULT_FORMAT);
	}

	/**
	 * Load an image from an {@link InputStream} with a specific format.
	 *
	 * @param stream
	 *            the stream.
	 * @param size
	 *            the size of the stream.
	 * @param format
	 *            the format of the returned image. It can be <code>null</code> in this case, the image format will be
	 *            the same as internally.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes:
	 *             <ul>
	 *             <li>{@value MicroUIErrorCode#IMAGE_FORMAT_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED},</li>
	 *             <li>{@value MicroUIErrorCode#IO_ERROR}.</li>
	 *             <ul>
	 * @throws NullPointerException
	 *             if the stream is <code>null</code>.
	 */
	public static ResourceImage loadImage(InputStream stream, int size, @Nullable OutputFormat format) {
		assert (stream != null);
		return loadImage(stream, size, getFormat(format));
	}

	/**
	 * Same as {@link #loadImage(InputStream, int, OutputFormat)}.
	 *
	 * @param stream
	 *            the stream.
	 * @param size
	 *            the size of the stream.
	 * @param format
	 *            the format of the returned image.
	 * @return an Image instance.
	 * @throws MicroUIException
	 *             with the following codes:
	 *             <ul>
	 *             <li>{@value MicroUIErrorCode#IMAGE_FORMAT_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_INVALID},</li>
	 *             <li>{@value MicroUIErrorCode#IMAGE_SIZE_EXCEEDED},</li>
	 *             <li>{@value MicroUIErrorCode#IO_ERROR}.</li>
	 *             <ul>
	 * @throws NullPointerException
	 *             if the stream is <code>null</code>.
	 */
	private static ResourceImage loadImage(InputStream stream, int size, int format) {

		byte[] sd;
		int errorCode;
		int logType;

		MicroUI.checkRunning();
		checkSecurityManager();
		logCreateImageStart(2);
		sd = SImageMetadata.allocate(false);
		// 7 marks the generic path. The fast paths below change it, which the later check uses to
		// skip the generic read.
		logType = 7;
		errorCode = 0;
		try {
			dispatch: {
				// if no edc, no dispatch
				if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
					// try to optimize
					if (stream instanceof MemoryInputStream) {
						logType = 5;
						errorCode = NSystemDisplay.loadImageFromMIS((MemoryInputStream) stream, size, format,
								sd);
						break dispatch;
					}

					if (stream instanceof ByteArrayInputStream) {
						byte[] data;
						int offset;

						// use the stream's underlying array directly
						data = ByteArrayInputStreamUtils.getByteArray((ByteArrayInputStream) stream);
						offset = ByteArrayInputStreamUtils.getOffset((ByteArrayInputStream) stream);

						// move the index to signal to the stream that the data has been consumed
						stream.skip(size);

						logType = 6;
						// The stream's own array is used without copying, starting at the stream's
						// offset for size bytes.
						errorCode = NSystemDisplay.loadImageFromBytes(data, offset, size, format, sd);
						break dispatch;
					}
				}
				// Generic path: read the whole stream into a byte array
				if (logType == 7) {
					DataInputStream dis;
					byte[] data;

					dis = (stream instanceof DataInputStream) ? (DataInputStream) stream
							: new DataInputStream(stream);
					// Allocates the full declared size up front; a stream shorter than size fails
					// instead of yielding a partial image.
					data = new byte[size];
					try {
						// readFully() throws EOFException in case of EOI is met
						// prior to the given size is reached
						dis.readFully(data);
					} finally {
						// Only a wrapper created here is closed; a DataInputStream given by the
						// caller is left open.
						if (!(stream instanceof DataInputStream)) {
							dis.close();
						}
					}
					errorCode = NSystemDisplay.loadImageFromBytes(data, 0, size, format, sd);
				}
			}
		} catch (IOException e) {
			// Any I/O failure, including a stream that ends early, becomes RESOURCE_INVALID_FILE.
			throw new MicroUIException(MicroUIException.RESOURCE_INVALID_FILE);
		}
		// Throws on a non-zero code, so the image is built only from metadata that loaded
		// correctly.
		NTools.checkError(errorCode, null);
		return new ResourceImage(sd, 2, logType);
	}

	/**
	 * Returns whether the image is closed or not.
	 *
	 * @return whether the image is closed or not.
	 */
	public boolean isClosed() {
		boolean closed;
		synchronized (this) {
			// Closed state is sd being null, read under the same lock that close uses.
			closed = (sd == null);
		}
		return closed;
	}

	/**
	 * Close an image. Release native allocated resources.
	 */
	@Override
	public void close() {
		synchronized (this) {
			byte[] data;

			// Clearing sd before releasing native memory under the lock makes close idempotent; a
			// second call finds null and does nothing.
			data = this.sd;
			if (data != null) {
				this.sd = null;
				NSystemDisplay.closeOffScreen(data);
			}
		}
	}

	/**
	 * Returns the format corresponding from the given {@link OutputFormat}.
	 *
	 * @param format
	 *            the format to convert into int.
	 * @return the format corresponding from the given {@link OutputFormat}, or -1 if it is <code>null</code>.
	 */
	private static int getFormat(@Nullable OutputFormat format) {
		// null maps to DEFAULT_FORMAT, the "keep the internal format" code.
		return (format == null) ? NSystemDisplay.DEFAULT_FORMAT : format.val;
	}

	@Override
	public byte[] getSNIContext() {
		// Once closed, every drawing call that needs the context fails here with RESOURCE_CLOSED
		// instead of passing freed metadata to native code.
		if (sd == null) {
			throw new MicroUIException(MicroUIException.RESOURCE_CLOSED);
		}
		return sd;
	}
}
