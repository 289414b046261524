/*
 * A positioned UI element that fires an event when it is touched. It has a label, a size taken
 * from the GameScreen2 cell, an optional icon, an event id and a payload. activate hit-tests the
 * pointer against a widened rectangle through isInView, then hands eventId and payload either to
 * its own listener or to the scene controller. paint draws the icon if one is set; otherwise it
 * draws a normal or highlighted background and the label. The static initializer must fill
 * constants before any instance is created, because the field initializers read it.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class UiElement {
	private static String constantsSource;
	/**
	 * Used as booleans (compared with 0), as draw offsets and divisors, and as anchors.
	 */
	private static int[] constants;


	public EventListener listener;
	public Object payload; 
	public String label;
	public int eventId;
	/**
	 * These initializers run before each constructor body; only the constructors that take posX
	 * and posY override them.
	 */
	public int posX = constants[0];
	public int posY = constants[0];
	/**
	 * Copied from GameScreen2 at construction, so later changes to the cell size do not affect
	 * this element.
	 */
	public int width = GameScreen2.cellWidth;
	public int height = GameScreen2.cellHeight;
	public Image icon;
	public String[] lines;
	public boolean highlighted = constants[0] != 0;

	private Image selectedIcon;
	private Image cachedIcon;

	private static int opaqueFlag;

	public UiElement(String text, EventListener listener, int eventId,
			Object payload, 
			int posX, int posY) {
		this.label = text;
		this.eventId = eventId;
		this.listener = listener;
		this.payload = payload;
		this.posX = posX;
		this.posY = posY;
		this.width = GameScreen2.cellWidth;
		this.height = GameScreen2.cellHeight;
		this.selectedIcon = null;
		this.cachedIcon = null;
	}

	/**
	 * Constructors without a position keep the defaults from the field initializers.
	 */
	public UiElement(String text, EventListener listener, int eventId,
			Object payload) {
		this.label = text;
		this.eventId = eventId;
		this.listener = listener;
		this.payload = payload;
	}

	/**
	 * Without a listener, fireEvent dispatches through World.sceneController().
	 */
	public UiElement(String text, int eventId, Object payload) {
		this.label = text;
		this.eventId = eventId;
		this.payload = payload;
	}

	public UiElement(String text, int eventId) {
		this.label = text;
		this.eventId = eventId;
	}

	public UiElement(String text, int eventId, int posX, int posY) {
		this.label = text;
		this.eventId = eventId;
		this.posX = posX;
		this.posY = posY;
	}

	public final void activate() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// Nothing happens unless both posX and posY are positive.
		if (posX <= 0 || posY <= 0) {
		}
		else {
			if (isInView()) {
				fireEvent();
				// After firing, the shared pointer flag and this element's highlight are both
				// reset to constants[0] != 0.
				GameCanvas.pointerDown = constants[0] != 0;
				highlighted = constants[0] != 0;
			}
		}
	}

	public final void fireEvent() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// An eventId of zero or less fires nothing.
		if (eventId <= 0) {
		}
		else {
			if (listener != null) {
				listener.handleEvent(eventId, payload);
			} else {
				World.sceneController()
						.dispatchEvent(eventId, payload);
			}
		}
	}

	public final boolean isInView() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// The highlight is reset on every call, and set to constants[5] != 0 only while the
		// pointer is down inside the rectangle.
		highlighted = constants[0] != 0;
		// The tested rectangle starts constants[2] up and left of the element and is constants[4]
		// wider and taller.
		if (GameCanvas.isTouchedRect(posX - constants[2], posY - constants[2],
				width + constants[4], height + constants[4])) {
			if (GameCanvas.pointerDown) {
				highlighted = constants[5] != 0;
			}
			// Reports a hit only when the pointer is held and GameCanvas.saveGame is set; every
			// other case returns constants[0] != 0.
			if (GameCanvas.pointerHeld && GameCanvas.saveGame) {
				return constants[5] != 0;
			}
		} else {
		}
		return constants[0] != 0;
	}

	public final void paint(ScaledGraphics g) {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		if (icon != null) {
			// The icon is drawn offset by its own size divided by constants[1], with anchor
			// constants[2].
			g.drawImage(icon, posX + ScaledGraphics.imageWidth(icon) / constants[1], posY + ScaledGraphics.imageHeight(icon)
					/ constants[1], constants[2]);
		} else {


			if (label != "") {
				if (!highlighted) {
					g.drawImage(World.normalIcon, posX, posY,
							constants[0]);
				} else {
					g.drawImage(World.highlightedIcon, posX, posY,
							constants[0]);
				}
			}
			// The label is drawn at an offset of (constants[3], constants[4]) from the position,
			// with anchor constants[1].
			BitmapFont.FONT_TITLE.drawString(g, label, posX + constants[3], posY + constants[4], constants[1]);
		}
	}

	// Packs every four chars of the decoded source into one int constant.
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
					| (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
		}
	}

	// Decodes an obfuscated string; yields "" when the trailing two-byte checksum does not match.
	private static String decodeString(byte[] src) {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		int len = src.length - 2;
		byte[] out = new byte[len];

		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}

		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are read as a big-endian 16-bit value, matching the 16-bit hash
		// above.
		int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
		if (cs != stored) {
			return "";
		}

		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// Sets the one string that initConstants reads.
		constantsSource = decodeString(new byte[] {});
	}

	static {
		// initStrings has to come first, since initConstants reads constantsSource.
		initStrings();
		initConstants();
	}
}
