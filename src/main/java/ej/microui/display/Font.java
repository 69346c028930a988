package ej.microui.display;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.ArrayTools;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIProperties;

/**
 * The Font class gives information about {@link GraphicsContext} text rendering
 * capabilities such as the number of supported fonts and their characteristics.
 * <p>
 * The fonts are loaded from the paths listed in the
 * <code>ej.microui.fonts.list</code> constant.
 * 
 * @see GraphicsContext
 */
public class Font {

	/**
	 * Plain text (not bold, not italic).
	 */
	public static final int STYLE_PLAIN = (0);

	/**
	 * Bold text style.
	 */
	public static final int STYLE_BOLD = (1 << 0);

	/**
	 * Italic text style.
	 */
	public static final int STYLE_ITALIC = (1 << 1);

	/**
	 * List of known fonts, lazily initialized. Every entry corresponds to a
	 * font that could be loaded.
	 *
	 * @see #getAllFonts
	 */
	@Nullable
	private static Font[] Fonts;

	/**
	 * The font native data.
	 */
	private final byte[] nativeData;

	/**
	 * All the resource paths separated by ':'.
	 */
	private final String list;

	/**
	 * The index to the start of this font path.
	 */
	private final char pathStartIndex;

	/**
	 * The index to the end of this font path.
	 */
	private final char pathEndIndex;

	/**
	 * Font height.
	 */
	private final char height;

	/**
	 * Font baseline.
	 */
	private final char baseline;

	/**
	 * Font identifier.
	 */
	private final int[] identifiers;

	/**
	 * Font style. One of the following styles.
	 * <ul>
	 * <li>STYLE_PLAIN
	 * <li>STYLE_BOLD
	 * <li>STYLE_ITALIC <B>or any combination</B>
	 * </ul>
	 */
	private final byte style;

	/**
	 * Constructor create a Font object from a given Font string descriptor.
	 * <p>
	 * The complete list is stored into <code>list</code> and this font path
	 * could be found using <code>start</code> and <code>end</code> indexes.
	 *
	 * @param nativeData
	 *            the native font data pointer.
	 * @param list
	 *            the complete list of Fonts.
	 * @param start
	 *            the index to the start of this font path.
	 * @param end
	 *            the index to the end of this font path.
	 */
	private Font(byte[] nativeData, String list, int start, int end) {
		this.nativeData = nativeData;
		this.list = list;
		// The indexes are stored as char, so list positions must stay below 65536.
		this.pathStartIndex = (char) start;
		this.pathEndIndex = (char) end;

		this.height = FontData.getHeight(nativeData);
		this.baseline = FontData.getBaseline(nativeData);
		this.identifiers = FontData.getIdentifiers(nativeData);

		int style = 0;
		if (FontData.isBold(nativeData)) {
			style |= Font.STYLE_BOLD;
		}
		if (FontData.isItalic(nativeData)) {
			style |= Font.STYLE_ITALIC;
		}
		this.style = (byte) style;
	}

	/**
	 * Returns an array of identifiers describing the supported characters of
	 * this font.
	 *
	 * @return An array of font identifiers describing the supported characters
	 *         of this font.
	 * @see #isIdentifierSupported(int)
	 */
	public int[] getIdentifiers() {
		return identifiers;
	}

