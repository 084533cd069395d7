/*
 * Stand-in for the smapps ad SDK, which can't be had: the menu's banner and overlay, with no ad
 * to show. Nothing is drawn, the banner has no height, and the overlay ends at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class BannerManager {

	public static BannerManager create(MIDlet midlet, int width, int height, Canvas canvas, BannerHost host, String rfwp) {
		return new BannerManager();
	}

	public final void setCurrentCanvas(Canvas canvas) {
	}

	public final void drawBanner(Graphics g, int x, int y) {
	}

	public final int getBannerHeight() {
		return 0;
	}

	public final void setOverlayVisible(boolean visible) {
	}

	public final void setOverlayColor(int argb) {
	}

	/** Returns false: there is no overlay to draw, so the caller moves on to its next screen. */
	public final boolean drawOverlay(Graphics g) {
		return false;
	}

	public final void updateFocus(boolean up, boolean down) {
	}

	public final void keyPressed(int key) {
	}

	public final void pointerPressed(int x, int y) {
	}
}
