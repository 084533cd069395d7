/*
 * Tests GifDecoder on GIF streams written in memory by the Gif builder: frame count, size,
 * colours, delays, transparency over the frame below, interlaced row order, disposal to
 * background, reuse of one decoder, and the status for bad and null input. The host is started
 * first because frames are lcdui images.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralmetro.mainGame.Emulator;

/** lcdui images need the host, so the MIDlet is started first. */
public class GifDecoderTest {

	@BeforeClass
	public static void startHost() {
		Emulator.start();
	}

	/** Writes GIF bytes; its LZW data is literal codes, with a clear code before every two pixels. */
	static final class Gif {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * With a table, the packed byte is 0x80 | bits - 1, so a 4-entry table gives 0x81; bits
		 * assumes a power-of-two length. Background and aspect bytes are 0.
		 */
		Gif(int width, int height, int[] table) {
			out.write('G');
			out.write('I');
			out.write('F');
			out.write('8');
			out.write('9');
			out.write('a');
			shorts(width, height);
			out.write(table == null ? 0 : 0x80 | bits(table) - 1);
			out.write(0);
			out.write(0);
			colours(table);
		}

		static int bits(int[] table) {
			return Integer.numberOfTrailingZeros(table.length);
		}

		/**
		 * Little-endian, as GIF stores 16-bit values: 300 is written 0x2c, 0x01.
		 */
		void shorts(int... values) {
			for (int v : values) {
				out.write(v & 0xff);
				out.write(v >> 8);
			}
		}

		void colours(int[] table) {
			for (int i = 0; table != null && i < table.length; i++) {
				out.write(table[i] >> 16);
				out.write(table[i] >> 8 & 0xff);
				out.write(table[i] & 0xff);
			}
		}

		/**
		 * Disposal sits in bits 2 to 4 and bit 0 flags transparency; a negative index sets no
		 * flag. The delay is in hundredths, so 10 should come back as 100 ms.
		 */
		Gif control(int disposal, int delay, int transparent) {
			out.write(0x21);
			out.write(0xf9);
			out.write(4);
			out.write(disposal << 2 | (transparent < 0 ? 0 : 1));
			shorts(delay);
			out.write(Math.max(transparent, 0));
			out.write(0);
			return this;
		}

		Gif image(int width, int height, boolean interlaced, int[] local, int tableBits, int... indexes) {
			out.write(0x2c);
			shorts(0, 0, width, height);
			out.write((local == null ? 0 : 0x80 | bits(local) - 1) | (interlaced ? 0x40 : 0));
			colours(local);
			// Codes are minimum + 1 bits wide, with minimum at least 2; clear is 1 << minimum and
			// end of information clear + 1.
			int minimum = Math.max(2, tableBits);
			out.write(minimum);
			int clear = 1 << minimum;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int buffer = 0, count = 0;
			for (int i = 0; i <= indexes.length; i++) {
				int code = i == indexes.length ? clear + 1 : indexes[i];
				// A clear before every even-indexed pixel resets the decoder's table before codes
				// would widen, so all codes stay literal; with minimum 2, pixels 0, 1, 2 become
				// clear, 0, 1, clear, 2, end.
				for (int c : i % 2 == 0 ? new int[] { clear, code } : new int[] { code }) {
					buffer |= c << count;
					for (count += minimum + 1; count >= 8; count -= 8, buffer >>= 8)
						data.write(buffer & 0xff);
				}
			}
			if (count > 0)
				data.write(buffer & 0xff);
			byte[] bytes = data.toByteArray();
			// Sub-blocks hold at most 255 bytes, each after its length byte; the zero after them
			// ends the image data.
			for (int at = 0; at < bytes.length; at += 255) {
				int n = Math.min(255, bytes.length - at);
				out.write(n);
				out.write(bytes, at, n);
			}
			out.write(0);
			return this;
		}

