/*
 * Holds global settings and play counters as public statics, and persists nine settings to RMS
 * under a decoded key. The static initializer decodes strings and int constants, then overwrites
 * the inline defaults of the fields declared above it, so those inline values never survive class
 * loading. saveSettings writes fields in the same order loadSettings reads them, and loadSettings
 * keeps current values for any field the stored record lacks. parseIntList turns the
 * comma-separated serverHost and cookie strings into int arrays.
 */
package game21;

public class GameSettings {
    private static String saveKey;
    private static String trueText;
    public static boolean soundOn = false;
    public static String playerName = "";
    public static String serverHost = "";
    public static String cookie = "";
    public static boolean vibrate = false;
    public static int brightness = 0;
    public static int speedLevel = 0;
    public static int difficulty;
    public static int volumeLevel;
    /**
     * The counters are volatile, so a write on one thread is visible to readers on other threads.
     */
    public static volatile int streak = 0;
    public static volatile int hitCounter = 0;
    public static volatile int missCounter = 0;
    public static volatile int bestStreak = 0;
    public static volatile int retryCounter = 0;
    public static int pendingSaves = 0;
    public static volatile int lastScore = 0;
    public static volatile long lastTime = 0L;
    private static int[] intConstants;
    private static String encodedConstants;

    static {
        initStrings();
        decodeIntConstants();
        soundOn = intConstants[1] != 0;
        vibrate = intConstants[1] != 0;
        brightness = intConstants[1];
        speedLevel = intConstants[1];
        difficulty = intConstants[3];
        volumeLevel = intConstants[4];
        pendingSaves = intConstants[0];
        hitCounter = intConstants[0];
        lastScore = intConstants[1];
        lastTime = 0L;
        streak = intConstants[1];
        missCounter = intConstants[0];
        bestStreak = intConstants[1];
        retryCounter = intConstants[1];
    }

    private static int opaqueGuard;
    /**
     * Volatile, so a screen change made on one thread is seen by the others.
     */
    public static volatile BaseTask currentScreen = null;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // The last two bytes are the big-endian checksum trailer, not payload.
        int dataLength = obfuscated.length - 2;
        byte[] data = new byte[dataLength];

        // key placeholder
        byte[] key = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        for (int i = 0; i < dataLength; i++) {
            // Undoes the encoding per byte: XOR with i*13 and with the key byte at (i*7+3)&15,
            // then subtract key[i&15] modulo 256; at i=2 the XOR key index is 17&15 = 1.
            int decrypted = (obfuscated[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF);
            int unmixed = (decrypted - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) unmixed;
        }

        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // A 16-bit base-31 hash of the payload, compared below with the trailer.
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((obfuscated[dataLength] & 0xFF) << 8)
            | (obfuscated[dataLength + 1] & 0xFF);

        // An empty result makes decodeIntConstants build a zero-length array.
        if (checksum != storedChecksum) { return ""; }

        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int[] loadSavedIds() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Parses the stored cookie string as a comma-separated int list.
        return parseIntList(cookie);
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntConstants() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String encoded = encodedConstants;
        // Chars beyond a multiple of four are ignored: 9 chars give 2 ints.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian: chars 0,0,0,5 give 5, and 0,1,0,0 give 65536.
            int value = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
            intConstants[i] = value;
        }
    }

    public static int[] loadServerIds() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Parses serverHost as a comma-separated int list.
        return parseIntList(serverHost);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

        byte[] obf = new byte[]{};
        // saveKey and trueText decode from the same input array.
        saveKey = decodeString(obf);
        trueText = decodeString(obf);

        byte[] encodedInts = new byte[]{};
        encodedConstants = decodeString(encodedInts);
    }

    public static void resetCounters() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Resets only the miss, best-streak and retry counters; streak, hitCounter and lastScore
        // keep their values.
        missCounter = intConstants[0];
        bestStreak = intConstants[1];
        retryCounter = intConstants[1];
    }

    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String data = RMS.load(saveKey);
        // A missing or empty record leaves every field as it is.
        if (data == null || data.length() == 0) return;
        try {
            // Fields are read in the order saveSettings writes them. Each read is guarded by the
            // part count, so a shorter record fills only its leading fields.
            String[] parts = BotController.split(data, ";");
            // The start index comes from the second decoded constant; the first read checks
            // parts.length > 0 rather than > idx.
            int idx = intConstants[1];
            // A boolean is true only when its part equals the decoded trueText.
            if (parts.length > 0) soundOn = parts[idx++].equals(trueText);
            if (parts.length > idx) playerName = parts[idx++];
            if (parts.length > idx) serverHost = parts[idx++];
            if (parts.length > idx) cookie = parts[idx++];
            if (parts.length > idx) vibrate = parts[idx++].equals(trueText);
            // A non-numeric part throws, which ends parsing; fields assigned before it keep their
            // new values.
            if (parts.length > idx) brightness = Integer.parseInt(parts[idx++]);
            if (parts.length > idx) speedLevel = Integer.parseInt(parts[idx++]);
            if (parts.length > idx) difficulty = Integer.parseInt(parts[idx++]);
            if (parts.length > idx) volumeLevel = Integer.parseInt(parts[idx]);
        } catch (Exception ignored) {
        }
    }

    public static void saveSettings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        StringBuilder sb = new StringBuilder();
        // Writes nine fields joined by the char from the third decoded constant. Booleans go out
        // as StringBuilder's true/false text, and null strings are written as empty, so every
        // field keeps its position.
        sb.append(soundOn).append((char) intConstants[2]);
        sb.append(playerName == null ? "" : playerName).append((char) intConstants[2]);
        sb.append(serverHost == null ? "" : serverHost).append((char) intConstants[2]);
        sb.append(cookie == null ? "" : cookie).append((char) intConstants[2]);
        sb.append(vibrate).append((char) intConstants[2]);
        sb.append(brightness).append((char) intConstants[2]);
        sb.append(speedLevel).append((char) intConstants[2]);
        sb.append(difficulty).append((char) intConstants[2]);
        sb.append(volumeLevel);
        RMS.save(saveKey, sb.toString());
        // Clears the pending-save count once the record is written.
        pendingSaves = intConstants[0];
    }

    public static int[] parseIntList(String text) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Null or blank input returns an array sized by the second decoded constant.
        if (text == null || text.trim().length() == 0) {
            return new int[intConstants[1]];
        }

        String[] tokenArr = BotController.split(text, ",");
        int[] valueArr = new int[tokenArr.length];
        // count tracks parsed values. Blank or non-numeric tokens are skipped, so count can fall
        // below the token count.
        int count = intConstants[1];

        for (int i = intConstants[1]; i < tokenArr.length; i++) {
            String token = tokenArr[i].trim();
            if (token.length() == 0) continue;
            try {
                valueArr[count++] = Integer.parseInt(token);
            } catch (Exception ignored) {
            }
        }

        // When every token parsed, the full array is returned without copying.
        if (count == tokenArr.length) {
            return valueArr;
        }

        // Otherwise only the parsed slots are copied into a shorter array; three tokens with one
        // non-numeric leave count one below the token count.
        int[] trimmed = new int[count];
        System.arraycopy(valueArr, intConstants[1], trimmed, intConstants[1], count);
        return trimmed;
    }
}
