package ej.microui.display;

import ej.annotation.Nullable;

import java.security.Permission;

/**
 * Permission to get and use a display font.
 * <p>
 * Only one Security Permission object is created for all the instances of Font.
 */
public class FontPermission extends Permission {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a Security Permission object to check the access of fonts.
	 */
	public FontPermission() {
		super(null);
	}

	/**
	 * Every FontPermission equals this one, since none carries a name or actions.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj instanceof FontPermission) {
			return true;
		}
		return false;
	}

	@Override
	public String getActions() {
		return null;
	}

	@Override
	public int hashCode() {
		return FontPermission.class.hashCode();
	}

	@Override
	public boolean implies(Permission permission) {
		// Implies every FontPermission, matching equals.
		return equals(permission);
	}

}
