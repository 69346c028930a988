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
		// Because the name is null, equality can only be based on identity.
		super(null);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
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
		return System.identityHashCode(this);
	}

	@Override
	public boolean implies(Permission permission) {
		// A permission implies only itself, matching equals, which compares by identity.
		return equals(permission);
	}
}
