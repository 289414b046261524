/*
 * Derives two width values and a fallback value for a task from World lookup tables, choosing the
 * table pair by the task's state and the entry by its phase. pickByIndex clamps the phase into
 * each table's range, so a task with an unusual phase still gets a value. The int table used for
 * defaults and clamping is built once, from a fixed byte string, when the class loads.
 */
package game3;

public final class Tuning {
    /**
     * Package-private results, set once in the constructor and not changed anywhere in this class.
     */
    int primaryWidth;
    int secondaryWidth;
    int fallbackValue;
    private static String constantSource;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * States are checked in the order normal, failed, done, so a task reporting more than one
     * state takes the first match; a task in none of them gets constants[0] for both widths.
     */
    public Tuning(Task task) {
        int idx = task.phase;
        if (task.isNormal()) {
            this.primaryWidth = pickByIndex(World.normalPrimaryWidths, idx);
            this.secondaryWidth = pickByIndex(World.normalSecondaryWidths, idx);
        } else if (task.isFailed()) {
            this.primaryWidth = pickByIndex(World.failedPrimaryWidths, idx);
            this.secondaryWidth = pickByIndex(World.failedSecondaryWidths, idx);
        } else if (task.isDone()) {
            this.primaryWidth = pickByIndex(World.donePrimaryWidths, idx);
            this.secondaryWidth = pickByIndex(World.doneSecondaryWidths, idx);
        } else {
            this.primaryWidth = constants[0];
            this.secondaryWidth = constants[0];
        }
        // The fallback always comes from one shared table, whatever the task state.
        this.fallbackValue = pickByIndex(World.fallbackValues, idx);
    }

    /**
     * A null or empty table yields constants[0]; a negative index is replaced by constants[0], and
     * an index at or past the end by arr.length minus constants[1]. For a three-entry table, index
     * 1 returns arr[1] unchanged.
     */
    private static int pickByIndex(int[] arr, int idx) {
        if (arr == null || arr.length == 0) {
            return constants[0];
        }
        if (idx < 0) {
            idx = constants[0];
        }
        if (idx >= arr.length) {
            idx = arr.length - constants[1];
        }
        return arr[idx];
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] mask = new byte[]{};
        for (int i = 0; i < len; ++i) {
            decoded[i] = (byte) (((data[i] & 255) ^ i * 13 & 255) ^ mask[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte) ((decoded[i] & 255) - (mask[i & 15] & 255) & 255);
        }
        int chk = 0;
        for (int i = 0; i < len; ++i) {
            chk = (chk * 31 + (decoded[i] & 255)) & 65535;
        }
        if (chk != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // Must run before initConstants, which reads constantSource.
        constantSource = Tuning.decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        int count = constantSource.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = constantSource.charAt(i * 4) << 24 | constantSource.charAt(i * 4 + 1) << 16
                    | constantSource.charAt(i * 4 + 2) << 8 | constantSource.charAt(i * 4 + 3);
        }
    }
}
