/*
 * Compile-only signatures of the VM runtime's java.lang.String, whose internal fields are read
 * behind the constant com.microej.library.microui.impl.edc-internal. Nothing of it reaches the
 * output: the JVM's own String runs, so that constant is false in the settings.
 */
package java.lang;

public final class String {

	/**
	 * The JVM's own String has no such public fields.
	 */
	public char[] chars;
	public int offset;
	public int length;

	public native int length();

	public native char charAt(int index);

	public native String trim();

	public native int indexOf(int ch, int fromIndex);

	public native int lastIndexOf(int ch, int fromIndex);

	public native String substring(int beginIndex, int endIndex);

	public native boolean regionMatches(int toffset, String other, int ooffset, int len);

	public native byte[] getBytes();

	public native void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin);

	public native char[] toCharArray();
}
