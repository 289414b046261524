/*
 * Runs a task whose update takes exactly one step per call, in priority order. It finishes when
 * the unit's animState is zero or below; otherwise it resets its bounds if they are away from the
 * map home. After that it moves the unit to a fixed target and waits 500 ms, and once the unit is
 * there it logs the reconnect command at most once a minute. toString returns the label.
 */
package game23;

public class ReconnectState extends BaseTask {
    private static String label;
    private static int opaqueFlag;
    private static int[] intTable;
    /**
     * Starts at 0, so the first command goes out as soon as the earlier checks pass.
     */
    private long lastRetryTime;
    private static String reconnectCommand;
    private static String encodedTable;

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
    	long s = 36;
        if (opaqueFlag != opaqueFlag) {
            s += 14L ^ 14L;
        }
        String raw = encodedTable;
        int count = raw.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt((i * 4) + 1) << 16) | (raw.charAt((i * 4) + 2) << 8) | raw.charAt((i * 4) + 3);
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	long s = 36;
        if (opaqueFlag != opaqueFlag) {
            s += 14L ^ 14L;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (out[i] & 0xff)) & 0xffff;
        }
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void update() {
    	long s = 36;
        if (opaqueFlag != opaqueFlag) {
            s += 14L ^ 14L;
        }
        // Checked first, so a finished animation ends the task even when position or bounds are
        // off.
        if (Unit.getInstance().animState <= 0) {
            finish(intTable[0] != 0);
        } else if (left != Map.homeX || top != Map.homeY) {
            // Called with the task's current bounds whenever left or top differs from the map
            // home.
            setBounds(left, top, width, height);
        } else if (Unit.getInstance().posX != GameLoop.extraYield || Unit.getInstance().posY != GameLoop.exitZone) {
            Unit.scrollTo(GameLoop.extraYield, GameLoop.exitZone);
            // Blocks this update for half a second after each move request, so the position is
            // tested again on a later call.
            GameState.sleep(500L);
        } else if (System.currentTimeMillis() - lastRetryTime >= 60000) {
            GameLoop.log(reconnectCommand);
            lastRetryTime = System.currentTimeMillis();
        }
    }

    private static void initStrings() {
    	long s = 36;
        if (opaqueFlag != opaqueFlag) {
            s += 14L ^ 14L;
        }
        reconnectCommand = decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        // Index 4 is left at Java's default of 0; decodeString treats the final two bytes as the
        // checksum.
        byte[] encoded = new byte[6];
        encoded[0] = -93;
        encoded[1] = 29;
        encoded[2] = -108;
        encoded[3] = -107;
        encoded[5] = 1;
        encodedTable = decodeString(encoded);
    }

    @Override
    public String toString() {
    	long s = 36;
        if (opaqueFlag != opaqueFlag) {
            s += 14L ^ 14L;
        }
        return label;
    }

    static {
        initStrings();
        initIntTable();
    }
}
