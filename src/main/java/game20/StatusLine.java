/*
 * Returns the Unit to a recorded level and profile and finishes once it is there. reset() stores
 * Level2's current level and profile; each update() then disables a finished unit if Unit.ready is
 * set, finishes when both values match again, or schedules travel back using the inherited
 * offsets. toString builds a label from a decoded prefix and one of two decoded texts. The static
 * initializer decodes the strings before it unpacks codes from codeSource.
 */
package game20;

public class StatusLine extends BaseTask {
    private static String idleLabel;
    private static int[] codes;
    private static String prefix;
    private static int tamperGuard;
    private static String codeSource;
    private static String altLabel;

    static {
        initStrings();
        initCodes();
    }

    @Override
    public String toString() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        // A groupHIndex of 0 picks idleLabel, and any other value picks altLabel; the result is
        // wrapped between prefix and ")".
        String text = OptionsScreen.groupHIndex == 0 ? idleLabel : altLabel;
        return new StringBuilder(prefix).append(text).append(")").toString();
    }

    /**
     * Call this before update() relies on the target: init runs first, then the current level and
     * profile become the position update() returns to.
     */
    public void reset() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        init();
        currentLevel = Level2.level;
        currentProfile = Level2.profileId;
    }

    // Unpacks the constant table: every four chars of the source form one int.
    private static void initCodes() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        String source = codeSource;
        // Leftover chars past the last full group of four are ignored.
        int count = source.length() / 4;
        codes = new int[count];
        for (int index = 0; index < count; index++) {
            codes[index] = (source.charAt(index * 4) << 24)
                    | (source.charAt(index * 4 + 1) << 16)
                    | (source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two input bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] input) {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        int length = input.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            output[index] = (byte)((int)(((input[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)));
        }
        int checksum = 0;
        for (int pos = 0; pos < length; pos++) {
            checksum = (checksum * 31 + (output[pos] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        idleLabel = decodeString(new byte[]{});
        altLabel = decodeString(new byte[]{});
        prefix = decodeString(new byte[]{(byte)-49, (byte)0, (byte)-52, (byte)7, (byte)25, (byte)51,
                (byte)-126, (byte)-22, (byte)55, (byte)5, (byte)-36, (byte)86});
        codeSource = decodeString(new byte[]{(byte)-116, (byte)-73, (byte)-72, (byte)117, (byte)0, (byte)1});
    }

    @Override
    protected void update() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        if (isFinished(Unit.getInstance())) {
            // A finished unit is disabled only when Unit.ready is set; otherwise nothing happens
            // and the enabled state stays unchanged.
            if (Unit.ready) {
                setEnabled(codes[0] != 0);
            }
            return;
        }
        // Both level and profile must match to finish; until then each update() schedules travel
        // again with offsetX and offsetY.
        if (Level2.level == currentLevel && Level2.profileId == currentProfile) {
            finish();
            return;
        }
        schedule(currentLevel, currentProfile, offsetX, offsetY);
    }

}
