package ej.microui.display;

import java.security.Permission;

/**
 * Permission to get and use an Image.
 * <p>
 * Only one Security Permission object is created for all the instances of Image.
 */
public class ImagePermission extends Permission {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a Security Permission object to check the access of images.
	 */
	public ImagePermission() {
		super(null);
	}

	/**
	 * Equality is by identity, so a separately created ImagePermission never equals this one.
	 */
	@Override
	public boolean equals(Object obj) {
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
