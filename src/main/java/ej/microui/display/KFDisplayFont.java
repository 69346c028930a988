package ej.microui.display;

import com.fenreren.tools.ArrayTools;

import ej.bon.Immutables;
import ej.kf.Kernel;
import ej.microui.MicroUIProperties;

import java.util.NoSuchElementException;

/**
 * Transparent display fonts wrapper.
 */
public class KFDisplayFont {

	// Do not instantiate
	private KFDisplayFont() {
	}

	/**
	 * Initializes the kernel fonts, then adds the user fonts defined in the properties.
	 *
	 * @return the initialized font table
	 */
	public static Font[] initializeDisplayFonts() {
		// The kernel loads every font itself. A feature instead starts from a copy of the kernel
		// font table and appends its own fonts.
		if (Kernel.isInKernelMode()) {
			return Font.initializeAllFonts();
		}
		// Initialize kernel fonts
		Font[] fonts = (Font[]) ArrayTools.add(getKernelFonts(), new Font[0]);

		String userFonts;
		try {
			// If the property is missing, only the kernel fonts are returned.
			userFonts = (String) Immutables.get(MicroUIProperties.FONTS_LIST);
		} catch (NoSuchElementException e) {
			// User fonts aren't defined
			return fonts;
		}

		// Add user fonts defined in the deploy properties
		return Font.addFonts(userFonts, fonts);
	}

	/**
	 * Returns kernel fonts.
	 *
	 * @return the kernel fonts
	 */
	private static Font[] getKernelFonts() {
		// Enters kernel context so the kernel-owned font table can be read from a feature.
		Kernel.enter();
		return Font.getFontsInternal();
	}

}
