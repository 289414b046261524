/*
 * An animated effect at a fixed position. Its kind picks one of six World sheets and a cell size.
 * advance raises the frame count, either every call or every few ticks depending on kind. draw
 * copies the current frame's cell, with frames stacked down the sheet so the source y grows with
 * frame. Field initializers read the constants table, so the static block must run before any
 * instance is created.
 */
package game7;

public final class Sprite2 {
	private int x;
	private int y;
	private int kind;
	/**
	 * Reading constants here works because class initialization, including the static block at the
	 * end of the file, finishes before any constructor runs.
	 */
	public int frame = constants[0];
	private int tick = constants[0];
	public Sprite2(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}
	/**
	 * frame only grows here and never wraps.
	 */
	public final void advance() {
		if (this.kind == constants[1]) {
			this.tick += constants[1];
			// The frame moves on only when tick reaches a multiple of constants[2].
			if (this.tick % constants[2] == 0) {
				this.frame += constants[1];
			}
			return;
		}
		// Kind 0 advances one frame on every call.
		if (this.kind == 0) {
			this.frame += constants[1];
			return;
		}
		// A kind matching none of the checks never changes frame.
		if (this.kind == constants[2] || this.kind == constants[3] || this.kind == constants[4] || this.kind == constants[5]) {
			this.tick += constants[1];
			if (this.tick % constants[2] == 0) {
				this.frame += constants[1];
			}
		}
	}
	public final void draw(ScaledGraphics g) {
		int srcY;
		int dstY;
		if (this.kind == 0) {
			// The source row is frame times the cell height, so frame 2 starts two cells down.
			srcY = this.frame * constants[3];
			dstY = this.y;
			g.drawRegion(World.firstEffectSheet, constants[0], srcY, constants[3], constants[3], constants[0], this.x, dstY, constants[0]);
			return;
		}
		if (this.kind == constants[1]) {
			srcY = this.frame * constants[6];
			dstY = this.y;
			g.drawRegion(World.secondEffectSheet, constants[0], srcY, constants[6], constants[6], constants[0], this.x, dstY, constants[7]);
			return;
		}
		if (this.kind == constants[2]) {
			srcY = this.frame * constants[8];
			dstY = this.y + constants[4];
			g.drawRegion(World.thirdEffectSheet, constants[0], srcY, constants[9], constants[8], constants[0], this.x + constants[6], dstY, constants[6]);
			return;
		}
		if (this.kind == constants[3]) {
			dstY = this.y + constants[4];
			// Kinds 3 and 4 use a shift instead of a multiply, so the source y is frame *
			// 2^constants[3]. They share geometry but draw from different sheets.
			g.drawRegion(World.fourthEffectSheet, constants[0], this.frame << constants[3], constants[10], constants[10], constants[0], this.x + constants[6], dstY, constants[6]);
			return;
		}
		if (this.kind == constants[4]) {
			dstY = this.y + constants[4];
			g.drawRegion(World.fifthEffectSheet, constants[0], this.frame << constants[3], constants[10], constants[10], constants[0], this.x + constants[6], dstY, constants[6]);
			return;
		}
		// A kind matching none of these branches draws nothing.
		if (this.kind == constants[5]) {
			srcY = this.frame * constants[9];
			dstY = this.y + constants[4];
			g.drawRegion(World.sixthEffectSheet, constants[0], srcY, constants[9], constants[9], constants[0], this.x + constants[6], dstY, constants[6]);
		}
	}
	private static String encodedText;
	private static int[] constants;
	private static void initText() {
		encodedText = decodeString(new byte[] {});
	}
	// Packs every four chars of the decoded string into one int
	private static void initConstants() {
		String enc = encodedText;
		int n = enc.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (enc.charAt(i * 4)     << 24)
			             | (enc.charAt(i * 4 + 1) << 16)
			             | (enc.charAt(i * 4 + 2) << 8)
			             | enc.charAt(i * 4 + 3);
		}
	}
	// Decodes an obfuscated string; an empty result means the checksum did not match
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] out = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)
				& 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (chk != stored) return "";
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	static {
		initText();
		initConstants();
	}
}
