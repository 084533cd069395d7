package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Decodes a GIF stream into frames that each cover the whole logical screen. decode() returns the
 * status code.
 */
final class GifDecoder {

	/**
	 * Current data
	 */
	private DataInputStream input;

	/**
	 * 0 - ok, 1 - format error, 2 - no input
	 */
	private int status;

	/**
	 * The size, in pixels, of the frame
	 */
	private int screenWidth, screenHeight;

	/**
	 * Logical screen descriptor
	 */
	private boolean hasGlobalColorTable;

	/**
	 * The number of entries in the global color table
	 */
	private int globalColorTableSize;

	private int[] globalColorTable;
	private int[] localColorTable;
	private int[] activeColorTable;

	/**
	 * Global background color index
	 */
	private int bgColorIndex;

	private int bgColor;
	private int restoreColor;

	/**
	 * Image descriptor
	 */
	private boolean hasLocalColorTable;

	private boolean interlaced;
	private int localColorTableSize;

	private int frameX, frameY, frameWidth, frameHeight;
	private int savedX, savedY, savedWidth, savedHeight;

	/**
	 * The current frame image and the one before
	 */
	private Image frameImage, previousImage;

	// current data block
	private byte[] block = new byte[256];

	private int blockSize = 0;

	// animation disposal method before rendering next frame
	private int disposal = 0;

	// previous disposal method
	private int prevDisposal = 0;

	private boolean transparentFlag = false;
	private int delayMs = 0;
	private int transparentIndex;

	/*
	 * LZW decoding data
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] stack;

	private byte[] indexPixels;
	private int[] pixels;
	private int[] prevPixels;

	/**
	 * Frames data
	 */
	private Vector frames;
	private int frameCount;

