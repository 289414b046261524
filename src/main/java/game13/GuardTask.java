/*
 * A BaseState task that keeps the player on one fixed tile of one map and uses an item whenever
 * its alarmed flag is set. run resets the base state, sets mapId and zone from the table, records
 * the current count of one unit type as bestScore and sets alarmed. Each runStage call then either
 * travels to the map, walks to the tile, or checks the unit count: reaching a limit logs
 * failMessage and clears GameEngine.currentState, and a rise above bestScore stores the new count
 * and sets alarmed again. bestScore and alarmed are static, so every instance shares them.
 */
package game13;

public class GuardTask extends BaseState {
    private static int[] intTable;
    private static String stageLabel;
    private static String encodedTable;
    /**
     * Set from intTable[3] by run and whenever the unit count rises, and set from intTable[1]
     * after the item has been used.
     */
    private static boolean alarmed;
    /**
     * Highest unit count seen so far; a count above it is what sets alarmed again.
     */
    private static int bestScore;
    private static String failMessage;
    private static int opaqueSeed;

    static {
        initStrings();
        initIntTable();
    }

    public void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.reset();
        this.mapId = intTable[0];
        this.zone = intTable[1];
        // Takes the count at start so that only later rises set alarmed.
        bestScore = Player.countUnitsOfType(intTable[2]);
        alarmed = intTable[3] != 0;
    }

    @Override
    protected void runStage() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (BaseState.isInterrupted()) {
            // An interruption ends the task through finish and skips every other check.
            this.finish(intTable[3] != 0);
            return;
        }
        if (this.mapId == GameState.currentMapId) {
            // Reaching the limit stops the task by clearing the engine's current state instead of
            // calling finish.
            if (Player.countUnitsOfType(intTable[2]) >= intTable[4]) {
                GameEngine.logMessage(failMessage);
                GameEngine.currentState = null;
                return;
            }
            // Moves and returns at once, so the item check waits for a later call that finds the
            // player on the tile.
            if (Player.getInstance().posX != intTable[5] || Player.getInstance().posY != intTable[6]) {
                Player.moveTo(intTable[5], intTable[6]);
                return;
            }
            if (alarmed) {
                PacketSender.getInstance().sendItemUse(Player.findById2(intTable[7]).itemId);
                // Blocks the calling thread for one second between sending the item use and
                // updating the flag.
                SessionManager.sleepQuietly(1000L);
                alarmed = intTable[1] != 0;
            }
            if (Player.countUnitsOfType(intTable[2]) > bestScore) {
                bestScore = Player.countUnitsOfType(intTable[2]);
                alarmed = intTable[3] != 0;
            }
        } else {
            // Away from the target map, asks travelTo for mapId intTable[0] and passes intTable[8]
            // for the remaining three arguments.
            this.travelTo(intTable[0], intTable[8], intTable[8], intTable[8]);
        }
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; ++index) {
            intTable[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return stageLabel;
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int index = 0; index < len; ++index) {
            out[index] = (byte)(((bytes[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            hash = hash * 31 + (out[k] & 255) & 65535;
        }
        if (hash != ((bytes[len] & 255) << 8 | (bytes[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failMessage = decodeText(new byte[]{});
        stageLabel = decodeText(new byte[]{});
        encodedTable = decodeText(new byte[]{});
    }
}
