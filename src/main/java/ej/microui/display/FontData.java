package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

/**
 * This class provides static access to font data for a given native data
 * context.
 *
 */
public class FontData {

	/**
	 * offset for font flags
	 */
	private static final int LOAD_OFFSET_FLAGS = 4;

	/**
	 * offset for the size of the character set of the font
	 */
	private static final int LOAD_OFFSET_ARRAY_ID_SIZE = 6;

	/**
	 * offset for the size of the array describing the characters
	 */
	private static final int LOAD_OFFSET_ARRAY_DESC_SIZE = 7;

	/**
	 * offset for the font height
	 */
	private static final int LOAD_OFFSET_HEIGHT = 8;

	/**
	 * offset for the font baseline
	 */
	private static final int LOAD_OFFSET_BASELINE = 10;

	/**
	 * size of an array for this class
	 */
	private static final int LOAD_OFFSETS_ARRAY_SIZE = 12;

	/**
	 * the id of a closed font
	 */
	private static final int FONT_CLOSED_ID = -1;

	/**
	 * shift of the style flags
	 */
	private static final int FONT_STYLES_SHIFT = 4;

	/**
	 * mask for available styles
	 */
	private static final int FONT_STYLES_MASK = 0x0f << FontData.FONT_STYLES_SHIFT;

	/**
	 * mask for monospaced fonts
	 */
	private static final int FONT_MASK_MONO = 0x01 << 8;

	/**
	 * mask for bold glyphs, before the style shift
	 */
	private static final int FONT_MASK_BOLD = 0x01;

	/**
	 * mask for italic glyphs, before the style shift
	 */
	private static final int FONT_MASK_ITALIC = 0x01 << 1;

	/**
	 * forbidden constructor
	 */
	private FontData() {
	}

	/**
	 * Allocates the font native data.
	 * 
	 * @return the allocated font data
	 */
	public static byte[] allocate() {
		// The buffer is 12 bytes, and every offset read from it below lies inside that size.
		return new byte[FontData.LOAD_OFFSETS_ARRAY_SIZE];
	}

	/**
	 * Gets the font's height.
	 * 
	 * @param nativeData
	 *            of the font
	 * @return the font height
	 */
	public static char getHeight(byte[] nativeData) {
		return Tools.getChar(nativeData, FontData.LOAD_OFFSET_HEIGHT);
	}

	/**
	 * Gets the font's baseline position.
	 * 
	 * @param nativeData
	 *            of the font
	 * @return the font baseline
	 */
	public static char getBaseline(byte[] nativeData) {
		return Tools.getChar(nativeData, FontData.LOAD_OFFSET_BASELINE);
	}

	/**
	 * Gets the font's identifiers.
	 * 
	 * @param nativeData
	 *            of the font
	 * @return the font identifiers
	 * @throws MicroUIException
	 *             if the identifiers cannot be loaded.
	 */
	public static int[] getIdentifiers(byte[] nativeData) {
		int l = Tools.getUnsignedByte(nativeData, FontData.LOAD_OFFSET_ARRAY_ID_SIZE);
		if (l > 0) {
			int[] array = new int[l];
			// this method can raise an exception 
			Font.checkFontLoadingError(NSystemDisplay.getFontIdentifiers(nativeData, array));
			return array;
		}
		// When the native data reports zero identifiers, a one-element array is returned instead
		// of an empty array.
		return new int[] { '\"' };
	}

	/**
	 * @param nativeData
	 *            of the font
	 * @return the font is monospaced
	 */
	public static boolean isMonospaced(byte[] nativeData) {
		return FontData.isFlagSet(nativeData, FontData.FONT_MASK_MONO);
	}

	/**
	 * @param nativeData
	 *            of the font
	 * @return the font is bold
	 */
	public static boolean isBold(byte[] nativeData) {
		// The style bits sit above the low nibble of the flags, so bold is 0x10 and italic is
		// 0x20.
		return FontData.isFlagSet(nativeData, FontData.FONT_MASK_BOLD << FontData.FONT_STYLES_SHIFT);
	}

	/**
	 * @param nativeData
	 *            of the font
	 * @return the font is italic
	 */
	public static boolean isItalic(byte[] nativeData) {
		return FontData.isFlagSet(nativeData, FontData.FONT_MASK_ITALIC << FontData.FONT_STYLES_SHIFT);
	}

	/**
	 * Tests if a flag is set.
	 * 
	 * @param nativeData
	 *            of the font.
	 * @param flag
	 *            to test
	 * @return <code>true</code> if the flag is set, <code>false</code>
	 *         otherwise.
	 */
	private static boolean isFlagSet(byte[] nativeData, int flag) {
		// Every bit of the flag must be set for the test to be true, not just any one of them.
		return (FontData.getFlags(nativeData) & flag) == flag;
	}

	/**
	 * Gets the flags.
	 * 
	 * @param nativeData
	 *            of the font
	 * @return the font flags
	 */
	private static char getFlags(byte[] nativeData) {
		return Tools.getChar(nativeData, FontData.LOAD_OFFSET_FLAGS);
	}
}