	/**
	 * Returns whether the given identifier is one of the identifiers of this
	 * font.
	 * 
	 * @param codepoint
	 *            the identifier to test.
	 * @return <code>true</code> if the identifier is supported,
	 *         <code>false</code> otherwise.
	 * 
	 * @see #getIdentifiers()
	 */
	public boolean isIdentifierSupported(int codepoint) {
		int[] identifiers = getIdentifiers();
		// This is a linear scan from the end, so the cost is O(number of identifiers) on every
		// call.
		for (int i = identifiers.length; --i >= 0;) {
			if (identifiers[i] == codepoint) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the descriptor of this font: the file name of its path, without
	 * the directories and the extension.
	 *
	 * @return This font's descriptor.
	 */
	public String getDescriptor() {
		// The search is limited to this font's own path end within the shared list; for example,
		// "/a/b.ejf" gives "b".
		int filenameStartIndex = list.lastIndexOf('/', pathEndIndex) + 1;
		int filenameEndIndex = list.lastIndexOf('.', pathEndIndex);
		return list.substring(filenameStartIndex, filenameEndIndex);
	}

	/**
	 * Returns a boolean indicating whether the specified path is the same as
	 * this font's.
	 * 
	 * @param path
	 *            path to search
	 * @return <code>true</code> if the path is the same
	 */
	private boolean isSamePath(String path) {
		// The whole path is compared: same length, then the same characters from this font's path
		// start.
		return path.length() == pathEndIndex - pathStartIndex
				&& list.regionMatches(pathStartIndex, path, 0, path.length());
	}

	/**
	 * Returns a boolean indicating if this font is plain or not.
	 * <p>
	 * A font is plain if it is not bold and not italic.
	 *
	 * @return true if this font is plain.
	 */
	public boolean isPlain() {
		return (this.style & 0x3) == Font.STYLE_PLAIN;
	}

	/**
	 * Returns a boolean indicating if this font is bold or not.
	 *
	 * @return true if this font is bold.
	 */
	public boolean isBold() {
		return (this.style & Font.STYLE_BOLD) != 0;
	}

	/**
	 * Returns a boolean indicating if this font is italic or not.
	 *
	 * @return true if this font is italic.
	 */
	public boolean isItalic() {
		return (this.style & Font.STYLE_ITALIC) != 0;
	}

	/**
	 * Returns whether this font is monospaced or not.
	 * 
	 * @return <code>true</code> if the font is monospaced
	 */
	public boolean isMonospaced() {
		return FontData.isMonospaced(this.nativeData);
	}

	/**
	 * Returns the character's advance width. The advance width of a character
	 * is the x-axis distance from the origin of the current character to the
	 * origin of the next character.
	 *
	 * @param c
	 *            the character.
	 * @return the character's advance width.
	 */
	public int charWidth(char c) {
		return getWidth(new char[] { c }, 0, 1, null);
	}

	/**
	 * Gets a copy of the characters of this <code>String</code>.
	 * 
	 * @param s
	 *            the string
	 * @return The characters of this <code>String</code>
	 */
	public static char[] getStringChars(String s) {
		int length = s.length();
		char[] chars = new char[length];
		s.getChars(0, length, chars, 0);
		return chars;
	}

	/**
	 * Returns the text's advance width. The advance width of a text is the
	 * x-axis distance from the origin of the current text to the origin of the
	 * next text.
	 * <p>
	 * This method is equivalent to:
	 * 
	 * <pre>
	 * substringWidth(str, 0, str.length())
	 * </pre>
	 * 
	 * @param str
	 *            the non null text to get the total advance width.
	 * @return the advance width in pixels of the specified text.
	 */
	public int stringWidth(String str) {
		assert str != null;

		int length = str.length();

		// When this constant is set, the String's backing array is read directly instead of being
		// copied.
		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			return getWidth(str.chars, str.offset, length, null);
		}

		return getWidth(getStringChars(str), 0, length, null);
	}

	/**
	 * Returns the width of text from the specified character at the specified
	 * offset up to length. The advance width of a text is the x-axis distance
	 * from the origin of the current text to the origin of the next text.
	 *
	 * @param str
	 *            The text to get the total advance width.
	 * @param offset
	 *            the character offset.
	 * @param len
	 *            the number of characters include in the width.
	 * @return the advance width in pixels of the specified text.
	 * @throws StringIndexOutOfBoundsException
	 *             if offset or len is out of range.
	 */
	public int substringWidth(String str, int offset, int len) {
		assert str != null;

		try {
			// An array bounds failure is reported to callers as a StringIndexOutOfBoundsException.
			ArrayTools.checkArrayBounds(str.length(), offset, len);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new StringIndexOutOfBoundsException();
		}

		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			return getWidth(str.chars, str.offset + offset, len, null);
		}

		return getWidth(getStringChars(str), offset, len, null);
	}

