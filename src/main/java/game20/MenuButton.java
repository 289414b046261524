/*
 * Represents a tappable on-screen button with a position, size, label or icon and an action id.
 * tap checks the pointer with isTouched, then fireAction hands the action id and payload to the
 * listener, or to the current GameState screen when no listener is set; draw paints either the
 * icon or a frame plus label. Constant values come from a per-class numericTable unpacked in the
 * static initializer.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class MenuButton {
	/**
	 * Default size is one tile wide and GameScene.rangeY tall; position and selected start from
	 * numericTable[0].
	 */
	public int posX = numericTable[0], posY = numericTable[0], width = GameScene.tileSize, height = GameScene.rangeY;
    public int actionId;
	public Image icon;
	public String label;
	public String[] lines;
	public Callback listener;
	public Object payload;
	public boolean selected = numericTable[0] != 0;
	private Image cachedAltImage;

	private Image cachedImage;

	public MenuButton(String text, Callback target, int code, Object data) {
		label = text;
		actionId = code;
		listener = target;
		payload = data;
	}

	public MenuButton(String text, Callback target, int code, Object data, int x, int y) {
        label = text;
        actionId = code;
        listener = target;
        payload = data;
        posX = x;
		posY = y;
		width = GameScene.tileSize;
		height = GameScene.rangeY;
		cachedImage = null;
		cachedAltImage = null;
	}

	/**
	 * This and the next two constructors leave listener null, so fireAction routes to the current
	 * screen.
	 */
	public MenuButton(String text, int action, Object data) {
		label = text;
		actionId = action;
		payload = data;
	}

	public MenuButton(String text, int action) {
		label = text;
		actionId = action;
	}

	public MenuButton(String text, int actionId, int x, int y) {
		label = text;
		this.actionId = actionId;
		posX = x;
		posY = y;
	}

	public final void tap() {
		// Buttons at an x or y of zero or less never fire from a tap; after firing, the pointer
		// press and the selection are reset from numericTable[0].
		if (posX > 0 && posY > 0 && isTouched()) {
            fireAction();
            GameCanvas.pointerDown = numericTable[0] != 0; 
			selected = numericTable[0] != 0;
		}
	}

	public final void fireAction() {
		// Action ids of zero or below are ignored.
		if (actionId > 0) {
			if (listener != null) {
				listener.onEvent(actionId, payload);
			} else {
				GameState.getScreen().handleAction(actionId, payload);
			}
		}
	}

	public final boolean isTouched() {
		selected = numericTable[0] != 0;
		// The hit box is shifted by numericTable[2] and its width and height are grown by pad;
		// selected marks a held pointer, while the return value needs an active, moved pointer.
		int pad = numericTable[4];
		if (GameCanvas.pointerInside(posX - numericTable[2], posY - numericTable[2], width + pad,
				height + pad)) {
			if (GameCanvas.pointerDown)
				selected = numericTable[5] != 0;
			if (GameCanvas.pointerActive && GameCanvas.pointerMoved)
				return numericTable[5] != 0;
		}
		return numericTable[0] != 0;
	}

	public final void draw(ScaledGraphics g) {
		if (icon != null) {
			// The icon is offset from posX, posY by its size divided by numericTable[1], and an
			// icon button draws no label.
			g.drawImage(icon,
					posX + ScaledGraphics.getImageWidth(icon) / numericTable[1],
					posY + ScaledGraphics.getImageHeight(icon) / numericTable[1],
					numericTable[2]);
			return;
		}
		if (label != "") {
			if (!selected)
				g.drawImage(GameState.normalFrame, posX, posY, numericTable[0]);
			else
				g.drawImage(GameState.selectedFrame, posX, posY, numericTable[0]);
		}
		BitmapFont.FONT_E.drawText(g, label, posX + numericTable[3], posY + numericTable[4],
				numericTable[1]);
	}
	
	private static int[] numericTable = null;
	private static String encodedNumbers;
	//moi 4 ky tu ghep thanh mot so int
	private static void initNumericTable() {
		final String pkt = encodedNumbers;
		final int len = pkt.length() / 4;
		numericTable = new int[len];
		for (int i = 0; i < len; i++)
			numericTable[i] = (pkt.charAt(i * 4) << 24)
					| (pkt.charAt(i * 4 + 1) << 16) | (pkt.charAt(i * 4 + 2) << 8)
					| pkt.charAt(i * 4 + 3);
	}

	//giai ma chuoi, tra ve rong neu checksum sai
	private static String decodeString(final byte[] data) {
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		byte[] K = new byte[] {};
		for (int i = 0; i < len; i++) {
			int d = (int) (data[i] & 0xFF);
			int m1 = (i * 13) & 0xFF;

			int k2 = (int) (K[(i * 7 + 3) & 0x0F] & 0xFF);
			int k1 = (int) (K[i & 0x0F] & 0xFF);
			out[i] = (byte) (((d ^ m1) ^ k2) - k1);
		}

		int cs = 0;
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (cs != stored)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static void initStrings() {
		encodedNumbers = decodeString(new byte[] {  });
		
	}
	static {
		// initStrings must run first because initNumericTable unpacks encodedNumbers.
		initStrings();
		if (numericTable == null)
			initNumericTable();
	}
}
