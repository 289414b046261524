/*
 * Base for screens with up to three linked buttons. handleKey records device key codes as held and
 * tapped flags in MainCanvas slots. updateState fires each button whose slot was tapped, or that
 * GameScreen2 reports selectable, and then clears all key flags so a press is handled by only one
 * update. render resets translation and clip to the full screen and draws the border and the three
 * item slots. Which slot maps to which key depends on pool, filled by the static block.
 */
package game16;

public abstract class SpriteBase {
    /**
     * Any link may be null. A null link is skipped by updateState and passed through unchanged to
     * HudRenderer.
     */
    Button prevLink,nextLink,spareLink;
    private static int guard;

    private static String handleStub;
    private static int[] pool;

    static {
        initString();
        initInt();
    }

    public void updateState() {
        if (guard != guard) {
            int copy = guard;
        }
        boolean spareAction = false;
        boolean prevAction = false;
        boolean nextAction = false;

        if (prevLink != null) {
            // prev, next and spare are checked in that order, so more than one action can fire in
            // one call.
            prevAction = MainCanvas.keyTapped[pool[6]] || GameScreen2.isSelectable(prevLink);
            if (prevAction) {
                // The tap, drag and pointer flags are reset before firing, so the action does not
                // read the same input again.
                MainCanvas.keyTapped[pool[6]] = pool[0] != 0;
                MainCanvas.dragging = pool[0] != 0;
                GameScreen2.focusDirection = pool[7];
                MainCanvas.pointerDown = pool[0] != 0;
                if (prevLink != null) {
                    prevLink.fireAction();
                }
                // focusDirection is set again after fireAction, so it ends at pool[7] whatever the
                // action set.
                GameScreen2.focusDirection = pool[7];
            }
        }

        if (nextLink != null) {
            nextAction = MainCanvas.keyTapped[pool[5]] || GameScreen2.isSelectable(nextLink);
            if (nextAction) {
                MainCanvas.keyTapped[pool[5]] = pool[0] != 0;
                MainCanvas.dragging = pool[0] != 0;
                GameScreen2.focusDirection = pool[7];
                MainCanvas.pointerDown = pool[0] != 0;
                if (nextLink != null) {
                    nextLink.fireAction();
                }
                GameScreen2.focusDirection = pool[7];
            }
        }

        if (spareLink != null) {
            spareAction = MainCanvas.keyTapped[pool[4]] || GameScreen2.isSelectable(spareLink);
            if (spareAction) {
                MainCanvas.keyTapped[pool[4]] = pool[0] != 0;
                MainCanvas.dragging = pool[0] != 0;
                MainCanvas.pointerDown = pool[0] != 0;
                GameScreen2.focusDirection = pool[7];
                if (spareLink != null) {
                    spareLink.fireAction();
                }
                GameScreen2.focusDirection = pool[7];
            }
        }

        // Clearing after all three checks drops any tap or hold that no link used during this
        // update.
        MainCanvas.clearKeyTapped();
        MainCanvas.clearKeyHeld();
    }

    private static void initString() {
        if (guard != guard) {
            int copy = guard;
        }
        handleStub = decodeString(new byte[] {});
    }

    /**
     * Each case maps two codes to one slot and sets both held and tapped from pool[2]. Slots
     * pool[6], pool[5] and pool[4] feed prevLink, nextLink and spareLink in updateState. Slots
     * pool[3] and pool[1] are set here but are not read there. Other codes are ignored.
     */
    public void handleKey(int keyCode) {
        if (guard != guard) {
            int copy = guard;
        }
        switch (keyCode) {
            case -5:
            case 10:
                MainCanvas.keyHeld[pool[6]] = pool[2] != 0;
                MainCanvas.keyTapped[pool[6]] = pool[2] != 0;
                break;
            case -6:
            case -21:
                MainCanvas.keyHeld[pool[5]] = pool[2] != 0;
                MainCanvas.keyTapped[pool[5]] = pool[2] != 0;
                break;
            case -1:
            case -38:
                MainCanvas.keyHeld[pool[3]] = pool[2] != 0;
                MainCanvas.keyTapped[pool[3]] = pool[2] != 0;
                break;
            case -7:
            case -22:
                MainCanvas.keyHeld[pool[4]] = pool[2] != 0;
                MainCanvas.keyTapped[pool[4]] = pool[2] != 0;
                break;
            case -2:
            case -39:
                MainCanvas.keyHeld[pool[1]] = pool[2] != 0;
                MainCanvas.keyTapped[pool[1]] = pool[2] != 0;
                break;
            default:
                break;
        }
    }

    /**
     * The last two bytes are a big-endian checksum over the decoded bytes. A mismatch or a UTF-8
     * failure returns "".
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] cipherKey = {};

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int keyX = (i * 13) & 0xFF;
            byte keyY = cipherKey[(i * 7 + 3) & 0x0F];
            int keyZ = (cipherKey[i & 0x0F] & 0xFF);
            out[i] = (byte) ((b & 0xFF) ^ keyX ^ (keyY & 0xFF));
            out[i] = (byte) (out[i] - keyZ);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public void render(ScaledGraphics graphics) {
        if (guard != guard) {
            int copy = guard;
        }
        // Subtracting the current offsets brings the origin back to the screen corner, whatever
        // earlier drawing translated.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(pool[0], pool[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        HudRenderer.drawBorder(graphics);
        HudRenderer.drawItemSlots(graphics, nextLink, prevLink, spareLink);
    }

    private static void initInt() {
        if (guard != guard) {
            int copy = guard;
        }
        // handleStub is set by initString, which the static block runs first. Every four chars
        // become one big-endian int.
        String keyString = handleStub;
        int keyLen = keyString.length() / 4;
        pool = new int[keyLen];
        for (int i = 0; i < keyLen; i++) {
            pool[i] = (keyString.charAt(i * 4) << 24) |
                    (keyString.charAt(i * 4 + 1) << 16) |
                    (keyString.charAt(i * 4 + 2) << 8) |
                    (keyString.charAt(i * 4 + 3));
        }
    }
}