	/**
	 * Returns the advance width of the specified array of characters. The
	 * advance width of a text is the x-axis distance from the origin of the
	 * current text to the origin of the next text.
	 *
	 * @param chars
	 *            the array of characters.
	 * @param offset
	 *            the character offset.
	 * @param length
	 *            the number of characters include in the width.
	 * @param widths
	 *            the output array to fill, may be null.
	 * @return the advance width in pixels of the specified text.
	 */
	int getWidth(char[] chars, int offset, int length, @Nullable int[] widths) {
		return checkFontRuntimeError(NSystemDisplay.charsWidth(getSNIContext(), chars, offset, length, widths));
	}

	/**
	 * Return the default font for the system: the first element of the list of
	 * fonts.
	 *
	 * @return the default font for the system.
	 *
	 * @throws MicroUIException
	 *             if there is no default font, or the MicroUI is not started
	 *             and running.
	 */
	@SuppressWarnings("deprecation")
	public static Font getDefaultFont() {
		MicroUI.checkRunning();
		try {
			// An empty font list makes the index access fail, and that failure is reported as
			// MicroUIException(NO_FONT).
			return getFontsInternal()[0];
		} catch (Exception e) {
			throw new MicroUIException(MicroUIException.NO_FONT);
		}
	}

	/**
	 * Gets a new array of all known fonts. Note that this array may be modified
	 * without modifying the system font set.
	 *
	 * @return an array containing the font resources provided by the system.
	 *
	 * @throws MicroUIException
	 *             If the MicroUI is not started and running.
	 */
	public static Font[] getAllFonts() {
		/* The returned array has to be an actual copy. */
		Font[] fonts = getFonts();
		// A copy is returned so that callers cannot alter the cached system array.
		int nbFonts = fonts.length;
		Font[] copy = new Font[nbFonts];
		System.arraycopy(fonts, 0, copy, 0, nbFonts);
		return copy;
	}

