/*
 * Compile-only signatures of the VM runtime's java.io.ByteArrayInputStreamUtils, read behind the
 * constant com.microej.library.microui.impl.edc-internal. Nothing of it reaches the output.
 */
package java.io;

public class ByteArrayInputStreamUtils {

	public static native byte[] getByteArray(ByteArrayInputStream stream);

	public static native int getOffset(ByteArrayInputStream stream);
}
