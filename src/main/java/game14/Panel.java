/*
 * Maps raw key codes onto shared key-state slots in GameView. It then turns those slots, or a
 * GameScreen3 selection check, into action calls on up to three UI elements, and paints them
 * beside a separator across the whole screen. handleKey writes GameView.keyHeld and keyPressed,
 * while updateSlots reads keyPressed and clears all key state when it finishes. A key press
 * therefore reaches a slot only if updateSlots runs between the key event and the next reset.
 * Every index and flag value comes from consts, which the static block fills before any method can
 * run.
 */
package game14;

public abstract class Panel {
    /**
     * Package-private slots read by updateSlots and paint; a null slot is skipped by updateSlots.
     */
    UiElement leftSlot;
    UiElement rightSlot;
    UiElement centerSlot;
    // Packed numeric constants.
    private static String constData;
    // Numeric constants unpacked from constData when the class loads.
    private static int[] consts;
    // Always equal to itself, so the guard checks below never run their body.
    private static int guard;

    static {
        // initStrings must run first, because initConsts unpacks constData and initStrings is what
        // sets it.
        initStrings();
        initConsts();
    }

    public void handleKey(int keyCode) {
        if (guard != guard) {
            int value = guard;
        }
        // Each pair of key codes maps to one slot index and sets its held and pressed flags to the
        // same value; unlisted codes change nothing. The indices line up with updateSlots: -5/10
        // feeds consts[6] (left slot), -6/-21 feeds consts[5] (right slot) and -7/-22 feeds
        // consts[4] (center slot).
        switch (keyCode) {
            case -7:
            case -22:
                GameView.keyHeld[consts[4]] = consts[2] != 0;
                GameView.keyPressed[consts[4]] = consts[2] != 0;
                break;
            case -6:
            case -21:
                GameView.keyHeld[consts[5]] = consts[2] != 0;
                GameView.keyPressed[consts[5]] = consts[2] != 0;
                break;
            case -1:
            case -38:
                GameView.keyHeld[consts[3]] = consts[2] != 0;
                GameView.keyPressed[consts[3]] = consts[2] != 0;
                break;
            case -2:
            case -39:
                GameView.keyHeld[consts[1]] = consts[2] != 0;
                GameView.keyPressed[consts[1]] = consts[2] != 0;
                break;
            case -5:
            case 10:
                GameView.keyHeld[consts[6]] = consts[2] != 0;
                GameView.keyPressed[consts[6]] = consts[2] != 0;
                break;
        }
    }

    public void updateSlots() {
        if (guard != guard) {
            int value = guard;
        }
        // Slots are checked left, right, then center, and each check is independent, so one call
        // can fire more than one slot. Before firing, the slot's pressed flag and the touch and
        // drag flags are overwritten so the same input is not picked up again. hitSide is set both
        // before and after the action, so it holds consts[7] on return whatever the action does.
        if (leftSlot != null
                && (GameView.keyPressed[consts[6]] || GameScreen3.canSelect(leftSlot))) {
            GameView.keyPressed[consts[6]] = consts[0] != 0;
            GameView.touchActive = consts[0] != 0;
            GameScreen3.hitSide = consts[7];
            GameView.pointerDragged = consts[0] != 0;
            if (leftSlot != null) {
                leftSlot.fireAction();
            }
            GameScreen3.hitSide = consts[7];
        }

        if (rightSlot != null
                && (GameView.keyPressed[consts[5]] || GameScreen3.canSelect(rightSlot))) {
            GameView.keyPressed[consts[5]] = consts[0] != 0;
            GameView.touchActive = consts[0] != 0;
            GameScreen3.hitSide = consts[7];
            GameView.pointerDragged = consts[0] != 0;
            if (rightSlot != null) {
                rightSlot.fireAction();
            }
            GameScreen3.hitSide = consts[7];
        }

        if (centerSlot != null
                && (GameView.keyPressed[consts[4]] || GameScreen3.canSelect(centerSlot))) {
            GameView.keyPressed[consts[4]] = consts[0] != 0;
            GameView.touchActive = consts[0] != 0;
            GameView.pointerDragged = consts[0] != 0;
            GameScreen3.hitSide = consts[7];
            if (centerSlot != null) {
                centerSlot.fireAction();
            }
            GameScreen3.hitSide = consts[7];
        }

        // Runs on every call, whether or not a slot fired, so any press not consumed above is
        // dropped here.
        GameView.resetKeyPressed();
        GameView.clearKeyStates();
    }

    public void paint(Painter painter) {
        if (guard != guard) {
            int value = guard;
        }
        // Moving back by the painter's own offset cancels the current translation, so the clip and
        // drawing below use screen coordinates.
        painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
        painter.setClip(consts[0], consts[0], GameView.screenWidth, GameView.screenHeight);
        // The separator is drawn first so the slots paint over it; drawSlots takes the slots in
        // right, left, center order.
        UiPainter.drawSeparator(painter);
        UiPainter.drawSlots(painter, rightSlot, leftSlot, centerSlot);
    }

    // Decodes a packed string; returns "" when its trailing 16-bit checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes hold the expected checksum in big-endian order, so the payload is
        // everything before them.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod
            // 16. The key byte at i mod 16 is then subtracted and the result kept to 8 bits; for i
            // = 2 this uses 26 and key indices 1 and 2.
            int mixed = ((data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ ((key[(i * 7 + 3) & 0xf] & 0xff)))
                    - (key[i & 0xf] & 0xff);
            out[i] = (byte) (mixed & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The rolling hash is kept to 16 bits: payload bytes 1, 2 give 1, then 1*31+2 = 33, so
            // the trailing bytes must be 0x00, 0x21.
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        int expected = ((data[length] & 0xff) << 8)
                | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            // A failed UTF-8 conversion yields "" just as a checksum mismatch does.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        constData = decode(new byte[]{});
    }

    // Packs every four chars of constData into one int.
    private static void initConsts() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = constData;
        // A length not divisible by four drops the trailing chars. Chars are OR'd without masking,
        // so a char above 255 overlaps the next-higher byte; chars 0, 0, 1, 2 give 258.
        int count = packed.length() / 4;
        consts = new int[count];
        for (int i = 0; i < count; i++) {
            consts[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | (packed.charAt(i * 4 + 3));
        }
    }
}
