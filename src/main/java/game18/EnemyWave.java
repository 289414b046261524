/*
 * Drives a field of moving sprites of one of two kinds, 3 and 1, each kept as a Point2 record in a
 * synchronized vector. The constructor scatters the records at random grid-snapped spots around
 * the view. Each frame, update moves every record and sends any that leave their allowed area back
 * through moveElement for a new position, and render draws each record from a shared ImageStrip.
 * Positions are stored multiplied by intTableB[0x1] and divided back before they are compared with
 * Game.viewX, Game.viewY and the screen size. The static block must finish first, because it
 * builds the lookup tables and loads the images the strips are cut from.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class EnemyWave extends Effect {
	/**
	 * Holds one Point2 per element; update and render read every index below count, so count must
	 * not exceed its size.
	 */
	private SynchronizedVector elements;
	/**
	 * Only kinds 3 and 1 move or draw; any other kind still builds its elements, but update and
	 * render skip them.
	 */
	private byte kind = (byte) intTableB[0x0];
	private int count = intTableB[0x0];

	private static String stringTableB;
	private static String stringTableC;
	private static String stringTableD;
	private static int[] intTableB;

	/**
	 * These images are loaded once in the static block. The two strips below are cut from them on
	 * the first construction of kind 3 or kind 1 and reused by every later instance.
	 */
	private static Image laserImage;
	private static Image tileImage;
	private static ImageStrip enemySheet;
	private static ImageStrip laserSheet;
	private static int guardB;

	static {
		initStringTableB();
		initIntTableB();
		new Scroller();
		laserImage = GameCanvas.loadImage(stringTableC);
		tileImage = GameCanvas.loadImage(stringTableD);
	}

	public EnemyWave(byte kind, boolean gridMode, int count) {
		this.elements = new SynchronizedVector();
		this.kind = kind;
		this.count = count;
		int totalEnemies;
		switch (kind) {
			case 0x3:
				totalEnemies = count;
				if (laserSheet == null) {
					laserSheet = new ImageStrip(laserImage, intTableB[0x3], intTableB[0x3]);
				}
				break;
			case 0x1:
				// Kind 1 ignores the count argument, always creates intTableB[0x1] elements and
				// stores that number back into count.
				this.count = totalEnemies = intTableB[0x1];
				if (enemySheet == null) {
					enemySheet = new ImageStrip(tileImage, intTableB[0x2], intTableB[0x1]);
				}
				break;
			default:
				totalEnemies = count;
		}
		// Each element gets a random position, mark, cycle length (depth), horizontal step (layer)
		// and phase (stride).
		for (int i = intTableB[0x0]; i < totalEnemies; i++) {
			// X is viewX - intTableB[0x4] plus a random multiple of intTableB[0x3] that fits in
			// screenWidth + intTableB[0x5], then scaled by intTableB[0x1]; y does the same over
			// screenHeight. For example, with view 100, offset 10, cell 8 and random pick 3, x is
			// (100 - 10 + 24) times the scale.
			Point2 point = new Point2((Game.viewX - intTableB[0x4]
					+ Trig.randomBelow(((GameCanvas.screenWidth + intTableB[0x5]) / intTableB[0x3])) * intTableB[0x3])
					* intTableB[0x1], (Game.viewY - intTableB[0x4]
					+ Trig.randomBelow((GameCanvas.screenHeight / intTableB[0x3])) * intTableB[0x3]) * intTableB[0x1]);
			if (kind == intTableB[0x6]) {
				point.mark = Trig.randomBelow(intTableB[0x6]);
			} else {
				point.mark = Trig.randomBelow(intTableB[0x7]);
			}
			point.depth = intTableB[0x2] + (Trig.randomBelow(intTableB[0x6]) << intTableB[0x8]);
			point.layer = Trig.randomRange(intTableB[0x9], intTableB[0xa]);
			// Starting the phase at a random value below depth keeps the elements from animating
			// in step.
			point.stride = Trig.randomBelow(point.depth);
			this.elements.addElement(point);
		}
	}

	/**
	 * Gives an element that left its area a new random position and mark, as the constructor does,
	 * but y is offset by GameCanvas.centerY. Depth, layer and stride keep their old values.
	 */
	private void moveElement(Point2 point) {
		if (guardB != guardB) {
			int guard = guardB;
		}
		point.tileX = (Game.viewX - intTableB[0x4]
				+ Trig.randomBelow(((GameCanvas.screenWidth + intTableB[0x5]) / intTableB[0x3])) * intTableB[0x3])
				* intTableB[0x1];
		point.tileY = (Game.viewY - GameCanvas.centerY
				+ Trig.randomBelow((GameCanvas.screenHeight / intTableB[0x3])) * intTableB[0x3]) * intTableB[0x1];
		if (this.kind == intTableB[0x6]) {
			point.mark = Trig.randomBelow(intTableB[0x6]);
		} else {
			point.mark = Trig.randomBelow(intTableB[0x7]);
		}
	}

	/**
	 * Decodes the two image names and the text that initIntTableB later packs, so it must run
	 * before initIntTableB.
	 */
	private static void initStringTableB() {
		if (guardB != guardB) {
			int guard = guardB;
		}
		stringTableC = decodeStringB(new byte[0x0]);
		stringTableD = decodeStringB(new byte[0x0]);
		byte[] d = new byte[0x4a];
		d[0x0] = (byte) 0x39;
		d[0x1] = (byte) 0x1a;
		d[0x2] = (byte) 0x8c;
		d[0x3] = (byte) 0xc4;
		d[0x4] = (byte) 0x7f;
		d[0x5] = (byte) 0xc2;
		d[0x6] = (byte) 0x89;
		d[0x7] = (byte) 0x3f;
		d[0x8] = (byte) 0x0a;
		d[0x9] = (byte) 0x7c;
		d[0xa] = (byte) 0x0a;
		d[0xb] = (byte) 0x27;
		d[0xc] = (byte) 0x66;
		d[0xd] = (byte) 0x45;
		d[0xe] = (byte) 0x1e;
		d[0xf] = (byte) 0x19;
		d[0x10] = (byte) 0xe9;
		d[0x11] = (byte) 0xca;
		d[0x12] = (byte) 0x7c;
		d[0x14] = (byte) 0x4f;
		d[0x15] = (byte) 0x92;
		d[0x16] = (byte) 0xd9;
		d[0x17] = (byte) 0x2d;
		d[0x18] = (byte) 0x5a;
		d[0x19] = (byte) 0x4c;
		d[0x1a] = (byte) 0xda;
		d[0x1b] = (byte) 0xe0;
		d[0x1c] = (byte) 0x96;
		d[0x1d] = (byte) 0x95;
		d[0x1e] = (byte) 0x2e;
		d[0x1f] = (byte) 0x48;
		d[0x20] = (byte) 0x99;
		d[0x21] = (byte) 0xba;
		d[0x22] = (byte) 0x2c;
		d[0x23] = (byte) 0x22;
		d[0x24] = (byte) 0xda;
		d[0x25] = (byte) 0x3d;
		d[0x26] = (byte) 0x6c;
		d[0x27] = (byte) 0x54;
		d[0x28] = (byte) 0xa9;
		d[0x29] = (byte) 0xdd;
		d[0x2a] = (byte) 0x6f;
		d[0x2b] = (byte) 0xd4;
		d[0x2c] = (byte) 0xc6;
		d[0x2d] = (byte) 0xa5;
		d[0x2e] = (byte) 0xfe;
		d[0x2f] = (byte) 0xbd;
		d[0x30] = (byte) 0x0e;
		d[0x31] = (byte) 0xa9;
		d[0x32] = (byte) 0xdf;
		d[0x33] = (byte) 0x35;
		d[0x34] = (byte) 0xaa;
		d[0x35] = (byte) 0x6d;
		d[0x36] = (byte) 0xa1;
		d[0x37] = (byte) 0xa5;
		d[0x38] = (byte) 0xba;
		d[0x39] = (byte) 0xec;
		d[0x3a] = (byte) 0xbf;
		d[0x3b] = (byte) 0xcf;
		d[0x3c] = (byte) 0xf6;
		d[0x3d] = (byte) 0xf5;
		d[0x3e] = (byte) 0x8e;
		d[0x3f] = (byte) 0x74;
		d[0x40] = (byte) 0x79;
		d[0x41] = (byte) 0x5a;
		d[0x42] = (byte) 0xcc;
		d[0x43] = (byte) 0x9c;
		d[0x44] = (byte) 0x3f;
		d[0x45] = (byte) 0x02;
		d[0x46] = (byte) 0x49;
		d[0x47] = (byte) 0x93;
		d[0x48] = (byte) 0x1d;
		d[0x49] = (byte) 0x84;
		stringTableB = decodeStringB(d);
	}

	// Decodes a packed string; yields an empty string when the trailing checksum does not match.
	private static String decodeStringB(byte[] data) {
		if (guardB != guardB) {
			int guard = guardB;
		}
		int payloadLength = data.length - 0x2;
		byte[] decoded = new byte[payloadLength];
		byte[] key = {};

		for (int i = 0x0; i < payloadLength; i++) {
			// Each output byte is the input XORed with a position mask (i*13 kept to 8 bits, for
			// example 26 at i=2) and the key byte at (7i+3) mod 16. The key byte at i mod 16 is
			// then subtracted, and the result is kept to 8 bits.
			int mask = (i * 0xd) & 0xff;
			int keyIndex = ((i * 0x7) + 0x3) & 0xf;
			int keyValue = key[keyIndex] & 0xff;
			int dataValue = data[i] & 0xff;
			int xorResult = dataValue ^ mask ^ keyValue;
			int keyByte = key[i & 0xf] & 0xff;
			decoded[i] = (byte) ((xorResult - keyByte) & 0xff);
		}

		// Rolling hash: multiply by 31, add the byte, keep 16 bits. Decoded bytes 1 and 2 give 1,
		// then 33.
		int checksum = 0;
		for (int i = 0x0; i < payloadLength; i++) {
			checksum = ((checksum * 0x1f + (decoded[i] & 0xff)) & 0xffff);
		}

		// The last two input bytes hold the expected hash, high byte first, which is why the
		// payload length is the input length minus two.
		int expected = ((data[payloadLength] & 0xff) << 8) | (data[payloadLength + 0x1] & 0xff);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0x0, payloadLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four chars of the table string into one int.
	private static void initIntTableB() {
		if (guardB != guardB) {
			int guard = guardB;
		}
		String s = stringTableB;
		// Any chars after the last full group of four are dropped; a 10-char string yields 2 ints.
		int count = s.length() / 0x4;
		intTableB = new int[count];
		for (int i = 0x0; i < count; i++) {
			int char0 = s.charAt(i * 0x4);
			int char1 = s.charAt((i * 0x4) + 0x1);
			int char2 = s.charAt((i * 0x4) + 0x2);
			int char3 = s.charAt((i * 0x4) + 0x3);
			// The first char goes into the top byte, so chars 0, 0, 1, 2 pack to 258.
			intTableB[i] = ((char0 << 24) | (char1 << 16) | (char2 << 8) | char3);
		}
	}

	@Override
	public final void update() {
		if (guardB != guardB) {
			int guard = guardB;
		}
		switch (this.kind) {
			case 0x3:
				for (int i = intTableB[0x0]; i < this.count; i++) {
					Point2 point = (Point2) this.elements.elementAt(i);
					Point2 p;
					p = point;
					// Kind 3 steps down and sideways by amounts that grow with mark.
					point.tileY += ((p.mark + intTableB[0xa]) * intTableB[0x3]);
					p.tileX += ((p.mark + intTableB[0xa]) << intTableB[0xa]);
					// An element is repositioned once it falls below a limit that sits
					// (intTableB[0x6] - mark) * intTableB[0xf] above the bottom edge of the
					// screen.
					if ((p.tileY / intTableB[0x1]) > (Game.viewY + GameCanvas.screenHeight
							- ((intTableB[0x6] - p.mark) * intTableB[0xf]))) {
						this.moveElement(p);
					}
					// vx is a parallax shift proportional to viewX that depends on intTableB[0x8]
					// - mark; the wrap checks below use the shifted x.
					int vx = (((Game.viewX * (intTableB[0x8] - p.mark)) * intTableB[0x4]) / intTableB[0xd]);
					// An element that passes either side by more than intTableB[0x1] jumps by
					// screenWidth + intTableB[0x4] to the other side; it is not repositioned.
					if ((p.tileX / intTableB[0x1] + vx) < (Game.viewX - intTableB[0x1])) {
						p.tileX += ((GameCanvas.screenWidth + intTableB[0x4]) * intTableB[0x1]);
					}
					if ((p.tileX / intTableB[0x1] + vx) > (Game.viewX + GameCanvas.screenWidth + intTableB[0x1])) {
						p.tileX -= ((GameCanvas.screenWidth + intTableB[0x4]) * intTableB[0x1]);
					}
				}
				break;
			case 0x1:
				for (int i = intTableB[0x0]; i < this.count; i++) {
					Point2 point = (Point2) this.elements.elementAt(i);
					Point2 p;
					p = point;
					// Kind 1 moves down one unscaled unit per frame, because positions are scaled
					// by intTableB[0x1], and moves sideways by layer units.
					point.tileY += intTableB[0x1];
					p.tileX += (p.layer * intTableB[0x1]);
					// stride counts up and restarts when it reaches depth; render reads this cycle
					// to pick the frame.
					p.stride += intTableB[0xa];
					if (p.stride >= p.depth) {
						p.stride = intTableB[0x0];
					}
					// The element is repositioned when it drops below its bottom limit or strays
					// more than centerX past either side of the view.
					if (((p.tileY / intTableB[0x1]) > (Game.viewY + GameCanvas.screenHeight
							- ((intTableB[0x6] - p.mark) * intTableB[0x5]))) || ((p.tileX
							/ intTableB[0x1]) < (Game.viewX - GameCanvas.centerX))
							|| ((p.tileX / intTableB[0x1]) > (Game.viewX + GameCanvas.screenWidth
							+ GameCanvas.centerX))) {
						// Only past intTableB[0xe] does leaving also spawn a BridgeChild at the
						// element's position offset by the view origin; this happens before the
						// element is repositioned.
						if ((p.tileY / intTableB[0x1]) > intTableB[0xe]) {
							int bx = (p.tileX / intTableB[0x1]) + Game.viewX;
							int by = (p.tileY / intTableB[0x1]) + Game.viewY;
							Point2 pt = new Point2(bx, by);
							pt.depth = intTableB[0xc];
							Trig.randomBelow(intTableB[0x7]);
							new BridgeChild(this, pt, bx, by);
						}
						this.moveElement(p);
					}
				}
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (guardB != guardB) {
			int guard = guardB;
		}
		// Cancels the caller's translation, so the coordinates below are screen positions minus
		// Game.viewX and Game.viewY.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(intTableB[0x0], intTableB[0xb], GameCanvas.screenWidth,
				intTableB[0xc] + GameCanvas.screenHeight);
		switch (this.kind) {
			case 0x3:
				for (int i = intTableB[0x0]; i < this.count; i++) {
					Point2 point;
					// Kind 3 draws only the elements whose mark is positive.
					if ((point = (Point2) this.elements.elementAt(i)).mark > 0) {
						Game.prepareFrame();
						// Scroller.shared is created on demand because its posY feeds the parallax
						// shift.
						if (Scroller.shared == null) {
							Scroller.shared = new Scroller();
						}
						// Uses the same parallax formula as update, but with Scroller.shared.posY
						// in place of Game.viewX, and then subtracts viewX.
						int vx = (Scroller.shared.posY * ((intTableB[0x8] - point.mark) * intTableB[0x4]) / intTableB[0xd]) - Game.viewX;
						laserSheet.drawRow(point.mark, vx + point.tileX / intTableB[0x1],
								point.tileY / intTableB[0x1] - Game.viewY, intTableB[0x8], intTableB[0x0], g);
					}
				}
				break;
			case 0x1:
				for (int i = intTableB[0x0]; i < this.count; i++) {
					Point2 point = (Point2) this.elements.elementAt(i);
					// The frame index is stride divided by depth / intTableB[0x7], which spreads
					// one stride cycle over intTableB[0x7] frames. depth must be at least
					// intTableB[0x7], or this is a division by zero.
					enemySheet.drawRow(
							point.stride / (point.depth / intTableB[0x7]),
							point.tileX / intTableB[0x1] - Game.viewX,
							point.tileY / intTableB[0x1] - Game.viewY, intTableB[0x0], intTableB[0x6], g);
				}
				break;
			default:
		}
	}
}
