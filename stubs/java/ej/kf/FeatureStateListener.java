/*
 * Stand-in for the VM library's ej.kf.FeatureStateListener.
 */
package ej.kf;

/**
 * Listens to the state changes of the features.
 */
public interface FeatureStateListener {

	/**
	 * @param feature
	 *            the feature whose state changed.
	 * @param previousState
	 *            its state before the change.
	 */
	void stateChanged(Feature feature, Feature.State previousState);
}
