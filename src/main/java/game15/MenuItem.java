/*
 * A tappable on-screen button with a label or icon, a position and a command id. handlePress runs
 * the padded hit-test in containsPointer, dispatches through fireCommand to the listener or else
 * to World, then clears the press state. paint picks the normal or selected background from the
 * flag that containsPointer updates. The static initializer unpacks intTable, which supplies the
 * defaults, padding, divisors and anchors.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class MenuItem {
	public String label;
	public int commandId;
	public Listener listener;
	public Object payload;
	public boolean selected;
	public int x;
	public int y;
	public int width = GameScene.tileWidth;
	public int height = GameScene.tileHeight;
	public Image icon;
	public String[] options;
	private Image selectedIcon;
	private Image pressedIcon;
	private static int[] intTable;
	private static String packedNumbers;

	static {
		initStrings();
		initIntTable();
	}

	/**
	 * x and y are first set to intTable[0], then overwritten by the arguments.
	 */
	public MenuItem(String label, Listener listener, int commandId, Object payload, int x, int y) {
		this.x = intTable[0];
		this.y = intTable[0];
		this.selected = intTable[0] != 0;
		this.label = label;
		this.commandId = commandId;
		this.listener = listener;
		this.payload = payload;
		this.x = x;
		this.y = y;
		this.width = GameScene.tileWidth;
		this.height = GameScene.tileHeight;
		this.selectedIcon = null;
		this.pressedIcon = null;
	}

	/**
	 * The position stays at intTable[0]; handlePress acts only when both x and y are positive.
	 */
	public MenuItem(String label, Listener listener, int commandId, Object payload) {
		this.x = intTable[0];
		this.y = intTable[0];
		this.selected = intTable[0] != 0;
		this.label = label;
		this.commandId = commandId;
		this.listener = listener;
		this.payload = payload;
	}

	/**
	 * With no listener, fireCommand routes this item's command to World.
	 */
	public MenuItem(String label, int commandId, Object payload) {
		this.x = intTable[0];
		this.y = intTable[0];
		this.selected = intTable[0] != 0;
		this.label = label;
		this.commandId = commandId;
		this.payload = payload;
	}

	public MenuItem(String label, int commandId) {
		this.x = intTable[0];
		this.y = intTable[0];
		this.selected = intTable[0] != 0;
		this.label = label;
		this.commandId = commandId;
	}

	public MenuItem(String label, int codeOrKey, int x, int y) {
		this.x = intTable[0];
		this.y = intTable[0];
		this.selected = intTable[0] != 0;
		this.label = label;
		this.commandId = codeOrKey;
		this.x = x;
		this.y = y;
	}

	/**
	 * The hit area is shifted by intTable[2] and enlarged by intTable[4]. selected is reset on
	 * every call and set only while the pointer is down. The result is intTable[5] != 0 only when
	 * the press and gameOver flags are both set; otherwise it is intTable[0] != 0.
	 */
	public final boolean containsPointer() {
		selected = intTable[0] != 0;
		if (GameCanvas.isTouchIn(x - intTable[2], y - intTable[2],
				width + intTable[4], height + intTable[4])) {
			if (GameCanvas.pointerDown) {
				selected = intTable[5] != 0;
			}
			if (GameCanvas.isPressed && GameCanvas.gameOver) {
				return intTable[5] != 0;
			}
		}
		return intTable[0] != 0;
	}

	public final void fireCommand() {
		// Command ids of zero or less fire nothing.
		if (commandId > 0) {
			if (listener != null) {
				listener.onEvent(commandId, payload);
			} else {
				World.getInstance().handleCommand(commandId, payload);
			}
		}
	}

	public final void handlePress() {
		// The position test runs first, so an unplaced item never calls containsPointer or changes
		// selected.
		if (x > 0 && y > 0 && containsPointer()) {
			fireCommand();
			// Clearing the shared pointerDown keeps items checked later from being marked selected
			// by this press.
			GameCanvas.pointerDown = intTable[0] != 0;
			selected = intTable[0] != 0;
		}
	}

	public final void paint(ScaledGraphics g) {
		if (icon != null) {
			// The icon is offset by its own size divided by intTable[1] and drawn with anchor
			// intTable[2].
			int drawX = x + ScaledGraphics.getImageWidth(icon) / intTable[1];
			int drawY = y + ScaledGraphics.getImageHeight(icon) / intTable[1];
			g.drawImage(icon, drawX, drawY, intTable[2]);
		} else {
			// The background is skipped only when label is the same String object as the literal
			// ""; the text is drawn either way.
			if (label != "") {
				if (!selected) {
					g.drawImage(World.buttonNormal, x, y, intTable[0]);
				} else {
					g.drawImage(World.buttonSelected, x, y, intTable[0]);
				}
			}
			BitmapFont.fontEcho.drawString(g, label, x + intTable[3], y + intTable[4], intTable[1]);
		}
	}

	// Each int is packed into four consecutive chars, high byte first.
	private static void initIntTable() {
		String src = packedNumbers;
		// For example, 8 chars give two ints, and any leftover chars are ignored.
		int count = src.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = (src.charAt(i * 4) << 24) |
					(src.charAt(i * 4 + 1) << 16) |
					(src.charAt(i * 4 + 2) << 8) |
					src.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {

		// Only packedNumbers is needed here, and initIntTable reads it, so this runs first.
		packedNumbers = decodeString(new byte[] {});
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int c = encoded[i] & 0xFF;
			c ^= (i * 13) & 0xFF;
			c ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			// As in GameMidlet2, adding 256 keeps the byte non-negative before it is masked.
			c += 256 - (key[i & 0x0F] & 0xFF);
			buf[i] = (byte) (c & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// For example, bytes 2, 3 give 2*31 + 3 = 65.
			checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int storedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			// A failed UTF-8 decode also yields "".
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
