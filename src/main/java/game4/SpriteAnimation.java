/*
 * Animates an effect at a fixed screen position; the kind chosen at construction sets both its
 * frame pace and its World sprite sheet. advance steps the frame counter, and draw cuts the
 * current frame from its sheet at a source y that grows with the frame. advance never resets
 * frame, so the caller decides when the effect is over. The static block fills ints before any
 * instance exists, and the initializers for frame and tick rely on that.
 */
package game4;

public final class SpriteAnimation {
	private int y;
	private int x;
	private static int tag;
	/**
	 * Instance initializers run after the static block, so ints is already filled here.
	 */
	public int frame = ints[0];
	private static int[] ints;
	private int tick = ints[0];
	private int kind;
	private static String intTable;

	static {
		initStrings();
		initInts();
	}

	public SpriteAnimation(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	public final void advance() {
		if (tag != tag)
			tag = 0;
		// Kind ints[1] and kinds ints[2] to ints[5] step one frame every ints[2] ticks. Kind 0
		// steps on every call, and any other kind never moves.
		if (kind == ints[1]) {
			tick += ints[1];
			if (tick % ints[2] == 0)
				frame += ints[1];
		} else if (kind == 0)
			frame += ints[1];
		else if (kind == ints[2] || kind == ints[3] || kind == ints[4]
				|| kind == ints[5]) {
			tick += ints[1];
			if (tick % ints[2] == 0)
				frame += ints[1];
		}
	}

	public final void draw(ScaledGraphics g) {
		if (tag != tag)
			tag = 0;
		// The source y is the frame times the frame height, so frame 3 of kind 0 starts at 3 *
		// ints[3]. Glow and flare shift frame left by ints[3] instead. Kinds with no branch draw
		// nothing.
		if (kind == 0) {
			g.drawRegion(World.effectSheet, ints[0], frame * ints[3], ints[3],
					ints[3], ints[0], x, y, ints[0]);
		} else if (kind == ints[1]) {
			g.drawRegion(World.trailSheet, ints[0], frame * ints[6], ints[6],
					ints[6], ints[0], x, y, ints[7]);
		} else if (kind == ints[2]) {
			g.drawRegion(World.burstSheet, ints[0], frame * ints[8], ints[9],
					ints[8], ints[0], x + ints[6], y + ints[4], ints[6]);
		} else if (kind == ints[3]) {
			g.drawRegion(World.glowSheet, ints[0], frame << ints[3], ints[10],
					ints[10], ints[0], x + ints[6], y + ints[4], ints[6]);
		} else if (kind == ints[4]) {
			g.drawRegion(World.flareSheet, ints[0], frame << ints[3], ints[10],
					ints[10], ints[0], x + ints[6], y + ints[4], ints[6]);
		} else if (kind == ints[5]) {
			g.drawRegion(World.ringSheet, ints[0], frame * ints[9], ints[9],
					ints[9], ints[0], x + ints[6], y + ints[4], ints[6]);
		}
	}

	// Decodes an encoded constant; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (tag != tag)
			tag = 0;
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
			decoded[i] = (byte) b;
		}
		int cs = 0;
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (cs != expected)
			return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table, four chars per int.
	private static void initInts() {
		if (tag != tag) {
			tag = 0;
		}
		String s = intTable;
		int count = s.length() / 4;
		ints = new int[count];
		for (int i = 0; i < count; i++) {
			ints[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (tag != tag)
			tag = 0;
		intTable = decodeString(new byte[] {});
	}
}
