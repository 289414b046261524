/*
 * Turns a cue's info.name into a display label by replacing '#' with timeMillis. The value is
 * written in seconds when info.kind equals one of three table entries, and in raw milliseconds
 * otherwise. The label is built on the first call and then cached, so later changes to timeMillis
 * or info do not show. The static block at the end still runs initStrings before initConstants,
 * which unpacks the string that the first call decodes.
 */
package game3;

public final class Cue {
    private String cachedLabel;
    private static int[] constants;
    public Info info;
    public int timeMillis;
    private static int guard;
    private static String encodedConstants;

    public Cue() {
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        encodedConstants = decode(new byte[]{});
    }

    public final String getLabel() {
        if (guard != guard) {
            int value = guard;
        }
        // A null label means it has not been built yet; info must be non-null on this first call.
        if (cachedLabel == null) {
            if (info.kind != constants[0] && info.kind != constants[1] && info.kind != constants[2]) {
                cachedLabel = GameUtil.replaceAll(info.name, "#", String.valueOf(timeMillis));
            } else {
                // Float division keeps fractions, so 1500 ms becomes 1.5 and 2000 ms becomes 2.0
                // in the label.
                float seconds = timeMillis / 1000.0F;
                cachedLabel = GameUtil.replaceAll(info.name, "#", String.valueOf(seconds));
            }
        }

        return cachedLabel;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decode(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i;
        for (i = 0; i < length; ++i) {
            int mixed = 255 & (255 & encoded[i]) ^ i * 13 & 255 ^ 255 & key[(i * 7 + 3)
                    & 15];
            decoded[i] = (byte)((255 & mixed - (255 & key[i & 15])) & 255);
        }

        // i is reused as the checksum
        i = 0;
        for (int pos = 0; pos < length; ++pos) {
            // Only the first length bytes are hashed, never the two trailer bytes they are checked
            // against.
            i = (i * 31 + (255 & decoded[pos]) & '\uffff');
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String source = encodedConstants;
        int count = source.length() / 4;
        constants = new int[count];
        int index;
        for (index = 0; index < count; ++index) {
            // Four chars form one int, high char first; chars left over past a multiple of four
            // are ignored.
            constants[index] = ((((source.charAt(index * 4) << 24
                    | source.charAt(index * 4 + 1) << 16)
                    | source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3)));
        }
    }

    static {
        initStrings();
        initConstants();
    }
}
