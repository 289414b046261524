/*
 * A task step that aborts on update when the unit's state index has changed since run, and
 * finishes when checkDone reports done. Otherwise it routes toward the selected slot. Once the
 * active index matches the selection, it sets a cell locally, sends three bytes through
 * PacketSender and releases a gate. run must be called before update, since it records the index
 * that update compares against.
 */
package game3;

public class TimedAction extends Task2 {
    @Override
    protected void update() {
        // lastIndex comes from run, and any change since then ends this step by clearing the
        // current screen.
        if (Unit.getInstance().stateIndex != lastIndex) {
            GameLoop.logMessage(msgNoUnit);
            GameLoop.currentScreen = null;
            return;
        }
        if (checkDone()) {
            // The completion flag is codes[0] read as a boolean, so any non-zero value enables.
            boolean enable = codes[0] != 0;
            complete(enable);
            return;
        }
        // Compute current selection
        byte selectedIndex = World.selectedX();
        byte currentIndex = World.selectedY();
        // Either coordinate being negative counts as no selection.
        if (selectedIndex < 0 || currentIndex < 0) {
            GameLoop.logMessage(msgNoSelection);
            GameLoop.currentScreen = null;
            return;
        }
        // Until the active index equals the selected one, the step only starts a route there and
        // returns, so the cell write below happens only after they match.
        if (GameState.activeIndex != selectedIndex) {
            startRoute(selectedIndex, codes[1], codes[2], codes[2]);
            return;
        }
        // The local write and the outgoing bytes use the same index and codes[0], and the third
        // byte is codes[2].
        World.setCell(currentIndex, codes[0], codes[0]);
        PacketSender.getInstance().sendThreeBytes(currentIndex, codes[0], codes[2]);
        WaitGate.releaseGateC();
    }

    @Override
    public String toString() {
        return label;
    }

    private int lastIndex;
    private static String msgNoUnit;
    private static String msgNoSelection;
    private static String encodedStrings;
    private static String label;

    private static int[] codes;

    /**
     * Captures stateIndex after the superclass advance, which gives update its baseline.
     */
    public void run() {
        super.advance();
        lastIndex = Unit.getInstance().stateIndex;
    }

    private static int opSeed;

    /**
     * Unscrambles all but the last two bytes and returns the text only if its 16-bit rolling hash
     * matches them; otherwise it returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };

// Decode each byte
        for (int i = 0; i < len; i++) {
            int b = data[i] & 255;
            b ^= i * 13 & 255;
            b ^= key[(i * 7 + 3) & 15] & 255;
            b -= key[i & 15] & 255;
            result[i] = (byte) (b & 255);
        }

// Validate checksum
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initCodes() {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        String encoded = encodedStrings;
        // Four chars per int, first char highest, and extra trailing chars are dropped.
        int count = encoded.length() / 4;
        codes = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = 0;
            for (int j = 0; j < 4; j++) {
                value = (value << 8) | encoded.charAt(idx * 4 + j);
            }
            codes[idx] = value;
        }
    }

    static {
        // initStrings must come first, because the fourth decoded string feeds initCodes.
        initStrings();
        initCodes();
    }

    private static void initStrings() {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        // Strings are decoded in a fixed order: two log messages, the toString label, then the
        // packed codes text.
        String encoded = decodeString(new byte[]{});
        msgNoUnit = encoded;

        String encoded2 = decodeString(new byte[]{});
        msgNoSelection = encoded2;

        String encoded3 = decodeString(new byte[]{});
        label = encoded3;

        String encoded4 = decodeString(new byte[]{});
        encodedStrings = encoded4;

    }
}
