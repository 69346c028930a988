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
	 * Equality is by identity, so a separately created FontPermission never equals this one, even
	 * though both carry no name and no actions.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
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
		return System.identityHashCode(this);
	}

	@Override
	public boolean implies(Permission permission) {
		// Implies only this very instance, because equals compares identity.
		return equals(permission);
	}

}
