package ej.microui.display;

/**
 * Layout of the metadata (SNI data) associated to an image.
 * <p>
 * Coordinates and dimensions are integers in pixel unit, stored as 2bytes short integer.
 * <ul>
 * <li>width, height and memWH in pixel units (<code>int</code>).</li>
 * <li>format (<code>byte</code>).</li>
 * <li>flags (<code>byte</code>).</li>
 * </ul>
 */
public class SImageMetadata {

	// ----- Java part -----

	public static final int ALPHA_MASK = 0xFF000000;

	// ----- C (SNI) part ----
	private static final int OFFSET_I_OFFSCREEN_ID = 0;
	/**
	 * Offsets are byte positions in the SNI buffer shared with native code and must match its
	 * layout. Width and height are unsigned 16-bit values read as chars.
	 */
	private static final int OFFSET_C_WIDTH = 4;
	private static final int OFFSET_C_HEIGHT = 6;
	private static final int OFFSET_C_MEMWH = 8;
	private static final int OFFSET_B_FORMAT = 10;
	private static final int OFFSET_B_FLAGS = 11;

	/**
	 * The immutable layout ends after the flags byte at offset 11, so it is 12 bytes long.
	 */
	private static final int SD_IMMUTABLE_SIZE = 12;

	/**
	 * The mutable fields start exactly at the immutable size, so a mutable buffer is the immutable
	 * one extended.
	 */
	private static final int OFFSET_I_FOREGROUND_COLOR = 12;
	private static final int OFFSET_I_BACKGROUND_COLOR = 16;
	private static final int OFFSET_S_CLIPX1 = 20;
	private static final int OFFSET_S_CLIPY1 = 22;
	private static final int OFFSET_S_CLIPX2 = 24;
	private static final int OFFSET_S_CLIPY2 = 26;
	private static final int OFFSET_C_ELLIPSIS = 28;

	/**
	 * The last field is a 2-byte char at offset 28, so the mutable size is 30.
	 */
	private static final int SD_MUTABLE_SIZE = 30;
	/* API Flags */
	private static final int FLAG_MUTABLE = 1 << 0;
	private static final int FLAG_FREED = 1 << 1;
	private static final int FLAG_MAIN_SCREEN = 1 << 2;
	private static final int FLAG_NO_HEADER = 1 << 3;
	private static final int FLAG_CLOSED = 1 << 4;
	private static final int FLAG_BACKCOLOR = 1 << 6;

	private SImageMetadata() {
	}

	/**
	 * Allocates the metadata associated to an image.
	 *
	 * @param mutable
	 *            if the metadata are mutable.
	 * @return the metadata.
	 */
	public static byte[] allocate(boolean mutable) {
		// An immutable buffer has no room for colors, clip or ellipsis; reading those fields from
		// it is out of bounds.
		return new byte[mutable ? SD_MUTABLE_SIZE : SD_IMMUTABLE_SIZE];
	}

	/**
	 * Returns the image reference.
	 *
	 * @param sd
	 *            metadata.
	 * @return the image reference.
	 */
	public static int getImageReference(byte[] sd) {
		return Tools.getInt(sd, OFFSET_I_OFFSCREEN_ID);
	}

	/**
	 * Returns if the image is freed.
	 *
	 * @param sd
	 *            metadata.
	 * @return <code>true</code> if the image is freed.
	 */
	@Deprecated
	public static boolean isFreed(byte[] sd) {
		return isFlagSet(sd, FLAG_FREED);
	}

	/**
	 * Returns if the image has a background color.
	 *
	 * @param sd
	 *            metadata.
	 * @return <code>true</code> if the image has a background color.
	 */
	public static boolean hasBackgroundColor(byte[] sd) {
		return isFlagSet(sd, FLAG_BACKCOLOR);
	}

	/**
	 * Returns the ellipsis info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the ellipsis info.
	 */
	public static int getEllipsis(byte[] sd) {
		return Tools.getChar(sd, OFFSET_C_ELLIPSIS);
	}

	/**
	 * Returns the image width.
	 *
	 * @param sd
	 *            metadata.
	 * @return the image width.
	 */
	public static int getWidth(byte[] sd) {
		return Tools.getChar(sd, OFFSET_C_WIDTH);
	}

	/**
	 * Returns the image height.
	 *
	 * @param sd
	 *            metadata.
	 * @return the image height.
	 */
	public static int getHeight(byte[] sd) {
		return Tools.getChar(sd, OFFSET_C_HEIGHT);
	}

	/**
	 * Returns the foreground color info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the foreground color info.
	 */
	public static int getForegroundColor(byte[] sd) {
		return Tools.getInt(sd, OFFSET_I_FOREGROUND_COLOR);
	}

	/**
	 * Returns the background color info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the background color info.
	 */
	public static int getBackgroundColor(byte[] sd) {
		return Tools.getInt(sd, OFFSET_I_BACKGROUND_COLOR);
	}

	/**
	 * Returns the x_1 clip info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the x_1 clip info.
	 */
	public static int getClipX1(byte[] sd) {
		return Tools.getShort(sd, OFFSET_S_CLIPX1);
	}

	/**
	 * Returns the y_1 clip info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the y_1 clip info.
	 */
	public static int getClipY1(byte[] sd) {
		return Tools.getShort(sd, OFFSET_S_CLIPY1);
	}

	/**
	 * Returns the x_2 clip info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the x_2 clip info.
	 */
	private static int getClipX2(byte[] sd) {
		return Tools.getShort(sd, OFFSET_S_CLIPX2);
	}

	/**
	 * Returns the y_2 clip info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the y_2 clip info.
	 */
	private static int getClipY2(byte[] sd) {
		return Tools.getShort(sd, OFFSET_S_CLIPY2);
	}

	/**
	 * Returns the clip width info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the clip width info.
	 */
	public static int getClipWidth(byte[] sd) {
		// The clip bounds are inclusive. For x1 = 0 and x2 = 9 the width is 10.
		return getClipX2(sd) - getClipX1(sd) + 1 /* inclusive bounds */;
	}

	/**
	 * Returns the clip height info.
	 *
	 * @param sd
	 *            metadata.
	 * @return the clip height info.
	 */
	public static int getClipHeight(byte[] sd) {
		return getClipY2(sd) - getClipY1(sd) + 1 /* inclusive bounds */;
	}

	private static boolean isFlagSet(byte[] sd, int flag) {
		// A flag is reported set only when all of its bits are set; with the single-bit flags
		// defined here, that is one bit.
		if ((sd[OFFSET_B_FLAGS] & flag) == flag) {
			return true;
		}
		return false;
	}

}
