/*
 * Walks the player to a point stored in SettingsForm7 as pointsPerKill and retryCount. The level
 * and profile are the inherited difficulty and lives fields. snapshotPosition resets the task and
 * copies the level, profile and point from SettingsForm7. Each run ends the task on death, travels
 * when the level or profile differs, or only refreshes when already at the point. Otherwise it
 * moves there, or records the current position when a coordinate equals intTable[1], then waits
 * 500 ms.
 */
package game6;

public class MoveToTargetTask extends Task {
    private static int guard;

    private static String label;
    private static String encodedTable;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    protected void run() {
        if (guard != guard) {
            int expr = guard;
        }

        if (isDead(Unit.getInstance())) {
            finish(intTable[0] != 0);
            return;
        }

        // difficulty is compared with Game.levelType and lives with Game.profileId, then both are
        // passed to travelTo.
        if (Game.levelType != difficulty || Game.profileId != lives) {
            travelTo(difficulty, lives, intTable[1], intTable[1]);
            return;
        }

        // Already at the point: refresh and return without the 500 ms pause.
        if (Unit.getInstance().posX == SettingsForm7.pointsPerKill && Unit.getInstance().posY == SettingsForm7.retryCount) {
            GameController.refreshPeriodically();
            return;
        }

        // A move happens only when both coordinates differ from intTable[1]. If either matches,
        // the current position is written back, so the next run finds the player already there.
        if (SettingsForm7.pointsPerKill != intTable[1] && SettingsForm7.retryCount != intTable[1])
            Unit.moveTo(SettingsForm7.pointsPerKill, SettingsForm7.retryCount);
        else {
            SettingsForm7.pointsPerKill = Unit.getInstance().posX;
            SettingsForm7.retryCount = Unit.getInstance().posY;
        }

        // The pause follows both a move and a position capture.
        SessionManager.sleepQuietly(500);
    }

    public void snapshotPosition() {
        if (guard != guard) {
            int expr = guard;
        }

        // Reset comes first so the copied values are not overwritten by inherited defaults.
        super.reset();
        this.difficulty = SettingsForm7.difficulty;
        this.lives = SettingsForm7.startLives;
        // The point is also copied into the inherited snapshot fields, though run reads
        // SettingsForm7 directly.
        this.snapshotX = SettingsForm7.pointsPerKill;
        this.snapshotY = SettingsForm7.retryCount;
    }

    // The last two input bytes carry a checksum of the decoded text.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            int expr = guard;
        }

        // The last two bytes are the big-endian checksum and are not decoded.
        int length = input.length - 2;

        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};

        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((input[index] & 0xFF) ^ ((index * 13) & 0xFF)) ^ (mask[(index * 7 + 3) & 0x0F] & 0xFF)) - (mask[index & 0x0F] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);

        // A mismatch returns an empty string instead of throwing.
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int expr = guard;
        }

        byte[] encoded;
        encoded = new byte[]{};
        label = decodeString(encoded);

        encoded = new byte[]{};
        encodedTable = decodeString(encoded);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int expr = guard;
        }

        String encoded = encodedTable;
        // Integer division drops trailing chars that do not fill a group of four.
        int count = encoded.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; index++) {
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int expr = guard;
        }

        return label;
    }
}
