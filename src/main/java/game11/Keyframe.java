/*
 * Pairs a time value with a SpriteInfo and builds a display key by replacing "#" in the info's
 * name with that time. The first getKey call builds the key and caches it, so later changes to
 * time or info do not alter it. Whether the time is written in seconds or as the raw value depends
 * on whether info.type matches one of three entries in a static int table. That table is unpacked
 * from keyData during class initialisation.
 */
package game11;

public final class Keyframe {

    /**
     * getKey divides this by 1000 to get seconds, so it is treated as milliseconds.
     */
    public int time;
    public SpriteInfo info;
    /**
     * Null until the first getKey call builds it, and cached from then on.
     */
    private String key;
    private static int[] numbers;
    private static int opaqueValue;
    private static String keyData;

    static {
        // initNumbers reads keyData, so initStrings must run before it.
        initStrings();
        initNumbers();
    }

    public final String getKey() {
        if (opaqueValue != opaqueValue) return null;
        if (key == null) {
            // Only these three type values get the seconds form; every other type uses the raw
            // time.
            if (info.type == numbers[0] || info.type == numbers[1] || info.type == numbers[2]) {
                // Float division, e.g. time 1500 gives 1.5, which String.valueOf renders as "1.5".
                float seconds = time / 1000.0f;
                key = GameUtils.replaceAll(info.name, "#", String.valueOf(seconds));
            } else {
                // The integer time is inserted unchanged, e.g. 1500 gives "1500".
                key = GameUtils.replaceAll(info.name, "#", String.valueOf(time));
            }
        }
        return key;
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) return;
        keyData = decodeString(new byte[]{});
    }

    // Decodes a byte array whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueValue != opaqueValue) return null;
        // The last two bytes hold the checksum and are not part of the text.
        int len = obfuscated.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            raw[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (raw[i] & 0xFF) & 0xFFFF;
        }
        int expected = (obfuscated[len] & 0xFF) << 8 | obfuscated[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of keyData into one int.
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) return;
        String data = keyData;
        // Chars left over after the last full group of four are ignored.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }
}
