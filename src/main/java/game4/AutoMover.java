/*
 * A bot task whose step method, unless the player unit is halted, scrolls toward a tracked unit
 * when it is too far away, applies an action through the world's action handler, and, when free
 * slots exist, sends the health value of inventory entries over the network. Which entries are
 * sent depends on botId: one table value sends every non-null entry, and any other id sends only
 * entries whose info type equals it. The static block decodes the display name and the packed int
 * table before any instance exists, and every table lookup in step depends on that.
 */
package game4;

public class AutoMover extends BotTask {

    /**
     * Ints unpacked from encodedTable by initIntTable; step reads indices 0 through 4, so the
     * decoded string must hold at least twenty chars.
     */
    private static int[] indexTable;
    private static int opaqueFlag;
    private static String encodedTable;
    /**
     * Chooses which inventory entries step sends; it is compared both with indexTable[4] and with
     * each item's info type.
     */
    private int botId;
    private static String displayName;

    static {
        // initStrings must run first because initIntTable reads encodedTable, which initStrings
        // sets.
        initStrings();
        initIntTable();
    }

    public AutoMover(int id) {
        reset();
        botId = id;
    }

    @Override
    protected void step() {
        if (opaqueFlag != opaqueFlag) { return; }
        if (isHalted(Unit.getInstance())) {
            setWaiting(indexTable[0] != 0);
        } else {
            if (World.findUnit(indexTable[1]) != null) {
                // Scrolls only when the tracked unit is more than indexTable[2] away on x or on y;
                // e.g. with a threshold of 3, an x gap of 5 triggers a scroll, while gaps of 2 and
                // 3 do not.
                if (Math.abs(World.findUnit(indexTable[1]).posX - Unit.getInstance().posX) > indexTable[2]
                    || Math.abs(World.findUnit(indexTable[1]).posY - Unit.getInstance().posY) > indexTable[2]) {
                    Unit.tryScrollTo(World.findUnit(indexTable[1]).posX, World.findUnit(indexTable[1]).posY);
                }
            }
            World.getActionHandler().apply(indexTable[3]);
            if (GameController.countFreeSlots() > 0) {
                // The scan starts at the slot given by indexTable[0] and runs to the end of the
                // inventory array, skipping null entries.
                int slot = indexTable[0];
                while (slot < Unit.getInstance().inventory.length) {
                    Creature2 item = Unit.getInstance().inventory[slot];
                    // One table value means every non-null entry is sent; any other id sends only
                    // entries of that type, each send followed by a 10 ms pause.
                    if (botId == indexTable[4]) {
                        if (item != null) {
                            NetworkClient.getInstance().sendByteMessageG(item.health);
                            SessionManager.sleepQuietly(10L);
                        }
                    } else if (item != null && item.info.type == botId) {
                        NetworkClient.getInstance().sendByteMessageG(item.health);
                        SessionManager.sleepQuietly(10L);
                    }
                    slot++;
                }
            }
            SessionManager.sleepQuietly(1000L);
            // The current screen is cleared after the one-second pause that ends each active step.
            GameController.currentScreen = null;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { return null; }
        // The last two bytes of data are the checksum, so n is the payload length.
        int n = data.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            // Each payload byte is XORed with (13j mod 256) and the key byte at (7j+3) mod 16,
            // then the key byte at j mod 16 is subtracted, all mod 256.
            decoded[j] = (byte) (((data[j] & 0xFF) ^ (((j * 13) & 0xFF)
                    ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))) - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            // Rolling 16-bit hash h = h*31 + b; e.g. payload bytes 1 and 2 give 1, then 33.
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        // Compares with the big-endian value of the two trailing bytes; e.g. trailing bytes 0 and
        // 33 give 33.
        if (hash != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { return; }
        String s = encodedTable;
        // One to three trailing chars past a multiple of four are ignored; e.g. a 10-char string
        // gives two ints, and chars 0, 0, 1, 2 pack to 258.
        int n = s.length() / 4;
        indexTable = new int[n];
        for (int j = 0; j < n; j++) {
            indexTable[j] = (s.charAt(j * 4) << 24)
                | (s.charAt(j * 4 + 1) << 16)
                | (s.charAt(j * 4 + 2) << 8)
                | s.charAt(j * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) { return null; }
        // Returns the decoded name, which is empty when its checksum did not match.
        return displayName;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { return; }
        displayName = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }
}
