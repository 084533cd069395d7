/*
 * Stand-in for the smapps ad SDK, which can't be had: the callbacks an AppSession makes to the
 * MIDlet. No ads, no network.
 */
package smapps;

public interface AppCallback {

	/** Called once the session has started: the application shows its first screen. */
	void startMainApp();

	/** Called once the session has stopped: the application ends. */
	void ExisMainApp();
}
