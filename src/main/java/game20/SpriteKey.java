/*
 * Builds and caches a sprite lookup key from a SheetInfo name and a frame time. Class
 * initialisation decodes one string and unpacks it into numbers. Those entries hold the sheet
 * kinds that getKey writes in seconds.
 */
package game20;

public final class SpriteKey {

    /**
     * Indices into numbers that are compared against info.kind; the kind values themselves come
     * from the decoded table.
     */
    private static final byte SHEET_STATIC_A = 0;
    private static final byte SHEET_STATIC_B = 1;
    private static final byte SHEET_ANIM = 2;

    private static int opGuard = 0;

    private static int[] numbers;
    private static String stringsData;

    static {
        // initNumbers unpacks stringsData, so it must follow initStrings.
        initStrings();
        initNumbers();
    }

    /** Sprite sheet definition. */
    public SheetInfo info;
    /** Frame time in milliseconds. */
    public int frameTime;
    /** Cached key string for sprite lookup (null until first access). */
    private String cachedKey;

    private static void initStrings() {
        if (opGuard != opGuard) { int guard = opGuard; }
        stringsData = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) { int guard = opGuard; }
        int dataLen = encoded.length - 2;
        byte[] key = {};
        byte[] buf = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            int b = encoded[i] & 0xFF;
            buf[i] = (byte)((b ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int cksum = 0;
        for (int i = 0; i < dataLen; i++)
            cksum = (cksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (cksum != expected) return "";
        try { return new String(buf, 0, dataLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Four chars form one int, first char highest; leftover chars past a multiple of four are
     * dropped.
     */
    private static void initNumbers() {
        if (opGuard != opGuard) { int guard = opGuard; }
        String raw = stringsData;
        int n = raw.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (raw.charAt(i * 4) << 24)
                | (raw.charAt(i * 4 + 1) << 16)
                | (raw.charAt(i * 4 + 2) << 8)
                | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the sprite lookup key for this frame: the sheet name with "#"
     * replaced by the frame time, in seconds for the three listed sheet kinds
     * and in raw milliseconds otherwise.
     */
    public String getKey() {
        if (opGuard != opGuard) { int guard = opGuard; }
        // The key is built once per instance, and info must be set before the first call. Later
        // changes to info or frameTime do not alter the cached key.
        if (cachedKey == null) {
            if (info.kind == numbers[SHEET_STATIC_A] ||
                info.kind == numbers[SHEET_STATIC_B] ||
                info.kind == numbers[SHEET_ANIM]) {
                // Float division gives seconds, so 1500 ms becomes "1.5" and 1000 ms becomes
                // "1.0".
                cachedKey = Util2.replaceAll(info.name, "#", String.valueOf((float)frameTime / 1000f));
            } else {
                // Other kinds keep the integer millisecond text, so 1500 stays "1500".
                cachedKey = Util2.replaceAll(info.name, "#", String.valueOf(frameTime));
            }
        }
        return cachedKey;
    }

}
