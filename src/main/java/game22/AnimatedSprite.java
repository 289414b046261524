/*
 * Runs a small effect animation at a fixed spot. The game calls advance to step the frame counter
 * and draw to paint the current frame from one of six effect sheets in Game, chosen by kind. The
 * static block fills a shared int table before any instance exists, and every kind test, size and
 * offset below reads from that table. The instance fields frame and tick also start from its first
 * entry.
 */
package game22;

public final class AnimatedSprite {
	private int posX;
	private int posY;
	/**
	 * Public, so callers can read or reset it. Nothing in this class bounds or wraps it, so the
	 * drawn region keeps moving as it grows.
	 */
	public int frame = AnimatedSprite.constants[0];
	private int kind;
	private int tick = AnimatedSprite.constants[0];
	private static int[] constants;
	private static String encodedConstants;
	
	static {
		initStrings();
		// initConstants reads encodedConstants, so initStrings has to run first.
		initConstants();
	}

	public AnimatedSprite(int startX, int startY, int kind) {
		posX = startX;
		posY = startY;
		this.kind = kind;
	}

	/**
	 * Kind 0 gains a frame on every call. The other listed kinds gain one only when tick lands on
	 * a multiple of constants[2]. A kind matching no branch never changes frame.
	 */
	public final void advance() {
		if (kind == constants[1]) {
			tick += constants[1];
			// Example: if constants[2] were 4, frame would rise on every fourth call.
			if (tick % constants[2] == 0) {
				frame += constants[1];
			}
		} else if (kind == 0) {
			frame += constants[1];
		} else if (kind == constants[2] || kind == constants[3] || kind == constants[4] || kind == constants[5]) {
			tick += constants[1];
			if (tick % constants[2] == 0) {
				frame += constants[1];
			}
		}
	}

	/**
	 * Each kind picks its own sheet and step. The frame-dependent argument is frame times a
	 * per-kind size, so a later frame selects a later region. Kinds matching no branch draw
	 * nothing.
	 */
	public final void draw(ScaledGraphics g) {
		if (kind == 0) {
			g.drawRegion(Game.firstEffectSheet, constants[0], frame * constants[3], 
					constants[3], constants[3], constants[0], posX, posY, constants[0]);
		} else if (kind == constants[1]) {
			g.drawRegion(Game.secondEffectSheet, constants[0], frame * constants[6], 
					constants[6], constants[6], constants[0], posX, posY, constants[7]);
		} else if (kind == constants[2]) {
			g.drawRegion(Game.thirdEffectSheet, constants[0], frame * constants[8], 
					constants[9], constants[8], constants[0], 
					posX + constants[6], posY + constants[4], constants[6]);
		} else if (kind == constants[3]) {
			// A left shift by constants[3] multiplies frame by two to that power, not by a table
			// entry.
			g.drawRegion(Game.fourthEffectSheet, constants[0], frame << constants[3], 
					constants[10], constants[10], constants[0], 
					posX + constants[6], posY + constants[4], constants[6]);
		} else if (kind == constants[4]) {
			g.drawRegion(Game.fifthEffectSheet, constants[0], frame << constants[3], 
					constants[10], constants[10], constants[0], 
					posX + constants[6], posY + constants[4], constants[6]);
		} else if (kind == constants[5]) {
			g.drawRegion(Game.sixthEffectSheet, constants[0], frame * constants[9], 
					constants[9], constants[9], constants[0], 
					posX + constants[6], posY + constants[4], constants[6]);
		}
	}

	// The last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] src) {
		int len = src.length - 2;
		byte[] decoded = new byte[len];
		byte[] mask = {};
		for (int i = 0; i < len; i++) {
			int keyByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
			decoded[i] = (byte) (((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ keyByte) - (mask[i & 0x0F] & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		int expected = ((src[len] & 0xFF) << 8) | 
				(src[len + 1] & 0xFF);
		// Example sum: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081. A mismatch, or a
		// failed UTF-8 conversion, returns an empty string.
		if (checksum != expected) return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table, four chars per int.
	private static void initConstants() {
		String encoded = encodedConstants;
		int[] arr = new int[encoded.length() / 4];
		constants = arr;
		for (int i = 0; i < arr.length; i++) {
			// Big-endian: chars 0, 0, 1, 2 give 0x0102 = 258. Chars past the last full group of
			// four are dropped by the division above.
			arr[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) 
					| (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		encodedConstants = decodeString(new byte[] {});
	}
}
