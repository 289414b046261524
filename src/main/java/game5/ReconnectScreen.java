/*
 * A BaseTask whose update moves the player step by step toward a resting state and then logs a
 * message once a minute. Each call does at most one of these steps and returns, in a fixed order:
 * deal with the player's death, travel to the target map and zone, walk to GameLoop's home
 * coordinates, then log. toString gives the decoded title shown for the task.
 */
package game5;

public class ReconnectScreen
extends BaseTask {
    private static String title;
    private static int guard;
    private static int[] numbers;
    /**
     * Starts at 0, so the first idle update logs at once, because the elapsed time is then at
     * least 60000.
     */
    private long lastRefresh;
    private static String refreshMessage;
    private static String numberText;

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] arrby) {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        // Needs at least the two trailing checksum bytes, which are compared with a 16-bit hash of
        // the decoded bytes.
        int n = arrby.length - 2;
        byte[] arrby2 = new byte[n];
        byte[] arrby3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            arrby2[i] = (byte)((arrby[i] & 255 ^ (i * 13) & 255 ^ arrby3[i * 7 + 3 & 15] & 255) - (arrby3[i & 15] & 255) & 255);
        }
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            n2 = (n2 * 31 + (arrby2[i] & 255) & 65535);
        }
        if (n2 != (((arrby[n] & 255) << 8) | (arrby[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(arrby2, 0, n, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Unpacks four chars per entry into the numbers table.
    private static void initNumbers() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        String string2 = numberText;
        // Chars beyond the last full group of four are dropped. The chars 0, 0, 1, 2 give 258.
        int n = string2.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            ReconnectScreen.numbers[i] = string2.charAt(i * 4) << 24 | string2.charAt(i * 4 + 1) << 16 | string2.charAt(i * 4 + 2) << 8 | string2.charAt(i * 4 + 3);
        }
    }

    static {
        // Strings come first because initNumbers reads numberText.
        ReconnectScreen.initStrings();
        ReconnectScreen.initNumbers();
    }

    private static void initStrings() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        refreshMessage = ReconnectScreen.decode(new byte[]{});
        title = ReconnectScreen.decode(new byte[]{});
        byte[] arrby = new byte[6];
        arrby[0] = -93;
        arrby[1] = 29;
        arrby[2] = -108;
        arrby[3] = -107;
        arrby[5] = 1;
        numberText = ReconnectScreen.decode(arrby);
    }

    @Override
    protected void update() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        // Death is checked before any movement, so a dead player never travels.
        if (Unit.getInstance().currentHits <= 0) {
            ReconnectScreen.handleDeath(ReconnectScreen.numbers[0] != 0);
            return;
        }
        // Travel is requested whenever the current map or zone differs from the task's target.
        if (this.targetMap != TileMap.mapId || this.targetZone != TileMap.profileId) {
            ReconnectScreen.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            return;
        }
        // Once on the target map, the player walks home. The 500 ms pause spaces out repeated
        // scroll requests across calls.
        if (Unit.getInstance().posX != GameLoop.homeX || Unit.getInstance().posY != GameLoop.homeY) {
            Unit.scrollTo(GameLoop.homeX, GameLoop.homeY);
            SessionManager.sleepMillis(500L);
            return;
        }
        if (System.currentTimeMillis() - this.lastRefresh >= 60000L) {
            GameLoop.logMessage(refreshMessage);
            this.lastRefresh = System.currentTimeMillis();
            return;
        }
    }

    @Override
    public String toString() {
        return guard == guard + 1 ? null : title;
    }
}