	public final int getDelay(final int i) {
		// Returns -1 for an out-of-range index; this also overwrites delayMs.
		delayMs = -1;
		if ((i >= 0) && (i < frameCount)) {
			delayMs = ((AnimFrame) frames.elementAt(i)).delay;
		}
		return delayMs;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final Image getFirstFrame() {
		return getFrame(0);
	}

	public final Image getFrame(final int n) {
		Image im = null;
		if ((n >= 0) && (n < frameCount)) {
			im = ((AnimFrame) frames.elementAt(n)).image;
		}
		return im;
	}

	/**
	 * Resets per-stream state, so one decoder can be reused. Null input gives status 2; any other
	 * input is closed before returning.
	 */
	public final int decode(final DataInputStream input) {
		status = 0;
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
		// The last stream's disposal and transparency must not reach this stream's frames.
		prevDisposal = disposal = 0;
		transparentFlag = false;

		if (input != null) {
			this.input = input;
			readHeader();
			if (!hasError()) {
				readFrames();
				if (frameCount < 0) {
					status = 1;
				}
			}
		} else {
			status = 2;
		}

		if (input != null) {
			try {
				input.close();
			} catch (final IOException e) {
			}
		}

		return status;
	}

	private boolean hasError() {
		if (status != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * At end of stream this returns -1 and leaves status unchanged; callers catch the -1, for
	 * example readFrames treats it as an unknown block. An IOException sets status 1 and returns
	 * 0.
	 */
	private int readByte() {
		int v = 0;
		try {
			v = input.read();
		} catch (final IOException e) {
			status = 1;
		}
		return v;
	}

	/**
	 * Reads one sub-block: a length byte, then up to 255 data bytes into block. blockSize 0 is the
	 * terminator. At end of stream blockSize is -1 and nothing is read.
	 */
	private int readBlock() {
		blockSize = readByte();
		int n = 0;
		int count = 0;
		if (blockSize > 0) {
			try {
				while ((n < blockSize) && ((count = input.read(block, n, blockSize - n)) != -1)) {
					n += count;
				}
			} catch (final IOException io) {
			}

			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}

	/**
	 * Reads color table as 256 RGB integer values
	 * 
	 * @param ncolors
	 *            int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	private int[] readColorTable(final int ncolors) {
		// ncolors is 2 to 256. The table is always 256 entries, so any index byte stays in range.
		final int nbytes = 3 * ncolors;
		int[] tab = null;
		final byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				c[n] = input.readByte();
				n++;
			}
		} catch (final IOException e) {
		}
		if (n < nbytes) {
			status = 1;
		} else {
			tab = new int[256];
			int i = 0;
			n = 0;
			while (i < ncolors) {
				final int r = c[n++] & 0xff;
				final int g = c[n++] & 0xff;
				final int b = c[n++] & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	private void readFrames() {
		boolean done = false;
		while (!(done || hasError())) {
			final int code = readByte();
			switch (code) {
			case 0x2C: // image separator
				readImage();
				break;
			case 0x21: // extension
				switch (readByte()) {
				case 0xf9: // graphics control extension
					
					readByte(); // skip optional block size
					final int packed = readByte(); // packed representation
					// Disposal is bits 2-4. 0 is treated as 1, so after any control extension
					// prevDisposal ends up nonzero.
					disposal = (packed & 0x1c) >> 2;
					if (disposal == 0) {
						disposal = 1;
					}
					transparentFlag = (packed & 1) != 0;
					// The stored delay is in hundredths of a second; for example, 10 gives 100 ms.
					delayMs = readShort() * 10; // delay time in milliseconds
					transparentIndex = readByte(); // read transparent color index

					readByte(); // skip block terminator
					break;
				case 0xff: // application extension
					readBlock();

					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) block[i]; // identifier
					}
					// Both branches skip the sub-blocks, so no loop count is kept.
					if (app.equals("NETSCAPE2.0")) {
						skipAppBlocks();
					} else {
						skipBlocks(); // don't care
					}
					break;
				default: // uninteresting extension
					skipBlocks();
				}
				break;
			case 0x3B: // terminator
				done = true;
				break;
			case 0x00: // blank
				break;
			default:
				status = 1;
			}
		}
	}

	/**
	 * reads GIF file magic header
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the first three bytes are checked; the version bytes are ignored.
		if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		readLSD();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			// The index comes from a single byte, or -1 at end of stream, so it always fits the
			// 256-entry table.
			if (globalColorTable != null && bgColorIndex >= 0) {
				bgColor = globalColorTable[bgColorIndex];
			}
		}
	}

	private void readImage() {
		frameX = readShort(); // (sub)image position & size
		frameY = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		final int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
		interlaced = (packed & 0x40) != 0; // 2 - interlace flag
		// Size is 2 << n: n=0 gives 2, n=7 gives 256.
		localColorTableSize = 2 << (packed & 7); // 6-8 - lct size

		if (hasLocalColorTable) { // read table
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable; // make global table active

			// transparentIndex carries over from the last control extension. A matching background
			// becomes 0, which the dispose-2 fill uses.
			if (bgColorIndex == transparentIndex) {
				bgColor = 0;
			}
		}
		if (activeColorTable == null) {
			status = 1; // no color table defined
		}

		// Frames must lie inside the logical screen; the row copy below indexes pixels assuming
		// this.
		if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
				|| frameX + frameWidth > screenWidth || frameY + frameHeight > screenHeight) {
			status = 1; // frame outside the logical screen
		}

		// readByte can return -1, which would be an invalid table index.
		if (transparentFlag && (transparentIndex < 0 || transparentIndex >= 256)) {
			status = 1;
		}

		if (hasError()) {
			return;
		}

		int save = 0;
		if (transparentFlag) {
			// The transparent entry becomes 0 for this frame only and is restored after the frame
			// is stored. Entries of 0 are skipped when copying pixels.
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0; // set transparent color if specified
		}

		// decode pixel data
		int npix = frameWidth * frameHeight;

		// The buffer is reused across frames and only grows.
		if ((indexPixels == null) || (indexPixels.length < npix)) {
			indexPixels = new byte[npix]; // allocate new pixel array
		}
		if (prefix == null) {
			// 4096 is the largest LZW table, reached at 12-bit codes. The stack holds one full
			// string plus one extra byte.
			prefix = new short[4096];
		}
		if (suffix == null) {
			suffix = new byte[4096];
		}
		if (stack == null) {
			stack = new byte[4097];
		}

		// initialize GIF data stream decoder
		final int nullCode = -1;
		int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;
		data_size = readByte();
		// At most 11, so the clear code is at most 2048. For example, 8 gives clear 256, end 257,
		// first free 258, and a code size of 9.
		if (data_size < 0 || data_size > 11) {
			status = 1;
			return;
		}
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = nullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		// decode GIF pixel stream
		datum = bits = count = first = top = pi = bi = 0;

		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					// Load bytes until there are enough bits for a code.
					if (count == 0) {
						// Read a new data block.
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Bytes enter the bit buffer least significant first, as LZW codes in GIF are
					// packed.
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				// Get the next code.
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;

				// Interpret the code
				if ((code > available) || (code == end_of_information)) {
					// A code past the next free entry, or the end code, stops decoding; undecoded
					// pixels are zeroed below.
					break;
				}
				if (code == clear) {
					// Reset decoder.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = nullCode;
					continue;
				}
				if (old_code == nullCode) {
					stack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				// The code is not in the table yet: output the previous string plus its own first
				// byte.
				if (code == available) {
					stack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}

				first = suffix[code] & 0xff;

				// Add a new string to the string table,

				if (available >= 4096) {
					// When the table is full, decoding stops here.
					break;
				}
				stack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				// When available reaches the next power of two, the code width grows, up to 12
				// bits. For example, at 9 bits with mask 511, available 512 gives 10 bits and mask
				// 1023.
				if (((available & code_mask) == 0) && (available < 4096)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			// Pop a pixel off the pixel stack.

			top--;
			indexPixels[pi++] = stack[top];
			i++;
		}

		for (i = pi; i < npix; i++) {
			indexPixels[i] = 0; // clear missing pixels
		}

		// Consumes the remaining sub-blocks through the terminator so the next readByte sees a
		// block introducer.
		skipBlocks();

		if (hasError()) {
			return;
		}

		frameCount++;
		
		// create new image to receive frame data
		frameImage = Image.createImage(screenWidth, screenHeight);
		// The frame spans the whole logical screen; its start comes from a new mutable image,
		// which MIDP fills with white.
		try {
			pixels = new int[screenWidth * screenHeight];
			frameImage.getRGB(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
		} catch (final Exception e) {
			
		}

		// With prevDisposal 0 the frame starts from the fresh image. Any other value starts from
		// previousImage.
		if (!(prevDisposal <= 0)) {
			// dispose previous frame if needed
			if (prevDisposal == 3) {
				// retrieve previous frame
				final int n = frameCount - 2;
				// frameCount already includes this frame. For the 4th frame, n=2 and frames[1] is
				// restored; before that, the frame starts fresh.
				if (n > 0) {
					previousImage = getFrame(n - 1);
				} else {
					previousImage = null;
				}
			}
			if (previousImage != null) {
				try {
					prevPixels = new int[screenWidth * screenHeight];
					previousImage.getRGB(prevPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
				} catch (final Exception e) {
				}
				System.arraycopy(prevPixels, 0, pixels, 0, screenWidth * screenHeight); // fill in starting image contents based on last image's dispose code
				// Dispose-2 fills the previous frame's rectangle with restoreColor, or with 0 if
				// this frame has transparency.
				if (prevDisposal == 2) { // use background color
					int c = 0;
					if (!transparentFlag) {
						c = restoreColor;
					}
					for (int n = 0; n < savedHeight; n++) {
						final int k1 = (savedY + n) * screenWidth + savedX;
						final int k2 = k1 + savedWidth;
						for (i = k1; i < k2; i++) {
							pixels[i] = c;
						}
					}
				}
			}
		}
		// copy each source line to the appropriate place in the destination
		int pass = 1;
		// Interlaced rows are stored in four passes: every 8th row from 0, every 8th from 4, every
		// 4th from 2, then every 2nd from 1. A height of 10 gives 0,8,4,2,6,1,3,5,7,9.
		int inc = 8;
		int iline = 0;
		for (i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlaced) {
				while (iline >= frameHeight) {
					pass = pass + 1;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameY;
			if (line < screenHeight) {
				final int k = line * screenWidth;
				int dx = k + frameX; // start of line in dest
				int dlim = dx + frameWidth; // end of dest line
				if ((k + screenWidth) < dlim) {
					dlim = k + screenWidth; // past dest edge
				}
				int sx = i * frameWidth; // start of line in source
				while (dx < dlim) {
					// map color and insert in destination
					final int index = indexPixels[sx++] & 0xff;
					final int c = activeColorTable[index];
					// Zero entries, which are transparent, leave the underlying pixel in place.
					if (c != 0) {
						pixels[dx] = c;
					}
					dx++;
				}
			}
		}
		// Colour table entries are opaque; only a 0 left by the dispose-2 fill shows what lies
		// below.
		frameImage = Image.createRGBImage(pixels, screenWidth, screenHeight, true);

		frames.addElement(new AnimFrame(frameImage, delayMs));

		if (transparentFlag) {
			activeColorTable[transparentIndex] = save;
		}

		// Records this frame's disposal and rectangle for use while composing the next frame.
		prevDisposal = disposal;

		savedX = frameX;
		savedY = frameY;
		savedWidth = frameWidth;
		savedHeight = frameHeight;

		previousImage = frameImage;

		restoreColor = bgColor;
		// A local table applies only to its own frame.
		localColorTable = null;
	}

	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readLSD() {
		// logical screen size
		screenWidth = readShort();
		screenHeight = readShort();
		// packed fields
		final int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
		// 2-4 : color resolution
		// 5 : gct sort flag
		globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
		bgColorIndex = readByte(); // background color index
		readByte(); // pixel aspect ratio
		// Rejects empty sizes, and sizes whose pixel count overflows int; the long product avoids
		// that overflow. 65535x65535 is rejected.
		if (screenWidth <= 0 || screenHeight <= 0 || (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
			status = 1;
		}
	}

	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipAppBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * Little-endian: bytes 0x40, 0x01 give 320. At end of stream both bytes are -1, giving -1,
	 * which size checks reject.
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}

	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}
}
