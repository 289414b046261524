/*
 * Animates and draws a field of moving sprites, in one of two kinds chosen by the kind byte: kind
 * 3 uses the ice tile sheet, kind 1 uses the fire sheet, and other kinds do nothing. Item
 * positions are stored multiplied by codes[1]. They are divided by it again wherever they are
 * compared with World.originX/originY or the Clock spans, and when they are drawn. The constructor
 * scatters the items across the view, update moves, wraps or respawns them through resetItem, and
 * draw converts them to screen coordinates. Both tile sheets are static and are built by the first
 * instance of their kind, so all layers of a kind share one sheet.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class WaveLayer extends Actor2 {

	private static Image fireImage;
	private static TileSheet fireSheet;
	private static Image iceImage;
	private static TileSheet iceSheet;

	private static String iceImageName;
	private static String fireImageName;

	/**
	 * Holds the Point2 items, which update and draw read back by index for each i below count.
	 */
	private SynchronizedVector items;
	private int count = codes[0];
	private byte kind = (byte) codes[0];

	private static int[] codes;
	private static int guard;
	private static String codeString;

	static {
		// Strings are decoded first because the two image names and codeString are set only in
		// initStrings, and the image loads below use those names.
		initStrings();
		initCodes();
		new Scroller();
		iceImage = Clock.loadImage(iceImageName);
		fireImage = Clock.loadImage(fireImageName);
	}

	public WaveLayer(byte kind, boolean useTile, int count) {
		this.items = new SynchronizedVector();
		this.kind = kind;
		this.count = count;
		switch (kind) {
		case 3:
			if (iceSheet == null) {
				iceSheet = new TileSheet(iceImage, codes[3], codes[3]);
			}
			break;
		case 1:
			// Kind 1 ignores the count argument. Assigning the parameter as well makes the spawn
			// loop below use the replaced value.
			this.count = count = codes[1];
			if (fireSheet == null) {
				fireSheet = new TileSheet(fireImage, codes[2], codes[1]);
			}
			break;
		default:
			break;
		}
		for (int i = codes[0]; i < count; i++) {
			// Snaps x to a grid of codes[3] cells across the span plus codes[5], starting codes[4]
			// left of World.originX; with a grid of 8 and a random pick of 5, x lands 40 past that
			// start.
			int fx = World.originX - codes[4] + TrigTables.nextRandom((Clock.spanX + codes[5]) / codes[3]) * codes[3];
			int fy = World.originY - codes[4] + TrigTables.nextRandom(Clock.spanY / codes[3]) * codes[3];
			// Converts the positions into the scaled units that update and draw divide back out.
			fx *= codes[1];
			fy *= codes[1];
			Point2 item = new Point2(fx, fy);
			if (kind == codes[6]) {
				item.scale = TrigTables.nextRandom(codes[6]);
			} else {
				item.scale = TrigTables.nextRandom(codes[7]);
			}
			// originX later acts as the item's animation period and originY as its sideways drift;
			// rotation starts at a random point inside that period.
			item.originX = codes[2] + (TrigTables.nextRandom(codes[6]) << codes[8]);
			item.originY = TrigTables.randomRange(codes[9], codes[10]);
			item.rotation = TrigTables.nextRandom(item.originX);
			items.addElement(item);
		}
	}

	/**
	 * Respawns an item at a new random grid position with a new scale, and keeps its period, drift
	 * and rotation. Its y start is measured from World.originY minus Clock.spanOffset, where the
	 * constructor subtracts codes[4].
	 */
	private void resetItem(Point2 p) {
		if (guard != guard) {
			int unused = guard;
		}
		int fx = World.originX - codes[4] + TrigTables.nextRandom((Clock.spanX + codes[5]) / codes[3]) * codes[3];
		int fy = World.originY - Clock.spanOffset + TrigTables.nextRandom(Clock.spanY / codes[3]) * codes[3];
		fx *= codes[1];
		fy *= codes[1];
		p.posX = fx;
		p.posY = fy;
		if (kind == codes[6]) {
			p.scale = TrigTables.nextRandom(codes[6]);
		} else {
			p.scale = TrigTables.nextRandom(codes[7]);
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}
		iceImageName = decodeText(new byte[] {});
		fireImageName = decodeText(new byte[] {});
		codeString = decodeText(new byte[] { (byte) 57, (byte) 26, (byte) 140, (byte) 196, (byte) 127, (byte) 194,
				(byte) 137, (byte) 63, (byte) 10, (byte) 124, (byte) 10, (byte) 39, (byte) 102, (byte) 69, (byte) 30,
				(byte) 25, (byte) 233, (byte) 202, (byte) 124, (byte) 0, (byte) 79, (byte) 146, (byte) 217, (byte) 45,
				(byte) 90, (byte) 76, (byte) 218, (byte) 224, (byte) 150, (byte) 149, (byte) 46, (byte) 72, (byte) 153,
				(byte) 186, (byte) 44, (byte) 34, (byte) 218, (byte) 61, (byte) 108, (byte) 84, (byte) 169, (byte) 221,
				(byte) 111, (byte) 212, (byte) 198, (byte) 165, (byte) 254, (byte) 189, (byte) 14, (byte) 169, (byte) 223,
				(byte) 53, (byte) 170, (byte) 109, (byte) 161, (byte) 165, (byte) 186, (byte) 236, (byte) 191, (byte) 207,
				(byte) 246, (byte) 245, (byte) 142, (byte) 116, (byte) 121, (byte) 90, (byte) 204, (byte) 156, (byte) 63,
				(byte) 2, (byte) 73, (byte) 147, (byte) 29, (byte) 132 });
	}

	// Decodes an encoded byte array; the last two bytes hold a checksum of the payload.
	private static String decodeText(byte[] encoded) {
		if (guard != guard) {
			int unused = guard;
		}
		int payloadLen = encoded.length - 2;
		byte[] raw = new byte[payloadLen];
		byte[] key = {};
		for (int i = 0; i < payloadLen; i++) {
			int a = encoded[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int c = key[(i * 7 + 3) & 15] & 0xFF;
			int d = key[i & 15] & 0xFF;
			raw[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < payloadLen; i++) {
			sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(raw, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four characters into one int.
	private static void initCodes() {
		if (guard != guard) {
			int unused = guard;
		}
		String carrier = codeString;
		int entryCount = carrier.length() / 4;
		codes = new int[entryCount];
		for (int i = 0; i < entryCount; i++) {
			int base = i * 4;
			codes[i] = (carrier.charAt(base) << 24) | (carrier.charAt(base + 1) << 16) | (carrier.charAt(base + 2) << 8)
					| carrier.charAt(base + 3);
		}
	}

	@Override
	public final void update() {
		if (guard != guard) {
			int unused = guard;
		}
		Point2 p;
		switch (kind) {
		case 3:
			for (int i = codes[0]; i < count; i++) {
				p = ((Point2) items.elementAt(i));
				// Speed grows with scale: the vertical step is multiplied by codes[3], and the
				// horizontal step is shifted left by codes[10] bits.
				p.posY += (p.scale + codes[10]) * codes[3];
				p.posX += (p.scale + codes[10]) << codes[10];
				// The reset line sits (codes[6] - scale) * codes[15] above the view bottom, so it
				// differs with each item's scale.
				if (p.posY / codes[1] > World.originY + Clock.spanY - (codes[6] - p.scale) * codes[15]) {
					resetItem(p);
				}
				// Parallax offset derived from World.originX and weighted by codes[8] - scale.
				// Once the shifted x leaves the view by more than codes[1], the item wraps by one
				// span plus codes[4].
				int shift = World.originX * (codes[8] - p.scale) * codes[4] / codes[13];
				if (p.posX / codes[1] + shift < World.originX - codes[1]) {
					p.posX += (Clock.spanX + codes[4]) * codes[1];
				}
				if (p.posX / codes[1] + shift > World.originX + Clock.spanX + codes[1]) {
					p.posX -= (Clock.spanX + codes[4]) * codes[1];
				}
			}
			break;
		case 1:
			for (int i = codes[0]; i < count; i++) {
				p = ((Point2) items.elementAt(i));
				p.posY += codes[1];
				p.posX += p.originY * codes[1];
				// rotation counts frames and returns to codes[0] once it reaches the item's own
				// period, originX.
				p.rotation += codes[10];
				if (p.rotation >= p.originX) {
					p.rotation = codes[0];
				}
				// An item is finished when it passes its scale-dependent bottom line or drifts
				// beyond Clock.margin on either side.
				if (p.posY / codes[1] > World.originY + Clock.spanY - (codes[6] - p.scale) * codes[5]
						|| p.posX / codes[1] < World.originX - Clock.margin
						|| p.posX / codes[1] > World.originX + Clock.spanX + Clock.margin) {
					// Only items whose scaled-back y exceeds codes[14] spawn a CustomLayer at
					// their position before respawning; the others simply respawn.
					if (p.posY / codes[1] > codes[14]) {
						int eventX = p.posX / codes[1] + World.originX;
						int eventY = p.posY / codes[1] + World.originY;
						Point2 ef = new Point2(eventX, eventY);
						ef.originX = codes[12];
						TrigTables.nextRandom(codes[7]);
						new CustomLayer(this, ef, eventX, eventY);
					}
					resetItem(p);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void draw(ScaledCanvas g) {
		if (guard != guard) {
			int unused = guard;
		}
		// Cancels the canvas's current translation, so the world-relative positions computed below
		// are applied without it.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(codes[0], codes[11], Clock.spanX, codes[12] + Clock.spanY);
		Point2 p;
		switch (kind) {
		case 3:
			for (int i = codes[0]; i < count; i++) {
				p = ((Point2) items.elementAt(i));
				// Items with a scale of 0 or less still move in update but are never drawn.
				if (p.scale > 0) {
					World.refresh();
					// Created on demand so that currentX can be read even when no shared scroller
					// has been set yet.
					if (Scroller.shared == null) {
						Scroller.shared = new Scroller();
					}
					int shift = Scroller.shared.currentX * (codes[8] - p.scale) * codes[4] / codes[13] - World.originX;
					iceSheet.drawTile(p.scale, shift + p.posX / codes[1], p.posY / codes[1] - World.originY, codes[8],
							codes[0], g);
				}
			}
			break;
		case 1:
			for (int i = codes[0]; i < count; i++) {
				p = ((Point2) items.elementAt(i));
				// The frame index is rotation divided by originX / codes[7]; with a period of 40
				// and a divisor of 4, rotation 25 picks tile 2.
				fireSheet.drawTile(p.rotation / (p.originX / codes[7]), p.posX / codes[1] - World.originX,
						p.posY / codes[1] - World.originY, codes[0], codes[6], g);
			}
			break;
		default:
			break;
		}
	}
}
