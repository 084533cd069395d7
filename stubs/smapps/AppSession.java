/*
 * Stand-in for the smapps ad SDK, which can't be had: a session with no ads and no network. It
 * only hands control back to the MIDlet through its AppCallback.
 */
package smapps;

import javax.microedition.midlet.MIDlet;

public final class AppSession {

	private final AppCallback callback;

	public AppSession(MIDlet midlet, int smid, String stats, AppCallback callback) {
		this.callback = callback;
	}

	public final void start() {
		callback.startMainApp();
	}

	public final void stop() {
		callback.ExisMainApp();
	}
}
