package ej.microui.display;

import ej.annotation.Nullable;

import java.security.Permission;

/**
 * Defines access to Display system object.
 */
public class DisplayPermission extends Permission {

	private static final long serialVersionUID = 1L;

	/**
	 * Create a new display permission.
	 */
	public DisplayPermission() {
		super(null);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj instanceof DisplayPermission) {
			return true;
		}

		return false;
	}

	@Override
	@Nullable	
	public String getActions() {
		return null;
	}

	@Override
	public int hashCode() {
		return DisplayPermission.class.hashCode();
	}

	@Override
	public boolean implies(Permission permission) {
		// A display permission implies every display permission, matching equals.
		return equals(permission);
	}
}
