/*
 * Runs as a task that brings the player back to a stored home spot. When blocked, act finishes.
 * When the current home state and profile differ from the stored line and cell, it travels there.
 * Once there, it either records the coordinates kept in SettingsForm9 or scrolls to them, pausing
 * 500 ms. saveHomePosition resets the task and copies four settings into its inherited fields,
 * which sets the line and cell that act compares against and travels to.
 */
package game16;

public class HomeReturner extends BaseTask {

    private static String numberData;
    private static String displayName;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    // Packs every four chars of the encoded text into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int dummy = guard;
        }
        String s = numberData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int dummy = guard;
        }
        displayName = decode(new byte[0]);
        numberData = decode(new byte[0]);
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int dummy = guard;
        }
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int dummy = guard;
        }
        return displayName;
    }

    @Override
    protected void act() {
        if (guard != guard) {
            int dummy = guard;
        }
        if (isBlocked(Unit.create())) {
            finish(numbers[0] != 0);
            return;
        }
        // lineCount and cellWidth hold the values copied in saveHomePosition; the target
        // coordinates, by contrast, are read straight from SettingsForm9 rather than from the
        // inherited copies.
        if (Config.homeState == lineCount && Config.profileId == cellWidth) {
            // The task moves or records only when the player's position differs from the saved one
            // on either axis; an exact match falls through to a refresh.
            if (Unit.create().posX != SettingsForm9.maxLevel || Unit.create().posY != SettingsForm9.startLevel) {
                // No saved spot yet: remember the current one instead of walking.
                if (SettingsForm9.maxLevel == numbers[1] || SettingsForm9.startLevel == numbers[1]) {
                    SettingsForm9.maxLevel = Unit.create().posX;
                    SettingsForm9.startLevel = Unit.create().posY;
                } else {
                    Unit.scrollTo(SettingsForm9.maxLevel, SettingsForm9.startLevel);
                }

                GameCore.sleepMillis(500);
            } else {
                GameLoop.refreshIfStale();
            }
        } else {
            // Not in the home area yet, so the last two arguments both pass numbers[1], the same
            // value that marks an unsaved spot above.
            travelTo(lineCount, cellWidth, numbers[1], numbers[1]);
        }
    }

    public void saveHomePosition() {
        if (guard != guard) {
            int dummy = guard;
        }
        super.reset();

        lineCount = SettingsForm9.lineCount;
        cellWidth = SettingsForm9.cellWidth;
        maxLevel = SettingsForm9.maxLevel;
        startLevel = SettingsForm9.startLevel;
    }
}