		DataInputStream end() {
			out.write(0x3b);
			return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		}
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	static final int R = 0xff0000, G = 0x00ff00, B = 0x0000ff, W = 0xffffff;

	@Test
	public void framesKeepTheirDelaysAndShowTheFrameBelowThroughTransparency() {
		int[] table = { R, G, B, W };
		// Frame 1 makes index 3 transparent and frame 0 is kept under it, so indexes 3, 3, 0, 1,
		// 3, 3 show R, G, R, G, G, R.
		DataInputStream gif = new Gif(3, 2, table)
				.control(1, 10, -1).image(3, 2, false, null, 2, 0, 1, 2, 2, 1, 0)
				.control(1, 25, 3).image(3, 2, false, null, 2, 3, 3, 0, 1, 3, 3).end();
		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.decode(gif));
		assertEquals(2, decoder.getFrameCount());
		assertSame(decoder.getFrame(0), decoder.getFirstFrame());
		assertEquals(3, decoder.getFrame(1).getWidth());
		assertEquals(2, decoder.getFrame(1).getHeight());
		assertArrayEquals(new int[] { R, G, B, B, G, R }, pixels(decoder.getFrame(0)));
		assertArrayEquals(new int[] { R, G, R, G, G, R }, pixels(decoder.getFrame(1)));
		assertEquals(100, decoder.getDelay(0));
		assertEquals(250, decoder.getDelay(1));
	}

	@Test
	public void interlacedRowsComeOutInOrderWithALocalTable() {
		int[] table = new int[16];
		for (int i = 0; i < 16; i++)
			table[i] = 0x101010 * i + 0x000005;
		GifDecoder tall = new GifDecoder();
		// Rows are stored 0, 8, 4, 2, 6, then the odd ones; each row's index is its number.
		assertEquals(0, tall.decode(new Gif(1, 10, null).image(1, 10, true, table, 4, 0, 8, 4, 2, 6, 1, 3, 5, 7, 9).end()));
		int[] rows = new int[10];
		System.arraycopy(table, 0, rows, 0, 10);
		assertArrayEquals(rows, pixels(tall.getFirstFrame()));

		GifDecoder low = new GifDecoder();
		// With 2 rows, interlacing stores row 0 in the first pass and row 1 in the last, so the
		// order is unchanged.
		assertEquals(0, low.decode(new Gif(1, 2, null).image(1, 2, true, table, 4, 0, 1).end()));
		assertArrayEquals(new int[] { table[0], table[1] }, pixels(low.getFirstFrame()));
	}

	@Test
	public void disposalToTheBackgroundShowsWhatLiesBelowAndEndsWithItsStream() {
		int[] table = { R, G, B, W };
		GifDecoder decoder = new GifDecoder();
		// Frame 0 has disposal 2, so its area is cleared before frame 1: index 3 there is
		// transparent and leaves alpha 0, while index 1 paints green.
		assertEquals(0, decoder.decode(new Gif(2, 2, table)
				.control(2, 0, -1).image(2, 2, false, null, 2, 0, 1, 2, 0)
				.control(2, 0, 3).image(2, 2, false, null, 2, 3, 1, 3, 3).end()));
		int[] argb = new int[4];
		decoder.getFrame(1).getRGB(argb, 0, 2, 0, 0, 2, 2);
		assertEquals("cleared: transparent", 0, argb[0] >>> 24);
		assertEquals(0xff000000 | G, argb[1]);

		// After a second stream, the same decoder's first frame is its single blue pixel, index 2.
		assertEquals(0, decoder.decode(new Gif(1, 1, table).image(1, 1, false, null, 2, 2).end()));
		assertArrayEquals(new int[] { B }, pixels(decoder.getFirstFrame()));
	}

	@Test
	public void badOrMissingStreamsGiveTheirStatus() {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0 };
		assertEquals(1, new GifDecoder().decode(new DataInputStream(new ByteArrayInputStream(png))));
		assertEquals(2, new GifDecoder().decode(null));
	}
}
