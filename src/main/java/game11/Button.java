/*
 * A tappable menu item that holds a label or icon, an action id with a payload, and a position.
 * handlePress hit-tests the shared GameCanvas pointer through containsPointer, which also updates
 * selected. On a hit, fireAction sends the action to the listener, or to World.actionHandler()
 * when there is no listener. Every numeric value comes from the static constants table.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class Button {
	private static int[] constants;
	public String text;
	public int actionId;
	public EventListener listener;
	public Object payload;
	public String[] labels;
	public int x;
	public int y;
	public int width = GameScreen.itemWidth;
	public int height = GameScreen.itemHeight;
	public Image icon;
	private Image disabledIcon;
	private Image cachedIcon;
	public boolean selected;
	private static int guard;
	private static String constantData;
	static {
		// initConstants reads constantData, and only initStrings sets it, so these two calls must
		// stay in this order.
		initStrings();
		initConstants();
	}

	/**
	 * Only this constructor also resets the size and the two private icon caches.
	 */
	public Button(String label, EventListener listener, int actionId, Object payload, int x, int y) {
		this.x = constants[0];
		this.y = constants[0];
		selected = constants[0] != 0;
		this.text = label;
		this.actionId = actionId;
		this.listener = listener;
		this.payload = payload;
		this.x = x;
		this.y = y;
		this.width = GameScreen.itemWidth;
		this.height = GameScreen.itemHeight;
		this.disabledIcon = null;
		this.cachedIcon = null;
	}

	public Button(String label, EventListener listener, int actionId, Object payload) {
		this.x = constants[0];
		this.y = constants[0];
		selected = constants[0] != 0;
		this.text = label;
		this.actionId = actionId;
		this.listener = listener;
		this.payload = payload;
	}

	public Button(String label, int actionId, Object payload) {
		this.x = constants[0];
		this.y = constants[0];
		selected = constants[0] != 0;
		this.text = label;
		this.actionId = actionId;
		this.payload = payload;
	}

	public Button(String label, int actionId) {
		this.x = constants[0];
		this.y = constants[0];
		selected = constants[0] != 0;
		this.text = label;
		this.actionId = actionId;
	}

	public Button(String label, int actionId, int x, int y) {
		this.x = constants[0];
		this.y = constants[0];
		selected = constants[0] != 0;
		this.text = label;
		this.actionId = actionId;
		this.x = x;
		this.y = y;
	}

	/**
	 * Fires only for buttons at positive coordinates. After firing, both pointerDown and selected
	 * are reset to constants[0] != 0.
	 */
	public final void handlePress() {
		if (guard != guard) {
			int dbgA = guard;
		}
		if ((this.x > 0) && (this.y > 0) && containsPointer()) {
			fireAction();
			GameCanvas.pointerDown = constants[0] != 0;
			selected = constants[0] != 0;
		}
	}

	/**
	 * An actionId of zero or below does nothing. A non-null listener takes priority over the
	 * world's shared handler.
	 */
	public final void fireAction() {
		if (guard != guard) {
			int dbgB = guard;
		}
		if (this.actionId <= 0) {
			return;
		}
		if (this.listener != null) {
			this.listener.onEvent(this.actionId, this.payload);
		} else {
			World.actionHandler().dispatch(this.actionId, this.payload);
		}
	}

	/**
	 * The hit rectangle's origin is moved back by constants[2], and constants[4] is added to its
	 * width and height. Inside it, selected follows pointerDown, and the result is constants[5] !=
	 * 0 only while the pointer is held and has moved; every other path returns constants[0] != 0.
	 */
	public final boolean containsPointer() {
		if (guard != guard) {
			int dbgC = guard;
		}
		selected = constants[0] != 0;
		if (GameCanvas.isPointerInRect(this.x - constants[2], this.y - constants[2],
				this.width + constants[4], this.height + constants[4])) {
			if (GameCanvas.pointerDown) {
				selected = constants[5] != 0;
			}
			if ((GameCanvas.pointerHeld) && (GameCanvas.moved)) {
				return constants[5] != 0;
			}
		} else {
			return constants[0] != 0;
		}
		return constants[0] != 0;
	}

	/**
	 * An icon, when set, is drawn alone, and the early return skips both the background and the
	 * label.
	 */
	public final void paint(ScaledGraphics g) {
		if (guard != guard) {
			int dbgD = guard;
		}
		if (this.icon != null) {
			g.drawImage(this.icon,
					this.x + ScaledGraphics.getImageWidth(this.icon) / constants[1],
					this.y + ScaledGraphics.getImageHeight(this.icon) / constants[1], constants[2]);
			return;
		}
		if (this.text != "") {
			if (!selected) {
				g.drawImage(World.normalImage, this.x, this.y, constants[0]);
			} else {
				g.drawImage(World.selectedImage, this.x, this.y, constants[0]);
			}
		}
		BitmapFont.fontEmphasis.drawString(g, this.text, this.x + constants[3], this.y + constants[4], constants[1]);
	}

	/**
	 * Packs four consecutive chars into each int, most significant first; for example, chars 0, 0,
	 * 1, 2 give 1*256+2 = 258.
	 */
	private static void initConstants() {
		if (guard != guard) {
			int dbgE = guard;
		}
		String s = constantData;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	/**
	 * XORs each byte with (i*13)&0xFF and a mask byte, then subtracts another mask byte modulo
	 * 256. The last two bytes hold a big-endian checksum, and a mismatch returns an empty string.
	 */
	private static String decodeString(byte[] src) {
		if (guard != guard) {
			int dbgF = guard;
		}
		int n = src.length - 2;
		byte[] data = new byte[n];
		byte[] mask = { };
		for (int i = 0; i < n; i++) {
			data[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (mask[(i * 7 + 3) & 0x0F] & 0xFF))
					- (mask[i & 0x0F] & 0xFF) & 0xFF);
		}
		// For the bytes 65 and 66, the sum runs 65, then 65*31+66 = 2081.
		int chk = 0;
		for (int i = 0; i < n; i++) {
			chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		if (chk != stored) {
			return "";
		}
		try {
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int dbgG = guard;
		}
		constantData = decodeString(new byte[] { });
	}
}
