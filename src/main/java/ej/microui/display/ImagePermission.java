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
	 * Every ImagePermission equals this one, since none carries a name or actions.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ImagePermission) {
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
		return ImagePermission.class.hashCode();
	}

	@Override
	public boolean implies(Permission permission) {
		// Implies every ImagePermission, matching equals.
		return equals(permission);
	}

}
