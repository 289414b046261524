/*
 * A BaseTask that moves toward a remembered map and profile target, and reports arrival, plus a
 * fixed label for display. reset records the current Config flash and profile ids as the target.
 * Each update then does one of three things: it finishes when the unit is blocked and retries are
 * allowed, it calls onArrived once both ids match, or it travels toward the stored target
 * coordinates. Static setup decodes the strings first and then builds the int table from one of
 * them.
 */
package game16;

public class StatusLabel extends BaseTask {

    private static String emptyText;
    private static String altText;
    private static String prefix;
    private static String initSource;
    static {
        initStrings();
        initConstants();
    }
    /**
     * Declared after the static block but with no initializer, so the array the static block
     * builds is not overwritten.
     */
    private static int[] constants;

    private static void initStrings() {
        emptyText = decodeString(new byte[]{});
        altText = decodeString(new byte[]{});
        prefix = decodeString(new byte[]{(byte)207, (byte)0, (byte)204, (byte)7, (byte)25, (byte)51, (byte)130, (byte)234, (byte)55, (byte)5, (byte)220, (byte)86});
        initSource = decodeString(new byte[]{(byte)140, (byte)183, (byte)184, (byte)117, (byte)0, (byte)1});
    }

    @Override
    protected void update() {
        Unit unit = Unit.create();
        if (isBlocked(unit)) {
            // A blocked unit with allowRetry false gets no action on this call.
            if (Unit.allowRetry) {
                finish(constants[0] != 0);
                return;
            }
        } else if (Config.currentFlashId == targetFlashId && Config.profileId == targetProfileId) {
            onArrived();
        } else {
            travelTo(targetFlashId, targetProfileId, targetX, targetY);
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        String encoded = initSource;
        // Chars past the last full group of four are dropped, so a six-char source yields one int.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16)
                | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    // XOR-decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        // Each payload byte is XORed with (i*13)&0xFF and one key entry, then has another key
        // entry subtracted. The last two bytes hold the checksum.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keys = {};
        for (int i = 0; i < len; i++) {
            int d = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            d ^= (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            d -= (keys[i & 0x0F] & 0xFF);
            result[i] = (byte) (d & 0xFF);
        }
        int recorded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        int computed = 0;
        for (int i = 0; i < len; i++) {
            computed = (computed * 31) + (result[i] & 0xFF);
            computed &= 0xFFFF;
        }
        if (computed != recorded) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void reset() {
        initTask();
        targetFlashId = Config.currentFlashId;
        targetProfileId = Config.profileId;
    }

    @Override
    public String toString() {
        // A speedIndex of 0 selects emptyText and any other value selects altText. The label is
        // prefix, then that text, then a closing parenthesis.
        String speedText = (SettingsForm8.speedIndex == 0) ? emptyText : altText;
        return new StringBuilder(prefix).append(speedText).append(")").toString();
    }

}
