package ej.microui.display;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.microui.MicroUIProperties;

/**
 * The {@link RenderableString} class implements a string optimized for the rendering.
 * <p>
 * Internally, this string is preprocessed to optimize the rendering at each call.
 */
public class RenderableString {

	/**
	 * Marks an entry that the width computation has not filled in.
	 */
	private static final int INVALID_INDEX = -1;

	final String string;
	/** index of each unicode to obtain the original temporary index of each character. */
	final int[] indices;
	final Font font;
	final int width;

	/**
	 * Char representation of the string. Will be created if necessary.
	 *
	 * @see RenderableString#getCharArray()
	 */
	@Nullable
	char[] chars;

	/**
	 * Instantiates a {@link RenderableString} from the given parameters.
	 *
	 * @param string
	 *            the text to convert.
	 * @param font
	 *            the font to use to render.
	 */
	public RenderableString(String string, Font font) {
		// Everything the string needs for rendering is computed once, here in the constructor, so
		// each draw reuses it.
		assert (string != null && font != null);
		this.string = string;
		this.font = font;
		int stringLength = string.length();
		indices = new int[stringLength];

		// invalidate indices
		int i = stringLength;
		// Sets every entry to INVALID_INDEX before the width computation fills them in. An empty
		// string gives an empty array and the loop does not run.
		while (--i >= 0) {
			indices[i] = INVALID_INDEX;
		}

		char[] data;
		int offset;
		int length;

		// if no edc, use only public
		if (Constants.getBoolean(MicroUIProperties.EDC_INTERNAL)) {
			// Specific feature of the platform
			// directly access the string buffer
			// The buffer may contain other values than the string.
			data = this.string.chars;
			offset = this.string.offset;
			// Uses the string's own length, not the buffer length, since the shared buffer may
			// hold other chars.
			length = this.string.length;
		} else {
			// get a copy of the string chars to be sure that the content of the
			// buffer is only the string to draw
			data = Font.getStringChars(string);
			offset = 0;
			// The copy holds exactly the string, so its array length is the string length.
			length = data.length;
		}
		// The indices array is filled here as a side effect, in the same pass that measures the
		// width. Both must come from the same data and font that Painter later draws with.
		width = font.getWidth(data, offset, length, indices);
	}

	/**
	 * Returns the string used at construction time.
	 *
	 * @return the string used at construction time.
	 */
	public String getString() {
		return string;
	}

	/**
	 * Returns the char representation of the string.
	 *
	 * @return the char representation of the string.
	 */
	public char[] getCharArray() {
		// Double-checked lazy creation: the field is read once outside the lock, and checked again
		// inside it so only one array is built.
		char[] array = chars;
		if (array == null) {
			synchronized (this) {
				array = chars;
				if (array == null) {
					// The field is not volatile, so another thread may still see null and take the
					// lock; the second check then returns the array already built.
					array = chars = string.toCharArray();
				}
			}
		}
		return array;
	}

	/**
	 * Returns the index of each character of the string to draw to optimize the rendering. This index allows to access
	 * immediately to the index of the unicode without using a linear management.
	 *
	 * @return an integer array which corresponds to this index table.
	 */
	public int[] getIndices() {
		// The internal array is returned itself, not a copy, so changing it changes later
		// rendering.
		return indices;
	}

	/**
	 * Returns the font used at construction time.
	 *
	 * @return the font used at construction time.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Returns the width of this string.
	 *
	 * @return the width of this string.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the height of this string.
	 *
	 * @return the height of this string.
	 */
	public int getHeight() {
		return font.getHeight();
	}
}
