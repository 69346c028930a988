/*
 * Stand-in for the VM library's ej.kf.Module: the kernel or a feature that owns objects.
 */
package ej.kf;

/**
 * A unit that owns objects: the kernel or a feature.
 */
public abstract class Module {
}
