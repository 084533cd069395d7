package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame: a full logical-screen image plus its display time in ms, 0 when no
 * control extension set one.
 */
final class AnimFrame {

	/**
	 * Encapsulates information for a single image frame of an animation, including the image to display and the time for
	 * which it should be displayed.
	 */
	public Image image;
	public int delay;

	/**
	 * Describes a frame of animation.
	 * 
	 * @param image
	 *            the clip image for the frame
	 * @param delay
	 *            the length of time (in ms) that this image should be displayed for
	 */
	public AnimFrame(final Image image, final int delay) {
		this.image = image;
		this.delay = delay;
	}
}
