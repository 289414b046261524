/*
 * A labelled on-screen key. It tests the current press and touch state held in Screen against its
 * own rectangle. On a hit it sends its command id either to its own listener or to World's global
 * handler. It paints either an icon or a background image with title text. The static initializer
 * unpacks an integer table that the field initializers and constructors index, so the table must
 * exist before any instance is created.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class SoftKey {
	private static int opaqueCheck;
	private static int[] constants;

	private static String keyTableEncoded;

	public String label;
	public int commandId;
	public Listener listener;
	public Object payload;
	public boolean selected;
	/**
	 * The position defaults to constants[0] and the size to GameScene's pick dimensions, read at
	 * construction time.
	 */
	public int posX = SoftKey.constants[0];
	public int posY = SoftKey.constants[0];
	public int width = GameScene.pickWidth;
	public int height = GameScene.pickHeight;
	public String[] lines;
	private Image iconBuffer;
	private Image altIcon;
	public Image icon;

	// Unpacks the encoded table, four chars per int
	private static void initConstants() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		String str = keyTableEncoded;
		constants = new int[str.length() / 4];
		for (int i = 0; i < constants.length; i++) {
			constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		keyTableEncoded = decodeString(new byte[]{});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch an empty string is returned
	private static String decodeString(byte[] data) {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		int i = data.length - 2;
		byte[] bytes = new byte[i];
		byte[] key = {};
		for (int i1 = 0; i1 < i; i1++) {
			bytes[i1] = (byte) (((data[i1] & 255) ^ (i1 * 13 & 255) ^ (key[((i1 * 7) + 3) & 15] & 255)) - (key[i1 & 15] & 255));
		}
		int j = 0;
		for (int k = 0; k < i; k++) {
			j = ((j * 31) + (bytes[k] & 255)) & 65535;
		}
		int i2 = ((data[i] & 255) << 8) | (data[i + 1] & 255);
		if (j != i2) {
			return "";
		}
		try {
			return new String(bytes, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public SoftKey(final String text, final Listener listener, final int evt, Object payload, int posX, int posY) {
		selected = constants[0] != 0;
		label = text;
		commandId = evt;
		this.listener = listener;
		this.payload = payload;
		this.posX = posX;
		this.posY = posY;
		width = GameScene.pickWidth;
		height = GameScene.pickHeight;
		iconBuffer = null;
		altIcon = null;
	}

	public SoftKey(final String text, final Listener listener, final int evt, Object payload) {
		// Constructors that take no coordinates keep the default position, so activate only fires
		// for them if that default is positive.
		selected = constants[0] != 0;
		label = text;
		commandId = evt;
		this.listener = listener;
		this.payload = payload;
	}

	public SoftKey(final String text, final int evt, final int x, final int y) {
		selected = constants[0] != 0;
		label = text;
		commandId = evt;
		posX = x;
		posY = y;
	}

	public SoftKey(final String text, final int evt, Object payload) {
		selected = constants[0] != 0;
		label = text;
		commandId = evt;
		this.payload = payload;
	}

	public SoftKey(final String text, final int evt) {
		selected = constants[0] != 0;
		label = text;
		commandId = evt;
	}

	public final void activate() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		// Only keys with positive coordinates can fire, and hitTest also refreshes the selected
		// flag as a side effect.
		if (posX > 0 && posY > 0 && hitTest()) {
			dispatchCommand();
			// After dispatching, both the screen's touch flag and this key's selection are reset
			// to the constants[0] state.
			Screen.touchActive = constants[0] != 0;
			selected = constants[0] != 0;
		}
	}

	public final void dispatchCommand() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		// A command id of zero or less means the key does nothing when fired.
		if (commandId > 0) {
			if (listener != null) {
				listener.onEvent(commandId, payload);
			} else {
				// Keys built without a listener send their command to the world's shared event
				// handler.
				World.eventHandler().handle(commandId, payload);
			}
		}
	}

	public final boolean hitTest() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		selected = constants[0] != 0;
		// The tested rectangle is shifted left and up by constants[2] and enlarged by
		// constants[4], which gives a margin around the drawn key.
		if (Screen.contains(posX - constants[2], posY - constants[2], width + constants[4], height + constants[4])) {
			if (Screen.touchActive) {
				selected = constants[5] != 0;
			}

			// It reports a hit only while the screen is both pressed and held inside the
			// rectangle; touch alone only changes the selection.
			if (Screen.pressed && Screen.held) {
				return constants[5] != 0;
			}

			return constants[0] != 0;
		} else {
			return constants[0] != 0;
		}
	}

	public final void paint(final ScaledGraphics g) {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		if (icon != null) {
			// The icon is offset by its scaled size divided by constants[1] and drawn with anchor
			// constants[2].
			g.drawScaledImage(icon, posX + ScaledGraphics.scaledImageWidth(icon) / constants[1],
					  posY + ScaledGraphics.scaledImageHeight(icon) / constants[1], constants[2]);
		} else {
			// The background image is picked by the selected flag; the title is drawn after it so
			// the text sits on top.
			if (label != "") {
				if (!selected) {
					g.drawScaledImage(World.iconNormal, posX, posY, constants[0]);
				} else {
					g.drawScaledImage(World.iconSelected, posX, posY, constants[0]);
				}
			}

			Font.titleFont.draw(g, label, posX + constants[3], posY + constants[4], constants[1]);
		}
	}

	static {
		// initStrings must run before initConstants, because initConstants reads keyTableEncoded.
		initStrings();
		initConstants();
	}
}
