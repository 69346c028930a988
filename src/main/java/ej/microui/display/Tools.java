package ej.microui.display;

/**
 * Reads the values that the board writes in the metadata of images and fonts, in the board's
 * little-endian byte order.
 */
public class Tools {

	private static final int BYTE_MASK = 0xFF;

	private Tools() {
	}

	/**
	 * @param data
	 *            the metadata.
	 * @param offset
	 *            the offset of the value.
	 * @return the unsigned 8-bit value.
	 */
	public static int getUnsignedByte(byte[] data, int offset) {
		// The mask makes bytes 0x80-0xFF read as 128-255 instead of negative values.
		return data[offset] & BYTE_MASK;
	}

	/**
	 * @param data
	 *            the metadata.
	 * @param offset
	 *            the offset of the value.
	 * @return the unsigned 16-bit value.
	 */
	public static char getChar(byte[] data, int offset) {
		// Low byte first: the bytes {0x34, 0x12} give 0x1234.
		return (char) (getUnsignedByte(data, offset) | (getUnsignedByte(data, offset + 1) << 8));
	}

	/**
	 * @param data
	 *            the metadata.
	 * @param offset
	 *            the offset of the value.
	 * @return the signed 16-bit value.
	 */
	public static short getShort(byte[] data, int offset) {
		// The cast sign-extends: the bytes {0xFF, 0xFF} give -1.
		return (short) getChar(data, offset);
	}

	/**
	 * @param data
	 *            the metadata.
	 * @param offset
	 *            the offset of the value.
	 * @return the 32-bit value.
	 */
	public static int getInt(byte[] data, int offset) {
		// getChar is unsigned, so the low half never sign-extends into the high half: {0x78, 0x56,
		// 0x34, 0x12} give 0x12345678. The offset must leave 4 bytes, or
		// ArrayIndexOutOfBoundsException is thrown.
		return getChar(data, offset) | (getChar(data, offset + 2) << 16);
	}
}
