/*
 * Holds one on-screen animated effect with a position and a kind code. advanceFrame moves the
 * frame counter forward, either on every call or once every constants[2] ticks, depending on the
 * kind. draw picks one of six sprite sheets from Game by kind and draws the cell chosen by the
 * frame. The static block decodes constantData and unpacks the constants table before any instance
 * exists, which matters because the instance field initializers for frame and ticks already read
 * constants[0].
 */
package game18;

public final class AnimatedSprite {
	/**
	 * Undoes a per-byte mix that uses the byte position and two bytes taken from a 16-entry key
	 * cycle. It then rebuilds a 16-bit rolling hash, h = (h*31 + b) & 0xffff, over the result. For
	 * decoded bytes 65 and 66 the hash is 65, then 65*31+66 = 2081.
	 */
	private static final String decode(byte[] data) {
		int guardValue = guard;
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = {};

		int counter;
		for(counter = 0; counter < length; ++counter) {
			// Each output byte is (input XOR position*13 XOR one key byte) minus a second key
			// byte, kept to 0..255.
			output[counter] = (byte)((data[counter] & 255 ^ counter * 13 & 255 ^ key[counter * 7 + 3 & 15] & 255) - (key[counter & 15] & 255) & 255);
		}

		counter = 0;

		for(int i = 0; i < length; ++i) {
			counter = counter * 31 + (output[i] & 255) & '\uffff';
		}

		// the last two bytes carry a checksum of the decoded text
		if (counter != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(output, 0, length, "UTF-8");
			} catch (Exception e) {
				// A charset failure also gives the empty string, the same result as a checksum
				// mismatch.
				return "";
			}
		}
	}

	static {
		initStrings();
		initConstants();
	}

	public AnimatedSprite(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	/**
	 * Kind 0 advances every call. Kind constants[1] and kinds constants[2] to constants[5] count
	 * ticks and advance once each time ticks reaches a multiple of constants[2]. Any other kind
	 * leaves frame unchanged, and frame is never wrapped here.
	 */
	public final void advanceFrame() {
		int guardValue = guard;
		if (this.kind == constants[1]) {
			this.ticks += constants[1];
			if (this.ticks % constants[2] == 0) {
				this.frame += constants[1];
			}
		} else if (this.kind == 0) {
			this.frame += constants[1];
		} else if (this.kind == constants[2] || this.kind == constants[3] || this.kind == constants[4] || this.kind == constants[5]) {
			this.ticks += constants[1];
			if (this.ticks % constants[2] == 0) {
				this.frame += constants[1];
			}
		}

	}

	/**
	 * The frame index is scaled to pick its cell: by a per-kind multiplier, or by a left shift of
	 * constants[3] for the hit and death sheets. Every kind from constants[2] on is also drawn
	 * offset by constants[6] and constants[4]. An unmatched kind draws nothing.
	 */
	public final void draw(ScaledGraphics graphics) {
		int guardValue = guard;
		if (this.kind == 0) {
			graphics.drawRegion(Game.spriteIdle, constants[0], this.frame * constants[3], constants[3], constants[3], constants[0], this.x, this.y, constants[0]);
		} else if (this.kind == constants[1]) {
			graphics.drawRegion(Game.spriteMove, constants[0], this.frame * constants[6], constants[6], constants[6], constants[0], this.x, this.y, constants[7]);
		} else if (this.kind == constants[2]) {
			graphics.drawRegion(Game.spriteAttack, constants[0], this.frame * constants[8], constants[9], constants[8], constants[0], this.x + constants[6], this.y + constants[4], constants[6]);
		} else if (this.kind == constants[3]) {
			graphics.drawRegion(Game.spriteHit, constants[0], this.frame << constants[3], constants[10], constants[10], constants[0], this.x + constants[6], this.y + constants[4], constants[6]);
		} else if (this.kind == constants[4]) {
			graphics.drawRegion(Game.spriteDeath, constants[0], this.frame << constants[3], constants[10], constants[10], constants[0], this.x + constants[6], this.y + constants[4], constants[6]);
		} else if (this.kind == constants[5]) {
			graphics.drawRegion(Game.spriteSpecial, constants[0], this.frame * constants[9], constants[9], constants[9], constants[0], this.x + constants[6], this.y + constants[4], constants[6]);
		}

	}

	/**
	 * Packs characters 4i to 4i+3 into one int, most significant first, so characters 0, 0, 1, 2
	 * give 258. Characters left over beyond a multiple of four are dropped.
	 */
	private static final void initConstants() {
		int guardValue = guard;
		String source = constantData;
		int count = source.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	private static final void initStrings() {
		int guardValue = guard;
		constantData = decode(new byte[]{});
	}

	/**
	 * Public and starts at constants[0]; within this class only advanceFrame changes it.
	 */
	public int frame = constants[0];
	private int x;
	private int y;
	private int kind;
	private int ticks = constants[0];
	private static int[] constants;
	private static String constantData;
	private static int guard;
}
