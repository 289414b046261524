/*
 * A BaseState that moves the game toward the level stored by setLevel. Each update ends the state
 * once GameState.currentLevel matches that level, and otherwise calls enterLevel with fixed
 * arguments taken from constants. The static block decodes the message prefix, the title and the
 * packed constants before any instance is used.
 */
package game13;

/**
 * State that enters a given level.
 */
public class LevelScreen extends BaseState {


    /** Level identifier. */
    private int level;

    /**
     * Sets the level to be entered at runtime.
     * @param level
     */
    public void setLevel(int level) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        // reset() runs before the new target is stored, so the state starts over with that target.
        super.reset();
        this.level = level;
    }

    @Override
    protected void update() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        // On a match, the log line is messagePrefix, the level number and "!", and clearing
        // GameEngine.currentState stops this state; while the levels differ, each update calls
        // enterLevel again.
        if (GameState.currentLevel == level) {
            GameEngine.logMessage(
                    new StringBuilder(messagePrefix).append(level).append("!").toString());
            // switch off
            GameEngine.currentState = null;
        } else {
            enterLevel(level, (int) constants[0],
                    (int) constants[1],
                    (int) constants[1]);
        }
    }

    /**
     * Returns the name of the state.
     */
    @Override
    public String toString() {

        if (opaque != opaque) {
            int ck = opaque;
        }

        // The title is static, so every instance returns the same name.
        return title;
    }

    private static int opaque;
    private static String messagePrefix;
    private static String title;
    private static String encodedValues;
    private static int[] constants;

    static {
        // initStrings must run before loadConstants, which unpacks encodedValues into constants.
        initStrings();
        loadConstants();
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        byte[] enc = new byte[]{};
        messagePrefix = decodeString(enc);
        enc = new byte[]{};
        title = decodeString(enc);
        enc = new byte[]{};
        encodedValues = decodeString(enc);
    }

    private static String decodeString(final byte[] input) {

        if (opaque != opaque) {
            int ck = opaque;
        }

        // The two trailing bytes are a big-endian checksum of the decoded bytes and are not
        // decoded themselves.
        final int len = input.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((int) (((int) ((int) input[i] & (int) 0xFF)
                    ^ (int) ((int) ((int) i * (int) 13) & (int) 0xFF)
                    ^ (int) ((int) key[(int) ((int) ((int) i * (int) 7) + (int) 3) & (int) 15] & (int) 0xFF))
                    - (int) ((int) key[((int) i & (int) 15)] & (int) 0xFF))
                    & (int) 0xFF);

        }

        // hash check
        int hc = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is hc * 31 + byte, kept to 16 bits; a mismatch or a string-building
            // failure returns an empty string.
            hc = ((hc * (int) 31) + ((int) buf[i] & (int) 0xFF)) & (int) 0xFFFF;

        }
        if (hc == (((int) ((int) input[len] & (int) 0xFF) << (int) 8) | (int) ((int) input[len + 1] & (int) 0xFF))) {
            try {
                return new String(buf, (int) 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    private static void loadConstants() {

        if (opaque != opaque) {
            int ck = opaque;
        }

        final String vals = encodedValues;
        final int[] buf = new int[(int) (vals.length() / (int) 4)];
        for (int i = 0; i < buf.length; i++) {
            // Each group of four characters becomes one int, most significant first; leftover
            // characters are ignored.
            buf[i] = (vals.charAt((int) i * (int) 4) << (int) 24) | (vals.charAt((int) ((int) i * (int) 4) + (int) 1) << (int) 16)
                    | (vals.charAt((int) ((int) i * (int) 4) + (int) 2) << (int) 8)
                    | vals.charAt((int) ((int) i * (int) 4) + (int) 3);
        }
        constants = buf;
    }
}
