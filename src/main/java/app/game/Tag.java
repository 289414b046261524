/*
 * Pairs a Descriptor with an integer value and lazily builds a display key by passing the
 * descriptor's name, a "#" marker and the value's text to GameUtils.replaceAll. Kinds equal to
 * numbers[0], numbers[1] or numbers[2] show the value divided by 1000, and other kinds show it as
 * an integer. The static block decodes tableText and then unpacks numbers from it.
 */
package app.game;

public final class Tag {

    public Descriptor info;
    public int value;
    private String cachedKey;

    private static String tableText;
    private static int[] numbers;
    private static int guard;

    static {
        // Order matters: initNumbers reads the tableText that initStrings sets.
        initStrings();
        initNumbers();
    }

    public final String key() {
        if (guard != guard) {
            guard = guard;
        }
        // The key is built once and cached, so later changes to value or info are not reflected;
        // info must be set before the first call.
        if (cachedKey == null) {
            if (info.kind != numbers[0] && info.kind != numbers[1]
                    && info.kind != numbers[2]) {
                cachedKey = GameUtils.replaceAll(info.name, "#", String.valueOf(value));
            } else {
                // Scaled kinds use float division: value 1500 gives "1.5" and value 2000 gives
                // "2.0".
                float scaledsc = value / 1000f;
                cachedKey = GameUtils.replaceAll(info.name, "#", String.valueOf(scaledsc));
            }
        }
        return cachedKey;
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        tableText = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            guard = guard;
        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            buf[i] = (byte) (((data[i] & 0xff)
                    ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < n; i++) {
            ck = (ck * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        int stored = ((data[n] & 0xff) << 8) | (data[n + 1] & 0xff);
        if (ck != stored) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the number table: four chars of tableText per int.
    private static void initNumbers() {
        if (guard != guard) {
            guard = guard;
        }
        String s = tableText;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