	/**
	 * Gets the font loaded from the specified path.
	 *
	 * @param path
	 *            path to the Font resource to use in resources.
	 * @return the Font found for specified path.
	 * @throws MicroUIException
	 *             if there's no such font, or the MicroUI is not started and
	 *             running.
	 */
	public static Font getFont(String path) {
		assert path != null;
		Font[] fonts = getFonts();
		// The path is normalised before comparison, and the same normalised value appears in the
		// error.
		String p = MicroUIException.checkResourcePath(path);

		for (Font font : fonts) {
			if (font.isSamePath(p)) {
				return font;
			}
		}

		throw new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, p);
	}

	/**
	 * Returns the height of this font.
	 * 
	 * @return the font height.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Returns the distance between the top of the <code>height</code> and the
	 * baseline, in pixels.
	 * 
	 * @return the position of the baseline.
	 */
	public int getBaselinePosition() {
		return this.baseline;
	}

	/**
	 * Returns the font internal context.
	 * 
	 * @return the font internal context
	 */
	public byte[] getSNIContext() {
		return this.nativeData;
	}

	/**
	 * Gets the MicroUI system font set. Note that this array should not been
	 * modified.
	 * 
	 * @return An array containing the font resources provided by the system or
	 *         an empty array if no font resources are available in the system.
	 * @throws MicroUIException
	 *             <code>MicroUIException</code> if MicroUI is not running.
	 */
	private static synchronized Font[] getFonts() {
		MicroUI.checkRunning();
		return getFontsInternal();
	}

	/**
	 * Internal API.
	 * <p>
	 * Gets the MicroUI system font set. Note that this array should not been
	 * modified.
	 * 
	 * @return An array containing the font resources provided by the system or
	 *         an empty array if no font resources are available in the system.
	 * @see #getFont(String)
	 */
	static synchronized Font[] getFontsInternal() {
		// The font list is created lazily only once, under the same lock as getFonts.
		if (Fonts == null) {
			Fonts = KFDisplayFont.initializeDisplayFonts();
		}
		return Fonts;
	}

	/**
	 * Internal API.
	 * 
	 * @return All supported Fonts (from property...)
	 * @throws MicroUIException
	 *             if MicroUI is not running.
	 */
	static Font[] initializeAllFonts() {
		MicroUI.checkRunning();
		return addFonts(Constants.getString(MicroUIProperties.FONTS_LIST), new Font[0]);
	}

	/**
	 * Check security permissions
	 *
	 */
	private static void checkSecurityManager() {
		if (Constants.getBoolean(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER)) {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkPermission(new FontPermission());
			}
		}
	}

	/**
	 * Add a list of Fonts into an array of Fonts.
	 * <p>
	 * The list is a ':'-separated list of font paths.
	 *
	 * @param list
	 *            the ':'-separated list.
	 * @param microUIFonts
	 *            the array where adding the Fonts.
	 * @return the new Font array.
	 */
	static Font[] addFonts(String list, Font[] microUIFonts) {
		try {
			// If permission is denied, the list is left unparsed and the given array is returned
			// unchanged.
			checkSecurityManager();
		} catch (SecurityException e) {
			// Fonts are not accessible: keep the given array.
			return microUIFonts;
		}

		int listLength = list.length();
		int index = 0;
		while (index < listLength) {
			int sepIndex = list.indexOf(MicroUIProperties.FONTS_LIST_SEPARATOR, index);
			int end = (sepIndex == -1 ? listLength : sepIndex);
			microUIFonts = addFont(list, microUIFonts, index, end);
			// Skipping past the separator means empty entries, such as "::", are passed on and
			// then dropped by addFont.
			index = end + 1;
		}
		return microUIFonts;
	}

	/**
	 * Add a Font into an array of Fonts.
	 * <p>
	 * The font path must start with '/'. If there was no problem creating the
	 * Font, it is added to the Fonts.
	 *
	 * @param list
	 *            the list which element will be parsed. All character lower or
	 *            equal to a space will be ignored.
	 * @param microUIFonts
	 *            the array where the Font will be added.
	 * @param start
	 *            the start index of the descriptor in the list.
	 * @param end
	 *            the end index (exclusive) of the descriptor in the list.
	 * @return the new Font array containing the Font or the unmodified array if
	 *         there was an error creating the Font.
	 */
	private static Font[] addFont(String list, Font[] microUIFonts, int start, int end) {
		int startIndex = start;
		int endIndex = end;

		// Remove whitespaces at beginning and end
		while (startIndex < endIndex && list.charAt(startIndex) <= ' ') {
			startIndex++;
		}
		// Characters at or below a space are trimmed from both ends, so the stored indexes point
		// at the trimmed path.
		while (startIndex < endIndex && list.charAt(endIndex - 1) <= ' ') {
			endIndex--;
		}
		if (startIndex >= endIndex) {
			return microUIFonts;
		}

		// Create the Font
		String path = list.substring(startIndex, endIndex);
		// Paths that do not start with '/' are logged and skipped, so one bad entry does not stop
		// the rest of the list.
		if (path.charAt(0) != '/') {
			MicroUI.MicroUI.errorLog(new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, path));
			return microUIFonts;
		}

		try {
			// Append the path with a final \0. Font must be null terminated.
			String nativePath = path + '\0';

			// create the native data
			byte[] nativeFontData = FontData.allocate();
			checkFontLoadingError(NSystemDisplay.addInternalFont(nativePath.getBytes(), nativePath.length(),
					nativeFontData));

			// create the font
			Font font = new Font(nativeFontData, list, startIndex, endIndex);
			// The array grows by one entry for each successful font, preserving list order, so
			// index 0 is the default font.
			microUIFonts = (Font[]) ArrayTools.add(microUIFonts, font);
		} catch (Exception e) {
			// The Font cannot be created: log the error and ignore it
			MicroUI.MicroUI.errorLog(e);
		}

		return microUIFonts;
	}

	/**
	 * Translates the native error codes returned at runtime.
	 *
	 * @param ret
	 *            the return code to translate in MicroUIException
	 *
	 * @return the same code provided as parameter if no error was detected.
	 *
	 * @throws MicroUIException
	 *             if the return code corresponds to an error code from natives.
	 */
	private static int checkFontRuntimeError(int ret) {
		if (ret == NSystemDisplay.INVALID_FILE) {
			throw new MicroUIException(MicroUIException.RESOURCE_INVALID_FILE);
		}
		if (ret == NSystemDisplay.FILE_CLOSED) {
			throw new MicroUIException(MicroUIException.RESOURCE_CLOSED);
		}
		return ret;
	}

	static int checkFontLoadingError(int ret) {
		// Native error codes of the font loading
		if (ret == NSystemDisplay.INVALID_PATH) {
			throw new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH);
		}
		if (ret == NSystemDisplay.INVALID_FILE) {
			throw new MicroUIException(MicroUIException.RESOURCE_INVALID_FILE);
		}
		return ret;
	}

	/**
	 * Gets the drawing width for the specified array of characters (a String or
	 * a single character).
	 * 
	 * @param gc
	 *            the graphics context
	 * @param data
	 *            the array of characters to write.
	 * @param offset
	 *            the character offset.
	 * @param length
	 *            the number of characters to write.
	 * @param x
	 *            the x coordinates of the origin of the start string or
	 *            character before applying translation.
	 * 
	 * @return the width in pixels of the drawing of the specified array of
	 *         characters, or 0 when there is no ellipsis and x is not left of
	 *         the clip.
	 */
	private int getDrawingWidth(GraphicsContext gc, char data[], int offset, int length, int x) {
		// The width is measured only when an ellipsis is active or the text starts left of the
		// clip; otherwise 0 is passed to the native side.
		return gc.getEllipsisWidth() == 0 && x >= gc.getClipX() ? 0 : getWidth(data, offset, length, null);
	}

	/**
	 * Draws an array of characters, using the specified font with the specified
	 * base position.
	 * 
	 * @param gc
	 *            the graphics context
	 * @param data
	 *            the array of characters to write.
	 * @param offset
	 *            the character offset.
	 * @param length
	 *            the number of characters to write.
	 * @param x
	 *            the x coordinate of the origin where to write.
	 * @param y
	 *            the y coordinate of the origin where to write.
	 */
	void drawChars(GraphicsContext gc, char data[], int offset, int length, int x, int y) {
		drawChars(gc, data, offset, length, x, y, null, getDrawingWidth(gc, data, offset, length, x));
	}

	/**
	 * Draws the characters from offset up to length.
	 * 
	 * @param gc
	 *            the graphics context
	 * @param data
	 *            the array of characters to write.
	 * @param offset
	 *            the character offset.
	 * @param length
	 *            the number of characters to write.
	 * @param x
	 *            the x coordinate of the origin where to write.
	 * @param y
	 *            the y coordinate of the origin where to write.
	 * @param widths
	 *            the output array to fill, may be null.
	 * @param width
	 *            the width to use to draw the line.
	 */
	void drawChars(GraphicsContext gc, char data[], int offset, int length, int x, int y, @Nullable int widths[],
			int width) {
		// The translation is applied here, so the native call receives absolute coordinates.
		checkFontRuntimeError(NSystemDisplay.drawChars(gc.getSNIContext(), getSNIContext(), x + gc.getTranslationX(),
				y + gc.getTranslationY(), data, offset, length, width, widths));
	}
}
