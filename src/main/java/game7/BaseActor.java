/*
 * Holds three menu items and, on each update, fires the action of any item whose slot flag in
 * GameCanvasScreen.tileRedraw is set or that GameScreen4.isSelectable accepts. onKey only records
 * key presses by setting tileDirty and tileRedraw for one slot, so a press is acted on by the next
 * update, which then resets both flag arrays. render draws a separator and the item row over the
 * full screen. Slot indices and flag values come from a constants table built in the static
 * initializer.
 */
package game7;

// Base class for actors/screens with three menu items
public abstract class BaseActor {
	MenuItem primary;
	MenuItem secondary;
	MenuItem tertiary;
	private static String encodedConstants;
	private static int[] constants;
	static {
		// initStrings must run first: initConstants reads encodedConstants, which would still be
		// null if the order were reversed.
		initStrings();
		initConstants();
	}
	/**
	 * The three checks are independent and run in a fixed order (primary, secondary, tertiary), so
	 * several actions can fire in one call.
	 */
	public void update() {
			if (this.primary != null
					&& (GameCanvasScreen.tileRedraw[constants[6]] || GameScreen4.isSelectable(this.primary))) {
				// The slot flag, both pointer flags and selectMode are rewritten before the action
				// runs, so the action sees this state rather than what input left behind.
				GameCanvasScreen.tileRedraw[constants[6]] = constants[0] != 0;
				GameCanvasScreen.pointerMoved = constants[0] != 0;
				GameScreen4.selectMode = constants[7];
				GameCanvasScreen.pointerHeld = constants[0] != 0;
				if (this.primary != null) {
					this.primary.fireAction();
				}
				// selectMode is set again after the action, which overwrites any change the action
				// made to it.
				GameScreen4.selectMode = constants[7];
			}
			if (this.secondary != null
					&& (GameCanvasScreen.tileRedraw[constants[5]] || GameScreen4.isSelectable(this.secondary))) {
				GameCanvasScreen.tileRedraw[constants[5]] = constants[0] != 0;
				GameCanvasScreen.pointerMoved = constants[0] != 0;
				GameScreen4.selectMode = constants[7];
				GameCanvasScreen.pointerHeld = constants[0] != 0;
				if (this.secondary != null) {
					this.secondary.fireAction();
				}
				GameScreen4.selectMode = constants[7];
			}
			if (this.tertiary != null
					&& (GameCanvasScreen.tileRedraw[constants[4]] || GameScreen4.isSelectable(this.tertiary))) {
				GameCanvasScreen.tileRedraw[constants[4]] = constants[0] != 0;
				GameCanvasScreen.pointerMoved = constants[0] != 0;
				GameCanvasScreen.pointerHeld = constants[0] != 0;
				GameScreen4.selectMode = constants[7];
				if (this.tertiary != null) {
					this.tertiary.fireAction();
				}
				GameScreen4.selectMode = constants[7];
			}
			// Both flag arrays are reset after all three checks, so a flag set by onKey is acted
			// on in at most one update.
			GameCanvasScreen.resetTileRedraw();
			GameCanvasScreen.resetTileDirty();
	}
	/**
	 * Each pair of key codes (-5/10, -6/-21, -7/-22, -1/-38, -2/-39) marks one slot. Other codes
	 * are ignored. The last two slots are not read by update in this class.
	 */
	public void onKey(int keyCode) {
		switch (keyCode) {
		case -5:
		case 10:
			GameCanvasScreen.tileDirty[constants[6]] = constants[2] != 0;
			GameCanvasScreen.tileRedraw[constants[6]] = constants[2] != 0;
			break;
		case -6:
		case -21:
			GameCanvasScreen.tileDirty[constants[5]] = constants[2] != 0;
			GameCanvasScreen.tileRedraw[constants[5]] = constants[2] != 0;
			break;
		case -7:
		case -22:
			GameCanvasScreen.tileDirty[constants[4]] = constants[2] != 0;
			GameCanvasScreen.tileRedraw[constants[4]] = constants[2] != 0;
			break;
		case -1:
		case -38:
			GameCanvasScreen.tileDirty[constants[3]] = constants[2] != 0;
			GameCanvasScreen.tileRedraw[constants[3]] = constants[2] != 0;
			break;
		case -2:
		case -39:
			GameCanvasScreen.tileDirty[constants[1]] = constants[2] != 0;
			GameCanvasScreen.tileRedraw[constants[1]] = constants[2] != 0;
			break;
		}
	}
	public void render(ScaledGraphics g) {
		// Shifts the origin by the negated offsets the graphics reports, then clips to the whole
		// screen, so the menu draws over whatever translation or clip the caller left.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(constants[0], constants[0], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
		MenuRenderer.drawSeparator(g);
		// Items are passed as secondary, primary, tertiary, not in field order.
		MenuRenderer.drawItemRow(g, this.secondary, this.primary, this.tertiary);
	}
	// Decodes an obfuscated string; an empty result means the checksum did not match
	private static String decodeString(byte[] enc) {
		// The last two bytes of enc hold the checksum. Input shorter than two bytes gives a
		// negative len, and the array allocation throws.
		int len = enc.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int chk = 0;
		// The checksum is a rolling hash kept to 16 bits. For decoded bytes {1, 2}: chk = 1, then
		// 1*31+2 = 33, which matches stored bytes 0x00, 0x21.
		for (int i = 0; i < len; i++) chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		// On a mismatch the caller gets "", and initConstants then builds a zero-length table.
		if (chk != stored) return "";
		// A failure to build the UTF-8 string also yields "".
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	private static void initStrings() {
		encodedConstants = decodeString(new byte[] {});
	}
	// Packs every four chars of the decoded string into one int
	private static void initConstants() {
		String enc = encodedConstants;
		// Characters past the last full group of four are dropped. For example, a length of 10
		// gives 2 ints.
		int n = enc.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			// The first char of each group becomes the highest byte. For example, chars 0, 0, 1, 2
			// give 1<<8 | 2 = 258.
			constants[i] = (enc.charAt(i * 4)     << 24)
			             | (enc.charAt(i * 4 + 1) << 16)
			             | (enc.charAt(i * 4 + 2) << 8)
			             | enc.charAt(i * 4 + 3);
		}
	}
}
