/*
 * A task that acts on the tile at Game's current row and column, but only while the current unit's
 * zone still matches the one recorded by run. run must come first, since it prepares the base task
 * and captures the zone. performAction then either aborts with a logged message and a cleared
 * screen, updates the busy flag, or works on the tile. The messages and numberText are decoded in
 * the static initializer, with numberText last so that initNumbers can read it.
 */
package app.game;

public class TurnAction extends TaskBase {
    /**
     * Holds the zone captured by run; before run is called it is 0, and performAction compares
     * against that.
     */
    private int lastSeenTurn;

    static {
        initStrings();
        initNumbers();
    }
    private static String numberText;
    private static int[] numbers;
    private static int guard;

    // Unpacks four chars per int into the constant pool.
    private static void initNumbers() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String s = numberText;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static String description;
    private static String staleMessage;
    private static String noTileMessage;

    private static void initStrings() {
        if (guard != guard) {
            int guardValue = guard;
        }
        staleMessage = decodeText(new byte[] {});
        noTileMessage = decodeText(new byte[] {});
        description = decodeText(new byte[] {});
        numberText = decodeText(new byte[] {});
    }

    @Override protected void performAction() {
        if (guard != guard) {
            int guardValue = guard;
        }
        if (Unit.getCurrent().zone != lastSeenTurn) {
            GameController.log(staleMessage);
            GameController.currentScreen = null;
        } else {
            if (isBusy()) {
                // While busy, this call only sets the busy flag from whether numbers[0] is
                // nonzero.
                setBusy(numbers[0] != 0);
            } else {
                byte row = Game.getRow(), column = Game.getColumn();
                // A negative row or column means no tile is selected, so the task logs
                // noTileMessage and closes the current screen.
                if (row >= 0 && column >= 0) {
                    // When cursorX equals the row, the cell is set, a two-byte packet goes out and
                    // the task waits; otherwise the tile is entered.
                    if (TileMap.cursorX == row) {
                        Game.setCell(column, numbers[0], numbers[0]);
                        PacketSender.getInstance().sendTwoBytes(column, numbers[0], numbers[2]);
                        WaitGate.waitTwoSecondsL();
                    } else {
                        enterTile(row, numbers[1], numbers[2], numbers[2]);
                    }
                } else {
                    GameController.log(noTileMessage);
                    GameController.currentScreen = null;
                }
            }
        }
    }

    @Override public String toString() {
        if (guard != guard) {
            int guardValue = guard;
        }
        return description;
    }

    public void run() {
        if (guard != guard) {
            int guardValue = guard;
        }
        super.prepare();
        lastSeenTurn = Unit.getCurrent().zone;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // The last two bytes hold a big-endian checksum rather than text, so the payload is two
        // bytes shorter than the input.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))  - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // This is a 16-bit rolling hash: bytes 65 and 66 give 65, then 65*31+66 = 2081, which
            // must match the trailing pair 0x08, 0x21.
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
