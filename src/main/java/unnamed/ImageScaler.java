/*
 * Builds a resized copy of an image by nearest neighbour: each target pixel copies the source ARGB
 * pixel at the proportionally scaled position, and alpha is kept.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Scales images to a given size by nearest neighbour, keeping their transparency.
 */
public final class ImageScaler {

	public static Image scale(final Image source, final int width, final int height) {
		final int sourceWidth = source.getWidth();
		final int sourceHeight = source.getHeight();
		final int[] sourceRGB = new int[sourceWidth * sourceHeight];
		source.getRGB(sourceRGB, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		final int[] scaledRGB = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Integer division floors, so with a 4-row source scaled to 2 rows, target row 1 reads
			// source row 2.
			final int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				scaledRGB[y * width + x] = sourceRGB[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(scaledRGB, width, height, true);
	}
}
