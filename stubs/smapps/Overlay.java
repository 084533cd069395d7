/*
 * Stand-in for the smapps ad SDK, which can't be had: the race's banner and interstitial, with no
 * ad to show. Nothing is drawn, and the interstitial ends at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Overlay {

	private static Overlay instance;

	public static Overlay getInstance(MIDlet midlet, int width, int height, Canvas canvas, OverlayListener listener, String rfwp) {
		if (instance == null) {
			instance = new Overlay();
		}
		return instance;
	}

	public final void setCanvas(Canvas canvas) {
	}

	public final void setMenuMode(boolean menu) {
	}

	public final void paintBanner(Graphics g, int x, int y) {
	}

	public final void setInterstitial(boolean shown) {
	}

	public final void setBackgroundColor(int argb) {
	}

	/** Returns false: there is no interstitial to paint, so the caller moves on to its next screen. */
	public final boolean paintInterstitial(Graphics g) {
		return false;
	}

	public final void moveFocus(boolean up, boolean down) {
	}

	public final void keyPressed(int key) {
	}

	public final void pointerPressed(int x, int y) {
	}
}
