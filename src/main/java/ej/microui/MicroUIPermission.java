/*
 * Permission that MicroUI.start and MicroUI.stop check through the security manager; it is
 * identified only by its action string.
 */
package ej.microui;

import ej.annotation.Nullable;

import java.security.Permission;

public class MicroUIPermission extends Permission{
	
	private static final long serialVersionUID = 1L;
	
	public static final String ACTION_START = "start";//$NON-NLS-1$
	public static final String ACTION_STOP = "stop";//$NON-NLS-1$

	private final String action;
	
	
	public MicroUIPermission(String action) {
		// The superclass gets no name, so equals, hashCode and implies depend on the action alone.
		super(null);
		this.action = action;
	}

	@SuppressWarnings("nls")
	@Override
	public boolean equals(@Nullable Object obj) {
		// An object of another type makes the cast fail and returns false. A null obj casts
		// without error and is caught by the null test.
		try {
			@Nullable MicroUIPermission otherPerm = (MicroUIPermission) obj;
			return (otherPerm!=null) && (action.equals(otherPerm.action));
		} catch (ClassCastException e) {
			return false;
		}

	}
	@Override
	public String getActions() {
		return action;
	}

	@Override
	public int hashCode() {
		return action.hashCode();
	}

	@Override
	public boolean implies(Permission permission) {
		// only an equal permission is implied
		return equals(permission);
	}

}
