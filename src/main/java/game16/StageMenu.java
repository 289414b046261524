/*
 * Task that, when run, either loads its configured level through loadLevel or, if
 * Config.currentLevel already equals it, logs a message and clears GameLoop.activeScreen. setLevel
 * calls BaseTask.prepare before storing the level. The display name, the message prefix and the
 * int arguments given to loadLevel all come from static data decoded at class load.
 */
package game16;

/**
 * Task that switches to the given level unless it is already the current one.
 */
public class StageMenu extends BaseTask {

    private int level;
    private static int[] keyTable;
    private static String displayName;
    private static String messagePrefix;
    private static String dataString;

    private static int opaqueFlag;


    static {
        // Order matters: initKeyTable reads dataString, which initStrings sets.
        StageMenu.initStrings();
        StageMenu.initKeyTable();
    }


    private static void initKeyTable() {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return;
        }
        final String src = StageMenu.dataString;
        final int n = src.length() / 4;
        StageMenu.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            StageMenu.keyTable[i] = (src.charAt(i * 4) << 24 | (src.charAt(i * 4 + 1) << 16 | (src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3))));
        }
    }


    public void setLevel(final int level) {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return;
        }
        // prepare runs before the level is stored.
        super.prepare();
        this.level = level;
    }

    private static void initStrings() {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return;
        }
        messagePrefix = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        dataString = decodeString(new byte[]{});
    }


    @Override
    public String toString() {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return null;
        }
        return StageMenu.displayName;
    }


    @Override
    protected void onRun() {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return;
        }
        // When the level is already current, the log reads as the prefix followed by the level and
        // "!", so level 3 gives prefix + "3!". No load happens in that case.
        if (Config.currentLevel == this.level) {
            GameLoop.log(messagePrefix + this.level + "!");
            GameLoop.activeScreen = null;
            return;
        }
        // keyTable[1] is passed as both of the last two loadLevel arguments.
        loadLevel(this.level, StageMenu.keyTable[0], StageMenu.keyTable[1], StageMenu.keyTable[1]);
    }

    /**
     * Same transform and 16-bit sum*31 checksum as the other decoders. A mismatch or an encoding
     * failure returns an empty string.
     */
    private static String decodeString(final byte[] encoded) {
        if (StageMenu.opaqueFlag != StageMenu.opaqueFlag) {
            return null;
        }
        final int len = encoded.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            final int d = encoded[i] & 0xFF;
            final int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            final int kLen = key[i & 0xF] & 0xFF;
            raw[i] = (byte)((d ^ (i * 13 & 0xFF) ^ k) - kLen & 0xFF);
        }
        int sum = 0;
        for (int i2 = 0; i2 < len; ++i2) {
            sum = (sum * 31 + (raw[i2] & 0xFF) & 0xFFFF);
        }
        final int stored = (encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
