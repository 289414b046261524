/*
 * Picks three int indices for a Task from level-indexed tables held in World. The constructor
 * chooses a primary/secondary table pair by the task's state and reads the level's entries through
 * clampedAt, which keeps the level inside the table's bounds and falls back to entries of the
 * class's own intTable. That table is built in the static initializer, so it is ready before any
 * constructor runs.
 */
package game15;

public final class FrameIndexer {
    private static int opaqueGuard;

    private static String encodedStrings;

    private static int[] intTable;
  /**
   * Set by the constructor; primaryIndex and secondaryIndex always come from the same state's
   * table pair, or both from intTable[0].
   */
  int primaryIndex;
  int secondaryIndex;
  int tertiaryIndex;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        int visibleLength = encoded.length - 2;
        byte[] decoded = new byte[visibleLength];
        byte[] key = new byte[0];

        for (int i = 0; i < visibleLength; i++) {
            int value = encoded[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (value & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < visibleLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The last two encoded bytes hold the expected checksum, high byte first; for example
        // bytes 0x00, 0x21 give 33, which matches decoded bytes {1, 2} since (0*31+1)*31+2 = 33.
        int expected = ((encoded[visibleLength] & 0xFF) << 8)
                | (encoded[visibleLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, visibleLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        encodedStrings = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        String encoded = encodedStrings;
        // Integer division drops one to three trailing chars, so a 10-char string yields two ints.
        int values = encoded.length() / 4;
        intTable = new int[values];
        for (int i = 0; i < values; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        // initStrings must run first because initIntTable reads encodedStrings.
        initStrings();
        initIntTable();
    }

    public FrameIndexer(Task task) {
        int level = task.level;
        // States are tested in this order, so a task reporting more than one state takes the first
        // matching pair, and a task in none of them gets intTable[0] for both indices.
        if (task.isInvalid()) {
            this.primaryIndex = clampedAt(World.invalidPrimaryTable, level);
            this.secondaryIndex = clampedAt(World.invalidSecondaryTable, level);
        }  else if (task.isBlocked()) {
            this.primaryIndex = clampedAt(World.blockedPrimaryTable, level);
            this.secondaryIndex = clampedAt(World.blockedSecondaryTable, level);
        } else if (task.isReady()) {
            this.primaryIndex = clampedAt(World.readyPrimaryTable, level);
            this.secondaryIndex = clampedAt(World.readySecondaryTable, level);
        } else {
            this.primaryIndex = intTable[0];
            this.secondaryIndex = intTable[0];
        }

        // The tertiary value is read from the same table whatever the task's state.
        this.tertiaryIndex = clampedAt(World.tertiaryTable, level);
    }

    private static int clampedAt(int[] values, int index) {
        if (opaqueGuard != opaqueGuard) {
            int resetGuard = opaqueGuard;
        }
        if (values == null || values.length == 0) {
            return intTable[0];
        }
        // A negative level is replaced by intTable[0] and a level past the end by length minus
        // intTable[1]; with a four-entry table and level 9 the read is values[4 - intTable[1]].
        if (index < 0) {
            index = intTable[0];
        }
        if (index >= values.length) {
            index = values.length - intTable[1];
        }
        return values[index];
    }
}
