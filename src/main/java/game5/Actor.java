/*
 * Abstract base for a screen with three soft-button slots that can be driven by keys or by touch.
 * handleKey turns key codes into flags in MainCanvas's shared keyHeld and keyReleased arrays, at
 * indices read from numericTable. update then checks each slot's release flag or a touch on its
 * button, overwrites the input flags, sets GameScreen4.activeSide and fires the slot. draw resets
 * translation and clip to the whole screen before painting the dividers and slots. The static
 * block must run initKeys before initNumericTable, because the table is built from the string that
 * initKeys loads.
 */
package game5;

public abstract class Actor {
    Button primarySlot;
    Button secondarySlot;
    Button tertiarySlot;
    private static int opaqueGuard;

    private static String stringSource;

    private static int[] numericTable;

    static {
        // Order matters: initNumericTable reads stringSource, which stays null until initKeys
        // assigns it.
        initKeys();
        initNumericTable();
    }

    public void update() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        // handleKey writes index numericTable[6] for codes -5 and 10, so either of those keys or a
        // touch on primarySlot reaches this block.
        if (primarySlot != null && (MainCanvas.keyReleased[numericTable[6]] || GameScreen4.isButtonTouched(primarySlot))) {
            // The release flag and both pointer flags are overwritten from numericTable[0] before
            // the action fires, so the action sees input state that has already been replaced.
            MainCanvas.keyReleased[numericTable[6]] = numericTable[0] != 0;
            MainCanvas.pointerMoved = numericTable[0] != 0;
            GameScreen4.activeSide = numericTable[7];
            MainCanvas.pointerActive = numericTable[0] != 0;

            if (primarySlot != null) {
                primarySlot.fireAction();
            }
            // Assigned again after fireAction, so any value the action stores in activeSide is
            // replaced.
            GameScreen4.activeSide = numericTable[7];
        }

        // Index numericTable[5] is set by handleKey for codes -6 and -21.
        if (secondarySlot != null && (MainCanvas.keyReleased[numericTable[5]] || GameScreen4.isButtonTouched(secondarySlot))) {
            MainCanvas.keyReleased[numericTable[5]] = numericTable[0] != 0;
            MainCanvas.pointerMoved = numericTable[0] != 0;
            GameScreen4.activeSide = numericTable[7];
            MainCanvas.pointerActive = numericTable[0] != 0;

            if (secondarySlot != null) {
                secondarySlot.fireAction();
            }
            GameScreen4.activeSide = numericTable[7];
        }

        // Index numericTable[4] is set by handleKey for codes -7 and -22; the flag writes come in
        // a different order here than in the other two blocks, with the same end state.
        if (tertiarySlot != null && (MainCanvas.keyReleased[numericTable[4]] || GameScreen4.isButtonTouched(tertiarySlot))) {
            MainCanvas.keyReleased[numericTable[4]] = numericTable[0] != 0;
            MainCanvas.pointerMoved = numericTable[0] != 0;
            MainCanvas.pointerActive = numericTable[0] != 0;
            GameScreen4.activeSide = numericTable[7];

            if (tertiarySlot != null) {
                tertiarySlot.fireAction();
            }
            GameScreen4.activeSide = numericTable[7];
        }
        // Runs on every update, whether or not a slot fired, after all three slot checks have read
        // the flags.
        MainCanvas.resetInputFlags();
        MainCanvas.clearHeldKeys();
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // stringSource is the input to initNumericTable.
        stringSource = decodeText(new byte[]{});
    }

    public void handleKey(int code) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        
        // Codes come in pairs, and each pair writes keyHeld and keyReleased at the same index to
        // numericTable[2] != 0. Codes not listed change nothing. The indices numericTable[3] and
        // numericTable[1], used for -1/-38 and -2/-39, are not read in update.
        switch (code) {

            case -1:
            case -38:

                MainCanvas.keyHeld[numericTable[3]] = numericTable[2] != 0;
                MainCanvas.keyReleased[numericTable[3]] = numericTable[2] != 0;
                break;
            case -2:
            case -39:

                MainCanvas.keyHeld[numericTable[1]] = numericTable[2] != 0;
                MainCanvas.keyReleased[numericTable[1]] = numericTable[2] != 0;
                break;
            case -6:
            case -21:

                MainCanvas.keyHeld[numericTable[5]] = numericTable[2] != 0;
                MainCanvas.keyReleased[numericTable[5]] = numericTable[2] != 0;
                break;
            case -7:
            case -22:

                MainCanvas.keyHeld[numericTable[4]] = numericTable[2] != 0;
                MainCanvas.keyReleased[numericTable[4]] = numericTable[2] != 0;
                break;
            case -5:
            case 10:

                MainCanvas.keyHeld[numericTable[6]] = numericTable[2] != 0;
                MainCanvas.keyReleased[numericTable[6]] = numericTable[2] != 0;
                break;
        }
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] blob) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // The last two bytes of blob are a big-endian checksum and the bytes before them are the
        // text. Each text byte is XORed with (i*13 & 0xff) and with the key byte at (i*7+3) & 15,
        // then has the key byte at i & 15 subtracted, modulo 256.
        int textLen = blob.length - 2;
        byte[] scrambled = new byte[textLen];
        byte[] ks = {};
        for (int i = 0; i < textLen; i++) {
            scrambled[i] = (byte) ((blob[i] & 0xff ^ i * 13 & 0xff ^ ks[i * 7 + 3 & 0xf] & 0xff) - (ks[i & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling hash with multiplier 31, kept to 16 bits. For text bytes 65, 66: ck = 65, then
        // 65*31+66 = 2081, which matches trailing bytes 0x08, 0x21.
        int ck = 0;
        for (int i = 0; i < textLen; i++) {
            ck = ck * 31 + (scrambled[i] & 0xff) & 0xffff;
        }
        int expected = (blob[textLen] & 0xff) << 8 | blob[textLen + 1] & 0xff;
        if (ck != expected) return "";
        try {
            // An encoding failure returns "", the same as a checksum mismatch.
            return new String(scrambled, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void draw(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // Cancels whatever translation is already on g, so the coordinates below are absolute.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // The clip starts at (numericTable[0], numericTable[0]) and covers the screen size held in
        // MainCanvas.
        g.setClip(numericTable[0], numericTable[0], MainCanvas.screenWidth, MainCanvas.screenHeight);

        ScreenPainter.drawDividerLines(g);

        // The arguments go in the order secondary, primary, tertiary, which differs from the field
        // order.
        ScreenPainter.drawItemSlots(g, secondarySlot, primarySlot, tertiarySlot);
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String enc = stringSource;
        int count = enc.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            numericTable[i] = (b0 << 24) | (b1 << 16)
                    | (b2 << 8) | b3;
        }
    }
}
