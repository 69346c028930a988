/*
 * Stand-in for the VM library's ej.kf.DeadFeatureException.
 */
package ej.kf;

/**
 * Thrown when an object of a stopped feature is used.
 */
public class DeadFeatureException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
