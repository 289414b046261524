/*
 * Base class for screens with up to three menu buttons. handleKey records key presses in
 * GameCanvas flag arrays. update later reads those flags, or the pointer selection, to fire each
 * button. draw paints the border and the button slots over the whole screen. The slot at
 * constants[6] drives first, constants[5] drives second and constants[4] drives third; subclasses
 * set the button fields, and update skips any that are null.
 */
package game20;

/**
 * Base for screens with three command buttons.
 */
public abstract class Widget {

    MenuButton first;
    MenuButton second;
    MenuButton third;

    private static String constantTable;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Fires the buttons whose key was pressed or that were selected.
     */
    public void update() {
        // First button
        if (first != null && (GameCanvas.keyPressed[constants[6]]
                || GameScene.canSelect(first))) {
            // Before firing, the button's key flag and the pointer flags are cleared so one press
            // fires once; after fireAction, selectionMode is set to constants[7] again, undoing
            // any change the action made.
            GameCanvas.keyPressed[constants[6]] = constants[0] != 0;
            GameCanvas.pointerMoved = constants[0] != 0;
            GameScene.selectionMode = constants[7];
            GameCanvas.pointerActive = constants[0] != 0;
            if (first != null) {
                first.fireAction();
            }
            GameScene.selectionMode = constants[7];
        }

        // Second button
        if (second != null && (GameCanvas.keyPressed[constants[5]]
                || GameScene.canSelect(second))) {
            // Buttons are checked in the order first, second, third and do not exclude each other:
            // if several flags are set in one update, each matching button fires.
            GameCanvas.keyPressed[constants[5]] = constants[0] != 0;
            GameCanvas.pointerMoved = constants[0] != 0;
            GameScene.selectionMode = constants[7];
            GameCanvas.pointerActive = constants[0] != 0;
            if (second != null) {
                second.fireAction();
            }
            GameScene.selectionMode = constants[7];
        }

        // Third button
        if (third != null && (GameCanvas.keyPressed[constants[4]]
                || GameScene.canSelect(third))) {
            GameCanvas.keyPressed[constants[4]] = constants[0] != 0;
            GameCanvas.pointerMoved = constants[0] != 0;
            GameCanvas.pointerActive = constants[0] != 0;
            GameScene.selectionMode = constants[7];
            if (third != null) {
                third.fireAction();
            }
            GameScene.selectionMode = constants[7];
        }

        // All key and note flags are cleared after the three checks, so presses that no button
        // used are dropped at the end of each update.
        GameCanvas.clearKeyFlags();
        GameCanvas.clearNoteFlags();
    }

    /**
     * Marks the pressed key: up, down, soft keys and fire.
     */
    public void handleKey(int keyCode) {
        // Each case maps two key codes to one slot and sets both keyDown and keyPressed to
        // constants[2] != 0: 10 and -5 reach the first button's slot, -21 and -6 the second's, -7
        // and -22 the third's, while -39/-2 and -38/-1 set slots constants[1] and constants[3],
        // which update does not read; other codes are ignored.
        switch (keyCode) {
            case -39:
            case -2:
                GameCanvas.keyDown[constants[1]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[1]] = constants[2] != 0;
                break;
            case -38:
            case -1:
                GameCanvas.keyDown[constants[3]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[3]] = constants[2] != 0;
                break;
            case -7:
            case -22:
                GameCanvas.keyDown[constants[4]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[4]] = constants[2] != 0;
                break;
            case -21:
            case -6:
                GameCanvas.keyDown[constants[5]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[5]] = constants[2] != 0;
                break;
            case 10:
            case -5:
                GameCanvas.keyDown[constants[6]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[6]] = constants[2] != 0;
                break;
        }
    }

    /**
     * Draws the screen border and the three buttons.
     */
    public void draw(ScaledGraphics g) {
        // Translating by the negative current offsets puts the origin back at the screen corner
        // before clipping, so the border is drawn in screen coordinates whatever translation the
        // caller left.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(constants[0], constants[0], GameCanvas.screenWidth,
                GameCanvas.screenHeight);

        ScreenRenderer.drawScreenBorder(g);
        ScreenRenderer.drawItemSlots(g, second, first, third);
    }

	/**
	 * Unmasks the payload before its trailing two-byte checksum and returns an empty string when
	 * the checksum or the UTF-8 conversion fails.
	 */
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] res = new byte[len];
		byte[] key = getKeyBytes();
		for (int i = 0; i < len; i++) {
			int unmaskedByte = data[i] & 0xff;
			int mask1 = (i * 13) & 0xff;
			int mask2 = key[((i * 7) + 3) & 0x0F] & 0xff;
			int baseUnmasked = unmaskedByte ^ mask1 ^ mask2;
			int callKey = key[i & 0x0F] & 0xff;
			res[i] = (byte) ((baseUnmasked - callKey) & 0xff);
		}
		// Verify checksum
		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (res[i] & 0xff)) & 0xffff;
		}
		if (cs != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(res, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] getKeyBytes() {
		return new byte[] {};
	}

    private static void initStrings() {
        constantTable = decodeString(new byte[]{});
    }

    /**
     * update and handleKey read indexes up to constants[7], so the table must unpack to at least
     * eight values.
     */
    private static void initConstants() {
        String s = constantTable;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | (s.charAt(i * 4 + 3));
        }
    }
}
