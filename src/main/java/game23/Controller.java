/*
 * Serves as the base for screens driven by three action slots. onKey maps pairs of device key
 * codes to entries in GameScreen's keyDown and keyFired arrays. Later, update fires each slot
 * whose key was flagged or that PlayScreen reports as selectable, then clears the shared input
 * flags. render resets translation and clip to the full screen and draws the bottom bar with the
 * slot icons. Every index and flag value comes from intTable, which the static block fills from
 * decoded text.
 */
package game23;

public abstract class Controller {
    private static String labelText;
    private static int[] intTable;

    /**
     * Any slot may be null; update skips a null slot.
     */
    ActionButton slotA;
    ActionButton slotB;
    ActionButton slotC;

    static {
        // initStrings must run first because initIntTable parses labelText.
        initStrings();
        initIntTable();
    }

    public void update() {
        // Slots are checked in the order A, B, C, and more than one can fire in one call. Each
        // clears its key and pointer flags before its action runs. selectedSide is set again after
        // the action, so any change the action makes to it is overwritten.
        if (slotA != null && (GameScreen.keyFired[intTable[6]]
                || PlayScreen.canSelect(slotA))) {
            GameScreen.keyFired[intTable[6]] = (intTable[0] != 0);
            GameScreen.pointerMoved = (intTable[0] != 0);
            PlayScreen.selectedSide = intTable[7];
            GameScreen.pointerHeld = (intTable[0] != 0);
            if (slotA != null) {
                slotA.fireAction();
            }
            PlayScreen.selectedSide = intTable[7];
        }
        if (slotB != null && (GameScreen.keyFired[intTable[5]]
                || PlayScreen.canSelect(slotB))) {
            GameScreen.keyFired[intTable[5]] = (intTable[0] != 0);
            GameScreen.pointerMoved = (intTable[0] != 0);
            PlayScreen.selectedSide = intTable[7];
            GameScreen.pointerHeld = (intTable[0] != 0);
            if (slotB != null) {
                slotB.fireAction();
            }
            PlayScreen.selectedSide = intTable[7];
        }
        if (slotC != null && (GameScreen.keyFired[intTable[4]]
                || PlayScreen.canSelect(slotC))) {
            GameScreen.keyFired[intTable[4]] = (intTable[0] != 0);
            GameScreen.pointerMoved = (intTable[0] != 0);
            GameScreen.pointerHeld = (intTable[0] != 0);
            PlayScreen.selectedSide = intTable[7];
            if (slotC != null) {
                slotC.fireAction();
            }
            PlayScreen.selectedSide = intTable[7];
        }
        // Resetting after all three checks means a key flagged by onKey is seen by one update
        // only.
        GameScreen.resetFlags();
        GameScreen.resetKeyStates();
    }

    private static void initStrings() {
        byte[] data = new byte[] {};
        labelText = Controller.decodeString(data);
    }

    /**
     * Each case maps two key codes to one slot index and sets both the held and fired entries for
     * it; unlisted codes change nothing.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case -39:
            case -2:
                GameScreen.keyDown[intTable[1]] = (intTable[2] != 0);
                GameScreen.keyFired[intTable[1]] = (intTable[2] != 0);
                break;
            case -38:
            case -1:
                GameScreen.keyDown[intTable[3]] = (intTable[2] != 0);
                GameScreen.keyFired[intTable[3]] = (intTable[2] != 0);
                break;
            case -22:
            case -7:
                GameScreen.keyDown[intTable[4]] = (intTable[2] != 0);
                GameScreen.keyFired[intTable[4]] = (intTable[2] != 0);
                break;
            case -21:
            case -6:
                GameScreen.keyDown[intTable[5]] = (intTable[2] != 0);
                GameScreen.keyFired[intTable[5]] = (intTable[2] != 0);
                break;
            case -5:
            case 10:
                GameScreen.keyDown[intTable[6]] = (intTable[2] != 0);
                GameScreen.keyFired[intTable[6]] = (intTable[2] != 0);
                break;
        }
    }

    // Returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] d = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            d[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF) & 0xFF);
            d[i] = (byte) ((d[i] - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            ck = ((ck * 31 + (d[i] & 0xFF)) & 0xFFFF);
        }
        int stored = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
        if (ck != stored) return "";
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void render(ScaledGraphics g) {
        // Cancels any translation left by earlier drawing so the bar is placed in screen
        // coordinates.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(intTable[0], intTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        MenuRenderer.drawBottomBar(g);
        // Icons are passed in the order B, A, C.
        MenuRenderer.drawItemIcons(g, slotB, slotA, slotC);
    }

    // Each group of four chars packs one int.
    private static void initIntTable() {
        String s = labelText;
        intTable = new int[s.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) |
                          (s.charAt(i * 4 + 1) << 16) |
                          (s.charAt(i * 4 + 2) << 8) |
                          (s.charAt(i * 4 + 3));
        }
    }
}
