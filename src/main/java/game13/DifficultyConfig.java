/*
 * Derives a start value, an end value and a speed index for a task from level-indexed tables held
 * by World. The static block decodes a packed string into numberTable before any instance exists,
 * and both the constructor and pick take their defaults and offsets from that table. The task's
 * state chooses which pair of tables is used, while the speed table is used for every task.
 */
package game13;

public final class DifficultyConfig {

    private static int unusedOp;
    private static String numberData;
    private static int[] numberTable;

    int startValue;
    int endValue;
    int speedIndex;

    static { initStrings(); initNumbers(); }

    /**
     * Checks run in the order locked, final, ready, so a task matching more than one state takes
     * the first match. A task in none of them gets the table default for both values.
     */
    public DifficultyConfig(final Task task) {
        final int level = task.level;
        if (task.isLocked()) {
            this.startValue = pick(World.lockedStart, level);
            this.endValue = pick(World.lockedEnd, level);
        } else if (task.isFinal()) {
            this.startValue = pick(World.finalStart, level);
            this.endValue = pick(World.finalEnd, level);
        } else if (task.isReady()) {
            this.startValue = pick(World.readyStart, level);
            this.endValue = pick(World.readyEnd, level);
        }
        else {
            this.startValue = numberTable[0];
            this.endValue = numberTable[0];
        }

        // This runs after the branch for every task, so the speed index depends only on the level.
        this.speedIndex = pick(World.speedTable, level);
    }

    // Returns the entry at the index clamped to the table, or the default for a missing table.
    private static int pick(final int[] values, int index) {
        if (DifficultyConfig.unusedOp != DifficultyConfig.unusedOp) {
            DifficultyConfig.unusedOp = DifficultyConfig.unusedOp;
        }
        if (values == null || values.length == 0) {
            return numberTable[0];
        }
        // Replacement indexes come from numberTable, so clamping depends on those entries as well
        // as on the table length.
        if (index < 0) {
            index = numberTable[0];
        }
        if (index >= values.length) {
            index = values.length - numberTable[1];
        }
        return values[index];
    }

    private static String decodeString(final byte[] encoded) {
        if (DifficultyConfig.unusedOp != DifficultyConfig.unusedOp) {
            DifficultyConfig.unusedOp = DifficultyConfig.unusedOp;
        }
        final int n;
        final byte[] decoded = new byte[n = encoded.length - 2];
        for (int i = 0; i < n; ++i) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ ( new byte[0])[(i * 7 + 3 & 0xF)] & 0xFF) - (  new byte[0])[i & 0xF]
                &
                0xFF);
        }
        // The last two bytes hold a 16-bit checksum of the decoded text.
        int n2 = 0;
        // Each step is 31 times the previous value plus the byte, kept to 16 bits. For bytes 65
        // and 66 this gives 65, then 65*31+66 = 2081, which must match trailer bytes 0x08 and
        // 0x21.
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (decoded[j] & 0xFF) & 65535;
        }
        if (n2 != ((encoded[n] & 0xFF) << 8 | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception anyException) {
            return "";
        }
    }

    private static void initStrings() {
        if (DifficultyConfig.unusedOp != DifficultyConfig.unusedOp) {
            DifficultyConfig.unusedOp = DifficultyConfig.unusedOp;
        }
        DifficultyConfig.numberData = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
    }
    private static void initNumbers() {
        if (DifficultyConfig.unusedOp != DifficultyConfig.unusedOp) {
            DifficultyConfig.unusedOp = DifficultyConfig.unusedOp;
        }
        final String s;
        // The count rounds down, so one to three trailing chars are ignored, and an empty string
        // gives an empty table.
        final int n = ((s = DifficultyConfig.numberData).length()) / 4;
        DifficultyConfig.numberTable = new int[n];
        // Every four chars are packed into one int, high byte first.
        for (int n2 = 0; n2 < n; ++n2) {
            // For chars 0, 0, 1, 2 the entry is (1 << 8) | 2 = 258. A char above 0xFF would
            // overlap the byte to its left, since the parts are ORed.
            DifficultyConfig.numberTable[n2] = ((((s.charAt(n2 * 4) << 24) | (s.charAt(n2 * 4 + 1) << 16)) | (s.charAt(n2 * 4 + 2) << 8)) | s.charAt(n2 * 4 + 3));
        }
    }
}
